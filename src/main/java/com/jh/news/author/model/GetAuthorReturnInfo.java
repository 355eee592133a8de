/*
 * Author lookup response: the inherited success fields plus a Data object that carries the
 * author's user id.
 */
package com.jh.news.author.model;

import com.jh.news.praise.model.ReturnInfoDTOExt;

/**
 *获取作者信息返回bean
 */
public class GetAuthorReturnInfo extends ReturnInfoDTOExt {

    private ReturnAuthorIdDTO Data;
    
    public ReturnAuthorIdDTO getData() {
        return Data;
    }

    public void setData(ReturnAuthorIdDTO data) {
        Data = data;
    }

    
}
