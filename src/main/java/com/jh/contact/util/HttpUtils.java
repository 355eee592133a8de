package com.jh.contact.util;

import com.jh.common.app.application.AddressConfig;

/**
 * 联系人组件的服务地址
 */
public interface HttpUtils {
	/** 按用户id查询用户信息 */
	String GET_USERINFOS_URL = AddressConfig.getInstance().getAddress("CBCAddress")
			+ "Pelmedor.AMP.CBC.SV.UserSV.svc/GetAppUserInfos";
	/** 广场历史聊天记录 */
	String HISTORY_SQUARE_CHAT = AddressConfig.getInstance().getAddress("SNSAddress")
			+ "Pelmedor.AMP.SNS.SV.SquareSV.svc/GetSquareHistoryChat";
}
