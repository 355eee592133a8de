/*
 * Reports whether the item at a list position is praised.
 */
package com.jh.news.praise.controller;

public interface IQueryCallback {
    public void success(int position, boolean hasPraise);
}
