/*
 * Callback that receives an updated GoldNumberResDTO so the UI can show it.
 */
package com.pelmedor.gold.controller;

import com.pelmedor.gold.dto.GoldNumberResDTO;

public interface INotifyGoldMainCallBack {
	/** 用于根据更新金币值后， 动态修改UI值。 */
	void notifyGoldNumber(GoldNumberResDTO number);
}
