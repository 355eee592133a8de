package com.jh.paymentcomponent.web.ali;

import android.content.Context;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetworkUtils;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前商家(WebSpUtil中的商家appId)的支付宝信息
 */
public class GetAlipayInfoTask extends BaseTask {

	public interface IGetAlipayInfoCallback {
		/**
		 * @param alipay 获取失败时为null
		 */
		public void initAlipayInfo(AlipaySDTO alipay);
	}

	private Context context;

	private IGetAlipayInfoCallback callback;

	private AlipaySDTO dto;

	public GetAlipayInfoTask(Context context, IGetAlipayInfoCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			throw new JHException("net is not work!!!");
		}
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("appId", WebSpUtil.getInstance().getCustom_appId());
			String res = client.request(AddressConfig.getInstance().getAddress("BTPAddress")
					+ "Pelmedor.AMP.BTP.SV.StoreSV.svc/GetAlipayInfo", GsonUtil.toJson(reqs));
			if (TextUtils.isEmpty(res)) {
				throw new JHException("获取商家支付宝信息失败");
			}
			dto = GsonUtil.parseMessage(res, AlipaySDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.initAlipayInfo(dto);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.initAlipayInfo(null);
		}
	}
}
