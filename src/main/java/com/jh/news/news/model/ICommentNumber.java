/*
 * A single no-argument callback whose implementer sets the comment count it shows.
 */
package com.jh.news.news.model;

public interface ICommentNumber {
	/**
	 * 设置评论数
	 */
	void setNumber();
}
