/*
 * Pairs a PartDTO with an index and a position value. The accessors do no checks, and both ints
 * read zero until set.
 */
package com.jh.news.imageandtest.bean;

import com.jh.news.v4.PartDTO;

public class PartCurrentIndexDto {
	private PartDTO partDTO;
	private int CurrenIndex;
	private int CurrenPostion;
	public PartDTO getPartDTO() {
		return partDTO;
	}
	public void setPartDTO(PartDTO partDTO) {
		this.partDTO = partDTO;
	}
	public int getCurrenIndex() {
		return CurrenIndex;
	}
	public void setCurrenIndex(int currenIndex) {
		CurrenIndex = currenIndex;
	}
	public int getCurrenPostion() {
		return CurrenPostion;
	}
	public void setCurrenPostion(int currenPostion) {
		CurrenPostion = currenPostion;
	}
}
