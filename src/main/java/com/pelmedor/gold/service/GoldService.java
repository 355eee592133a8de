/*
 * Wraps each gold center, gold account and pay endpoint as a blocking call. Each method builds a
 * JSON body, either from a HashMap of parameters or by formatting a whole request DTO. It sends
 * that body through requestWebService and parses the reply into a DTO with GsonUtil. Error
 * handling differs per method: some catch only UnInitiateException and return null or false,
 * getAcountList rethrows any failure as JHException, and the rest let exceptions reach the caller.
 */
package com.pelmedor.gold.service;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.util.Md5Util;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;
import com.pelmedor.gold.db.model.AnonymousBalance;
import com.pelmedor.gold.dto.AcountListDTO;
import com.pelmedor.gold.dto.BalanceAndRate;
import com.pelmedor.gold.dto.BalanceAndRateDataDTO;
import com.pelmedor.gold.dto.BalanceAndRateDto;
import com.pelmedor.gold.dto.ChangePasswordDto;
import com.pelmedor.gold.dto.ChangePasswordRspDto;
import com.pelmedor.gold.dto.GoldAcountDto;
import com.pelmedor.gold.dto.GoldAcountParentDto;
import com.pelmedor.gold.dto.GoldAcountReqDto;
import com.pelmedor.gold.dto.GoldSummaryDTO;
import com.pelmedor.gold.dto.IncomeListDTO;
import com.pelmedor.gold.dto.ReturnInfoDTO;
import com.pelmedor.gold.dto.RotateGoldDto;
import com.pelmedor.gold.dto.RotateGoldParentDto;
import com.pelmedor.gold.dto.RotateTransApplyResDto;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.dto.UserIncomeDTO;
import com.pelmedor.gold.dto.WithdrawAccountDTO;
import com.pelmedor.gold.dto.WithdrawDTO;

import java.util.HashMap;
import java.util.List;

/**
 * 网络请求服务类
 */
public class GoldService implements IGoldRequestServer {

    /**
     * Read from AddressConfig once, when the instance is created. Every URL field below is
     * concatenated from it at that moment, so an existing instance keeps the address it started
     * with.
     */
    private String SERVICE_IP = AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.";

	private String CENTER_ADD = SERVICE_IP + "GoldCenterSV.svc/";//中心接口
	private String ACOUNT_ADD = SERVICE_IP + "GoldAccountSV.svc/";//账户接口
	
	private String USER_INCOME_URL = CENTER_ADD + "GetIncomeRank";//用户排名
	private String BANLANCE_RATE_URL = CENTER_ADD + "GetBalanceAndRate";//获取用户面值和汇率
	private String CHARGE_OPTION_URL = CENTER_ADD + "GetChargeOptions";//获取用户页面拨币面值
	
	private String USER_INFO_URL = ACOUNT_ADD + "GetSummary";//获取用户信息
	private String HAS_PW_URL = ACOUNT_ADD + "HasPassword";//判断是否设置了交易密码
	private String ACOUNTS_URL = ACOUNT_ADD + "GetWithdrawAccounts";	//获取提现账户列表
	private String DELETE_ACOUNT_URL = ACOUNT_ADD + "DeleteWithdrawAccount"; //删除提现账户
	private String ADD_ACOUNT_URL = ACOUNT_ADD + "AddWithdrawAccount"; //添加提现账户
	private String CHANGE_PW_URL = ACOUNT_ADD + "ChangePassword";	//设置或编辑交易密码
	private String SUBMIT_APPLY_URL = ACOUNT_ADD + "Withdraw";	//提交提现交易列表
	private String TRANSFER_URL = ACOUNT_ADD + "Transfer";	//提交拨币交易列表
	/**
	 * The value ends with a space; GetGoldAcountList trims it before use, so the requested URL has
	 * none.
	 */
	private String TRADES_URL = ACOUNT_ADD + "GetTrades "; //金币记录查询
	/**
	 * Spelled out in full rather than built from ACOUNT_ADD, but it yields the same string as
	 * ACOUNT_ADD + "GetAnonymousBalance".
	 */
	private String ANONYMOUS_URL = AddressConfig.getInstance().getAddress("GoldAddress") + "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/GetAnonymousBalance";//查询匿名赠送余额
	
	/****************************************pay相关**********************************************/
	private String CHARGE_URL = AddressConfig.getInstance().getAddress("PayAddress") + "alipay/chargenopay";//免登录充值
	
	
	/**
	 * count and fromIndex form the page window; for example, count 20 with fromIndex 40 asks for
	 * 20 entries starting at entry 40. Returns null only when the web client is uninitialised;
	 * other exceptions propagate.
	 */
	@Override
	public List<UserIncomeDTO> getUserRankInfos(int count, int fromIndex) {
		HashMap<String, Object> params;
		String resultString;
		List<UserIncomeDTO> dataList = null;
		try {
			params = new HashMap<String, Object>();
			params.put("count", count);
			params.put("fromIndex", fromIndex);
			resultString = requestWebService(USER_INCOME_URL, GsonUtil.toJson(params));
			dataList = GsonUtil.parseMessage(resultString, IncomeListDTO.class).getData();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	@Override
	public GoldSummaryDTO getGoldSummary(String userId) {
		GoldSummaryDTO dto = null;
		HashMap<String, Object> params;
		String resultString;
		try {
			params = new HashMap<String, Object>();
			params.put("ownerId", userId);
			resultString = requestWebService(USER_INFO_URL, GsonUtil.toJson(params));
			dto = GsonUtil.parseMessage(resultString, GoldSummaryDTO.class);
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		return dto;
	}
	
	/**
	 * The whole BalanceAndRateDto, despite the parameter name, is serialized as the request body.
	 * The result is the data field of the parsed reply.
	 */
	@Override
	public BalanceAndRate GetBalanceAndRate(BalanceAndRateDto bankName) {
		BalanceAndRate dto = null;
		String reqjson = GsonUtil.format(bankName);
		String resultjson;
		try {
			resultjson = requestWebService(BANLANCE_RATE_URL, reqjson);
			BalanceAndRateDataDTO dataDTO = GsonUtil.parseMessage(resultjson, BalanceAndRateDataDTO.class);
			dto = dataDTO.getData();
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		return dto;
	}

	
	
	/**
	 * Asks for every account in a single page, using fromIndex 0 and count Integer.MAX_VALUE. Any
	 * failure, including an uninitialised client, is printed and rethrown as JHException, which
	 * callers treat as having no accounts.
	 */
	@Override
	public List<WithdrawAccountDTO> getAcountList(String userId) {
		try {
			String resultString;
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("ownerId", userId);
			params.put("fromIndex",0);
			params.put("count", Integer.MAX_VALUE);
			resultString = requestWebService(ACOUNTS_URL, GsonUtil.toJson(params));
			return GsonUtil.parseMessage(resultString, AcountListDTO.class).getData();
		} catch (Exception e) {
			e.printStackTrace();
			throw new JHException();
		}
	}

	/**
	 * There is no catch here, so network and context errors reach the caller. The raw
	 * ReturnInfoDTO is returned, and the caller must inspect its code.
	 */
	@Override
	public ReturnInfoDTO submitAddAcount(String userId, String bankName, String acountNum, String acountName) throws Exception {
		String resultstr;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ownerId", userId);
		params.put("bank", bankName);
		params.put("acntNumber", acountNum);
		params.put("acntName", acountName);
		resultstr = requestWebService(ADD_ACOUNT_URL, GsonUtil.toJson(params));
		return GsonUtil.parseMessage(resultstr, ReturnInfoDTO.class);
	}

	/**
	 * Success means reply code 0. An uninitialised client also yields false, so callers cannot
	 * tell it apart from a server refusal.
	 */
	@Override
	public boolean submitDeleteAcount(String userId, String acountNum) {
		HashMap<String, Object> params;
		String resultString;
		boolean isSuc = false;
		try {
			params = new HashMap<String, Object>();
			params.put("ownerId", userId);
			params.put("acntNumber", acountNum);
			resultString = requestWebService(DELETE_ACOUNT_URL, GsonUtil.toJson(params));
			int result = GsonUtil.parseMessage(resultString, ReturnInfoDTO.class).getCode();
			isSuc = result == 0;
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}
		return isSuc;
	}

	/**
	 * Reply code 0 means a transaction password is already set; the server message is only logged.
	 */
	@Override
	public boolean isHasTransCode(String userId) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ownerId", userId);
		String resultString = requestWebService(HAS_PW_URL, GsonUtil.toJson(params));
		ReturnInfoDTO code = GsonUtil.parseMessage(resultString, ReturnInfoDTO.class);
		LogUtil.println(code.getMessage());
		return code.getCode() == 0;
	}

	@Override
	public boolean setTransCode(String userId, String newcode)
			throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Only the MD5 digest of the new code is sent, under the key newPwd, so the plain code
		// never enters the request.
		String newpwd = Md5Util.toMD5(newcode);
		params.put("newPwd", newpwd);
		String resultString = requestWebService(CHANGE_PW_URL, GsonUtil.toJson(params));
		ReturnInfoDTO code = GsonUtil.parseMessage(resultString, ReturnInfoDTO.class);
		return code.getCode() == 0;
	}

	@Override
	public ReturnInfoDTO submitTransApply(WithdrawDTO applyDto) throws Exception {
		String reqjson = GsonUtil.format(applyDto);
		String resultjson = requestWebService(SUBMIT_APPLY_URL, reqjson);
		return  GsonUtil.parseMessage(resultjson, ReturnInfoDTO.class);
	}

	@Override
	public List<GoldAcountDto> GetGoldAcountList(GoldAcountReqDto reqDto) throws Exception {
		List<GoldAcountDto> acountDtos = null;
		String reqjson = GsonUtil.format(reqDto);
		// Returns null when parsing yields no parent object; otherwise it returns whatever the
		// data field holds.
		String resultjson = requestWebService(TRADES_URL.trim(), reqjson);
		GoldAcountParentDto acountParentDto = GsonUtil.parseMessage(resultjson, GoldAcountParentDto.class );
		if (acountParentDto!=null) {
			acountDtos = acountParentDto.getData();
		} 
		return acountDtos;
	}

	@Override
	public List<RotateGoldDto> GetRotateGoldList(String userid)throws Exception {
		List<RotateGoldDto> goldDtos = null;
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userid);
		String json = GsonUtil.toJson(params);
		String resultjson = requestWebService(CHARGE_OPTION_URL.trim(), json);
		RotateGoldParentDto goldParentDto = GsonUtil.parseMessage(resultjson,RotateGoldParentDto.class );
		if (goldParentDto!=null) {
			goldDtos = goldParentDto.getData();
		} 
		return goldDtos;
	}

	@Override
	public RotateTransApplyResDto SubmitRotateTransApply(RotateTransDto transDto)
			throws Exception {
		// The whole RotateTransDto is serialized as the body, and the reply is parsed into
		// RotateTransApplyResDto without checking its code.
		String reqjson = GsonUtil.format(transDto);
		String resultjson = requestWebService(TRANSFER_URL.trim(), reqjson);
		return  GsonUtil.parseMessage(resultjson, RotateTransApplyResDto.class);
	}
	
	@Override
	public ChangePasswordDto ChangePassword(ChangePasswordRspDto rspDto)
			throws Exception {
		String reqjson = GsonUtil.format(rspDto);
		String resultjson = requestWebService(CHANGE_PW_URL.trim(), reqjson);
		return  GsonUtil.parseMessage(resultjson, ChangePasswordDto.class);
	}


	/**
	 * Shared by every request. It takes the web client from ContextDTO, sets a 30 000 ms connect
	 * timeout and a retry count of 1, then sends dataJson to url and returns the raw response
	 * text. An UnInitiateException from getWebClient is passed up to the caller.
	 */
	private String requestWebService(String url, String dataJson)
			throws UnInitiateException {
		JHHttpClient client = ContextDTO.getWebClient();
		client.setConnectTimeout(30 * 1000);
		client.setRetryTimes(1);
		return client.request(url, dataJson);
	}

	@Override
	public String chargeNoPay(String userId, int money) throws UnInitiateException {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("money", money);
		String resultString = requestWebService(CHARGE_URL, GsonUtil.toJson(params));
		return resultString;
	}

	/**
	 * 查询账户匿名赠送余额
	 * @param ownerId  用户id
	 */
	public AnonymousBalance getAnonymousGold(String ownerId) {
		// This method is not declared in IGoldRequestServer, so it is reachable only through a
		// GoldService reference. It returns null when the client is uninitialised.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ownerId", ownerId);
		AnonymousBalance dto = null;
		String resultString;
		try {
			resultString = requestWebService(ANONYMOUS_URL, GsonUtil.toJson(params));
			dto = GsonUtil.parseMessage(resultString, AnonymousBalance.class);
		} catch (UnInitiateException e) {
			e.printStackTrace();
		}
		return dto;
	}
}
