package com.pelmedor.gold.service;

import com.pelmedor.gold.dto.BalanceAndRate;
import com.pelmedor.gold.dto.BalanceAndRateDto;
import com.pelmedor.gold.dto.ChangePasswordDto;
import com.pelmedor.gold.dto.ChangePasswordRspDto;
import com.pelmedor.gold.dto.GoldAcountDto;
import com.pelmedor.gold.dto.GoldAcountReqDto;
import com.pelmedor.gold.dto.GoldSummaryDTO;
import com.pelmedor.gold.dto.ReturnInfoDTO;
import com.pelmedor.gold.dto.RotateGoldDto;
import com.pelmedor.gold.dto.RotateTransApplyResDto;
import com.pelmedor.gold.dto.RotateTransDto;
import com.pelmedor.gold.dto.UserIncomeDTO;
import com.pelmedor.gold.dto.WithdrawAccountDTO;
import com.pelmedor.gold.dto.WithdrawDTO;

import java.util.List;

/**
 * 本模块所有请求接口定义
 */
public interface  IGoldRequestServer {

	/**
	 * 获取用户财富榜
	 * @param count  每页显示的条数
	 * @param fromIndex  从第多少条开始获取
	 * @return 获取的用户财富榜
	 */
	public List<UserIncomeDTO> getUserRankInfos(int count, int fromIndex);


	/**
	 * 获取用户金币详情
	 * @param userId  用户id
	 */
	public GoldSummaryDTO getGoldSummary(String userId);
	
	/**
	 * 获取用户金币余额和兑换比例
	 * @param req  请求参数
	 * @throws Exception
	 */
	public BalanceAndRate GetBalanceAndRate(BalanceAndRateDto req) throws Exception;

	/**
	 * 获取账户(提现)列表
	 * @param userId 用户id
	 * @return 账户列表(抛异常就是没有)
	 */
	public List<WithdrawAccountDTO> getAcountList(String userId) throws Exception;

	/**
	 *  提交提现账户的添加申请
	 * @param userId  用户id
	 * @param bankName  银行名
	 * @param acountNum  账号
	 * @param acountName  开户人
	 * @throws Exception
	 */
	public ReturnInfoDTO submitAddAcount(String userId, String bankName, String acountNum, String acountName) throws Exception;
	
	/**
	 * Deletes one withdrawal account of the user, matched by account number. Returns true only
	 * when the server replies with code 0. In the implementation, a missing client or a failed
	 * request also gives false instead of an exception.
	 */
	public boolean submitDeleteAcount(String userId, String acountNum);

	/**
	 * 获取是否已设置密码
	 * @param userId  用户id
	 * @return 已经设置返回true
	 * @throws Exception
	 */
	public boolean isHasTransCode(String userId) throws Exception;


	/**
	 * 设置交易密码
	 * @param userId  用户id
	 * @param code  交易密码
	 * @return 成功为true
	 * @throws Exception
	 */
	public boolean setTransCode(String userId, String code) throws Exception;

	/**
	 * 申请提现
	 * @param applyDto  提现申请信息
	 * @throws Exception
	 */
	public ReturnInfoDTO submitTransApply(WithdrawDTO applyDto) throws Exception;
	
	
	/**
	 * 查询金币记录
	 * @param reqDto  查询条件
	 * @throws Exception
	 */
	public List<GoldAcountDto> GetGoldAcountList( GoldAcountReqDto reqDto)throws Exception;
	
	/**
	 * 取用户页面拨币面值
	 * 
	 * @throws Exception
	 */
	public List<RotateGoldDto> GetRotateGoldList(String userid) throws Exception;
	
	/**
	 * 拨币申提交请
	 * @param transDto  拨币申请信息
	 * @throws Exception
	 */
	public RotateTransApplyResDto SubmitRotateTransApply(RotateTransDto transDto)throws Exception;
	
	/**
	 * Sends the whole request DTO to the same endpoint that setTransCode uses. The reply is parsed
	 * as ChangePasswordDto and returned to the caller without checking its code.
	 */
	public ChangePasswordDto ChangePassword(ChangePasswordRspDto rspDto)throws Exception;
	
	/**
	 * 免登录充值
	 * @param userId  用户id
	 * @param yuan    充值的人民币
	 * @throws Exception
	 */
	public String chargeNoPay(String userId, int yuan) throws Exception;
}
