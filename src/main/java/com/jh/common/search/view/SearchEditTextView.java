package com.jh.common.search.view;

/**
 * 搜索输入
 */
public class SearchEditTextView {

	/**
	 * 处理输入的搜索内容
	 */
	public interface treatResultCallBack {
		void treatResult(String text);
	}
}
