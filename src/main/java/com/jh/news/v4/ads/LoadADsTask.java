/*
 * Background task that fetches ADNum turn ads in doTask. success then hands them to
 * ADsArrangementManager and tells the listener, and fail tells the listener too. The listener must
 * be set before the task finishes, because both callbacks call it without a null check.
 */
package com.jh.news.v4.ads;

import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.news.v4.HttpRequestUtil;

import java.util.List;

public class LoadADsTask extends BaseTask{

	private ITurnADsLoad turnADsLoad;
	private List<AdvertiseResponseDTO> ads;
	private int ADNum;
	
	public LoadADsTask(int ADNum){
		
		this.ADNum=ADNum;
	}
	
	public ITurnADsLoad getTurnADsLoad() {
		return turnADsLoad;
	}

	public void setTurnADsLoad(ITurnADsLoad turnADsLoad) {
		this.turnADsLoad = turnADsLoad;
	}

	@Override
	public void doTask() throws JHException {
		try {
			 List<AdvertiseResponseDTO>  response= HttpRequestUtil.getTurnADs(ADNum);
			 // A null response leaves ads null, so success neither stores anything nor calls the
			 // listener.
			 if(response!=null){
				 ads=response;
			 }
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			// Rethrown as a JHException, the type that doTask declares.
			throw new JHException(e);
		}
	}

	@Override
	public void fail(JHException e) {
		super.fail(e);
		turnADsLoad.LoadADsFailed();
	}

	@Override
	public void success() {
		super.success();
		if(ads!=null){
			ADsArrangementManager.getInstance().setTurnADs(ads);
			turnADsLoad.LoadADsSuccess();
		}
	}

}
