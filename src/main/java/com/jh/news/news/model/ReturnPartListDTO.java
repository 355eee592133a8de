/*
 * Holds the server's first-page response for a paper: its id and name, a hot-spot section with a
 * title and news, the ReturnPartDTO columns, and a Result/Error status. QueryFirstPartTask fills
 * it by parsing JSON. The lists and the hot-spot name start non-null, so getters return them
 * non-null unless a setter or the parsed data sets null.
 */
package com.jh.news.news.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 栏目列表实体类
 */
public class ReturnPartListDTO {
    private String PaperId;
    private String PaperName;
    private String HotSpotName = "";
    private List<HotSpotNewsDTO> HotSpot = new ArrayList<HotSpotNewsDTO>();
    private List<ReturnPartDTO> PartList = new ArrayList<ReturnPartDTO>();

    private boolean Result;
    private String Error;

    public ReturnPartListDTO() {
    }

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

    public String getHotSpotName() {
        return HotSpotName;
    }

    /**
     * Unlike getHotSpot, this replaces a null HotSpot with an empty LinkedList and stores it, so
     * callers always get a list that later calls share.
     */
    public List<HotSpotNewsDTO> getHotSpotNews() {
        if (HotSpot == null) {
            HotSpot = new LinkedList<HotSpotNewsDTO>();
        }

        return HotSpot;
    }

    public List<ReturnPartDTO> getPartList() {
        return PartList;
    }

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public List<HotSpotNewsDTO> getHotSpot() {
        return HotSpot;
    }

    public void setHotSpot(List<HotSpotNewsDTO> hotSpot) {
        HotSpot = hotSpot;
    }

    public void setHotSpotName(String hotSpotName) {
        HotSpotName = hotSpotName;
    }

    public void setPartList(List<ReturnPartDTO> partList) {
        PartList = partList;
    }
}
