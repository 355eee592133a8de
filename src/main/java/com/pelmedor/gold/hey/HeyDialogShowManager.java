package com.pelmedor.gold.hey;

public class HeyDialogShowManager {
	
	/**
	 * 判断是否可以显示Hey弹窗
	 * @param isLogin 是否登陆
	 * @param hasADGold 是否有可领取的广告金币
	 * @return
	 */
	public static boolean canShowHeyDialog(boolean isLogin, boolean hasADGold){
		// True only when logged out with ad gold waiting; the other three combinations return
		// false.
		if(!isLogin && hasADGold){
			return true;
		}
		
		return false;
	}

}
