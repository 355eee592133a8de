/*
 * Reports the outcome of a praise add for a list position.
 */
package com.jh.news.praise.controller;

public interface IAddPraiseCallback {
    public void success(int position);
    public void fail(int position, String errorMessage);
}
