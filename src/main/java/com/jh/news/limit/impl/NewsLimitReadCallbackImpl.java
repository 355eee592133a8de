/*
 * Carries out the user-facing side of INewsLimitReadCallback for a host screen held as either an
 * Activity or a BaseFragment. It opens the login or article screen, shows and hides one shared
 * loading dialog, and turns each failure callback into a short toast. Every UI action first checks
 * whether the host is a Context, then whether it is a BaseFragment, and does nothing when it is
 * neither.
 */
package com.jh.news.limit.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jh.app.util.BaseToastV;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.LoginActivity;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.limit.callback.IGotoContentNotifyListCallback;
import com.jh.news.limit.callback.INewsLimitReadCallback;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;

import java.util.ArrayList;

public class NewsLimitReadCallbackImpl implements INewsLimitReadCallback {

	/**
	 * The host screen; each method dispatches on its runtime type, so an object that is neither a
	 * Context nor a BaseFragment turns navigation and toasts into no-ops.
	 */
	private Object mObject ;
	/**
	 * Created lazily by showloading and set back to null by dissmissLoadingDialog, so at most one
	 * dialog instance is held at a time.
	 */
	private ProgressDialog progressDialog ;
	private IGotoContentNotifyListCallback callback ;
	
	public IGotoContentNotifyListCallback getCallback() {
		return callback;
	}

	public void setCallback(IGotoContentNotifyListCallback callback) {
		this.callback = callback;
	}

	public NewsLimitReadCallbackImpl(Object obj){
		mObject = obj ;
	}
	
	@Override
	public void gotoLogin() {
		if(mObject instanceof Context){
			Intent intent = new Intent((Activity)mObject,LoginActivity.class);
			((Activity)mObject).startActivity(intent);
		}else if(mObject instanceof BaseFragment){
			Intent intent = new Intent(((BaseFragment)mObject).getActivity(),LoginActivity.class);
			((BaseFragment)mObject).getActivity().startActivity(intent);
		}
	}

	@Override
	public void gotoNewsContent(ReturnNewsDTO dto, PartDTO part) {
		// The article screen takes a list plus a start index, so the single item is wrapped and
		// opened at index 0.
		ArrayList<ReturnNewsDTO> outData = new ArrayList<ReturnNewsDTO>();
		outData.add(dto);
		if(mObject instanceof Context){
			NewsContentActivity.startNewsContentActivity((Activity)mObject, outData, 0, part.getPartName(), "from_home_list", 5000);
		}else if(mObject instanceof BaseFragment){
			NewsContentActivity.startNewsContentActivity((BaseFragment)mObject, outData, 0, part.getPartName(), "from_home_list", 5000);
		}
		// Runs after the article screen is started, letting the optional listener refresh its
		// pager data; with no callback set nothing more happens.
		if(null != callback){
			callback.notifyPagerData();
		}
	}

	@Override
	public void showloading() {
		try {
			// A second showloading while a dialog exists dismisses and re-shows the same instance
			// instead of creating another one.
			if (null == progressDialog) {
				if(mObject instanceof Context){
					progressDialog = new ProgressDialog((Activity)mObject, true);
				}else if(mObject instanceof BaseFragment){
					progressDialog = new ProgressDialog(((BaseFragment)mObject).getActivity(), true);
				}
				progressDialog.setMessage("加载中");
			}else{
				progressDialog.dismiss();
			}
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void dissmissLoadingDialog() {
		try {
			if (null != progressDialog) {
				progressDialog.dismiss();
				// Clearing the field makes the next showloading build a fresh dialog and set its
				// message again.
				progressDialog = null ;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void goldGroupFail() {
		showToast("收费信息获取失败");
	}

	@Override
	public void jurisdictionGroupFail() {
		showToast("权限信息获取失败");
	}

	@Override
	public void userAccountBalanceFail() {
		showToast("用户金币余额获取失败");
	}

	@Override
	public void userLimitGroupFail() {
		showToast("用户分组获取失败");
	}

	@Override
	public void userHasNoLimit() {
		showToast("亲！你没有该文章的查看权限哦");
	}

	@Override
	public void toReBalance() {
		showToast("余额不足");
	}

	@Override
	public void newsHasDelete() {
		showToast("新闻已删除");
	}

	@Override
	public void goldPayFail() {
		showToast("扣除失败");
	}

	@Override
	public void userGoldPasswordFail() {
		showToast("检查用户支付密码设置信息失败");
	}

	@Override
	public void gotoSetGoldPayPassword() {
	}

	@Override
	public void goldPayStatusFail() {
		showToast("新闻金币支付状态获取失败");
	}

	@Override
	public void setGoldPayPasswordFail() {
		showToast("密码设置失败");
	}

	@Override
	public void queryAppCreatorFail() {
		showToast("收款人信息获取失败");
	}

	@Override
	public void payeeAccountError() {
		showToast("收款人金币账号异常");
	}

	@Override
	public void payorGoldPasswordError() {
		showToast("密码错误");
	}

	@Override
	public void payorAccountError() {
		showToast("您的金币账号异常");
	}

	@Override
	public void newsLimitStatusFail() {
		showToast("新闻权限获取失败");
	}

	private void showToast(String message){
		if(mObject instanceof Context){
			BaseToastV.getInstance((Activity)mObject).showToastShort(message);
		}else if(mObject instanceof BaseFragment){
			BaseToastV.getInstance(((BaseFragment)mObject).getActivity()).showToastShort(message);
		}
	}
	
}
