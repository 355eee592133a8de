/*
 * Notified by GetLotteryWithAdDataTask.loadImage with lottery data that has an image address.
 */
package com.pelmedor.gold.lottery.adlottery;

public interface IGetADLotteryCallback {
	public void notifyNewGameMessage(GoldLotteryDTO lotteryData);
}
