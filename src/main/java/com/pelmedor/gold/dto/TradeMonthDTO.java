/*
 * Response envelope for monthly trade data: an integer Code, a String ExtBag, a Message and a Data
 * list of TradeMonthDetailDTO groups, each holding its own trades.
 */
package com.pelmedor.gold.dto;

import java.io.Serializable;
import java.util.List;

public class TradeMonthDTO implements Serializable{
    
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and any member
     * change alters it.
     */
    private int Code;
    private String ExtBag;
    private String Message;
    private List<TradeMonthDetailDTO> Data;
    public int getCode() {
        return Code;
    }
    public void setCode(int code) {
        Code = code;
    }
    public String getExtBag() {
        return ExtBag;
    }
    public void setExtBag(String extBag) {
        ExtBag = extBag;
    }
    public String getMessage() {
        return Message;
    }
    public void setMessage(String message) {
        Message = message;
    }
    public List<TradeMonthDetailDTO> getData() {
        return Data;
    }
    public void setData(List<TradeMonthDetailDTO> data) {
        Data = data;
    }

}
