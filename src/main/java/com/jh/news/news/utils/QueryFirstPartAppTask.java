/*
 * Extends the first-page task so that on success the parsed ReturnPartListDTO is passed to the
 * QueryFirstPartCallBack singleton, which forwards it to its listener.
 */
package com.jh.news.news.utils;

public class QueryFirstPartAppTask extends QueryFirstPartTask{
    @Override
    public void fail(String errorMessage) {
        super.fail(errorMessage);
    }

    @Override
    public void success() {
        super.success();
        // getInstance stays null until QueryFirstPartCallBack.newInstance is called; in that case
        // the result is not handed on.
        if (QueryFirstPartCallBack.getInstance() != null) {
            QueryFirstPartCallBack.getInstance().setReturnPartListDTO(getReturnPartListDTO());
        }
    }
}
