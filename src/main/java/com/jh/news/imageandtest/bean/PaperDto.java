/*
 * Serializable carrier of a paper id, an account type and a list of group ids. The setter stores
 * the given list and the getter returns that same instance, so callers share one list.
 */
package com.jh.news.imageandtest.bean;

import java.io.Serializable;
import java.util.List;

public class PaperDto implements Serializable{
    private int accountType;
    private List<String> groupIds;
    private String paperId;
    public int getAccountType() {
        return accountType;
    }
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
    public List<String> getGroupIds() {
        return groupIds;
    }
    public void setGroupIds(List<String> groupIds) {
        this.groupIds = groupIds;
    }
    public String getPaperId() {
        return paperId;
    }
    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }
    
}
