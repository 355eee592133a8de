package com.jh.paymentcomponent.web.ali;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ReturnInfo;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知商城订单的支付方式与状态(payType 0金币 1货到付款 2支付宝)
 */
public class NotifyOrderStatusTask extends BaseTask {

	public interface INotifyOrderStatusCallback {
		/**
		 * @param code 1：成功 2：失败
		 */
		public void notifyCashPay(int code);
	}

	private String orderId;

	private String appId;

	private String payType;

	private INotifyOrderStatusCallback callback;

	private ReturnInfo result;

	public NotifyOrderStatusTask(String orderId, String appId, String payType, INotifyOrderStatusCallback callback) {
		this.orderId = orderId;
		this.appId = appId;
		this.payType = payType;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("orderId", orderId);
			reqs.put("appId", appId);
			reqs.put("payType", payType);
			String res = client.request(AddressConfig.getInstance().getAddress("BTPAddress")
					+ "Pelmedor.AMP.BTP.SV.OrderSV.svc/NotifyOrderStatus", GsonUtil.toJson(reqs));
			result = GsonUtil.parseMessage(res, ReturnInfo.class);
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.notifyCashPay(result != null && result.isIsSuccess() ? 1 : 2);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.notifyCashPay(2);
		}
	}
}
