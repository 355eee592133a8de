/*
 * Response for an author's article list: the inherited result fields plus a Data object holding
 * the returned news list.
 */
package com.jh.news.author.model;

import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.news.praise.model.ReturnInfoDTOExt;

/**
 * 作者文章列表封装Dto
 */
public class ResWriterNewsInfoDTO extends ReturnInfoDTOExt {

    /**
     * 返回的新闻列表
     */
    private ReturnNewsListDTO Data;

    public ReturnNewsListDTO getData() {
        return Data;
    }

    public void setData(ReturnNewsListDTO data) {
        Data = data;
    }

}
