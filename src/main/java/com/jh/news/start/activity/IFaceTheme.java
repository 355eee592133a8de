package com.jh.news.start.activity;

/**
 * Implemented by components that react to a theme change identified by an integer type.
 */
public interface IFaceTheme {
	/**
	 * 主题改变
	 * @param type
	 */
	void faceChange(int type);
}
