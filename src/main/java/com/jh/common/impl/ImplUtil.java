/*
 * Lazily creates one process-wide holder for a single share callback. The holder uses
 * double-checked locking on a volatile field. Setting a listener replaces the previous one, and
 * the getter returns null until one is set.
 */
package com.jh.common.impl;

public class ImplUtil {
	
	private static volatile ImplUtil mImplUtil = null;
	
	private JHShareListener listener;
	
	public static ImplUtil getInstance() {
		if(mImplUtil == null) {
			synchronized(ImplUtil.class) {
				if(mImplUtil == null) {
					mImplUtil = new ImplUtil();
				}
			} 
		}
		return mImplUtil;
	}
	
	/**
	 * 设置分享回调
	 */
	public void setJHShareListener(JHShareListener listener) {
		this.listener = listener;
	}

	/**
	 * 获取分享回调
	 */
	public JHShareListener getJHShareListener() {
		return listener;
	}
}
