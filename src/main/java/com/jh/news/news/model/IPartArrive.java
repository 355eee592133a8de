package com.jh.news.news.model;

/**
 * 
 * 栏目已更新
 *
 */
public interface IPartArrive {
	/**
	 * 栏目已更新，partId为栏目id
	 */
	public void hasPart(String partId);
}
