/*
 * Fetches advertisement lotteries for the current app and user, picks one not yet shown to this
 * user and queues a GetLotteryWithAdDataTask for it. doTask posts the request and keeps the parsed
 * list in data. success then makes the selection, attaches the answer page address and hands the
 * entry and the callback on to the next task.
 */
package com.pelmedor.gold.lottery.adlottery;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.pelmedor.gold.util.SPUtil;

import java.util.HashMap;
import java.util.List;

public class GetADLotteryTask extends BaseTask {
	private List<ADLotteryDTO> data;
	private Activity context;
	private ConcurrenceExcutor excutor;
	public GetADLotteryTask(Activity context){
		this.context = context;
		if(excutor == null){
			excutor = new ConcurrenceExcutor(10);
		}
	}
	
	private IGetADLotteryCallback callback;
	
	public IGetADLotteryCallback getCallback() {
		return callback;
	}

	public void setCallback(IGetADLotteryCallback callback) {
		this.callback = callback;
	}

	@Override
	public void doTask() throws JHException {
		HashMap<String, String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("ApplicationContext", ContextDTO.getEncodedString());
		// Only ContextDTO.UnInitiateException is caught here. In that case data stays null and
		// success queues nothing.
		try {
			JHHttpClient client =  ContextDTO.getWebClient();
			client.setConnectTimeout(10 * 1000);
			client.setRetryTimes(1);
			client.setHeaders(extraHeaders);
			GetADLotteryReqDto dto = new GetADLotteryReqDto();
			GetADLotteryReq req = new GetADLotteryReq();
			req.setAppId(AppSystem.getInstance().getAppId());
			req.setIsAnnon(ILoginService.getIntance().isUserLogin()?false:true);
			req.setUserId(ILoginService.getIntance().getLoginUserId());
			dto.setDto(req);
			String url = AddressConfig.getInstance().getAddress("Advertisement") + "Pelmedor.AMP.ADM.SV.CatechismAdManagementSV.svc/GetCatechismAd";
			String colomns = client.request(url  ,	GsonUtil.format(dto));
			data = GsonUtil.parseList(colomns, ADLotteryDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		} 
		
	}
	
	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
	}
	
	@Override
	public void success() {
		super.success();
		// An entry with an empty BizId stops the chain here. This includes the blank entry that
		// getNewADLottery returns when every entry was already shown.
		if(data != null && data.size() > 0){
			ADLotteryDTO dto = getNewADLottery(data);
			String lotteryId = dto.getBizId();
			if(!TextUtils.isEmpty(lotteryId)){
				String answerUrl = getAnswerUrl(dto);
				dto.setAnswerUrl(answerUrl);
				execGetLotteryWithADDataTask(dto);
			}
		}
	}
	
	/**
	 * Returns the first entry whose userId_bizId form differs from the stored id. With stored
	 * u1_L2, user u1 and BizIds L2 then L3, L3 is returned. With nothing stored, the first entry
	 * is returned.
	 */
	private ADLotteryDTO getNewADLottery(List<ADLotteryDTO> adLotteries){
		String lotteryId = SPUtil.getInstance(context).getLotteryId();
		
		for(int i = 0 ;i < adLotteries.size() ; i++){
			ADLotteryDTO dto = adLotteries.get(i);
			String id = dto.getBizId();
			if(TextUtils.isEmpty(lotteryId)){
				return dto;
			}else if(!lotteryId.equalsIgnoreCase(ILoginService.getIntance().getLoginUserId()+"_"+id)){
				return dto;
			}
		}
		
		return new ADLotteryDTO();
	}
	
	private void execGetLotteryWithADDataTask(ADLotteryDTO dto){
		GetLotteryWithAdDataTask task = new GetLotteryWithAdDataTask(dto, context,callback);
		// The task is added only when the executor reports no matching task already queued.
		if(!excutor.hasTask(task)){
			excutor.addTask(task);
		}
	}
	
	
	/**
	 * Builds the answer page address from the advertisement base address plus query values for
	 * user, session, app, ADId and device id.
	 */
	private String getAnswerUrl(ADLotteryDTO dto){
		String userId = ILoginService.getIntance().getLoginUserId();
		String appId = AppSystem.getInstance().getAppId();
		String adId = dto.getADId();
		String sessionId = ContextDTO.getCurrentSessionId();
		// getDeviceId needs the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		String url = AddressConfig.getInstance().getAddress("Advertisement")+"catechism/index?userId="+userId+
				"&sessionId="+sessionId+"&appId="+appId+"&ADId="+adId+"&changeOrg=00000000-0000-0000-0000-000000000000&deviceId="+deviceId;
		return url;
	}
}
