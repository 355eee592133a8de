/*
 * Callback through which a clicked earn item hands over its code, name and url.
 */
package com.pelmedor.gold.controller;

public interface IClickEarnItemCallBack  {
	void doClickTask(String code,String name,String url);
}
