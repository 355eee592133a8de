/*
 * HeyDialog calls gotoLoginTask after closing itself on a tap.
 */
package com.pelmedor.gold.hey;

/**
 * 点击
 */
public interface IClickHeyDialogCallBack {
	void gotoLoginTask();
}
