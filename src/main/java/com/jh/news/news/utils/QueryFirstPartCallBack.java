/*
 * Singleton that keeps the first-page result and delivers it to one listener, whichever of the two
 * arrives first. newInstance must be called before getInstance returns non-null, and each call
 * replaces the instance, dropping any stored result and listener.
 */
package com.jh.news.news.utils;

import com.jh.news.news.model.ReturnPartListDTO;

public class QueryFirstPartCallBack {
    /** 加入新闻主页异步查询结果回调接口
     */
    public interface QueryResult {
        public void success(ReturnPartListDTO returnPartListDTO);

        public void failed();
    }
    
    private ReturnPartListDTO returnPartListDTO;// 查询结果
    private static QueryFirstPartCallBack  instance = null;
    private QueryResult resultListener;
    
    public ReturnPartListDTO getReturnPartListDTO() {
        return returnPartListDTO;
    }

    /**
     * If a listener is already set, it receives the new result at once; setting a null result
     * still calls it with null.
     */
    public void setReturnPartListDTO(ReturnPartListDTO returnPartListDTO) {
        this.returnPartListDTO = returnPartListDTO;
        if (resultListener != null) {
            resultListener.success(returnPartListDTO);
        }
    }

    /** 设置查询结果回调侦听器
     */
    public void setResultListener(QueryResult resultListener) {
        // When a result is already stored, the new listener gets success immediately, so
        // registering after the query finished still delivers it.
        this.resultListener = resultListener;
        if (returnPartListDTO != null && resultListener != null) {
            resultListener.success(returnPartListDTO);
        }
    }

    public static void newInstance() {
        instance = new QueryFirstPartCallBack();
    }
    
    public static QueryFirstPartCallBack getInstance() {
        return instance;
    }
}
