/*
 * Decides whether a tapped news item may be opened and, when it carries authority or gold group
 * limits, runs the user through group checks and a gold payment before opening it. clickToReadNews
 * and clickToRecommendContent look at local read state and the item's groups, then
 * executeLimitBusiness requires a login and branches by limit type. Each network step is a task
 * queued on the shared excutor only when the network is up, and its callback starts the next step:
 * group lookup, price dialog, password check or creation, app-owner lookup, then payment. Every
 * outcome, including showing and hiding the loading indicator, goes through the
 * INewsLimitReadCallback; without one set, these outcomes are dropped.
 */
package com.jh.news.limit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.Md5Util;
import com.jh.common.login.ILoginService;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.callback.IGoldPayCallback;
import com.jh.news.limit.callback.INewsLimitReadCallback;
import com.jh.news.limit.callback.IQueryNewsRecommendLimitStatusCallback;
import com.jh.news.limit.callback.IQueryReadNewsCallback;
import com.jh.news.limit.dto.AppCreatorDTO;
import com.jh.news.limit.dto.GoldLimitGroupItem;
import com.jh.news.limit.dto.GoldPayData;
import com.jh.news.limit.dto.GoldPayRsp;
import com.jh.news.limit.dto.GoldPayStatus;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.news.limit.dto.QueryNewsLimitGroup;
import com.jh.news.limit.dto.QueryNewsLimitStatusDTO;
import com.jh.news.limit.dto.QueryReadNewsDTO;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.limit.task.GetUserPayStatusByNewsIdTask;
import com.jh.news.limit.task.GoldPayTask;
import com.jh.news.limit.task.NotifyServerModifyNewsGoldPayStatusTask;
import com.jh.news.limit.task.QueryAppCreatorTask;
import com.jh.news.limit.task.QueryNewsRecommendLimitStatusTask;
import com.jh.news.limit.util.LimitInfoSpUtil;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.paymentcomponent.manager.IHasPwdCallBack;
import com.jh.paymentcomponent.manager.ISetPwdCallBack;
import com.jh.paymentcomponent.model.SetPwdDTO;
import com.jh.paymentcomponent.task.HasPwdTask;
import com.jh.paymentcomponent.task.SetPwdTask;
import com.pelmedor.gold.RechargeActivityNew;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LimitReadManager {

	/**
	 * Used to inflate dialogs, show toasts, read and write the stored password flag, check the
	 * network and start the recharge screen.
	 */
	private Context context;
	/**
	 * Single queue for every network task this manager starts; each step checks hasTask first, so
	 * an equal task already queued is not added twice and no new callback follows from that step.
	 */
	private ConcurrenceExcutor excutor;
	// 文章已读
	public static final int NEWS_HAS_READ = 0;
	// 文章有限制
	public static final int NEWS_HAS_LIMIT = 1001;
	// 文章权限类型（金币）
	public static final int NEWS_LIMIT_GOLD = 1003;
	// 文章权限类型（权限）
	public static final int NEWS_LIMIT_JURISDICTION = 1004;
	// 文章权限类型（组合）
	public static final int NEWS_LIMIT_GOLD_JURISDICTION = 1005;

	/**
	 * Result codes passed to HasPwdTask's callback in checkPassword; any other code counts as a
	 * failed check.
	 */
	public static final int USER_HAS_PAY_PASSWROD = 0;
	public static final int USER_HAS_NOT_PAY_PASSWROD = 1;

	private static LimitReadManager instance;
	/**
	 * Receiver of every user-visible outcome; each private forwarding helper below checks it for
	 * null.
	 */
	private INewsLimitReadCallback newsLimitReadCallback;

	// 金币支付失败
	public static final int GODE_PAY_FAIL = -2;

	/**
	 * Each manager gets its own task queue, so tasks queued by one instance are not seen by
	 * another instance's hasTask checks.
	 */
	public LimitReadManager(Context context) {
		this.context = context;
		if (excutor == null) {
			excutor = new ConcurrenceExcutor(10);
		}
	}

	/**
	 * 判断当前文章是否有限制
	 */
	public boolean newsHasLimit(ReturnNewsDTO newDTO) {
		// True when either group list is present and non-empty; an item with both lists null or
		// empty opens without any check.
		if ((newDTO.getAuthorityGroupFromJson() != null && newDTO
				.getAuthorityGroupFromJson().size() > 0)
				|| (newDTO.getGoldGroupFromJson() != null && newDTO
						.getGoldGroupFromJson().size() > 0)) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Same test as newsHasLimit, applied to the limit data the server returns for a recommended
	 * item.
	 */
	public boolean newsRecommendHasLimit(QueryNewsLimitGroup newDTO) {
		if ((newDTO.getAuthorityGroupFromJson() != null && newDTO
				.getAuthorityGroupFromJson().size() > 0)
				|| (newDTO.getGoldGroupFromJson() != null && newDTO
						.getGoldGroupFromJson().size() > 0)) {
			return true;
		}
		return false;
	}

	public void setNewsHasNoLimit(String newsId) {

	}

	/**
	 * 判断文章是否已读
	 */
	public boolean newsHasRead(String newsId) {
		// A modify type of 4 in the local part-list database marks the item as already read (paid
		// or unlocked), so no limit check is needed.
		if (PartListDBHelper.getInstance().getNewsModifyType(newsId) == 4) {
			return true;
		}
		return false;
	}

	/**
	 * Example: authority groups [A] with an empty gold list gives NEWS_LIMIT_JURISDICTION; both
	 * lists non-empty gives NEWS_LIMIT_GOLD_JURISDICTION; both empty or null gives 0, which
	 * executeLimitBusiness does not act on.
	 */
	public int getNewsLimitType(ReturnNewsDTO newDTO) {
		if (newDTO.getAuthorityGroupFromJson() != null
				&& newDTO.getAuthorityGroupFromJson().size() > 0
				&& newDTO.getGoldGroupFromJson() != null
				&& newDTO.getGoldGroupFromJson().size() > 0) {
			return NEWS_LIMIT_GOLD_JURISDICTION;
		} else if (newDTO.getAuthorityGroupFromJson() != null
				&& newDTO.getAuthorityGroupFromJson().size() > 0
				&& (newDTO.getGoldGroupFromJson() == null || newDTO
						.getGoldGroupFromJson().size() == 0)) {
			return NEWS_LIMIT_JURISDICTION;
		} else if ((newDTO.getAuthorityGroupFromJson() == null || newDTO
				.getAuthorityGroupFromJson().size() == 0)
				&& (newDTO.getGoldGroupFromJson() != null && newDTO
						.getGoldGroupFromJson().size() > 0)) {
			return NEWS_LIMIT_GOLD;
		}
		return 0;
	}
	
	/**
	 * Same classification as getNewsLimitType, over the server's limit data for a recommended
	 * item.
	 */
	public int getNewsRecommendLimitType(QueryNewsLimitGroup newDTO) {
		if (newDTO.getAuthorityGroupFromJson() != null
				&& newDTO.getAuthorityGroupFromJson().size() > 0
				&& newDTO.getGoldGroupFromJson() != null
				&& newDTO.getGoldGroupFromJson().size() > 0) {
			return NEWS_LIMIT_GOLD_JURISDICTION;
		} else if (newDTO.getAuthorityGroupFromJson() != null
				&& newDTO.getAuthorityGroupFromJson().size() > 0
				&& (newDTO.getGoldGroupFromJson() == null || newDTO
						.getGoldGroupFromJson().size() == 0)) {
			return NEWS_LIMIT_JURISDICTION;
		} else if ((newDTO.getAuthorityGroupFromJson() == null || newDTO
				.getAuthorityGroupFromJson().size() == 0)
				&& (newDTO.getGoldGroupFromJson() != null && newDTO
						.getGoldGroupFromJson().size() > 0)) {
			return NEWS_LIMIT_GOLD;
		}
		return 0;
	}

	public INewsLimitReadCallback getNewsLimitReadCallback() {
		return newsLimitReadCallback;
	}

	public void setNewsLimitReadCallback(
			INewsLimitReadCallback newsLimitReadCallback) {
		this.newsLimitReadCallback = newsLimitReadCallback;
	}

	/**
	 * This and the following private helpers each forward one outcome to newsLimitReadCallback and
	 * do nothing when no callback is set.
	 */
	private void toLogin() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.gotoLogin();
		}
	}

	private void toReadNews(ReturnNewsDTO newsDTO, PartDTO part) {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.gotoNewsContent(newsDTO, part);
		}
	}

	/**
	 * Unlike the other helpers, this one does not use the callback and shows the recharge dialog
	 * itself.
	 */
	private void toReBalance() {
		createRechargeNoticeDialog();
	}

	private void payeeAccountError() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.payeeAccountError();
		}
	}

	private void payorGoldPasswordError() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.payorGoldPasswordError();
		}
	}

	private void payorAccountError() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.payorAccountError();
		}
	}

	private void newsHasDelete() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.newsHasDelete();
		}
	}

	private void dissmissloading() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.dissmissLoadingDialog();
		}
	}

	private void showloading() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.showloading();
		}
	}

	private void userGoldPasswordFail() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.userGoldPasswordFail();
		}
	}

	private void goldPayFail() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.goldPayFail();
		}
	}

	private void userLimitGroupFail() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.userLimitGroupFail();
		}
	}

	private void checkNewsPayStatusFail() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.goldPayStatusFail();
		}
	}

	private void setGoldPayPasswordFail() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.setGoldPayPasswordFail();
		}
	}

	private void queryAppCreatorFail() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.queryAppCreatorFail();
		}
	}
	
	private void userHasNoLimit() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.userHasNoLimit();
		}
	}
	
	private void newsLimitStatusFail() {
		if (newsLimitReadCallback != null) {
			newsLimitReadCallback.newsLimitStatusFail();
		}
	}
	
	public boolean isUserLogin() {
		return ILoginService.getIntance().isUserLogin();
	}

	/**
	 * Matches the item's limit groups against the user's groups. Gold items whose group id equals
	 * a user group id (case ignored) are collected, once per matching user group. A matching
	 * jurisdiction item returns at once with the list built so far, which is non-null even when
	 * empty, so any non-null result means the user qualifies. Example: gold groups A(5) and B(3),
	 * user groups B and C, gives [B(3)]. No match gives null. limitType is not read here, and the
	 * iterator is consumed, so each call needs a fresh one.
	 */
	private Object inGroup(int limitType, Iterator iterator,
			List<ReturnAppGroupDTO> groups) {
		List<GoldLimitGroupItem> goldLimitList = new ArrayList<GoldLimitGroupItem>();
		while (iterator.hasNext()) {
			Object obj = iterator.next();
			for (int i = 0; i < groups.size(); i++) {
				ReturnAppGroupDTO returnDTO = groups.get(i);
				String userGroupId = returnDTO.getId();
				if (obj instanceof GoldLimitGroupItem) {
					GoldLimitGroupItem item = (GoldLimitGroupItem) obj;
					String goldLimitGroupId = item.getGroupId();
					if (!TextUtils.isEmpty(goldLimitGroupId)
							&& userGroupId.equalsIgnoreCase(goldLimitGroupId)) {
						goldLimitList.add(item);
					}
				} else if (obj instanceof JurisdictionLimitGroupItem) {
					JurisdictionLimitGroupItem item = (JurisdictionLimitGroupItem) obj;
					String jurisdictionGroupId = item.getGroupId();
					if (!TextUtils.isEmpty(jurisdictionGroupId)
							&& userGroupId.equalsIgnoreCase(jurisdictionGroupId)) {
						return goldLimitList;
					}
				}
			}
		}
		// An empty list is turned into null so callers test a single value for "no matching
		// group".
		if (goldLimitList.size() == 0) {
			goldLimitList = null;
		}
		return goldLimitList;
	}

	/**
	 * Entry point for recommended items, whose list data need not carry limit groups: local read
	 * state is checked first, and an unread item asks the server for its limits.
	 */
	public void clickToRecommendContent(final ReturnNewsDTO newsDTO) {
		
		String newsId = newsDTO.getNewsId();
		boolean newsHasRead = newsHasRead(newsId);
		
		// Shown before branching; each path below or a later callback is responsible for hiding it
		// again.
		showloading();
		if (newsHasRead) {
			
			System.err.println("--------文章已读--------" + newsDTO.getNewsId());
			toReadNews(newsDTO, null);
			dissmissloading();

		} else {
			queryNewsRecommendLimitStatus(newsDTO);
		}
	}
	
	/**
	 * Fetches the recommended item's limit groups from the server; an unlimited item opens, a
	 * limited one continues into executeLimitBusiness.
	 */
	private void queryNewsRecommendLimitStatus(final ReturnNewsDTO newsDTO) {
		
		QueryNewsRecommendLimitStatusTask task = new QueryNewsRecommendLimitStatusTask(newsDTO.getNewsId());
		task.setCallback(new IQueryNewsRecommendLimitStatusCallback() {

			@Override
			public void getNewsLimitGroupData(QueryNewsLimitStatusDTO limitStatusDTO) {
				
				if (limitStatusDTO != null) {
					
					QueryNewsLimitGroup data = limitStatusDTO.getData();
					if (data != null) {
					 
						boolean newsHasLimit = newsRecommendHasLimit(data);
						
						if (!newsHasLimit) {
							
							dissmissloading();
							toReadNews(newsDTO, null);		
						} else {
							
							// Later steps only receive newsDTO, so the server's authority and gold
							// data are copied onto it before the limit flow runs.
							int newsLimitType = getNewsRecommendLimitType(data);
							newsDTO.setAuthorityGroup(data.getAuthorityGroup());
							newsDTO.setGold(data.getGold());
							executeLimitBusiness(newsDTO, null, newsLimitType);
						}
					}
				} else {
					dissmissloading();
					newsLimitStatusFail();
				}
			}
		});
		// Without a network the task is never queued, so the loading indicator is hidden here and
		// a toast asks the user to check the network.
		if (!excutor.hasTask(task)) {
			boolean netStatus = getNetStatus();
			if(netStatus){
				excutor.addTask(task);
			}else{
				dissmissloading();
				BaseToastV.getInstance(context).showToastShort("请检查网络");
			}
		}
	}
	
	/**
	 * Entry point for list items that already carry their limit groups: an item without groups
	 * opens directly, and a limited one opens only if it is marked read locally, otherwise it
	 * enters the limit flow.
	 */
	public void clickToReadNews(final ReturnNewsDTO newsDTO, final PartDTO part) {
		
		String newsId = newsDTO.getNewsId();
		
		showloading();
		boolean newsHasLimit = newsHasLimit(newsDTO);
		
		if (!newsHasLimit) {
			
			dissmissloading();
			toReadNews(newsDTO, part);
			
		} else {
			
			boolean newsHasRead = newsHasRead(newsId);
			int newsLimitType = getNewsLimitType(newsDTO);
			if (newsHasRead) {
				System.err.println("--------文章已读--------" + newsDTO.getNewsId());
				toReadNews(newsDTO, part);
				dissmissloading();

			} else {
				executeLimitBusiness(newsDTO, part, newsLimitType);
			}
		}
	}

	/**
	 * Login is required before any limit check. A logged-in user is routed by limit type, and type
	 * 0 routes nowhere. A logged-out user is sent to login only when online; offline they get the
	 * network toast instead.
	 */
	private void executeLimitBusiness(final ReturnNewsDTO newsDTO,
			final PartDTO part, int newsLimitType) {
		boolean userLogin = isUserLogin();
		if (userLogin) {
			if (newsLimitType == NEWS_LIMIT_GOLD) {
				checkGoldPayStatus(part, newsLimitType, newsDTO);

			} else if (newsLimitType == NEWS_LIMIT_JURISDICTION) {
				checkJurisdiction(part, newsLimitType, newsDTO);

			} else if (newsLimitType == NEWS_LIMIT_GOLD_JURISDICTION) {
				checkLimitBoth(part, newsLimitType, newsDTO);
			}
			
		} else {

			dissmissloading();
			boolean netStatus = getNetStatus();
			if (netStatus) {
				toLogin();
			} else {
				BaseToastV.getInstance(context).showToastShort("请检查网络");
			}
		}
	}

	/**
	 * Combined limits start with the gold path; if the user is in none of the gold groups,
	 * getUserLimitGroup falls back to checkJurisdiction.
	 */
	private void checkLimitBoth(PartDTO part, int newsLimitType,
			ReturnNewsDTO newsDTO) {
		checkGoldPayStatus(part, newsLimitType, newsDTO);
	}

	/**
	 * Passes a fresh iterator over the authority groups, so a fallback from the gold path does not
	 * reuse the consumed gold iterator.
	 */
	private void checkJurisdiction(PartDTO part, int newsLimitType,
			ReturnNewsDTO newsDTO) {
		Iterator iterab = newsDTO.getAuthorityGroupFromJson().iterator();
		getUserLimitGroup(part, newsDTO, newsLimitType, iterab);
	}

	/**
	 * Asks the server whether this user already paid for the item. isData true means paid, so the
	 * item opens. False means the gold group check runs next. A null response reports failure.
	 */
	private void checkGoldPayStatus(final PartDTO part,
			final int newsLimitType, final ReturnNewsDTO newsDTO) {
		GetUserPayStatusByNewsIdTask task = new GetUserPayStatusByNewsIdTask(
				newsDTO.getNewsId());
		task.setCallback(new IQueryReadNewsCallback() {

			@Override
			public void notifyNewsPayStatus(QueryReadNewsDTO readNewsDTO) {
				if (readNewsDTO != null && !readNewsDTO.isData()) {
					checkGoldPay(part, newsLimitType, newsDTO);
				} else if (readNewsDTO != null && readNewsDTO.isData()) {
					dissmissloading();
					toReadNews(newsDTO, part);
				} else {
					dissmissloading();
					checkNewsPayStatusFail();
				}
			}
		});
		if (!excutor.hasTask(task)) {
			boolean netStatus = getNetStatus();
			if (netStatus) {
				excutor.addTask(task);
			} else {
				dissmissloading();
				BaseToastV.getInstance(context).showToastShort("请检查网络");
			}
		}
	}

	/**
	 * Iterates only the gold groups; jurisdiction items are not seen on this pass, even for
	 * combined limits.
	 */
	private void checkGoldPay(PartDTO part, int newsLimitType,
			ReturnNewsDTO newsDTO) {
		Iterator iterab = newsDTO.getGoldGroupFromJson().iterator();
		getUserLimitGroup(part, newsDTO, newsLimitType, iterab);
	}

	/**
	 * A locally stored flag skips the server round trip once the user is known to have a gold
	 * password. Otherwise the HasPassword service is asked: code 0 shows the password dialog and
	 * stores the flag, code 1 shows the set-password dialog, and any other code reports failure.
	 * Loading is hidden first because a dialog or an error follows.
	 */
	private void checkPassword(final PartDTO part, final ReturnNewsDTO newsDTO,
			final List<GoldLimitGroupItem> goldLimitList) {
		boolean userGoldPasswordSetStatus = LimitInfoSpUtil.getInstance(
				context).getUserGoldPasswordSetStatus();
		if (!userGoldPasswordSetStatus) {
			String hasPwdUrl = AddressConfig.getInstance().getGoldAddress()
					+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/HasPassword";
			HasPwdTask checkPwdTask = new HasPwdTask(hasPwdUrl, context);
			checkPwdTask.setCallBack(new IHasPwdCallBack() {

				@Override
				public void doTaskBasisPwdCode(int code) {
					dissmissloading();
					if (code == USER_HAS_PAY_PASSWROD) {
						createPasswordDialog(newsDTO, part, goldLimitList);
						LimitInfoSpUtil.getInstance(context)
								.setUserGoldPasswordSetStatus();
					} else if (code == USER_HAS_NOT_PAY_PASSWROD) {
						createSetPasswordDialog(newsDTO, part, goldLimitList);
					} else {
						userGoldPasswordFail();
					}

				}
			});
			if (!excutor.hasTask(checkPwdTask)) {
				boolean netStatus = getNetStatus();
				if (netStatus) {
					excutor.addTask(checkPwdTask);
				} else {
					dissmissloading();
					BaseToastV.getInstance(context).showToastShort("请检查网络");
				}
			}
		} else {
			createPasswordDialog(newsDTO, part, goldLimitList);
		}
	}
	/**
	 * Dialog for creating a gold password. It is not cancelable by touching outside; back and
	 * cancel both hide loading and close it, which ends the purchase flow.
	 */
	private void createSetPasswordDialog(final ReturnNewsDTO newsDTO,
			final PartDTO part, final List<GoldLimitGroupItem> goldLimitList) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.set_password_view, null);
		final EditText input_password_et = (EditText) contentView
				.findViewById(R.id.set_password_et);

		final EditText confirm_pass_et = (EditText) contentView
				.findViewById(R.id.set_confirm_pass_et);
		Button sure = (Button) contentView.findViewById(R.id.set_goldpay);
		Button bt_cancel = (Button) contentView
				.findViewById(R.id.set_return_bt);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog setPwdDialog = builder.create();
		setPwdDialog.setView(contentView, 0, 0, 0, 0);
		setPwdDialog.setCanceledOnTouchOutside(false);

		contentView.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    
                    dissmissloading();
                    setPwdDialog.dismiss();
                    
                }
                // Returning false leaves the back key to the default handling after the dialog and
                // loading are closed.
                return false;
            }
        });


		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissloading();
				setPwdDialog.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			// Guards against double submission; it is reset on each validation failure or
			// exception so the user can try again, and stays set after a successful submit because
			// the dialog closes.
			private boolean isClick = false;

			@Override
			public void onClick(View v) {
				if (!isClick) {
					isClick = true;
					doCheckSetPasswordValidity(newsDTO, part, goldLimitList,
							input_password_et, confirm_pass_et);
				}
			}

			// Checks run in order: password empty, confirmation empty, format of each field, then
			// equality; the first failure shows its toast and stops. A true result from
			// validatePasswordFormat is treated as a bad format.
			private void doCheckSetPasswordValidity(
					final ReturnNewsDTO newsDTO, final PartDTO part,
					final List<GoldLimitGroupItem> goldLimitList,
					EditText input_password_et, EditText confirm_pass_et) {
				String inputStr = input_password_et.getText().toString().trim();
				String confirmStr = confirm_pass_et.getText().toString().trim();
				if (TextUtils.isEmpty(inputStr)) {
					BaseToastV.getInstance(context).showToastShort("请输入密码");
					isClick = false;
				} else if (TextUtils.isEmpty(confirmStr)) {
					BaseToastV.getInstance(context).showToastShort("请确认密码");
					isClick = false;
				} else if (ILoginService.getIntance()
						.validatePasswordFormat(inputStr)) {
					BaseToastV.getInstance(context).showToastShort(
							context.getString(R.string.input_6_16_current_pass));
					isClick = false;
				} else if (ILoginService.getIntance()
						.validatePasswordFormat(confirmStr)) {
					BaseToastV.getInstance(context).showToastShort(
							context.getString(R.string.input_6_16_current_pass));
					isClick = false;
				} else if (!inputStr.equals(confirmStr)) {
					BaseToastV.getInstance(context).showToastShort(
							context.getString(R.string.input_not_as_befor));
					isClick = false;
				} else {
					try {
						// Loading is hidden and shown again so the indicator runs while the
						// password is sent; only the MD5 hash of the password is placed in the
						// request.
						dissmissloading();
						showloading();
						setPwdDialog.dismiss();
						SetPwdDTO data = new SetPwdDTO();
						String pwd = Md5Util.toMD5(inputStr);
						data.setNewPwd(pwd);
						data.setUserId("");
						toSetGoldPayPassword(newsDTO, part, goldLimitList, data);

					} catch (Exception e) {
						e.printStackTrace();
						isClick = false;
					}
				}
			}
		});

		try {
			setPwdDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the new hashed password to the ChangePassword service. A result of 0 counts as
	 * success: it stores the local flag and continues straight to payment with the same hash, so
	 * the user is not asked to type it again. Any other result hides loading and reports failure.
	 */
	private void toSetGoldPayPassword(final ReturnNewsDTO newsDTO,
			final PartDTO part, final List<GoldLimitGroupItem> goldLimitList,
			final SetPwdDTO data) {
		
		String hasPwdUrl = AddressConfig.getInstance().getGoldAddress()
				+ "Pelmedor.AMP.FSP.SV.GoldAccountSV.svc/ChangePassword";
		SetPwdTask task = new SetPwdTask(data, hasPwdUrl);
		task.setCallBack(new ISetPwdCallBack() {

			@Override
			public void doTaskEndSetPwd(int obj) {
				if (obj == 0) {
					BaseToastV.getInstance(context).showToastShort("密码设置成功");
					LimitInfoSpUtil.getInstance(context)
							.setUserGoldPasswordSetStatus();
					queryAppCreatorInfo(goldLimitList, newsDTO, part,
							data.getNewPwd());
				} else {
					dissmissloading();
					setGoldPayPasswordFail();
				}
			}
		});
		if (!excutor.hasTask(task)) {
			boolean netStatus = getNetStatus();
			if (netStatus) {
				excutor.addTask(task);
			} else {
				dissmissloading();
				BaseToastV.getInstance(context).showToastShort("请检查网络");
			}
		}
	}
	
	/**
	 * Looks up the app owner, who becomes the payee, then builds the payment request: item id, app
	 * id, logged-in user as payer, the matched gold group ids and the already hashed password. A
	 * null owner ends the flow with queryAppCreatorFail.
	 */
	private void queryAppCreatorInfo(
			final List<GoldLimitGroupItem> goldLimitList,
			final ReturnNewsDTO newsDTO, final PartDTO part,
			final String inputStr) {
		QueryAppCreatorTask task = new QueryAppCreatorTask(
				new QueryAppCreatorTask.IGetAppCreatorCallback() {

					@Override
					public void saveAppCreatorInfo(AppCreatorDTO appCreatorDTO) {
						if (appCreatorDTO != null) {
							String creatorId = appCreatorDTO.getOwnerId();
							GoldPayData goldPayData = new GoldPayData();
							goldPayData.setNewsId(newsDTO.getNewsId());
							goldPayData.setAppId(AppSystem.getInstance()
									.getAppId());
							goldPayData.setPayorId(ILoginService.getIntance()
									.getLoginUserId());
							goldPayData.setPayees(creatorId);
							goldPayData.setGroupIds(getGroupIds(goldLimitList));
							goldPayData.setGoldPwd(inputStr);
							goldPay(newsDTO, goldPayData, part);
						} else {
							dissmissloading();
							queryAppCreatorFail();
						}
					}
				}, context);
		if (!excutor.hasTask(task)) {
			boolean netStatus = getNetStatus();
			if (netStatus) {
				excutor.addTask(task);
			} else {
				dissmissloading();
				BaseToastV.getInstance(context).showToastShort("请检查网络");
			}
		}
	}

	/**
	 * Keeps the matched items' order and any duplicate ids; obj must be non-null, which
	 * getUserLimitGroup ensures by handling null before this path.
	 */
	private List<String> getGroupIds(List<GoldLimitGroupItem> obj) {
		List<String> groupIds = new ArrayList<String>();
		for (GoldLimitGroupItem goldLimitGroupItem : obj) {
			String id = goldLimitGroupItem.getGroupId();
			groupIds.add(id);
		}
		return groupIds;
	}

	/**
	 * Loading is hidden before the code is inspected, so every result ends the indicator. GoldLess
	 * and PayorBalanceInsufficient open the recharge dialog; Ok and NewsRead open the item;
	 * NewsRead also tells the server it has been read. Payee and payor account codes map to their
	 * own callbacks, and a code not listed here triggers no callback.
	 */
	protected void goldPay(final ReturnNewsDTO newsDTO,
			GoldPayData goldPayData, final PartDTO part) {
		GoldPayTask task = new GoldPayTask(goldPayData);
		task.setCallback(new IGoldPayCallback() {

			@Override
			public void notifyGoldPay(GoldPayRsp rsp) {
				dissmissloading();
				if (rsp != null) {
					int code = rsp.getCode();
					if (code == GoldPayStatus.ArgumentsInvalid) {
						goldPayFail();
					} else if (code == GoldPayStatus.GoldError) {
						goldPayFail();
					} else if (code == GoldPayStatus.GoldLess) {
						toReBalance();
					} else if (code == GoldPayStatus.NewsNotExist) {
						newsHasDelete();
					} else if (code == GoldPayStatus.NewsRead) {
						notifyServerModifyNewsStatus(newsDTO);
						BaseToastV.getInstance(context).showToastShort("扣除成功");
						toReadNews(newsDTO, part);
					} else if (code == GoldPayStatus.Ok) {
						BaseToastV.getInstance(context).showToastShort("扣除成功");
						toReadNews(newsDTO, part);
					} else if (code == GoldPayStatus.PayeeAccountFreezed) {
						payeeAccountError();
					} else if (code == GoldPayStatus.PayeeHasMultiAccounts) {
						payeeAccountError();
					} else if (code == GoldPayStatus.PayeeHasNoAccount) {
						payeeAccountError();
					} else if (code == GoldPayStatus.PayorAccountFreezed) {
						payorAccountError();
					} else if (code == GoldPayStatus.PayorBalanceInsufficient) {
						toReBalance();
					} else if (code == GoldPayStatus.PayorHasMultiAccounts) {
						payorAccountError();
					} else if (code == GoldPayStatus.PayorHasNoAccount) {
						payorAccountError();
					} else if (code == GoldPayStatus.PwdFail) {
						payorGoldPasswordError();
					} else if (code == GoldPayStatus.Invalid) {
						goldPayFail();
					}
				} else {
					goldPayFail();
				}
			}
		});
		if (!excutor.hasTask(task)) {
			boolean netStatus = getNetStatus();
			if (netStatus) {
				excutor.addTask(task);
			} else {
				dissmissloading();
				BaseToastV.getInstance(context).showToastShort("请检查网络");
			}
		}
	}

	// 通知服务器文章已读
	protected void notifyServerModifyNewsStatus(ReturnNewsDTO newsDTO) {
		NotifyServerModifyNewsGoldPayStatusTask task = new NotifyServerModifyNewsGoldPayStatusTask(
				newsDTO.getNewsId());
		if (!excutor.hasTask(task) && getNetStatus()) {
			excutor.addTask(task);
		}
	}

	public void batchUploadServiceToModifyNewsStatus() {

	}

	/**
	 * Dialog for entering an existing gold password. Back and cancel hide loading and close it,
	 * and a valid entry is hashed with MD5 and passed on to the app-owner lookup and payment.
	 */
	private void createPasswordDialog(final ReturnNewsDTO newsDTO,
			final PartDTO part, final List<GoldLimitGroupItem> goldLimitList) {
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.input_password_view, null);
		final EditText input_password_et = (EditText) contentView
				.findViewById(R.id.input_password_et);
		Button sure = (Button) contentView.findViewById(R.id.goldpay);
		Button bt_cancel = (Button) contentView.findViewById(R.id.return_bt);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog inputDialog = builder.create();
		inputDialog.setView(contentView, 0, 0, 0, 0);
		inputDialog.setCanceledOnTouchOutside(false);

		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					inputDialog.dismiss();
					dissmissloading();
				}
				return false;
			}
		});

		bt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissloading();
				inputDialog.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {
			// Same double-submit guard as the set-password dialog, reset whenever validation fails
			// so the user can retry.
			private boolean isClick = false;

			@Override
			public void onClick(View v) {
				if (!isClick) {
					isClick = true;
					doCheckValidity(newsDTO, part, goldLimitList,
							input_password_et);
				}
			}

			private void doCheckValidity(final ReturnNewsDTO newsDTO,
					final PartDTO part,
					final List<GoldLimitGroupItem> goldLimitList,
					EditText input_password_et) {
				String inputStr = input_password_et.getText().toString().trim();
				// Only emptiness and format are checked here; whether the password is correct is
				// known only from the PwdFail code of the payment response.
				if (TextUtils.isEmpty(inputStr)) {
					BaseToastV.getInstance(context).showToastShort("请输入密码");
					isClick = false;
				} else if (ILoginService.getIntance()
						.validatePasswordFormat(inputStr)) {
					BaseToastV.getInstance(context).showToastShort(
							context.getString(R.string.input_6_16_current_pass));
					isClick = false;
				} else {
					try {
						inputDialog.dismiss();
						dissmissloading();
						showloading();
						String md5Pwd = Md5Util.toMD5(inputStr);
						queryAppCreatorInfo(goldLimitList, newsDTO, part,
								md5Pwd);

					} catch (Exception e) {
						e.printStackTrace();
						isClick = false;
					}
				}
			}
		});

		try {
			inputDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown when the balance is too low. Confirm closes it and starts the recharge screen from
	 * context, and cancel only closes it; loading was already hidden by goldPay.
	 */
	private void createRechargeNoticeDialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.recharge_gold_alert, null);
		TextView text = (TextView) view.findViewById(R.id.gold_pay_count_tv);
		Button checkupConfirm = (Button) view
				.findViewById(R.id.gold_pay_confirm);
		Button checkupCancel = (Button) view.findViewById(R.id.gold_pay_cancel);
		text.setText("余额不足，请充值");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog goldPayDialog = builder.create();
		goldPayDialog.setView(view, 0, 0, 0, 0);
		goldPayDialog.setCanceledOnTouchOutside(false);
		checkupConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goldPayDialog.dismiss();
				Intent intent = new Intent(context, RechargeActivityNew.class);
				context.startActivity(intent);
			}
		});
		checkupCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goldPayDialog.dismiss();
			}
		});

		goldPayDialog.show();
	}

	/**
	 * Shows the price, the lowest gold amount among the user's matching groups. Confirm restarts
	 * loading and goes on to the password check with the matched items. Cancel hides loading,
	 * which ends the flow.
	 */
	private void showGoldPayPop(final PartDTO part, Long goldCount,
			final ReturnNewsDTO newsDTO, final List<GoldLimitGroupItem> ids) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.gold_pay_alert, null);
		TextView text = (TextView) view.findViewById(R.id.gold_pay_count_tv);
		Button checkupConfirm = (Button) view
				.findViewById(R.id.gold_pay_confirm);
		Button checkupCancel = (Button) view.findViewById(R.id.gold_pay_cancel);
		text.setText("此文章为收费内容，将扣除您" + goldCount + "金币");
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		final AlertDialog goldPayDialog = builder.create();
		goldPayDialog.setView(view, 0, 0, 0, 0);
		goldPayDialog.setCanceledOnTouchOutside(false);
		checkupConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goldPayDialog.dismiss();
				dissmissloading();
				showloading();
				checkPassword(part, newsDTO, ids);
			}
		});
		checkupCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goldPayDialog.dismiss();
				dissmissloading();
			}
		});

		goldPayDialog.show();
	}

	/**
	 * Fetches the user's groups and matches them with inGroup. A null list reports failure. No
	 * match on a combined limit retries once as a jurisdiction-only check; otherwise it reports
	 * userHasNoLimit. A gold match opens free at a price of 0, or else shows the price dialog. A
	 * jurisdiction match opens the item.
	 */
	private void getUserLimitGroup(final PartDTO part, final ReturnNewsDTO newsDTO,
			final int newsLimitType, final Iterator iterator) {
		GetUserGroupDataTask task = new GetUserGroupDataTask();
		task.setCallback(new IGetUserGroupDataCallback() {

			@Override
			public void arrangeUserGroupData(List<ReturnAppGroupDTO> obj) {
				if (obj == null) {
					dissmissloading();
					userLimitGroupFail();
				} else {
					
					Object ids = inGroup(newsLimitType, iterator, obj);
					
					if (ids == null) {
						//若未查到则再次走权限判断
						if (newsLimitType == NEWS_LIMIT_GOLD_JURISDICTION) {
							int changeLimitType = LimitReadManager.NEWS_LIMIT_JURISDICTION;
							checkJurisdiction(part, changeLimitType, newsDTO);
						
						} else {
							dissmissloading();	
							userHasNoLimit();	
						}
					} else if (newsLimitType == NEWS_LIMIT_GOLD
							|| newsLimitType == NEWS_LIMIT_GOLD_JURISDICTION) {

						// For the gold types the iterator came from the gold groups, so the
						// non-null result holds only GoldLimitGroupItem entries.
						List<GoldLimitGroupItem> idsItem = (List<GoldLimitGroupItem>) ids;
						long goldCount = getMinItem(idsItem);
						dissmissloading();
						if (goldCount == 0) {
							toReadNews(newsDTO, part);
						} else {
							showGoldPayPop(part, goldCount, newsDTO, idsItem);
						}
					} else if (newsLimitType == NEWS_LIMIT_JURISDICTION) {
						dissmissloading();
						toReadNews(newsDTO, part);
					}
				}
			}

			// Returns the smallest gold value, seeded from the first item; for golds 30, 10 and 20
			// it returns 10. An empty list returns 0, which the caller treats as free.
			private long getMinItem(List<GoldLimitGroupItem> ids) {
				long goldCount = 0L;
				for (int i = 0; i < ids.size(); i++) {
					GoldLimitGroupItem goldLimitGroupItem = ids.get(i);
					long itemGood = goldLimitGroupItem.getGold();
					if (i == 0) {
						goldCount = itemGood;
					}
					if (goldCount > itemGood) {
						goldCount = itemGood;
					}
				}
				return goldCount;
			}
		});
		if (!excutor.hasTask(task)) {
			boolean netStatus = getNetStatus();
			if (netStatus) {
				excutor.addTask(task);
			} else {
				dissmissloading();
				BaseToastV.getInstance(context).showToastShort("请检查网络");
			}
		}
	}

	/**
	 * Checked before every task is queued so that offline use gets an immediate toast instead of a
	 * task that cannot reach the server.
	 */
	private boolean getNetStatus() {
		boolean netStatus = NetworkUtils.isNetworkAvailable(context);
		return netStatus;
	}
}
