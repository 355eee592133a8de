/*
 * Queues lottery tasks on one lazily created ConcurrenceExcutor that both methods share, and skips
 * any task the executor already reports through hasTask.
 */
package com.pelmedor.gold.lottery;

import com.jh.app.util.ConcurrenceExcutor;
import com.pelmedor.gold.lottery.adlottery.GetADLotteryTask;

/**
 * 获取抽奖信息的任务管理类
 *
 */
public class LotteryActivitiesManager {

	private ConcurrenceExcutor excutor;
	public void getLotteryActivityInfo(GetLotteryActivityInfoTask task) {
		// Created with 10 on first use by either method, and reused by both afterwards.
		if (excutor == null) {
			excutor = new ConcurrenceExcutor(10);
		}
		if (!excutor.hasTask(task)) {
			excutor.addTask(task);
		}
	}
	public void getLotteryActivityInfoNew(GetADLotteryTask task) {
		if (excutor == null) {
			excutor = new ConcurrenceExcutor(10);
		}
		if (!excutor.hasTask(task)) {
			excutor.addTask(task);
		}
	}


}
