/*
 * Callbacks for a read-limited news flow. gotoNewsContent continues to the content with the news
 * item and its part. Most other methods report an outcome that stops the flow, such as no login,
 * no permission, a missing or wrong gold password, a payer or payee account error, a balance or
 * payment failure, or a deleted article. showloading and dissmissLoadingDialog drive a loading
 * indicator, so an implementer handles both UI state and navigation.
 */
package com.jh.news.limit.callback;

import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;

public interface INewsLimitReadCallback {
    /**
     * 没有登录
     */
    public void gotoLogin();
    /**
     * 跳转到具体的新闻的内容
     * 
     */
    public void gotoNewsContent(ReturnNewsDTO newsDTO,PartDTO parDto);
    
    /**
     * 重新去查询余额信息
     */
    public void toReBalance();

    /**
     * 用户组失败
     */
    public void userLimitGroupFail();

    /**
     * 新闻限制 未获取成功
     */
    public void newsLimitStatusFail();

    /**
     * 查询应用创建者失败
     */
    public void queryAppCreatorFail();
    /**
     * 没有权限
     */
    public void userHasNoLimit();
    /**
     * 权限组获取失败
     */
    public void jurisdictionGroupFail();
    /**
     * 
     * 用户未设置金币密码
     */
    public void setGoldPayPasswordFail();

    /**
     * 支付者帐号异常
     */
    public void payorAccountError();
    /**
     * 收款帐号异常
     */
    public void payeeAccountError();
    /**
     * 支付者金币密码错误
     */
    public void payorGoldPasswordError();
    /**
     * 支付者不支持金币支付
     */
    public void goldPayStatusFail();
    /**
     * 获取用户的余额失败
     */
    public void userAccountBalanceFail();
    /**
     * 新闻金币多少获取失败
     */
    public void goldGroupFail();
    /**
     * 金币支付失败
     */
    public void goldPayFail();
    /**
     * 金币重新设置密码
     */
    public void gotoSetGoldPayPassword();
    
    /**
     * 用户金币密码失败
     */
    public void userGoldPasswordFail();
    /**
     * 通知显示loading框
     */
    public void showloading();

    /**
     * 通知 新闻已经删除 的方法
     */
    public void newsHasDelete();
    /**
     * 消除loading
     */
    public void dissmissLoadingDialog();
    
    
}
