package com.pelmedor.gold.cash;

import com.jh.common.app.application.AddressConfig;

/**
 * 接口
 */
public class InterfaceUrlManager {
	
	/** 添加提现账户 */
	public static final String ADDWITHDRAWACCOUNT = AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.ExchangeSV.svc/BindChargeAccount";

	/** 获取已绑定的提现账户 */
	public static final String GETWITHDRAWACCOUNTS = AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.ExchangeSV.svc/GetWithdrawAccounts";

	/** 提现申请 */
	public static final String APPLYWITHDRAW = AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.ExchangeSV.svc/ApplyWithdraw";
	
	/** 删除账户 */
	public static final String DELETEACCOUNT = AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.ExchangeSV.svc/DeleteChargeAccount";

	/** 获取未使用的收益记录  */
	public static final String GETNOUSEREARN = AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.GoldEarnerSV.svc/GetNoUsedEarners";
	
	/** 获取未玩的游戏 */
	public static final String GETNOUSEREARN_NEW = AddressConfig.getInstance().getAddress("GameAddress") + "Pelmedor.AMP.Game.BP.GameBP.svc/GetNoPlayedGames";
	
	
	/** 获取单条交易详情  */
	public static final String GETTRADEDETAIL= AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetTradeDetail";
	
	/** 获取月份交易记录  */
	public static final String GETMONTHTRADES= AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetMonthTrades";
}
