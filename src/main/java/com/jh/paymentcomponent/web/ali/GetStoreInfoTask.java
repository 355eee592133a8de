package com.jh.paymentcomponent.web.ali;

import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.paymentcomponent.web.WebSpUtil;
import com.jh.util.GsonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取当前商家(WebSpUtil中的商家appId)的店主信息，金币支付时作为收款人
 */
public class GetStoreInfoTask extends BaseTask {

	public interface IGetStoreInfoCallback {
		/**
		 * @param dto 获取失败时为null
		 */
		public void saveStoreInfo(StoreOwnerInfo dto);
	}

	private IGetStoreInfoCallback callback;

	private StoreOwnerInfo dto;

	public GetStoreInfoTask(IGetStoreInfoCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		try {
			JHHttpClient client = ContextDTO.getWebClient();
			client.setConnectTimeout(10000);
			client.setRetryTimes(1);
			Map<String, Object> reqs = new HashMap<String, Object>();
			reqs.put("appId", WebSpUtil.getInstance().getCustom_appId());
			String res = client.request(AddressConfig.getInstance().getAddress("BTPAddress")
					+ "Pelmedor.AMP.BTP.SV.StoreSV.svc/GetStoreOwnerInfo", GsonUtil.toJson(reqs));
			if (TextUtils.isEmpty(res)) {
				throw new JHException("获取商家信息失败");
			}
			dto = GsonUtil.parseMessage(res, StoreOwnerInfo.class);
		} catch (ContextDTO.UnInitiateException e) {
			throw new JHException(e);
		}
	}

	@Override
	public void success() {
		super.success();
		if (callback != null) {
			callback.saveStoreInfo(dto);
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		if (callback != null) {
			callback.saveStoreInfo(null);
		}
	}
}
