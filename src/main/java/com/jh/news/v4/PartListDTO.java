package com.jh.news.v4;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页栏目列表：一级栏目下的二级栏目及其新闻
 */
public class PartListDTO {
	private String PaperId;
	private String PaperName;
	private List<PartDTO> PartList = new ArrayList<PartDTO>();
	private Date ModifyTime;

	public String getPaperId() {
		return PaperId;
	}

	public void setPaperId(String paperId) {
		PaperId = paperId;
	}

	public String getPaperName() {
		return PaperName;
	}

	public void setPaperName(String paperName) {
		PaperName = paperName;
	}

	public Date getModifyTime() {
		return ModifyTime;
	}

	public List<PartDTO> getPartList() {
		return PartList;
	}

	public void setPartList(List<PartDTO> partList) {
		PartList = partList;
	}
}
