/*
 * Holds one response for an author's article list: an error text, the total news count, a success
 * flag and the returned articles, each exposed through a plain getter and setter.
 */
package com.jh.news.author.model;

import com.jh.news.news.model.ReturnedWriterNewsDTO;

import java.util.List;

/**
 * 作者详细文章列表返回信息DTO
 */
public class AuthorNewsInfoDTO {
  
    /**
     * 错误信息
     */
    private String Error;
    
    /**
     * 新闻总数
     */
    private int NewsCount;
    
    /**
     * 是否成功获取新闻列表
     */
    private boolean Result;
    
    /**
     * 新闻列表封装对象
     */
    private List<ReturnedWriterNewsDTO> NewsInfoDTOs;

    public String getError() {
        return Error;
    }

    public void setError(String error) {
        Error = error;
    }

    public int getNewsCount() {
        return NewsCount;
    }

    public void setNewsCount(int newsCount) {
        NewsCount = newsCount;
    }

    public boolean isResult() {
        return Result;
    }

    public void setResult(boolean result) {
        Result = result;
    }

    /**
     * Null until set, so callers must check it before iterating.
     */
    public List<ReturnedWriterNewsDTO> getNewsInfoDTOs() {
        return NewsInfoDTOs;
    }

    public void setNewsInfoDTOs(List<ReturnedWriterNewsDTO> newsInfoDTOs) {
        NewsInfoDTOs = newsInfoDTOs;
    }

    
}
