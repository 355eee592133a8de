/*
 * Removal callback with the same methods as IAddPraiseCallback.
 */
package com.jh.news.praise.controller;

public interface IRemovePraiseCallback extends IAddPraiseCallback {
    
}
