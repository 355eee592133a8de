/*
 * Callback pair through which favourite tasks report their outcome.
 */
package com.jh.news.favor.controller;

public interface IAddResult {
    public void success(Object type);

    public void fail(Object type);
}
