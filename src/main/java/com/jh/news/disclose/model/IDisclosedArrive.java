/*
 * Callback for a newly arrived revelation, given its content as a string.
 */
package com.jh.news.disclose.model;

/** 博料到达时 */
public interface IDisclosedArrive {
	void hasNewDisclosed(String content);
}
