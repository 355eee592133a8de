/*
 * Receives the parsed LotteryDTO as soon as loadImage has it.
 */
package com.pelmedor.gold.lottery;

/**
 * 获取抽奖信息的回调接口
 */
public interface IGetLotteryCallback {
    void notifyLotteryTimer(LotteryDTO dto);
}
