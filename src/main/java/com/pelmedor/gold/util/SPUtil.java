/*
 * Wraps one private SharedPreferences file in a singleton with typed getters and setters for
 * cached account data, settings flags and a timestamp. Each setter writes a single key and commits
 * at once. Each getter returns a fixed default when its key is absent.
 */
package com.pelmedor.gold.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.jh.common.login.ILoginService;

public class SPUtil {
	private static SPUtil spUtil;
	private static SharedPreferences sp;
	private static String PREFS_NAME = "com.jh.gold.preferences";
	private String ACOUNT_NUM="acountNum";
	private String TRADE_TIME="trade_time";
	private String IS_REMIND="isRemind";
	private String IS_BANK="isBank";
	private String SUMMARY="summary";
	private String DYNAMIC="dynamic";
	private String CASH_RATE="cashRate";
	private String LOTTERY="lottery";
	
	/**
	 * The preferences object is loaded from the first context passed and reused afterwards.
	 * getInstance must run before any other method, since all of them read the static sp.
	 */
	public static SPUtil getInstance(Context con){
		if(sp==null){
			sp = con.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		if(spUtil==null){
			spUtil=new SPUtil();
		}
		return spUtil;
	}
	/**
	 * 设置交易缓存的当前时间
	 * @param time
	 */
	public void setTradeCacheTime(long time){
		Editor e=sp.edit();
		e.putLong(TRADE_TIME, time);
		e.commit();
	}
	/**
	 * 判断是否大于缓存有效时间
	 * @param cacheTime 缓存有效时间（分钟）
	 * @return true:表示已经过期，请更新数据，false:表示正在缓存时间内,请读取缓存
	 */
	public boolean getTradeCacheTime(long cacheTime){
		// Example with cacheTime 10: an elapsed 10 minutes 59 seconds divides down to 10 whole
		// minutes, which is not above 10, so the result is false. When no time was ever saved, the
		// default 0 makes the elapsed time huge, so the result is true.
		long cacheTime_sp=sp.getLong(TRADE_TIME, 0);
		long netTime=System.currentTimeMillis();
		if(((netTime-cacheTime_sp)/1000/60)>cacheTime){
			return true;
		}
		return false;
	}
	/**
	 * 存储用户帐号
	 * @param num
	 */
	public void setAcountNumber(String num){
		Editor e=sp.edit();
		e.putString(ACOUNT_NUM, num);
		e.commit();
	}
	/**
	 * 获取用户帐号
	 */
	public String getAcountNum(){
		return sp.getString(ACOUNT_NUM, null);
	}
	
	/**
	 * 设置现金提取比率
	 * @param cashRate
	 */
	public void setCashRate(String cashRate){
		Editor e=sp.edit();
		e.putString(CASH_RATE, cashRate);
		e.commit();
	}
	/**
	 * 获取现金提取比率
	 */
	public String getCashRate(){
		return sp.getString(CASH_RATE, null);
	}
	
	/**
	 * 设置提醒消息的状态
	 * @param is
	 */
	public void setRemind(boolean is){
		Editor e=sp.edit();
		e.putBoolean(IS_REMIND, is);
		e.commit();
	}
	/**
	 * 获取提醒消息的状态
	 */
	public boolean isRemind(){
		// Defaults to true, so reminders are on until setRemind(false) is stored.
		return sp.getBoolean(IS_REMIND, true);
	}
	
	/**
	 * 设置绑定银行卡提醒的状态
	 * @param is
	 */
	public void setBank(boolean is){
		Editor e=sp.edit();
		e.putBoolean(IS_BANK, is);
		e.commit();
	}
	/**
	 * 获取绑定银行卡的状态
	 */
	public boolean isBank(){
		// Defaults to false until setBank(true) is stored.
		return sp.getBoolean(IS_BANK, false);
	}
	/**
	 * 设置账户概要的缓存数据
	 */
	public void setSummary(String summary){
		Editor e=sp.edit();
		e.putString(SUMMARY, summary);
		e.commit();
	}
	/**
	 * 获取获取账户概要的缓存数据
	 */
	public String getSummary(){
		return sp.getString(SUMMARY, null);
	}
	
	/**
	 * 设置金币动态的缓存数据
	 */
	public void setDynamic(String dynamic){
		Editor e=sp.edit();
		e.putString(DYNAMIC, dynamic);
		e.commit();
	}
	/**
	 * 获取金币动态的缓存数据
	 */
	public String getDynamic(){
		return sp.getString(DYNAMIC, null);
	}
	
	/**
	 * 设置抽奖活动id的缓存，值：当前登录的用户id_活动id
	 * @param lotteryId
	 */
	public void setLotteryId(String lotteryId){
		Editor e=sp.edit();
		// Stores the current login user id and the lottery id joined by "_", so getLotteryId
		// returns that combined value, not the bare id.
		e.putString(LOTTERY, ILoginService.getIntance().getLoginUserId()+"_"+lotteryId);
		e.commit();
	}
	/**
	 * 获取抽奖活动id的缓存
	 */
	public String getLotteryId(){
		return sp.getString(LOTTERY, null);
	}
}
