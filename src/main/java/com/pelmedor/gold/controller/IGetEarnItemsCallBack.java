/*
 * Callback reporting either loaded item data as a GoldTuple or a failed load.
 */
package com.pelmedor.gold.controller;

import com.pelmedor.gold.dto.GoldTuple;

public interface IGetEarnItemsCallBack {
	void initItemsData(GoldTuple tuple);
	void getItemsFail();
}
