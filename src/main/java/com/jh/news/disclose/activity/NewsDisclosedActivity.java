/*
 * Runs the disclosure screen, where the signed-in user sends text, location, picture or video
 * items and sees them in a chat-like list along with server replies. onCreate registers an
 * upload-progress listener and builds the views. It then reads cached rows from
 * RevelationDBHelper, and when that read finishes it calls refreshData, which queues either a
 * first-page load or a load of newer items. A pulled header loads older pages instead. A send
 * first adds a local row in state 2 through addDisclosed2ListView, uploads any local file with
 * upLoadFile, then posts the item in upLoadDisclosedContent, which sets state 1 on success or 0 on
 * failure. The infos list is shared with the adapter, so every change to it must be followed by
 * notifyDataSetChanged or an UPDATE_LISTVIEW message.
 */
package com.jh.news.disclose.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jh.app.util.BaseActivity;
import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.about.view.PullToRefreshView.OnFooterRefreshListener;
import com.jh.common.about.view.PullToRefreshView.OnHeaderRefreshListener;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.cache.FileCacheDB;
import com.jh.common.location.JHLocationListener;
import com.jh.common.location.LocationInfo;
import com.jh.common.location.LocationService;
import com.jh.common.location.ProviderEnum;
import com.jh.common.login.ILoginService;
import com.jh.news.more.activity.SearchEditTextActivity;
import com.jh.common.search.view.SearchEditText;
import com.jh.common.upload.GlobalUploadListener;
import com.jh.common.upload.UpLoadService;
import com.jh.common.upload.UploadListener;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.disclose.adapter.DisclosedNewsAdapter;
import com.jh.news.disclose.controller.DeleteAllTask;
import com.jh.news.disclose.controller.DeleteItemTask;
import com.jh.news.disclose.controller.GetDiscloseInfoTask;
import com.jh.news.disclose.controller.IGetDisclosedInfoResult;
import com.jh.news.disclose.controller.QueryCallBack;
import com.jh.news.disclose.model.DeleteDisclosedDTO;
import com.jh.news.disclose.model.DisclosedInfoDTO;
import com.jh.news.disclose.model.IDisclosedArrive;
import com.jh.news.disclose.model.PostDisclosedDTO;
import com.jh.news.disclose.model.db.RevelationDBHelper;
import com.jh.news.news.activity.NewsDialog;
import com.jh.news.praise.model.ReturnInfoDTOExt;
import com.jh.news.usercenter.activity.ChooseHeadDialog;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.util.GsonUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SearchEditTextActivity and acts as the single click listener for the nav buttons, the
 * send button and the three popup entries; onClick picks the action by view id.
 */
public class NewsDisclosedActivity extends SearchEditTextActivity implements
		OnClickListener {

	/**
	 * Managed dialog id for the single-item delete confirmation. The long-pressed position travels
	 * in the dialog Bundle under POSITION.
	 */
	private static final int SHOW_DELETE = 13333;

	/**
	 * Bundle key holding the long-pressed list position, written in onItemLongClick and read in
	 * onPrepareDialog.
	 */
	private static final String POSITION = "POSITION";

	/**
	 * Managed dialog id for the mobile-data warning shown before a picture or video upload. Its
	 * buttons act on the last element of infos.
	 */
	private static final int SHOW_UPLOAD = 13334;

	/**
	 * Handler code that only redraws, used by the global upload listener after each progress
	 * update. The handler also uses the literal codes 0 and 1, so these constants must stay
	 * different from them.
	 */
	private static final int SHOW_PROGRESS = 3;

	/**
	 * Handler code that redraws, clears isShow and scrolls to the last row.
	 */
	private static final int UPDATE_LISTVIEW = 2;

	/**
	 * Page size passed to every GetFirstTask, RefreshTask and LoadMoreTask.
	 */
	private int pageSize = 20;

	private View sendBt;// 发送报料按钮

	private ListView disclosedListview;

	private EditText discloseEdit; // edittext

	private LinearLayout discloseLL;

	private LinearLayout noDisclose;// 未报料页面

	private View clearDiscloseBt;// 删除按钮

	private View loadingLayout;// 加载loading

	private DisclosedNewsAdapter adapter;// 适配器

	private Animation loadAnimation;// 加载动画

	private ImageView loadImageView;// 加载imageView

	private PopupWindow moreContentType; // 下拉菜单视图

	private LinearLayout moreTypeLayout;

	private LinearLayout netNotAvailable; // 网络不可用

	/**
	 * Becomes true on the UI thread once the cache read returns, even when the cache is empty.
	 * Until then addDisclosed2ListView only writes a new item to the database and does not append
	 * it to infos.
	 */
	private boolean hasReadCache = false; // 是否已经读取过缓存数据

	private PullToRefreshView refreshView;

	/**
	 * Path of the last JPEG written by writeBitmap2Local or by the camera-thumbnail branch. It
	 * keeps its value between picks and becomes the content of the next outgoing picture.
	 */
	private String infosTemp; // 照片路径

	private LayoutInflater inflater;

	/**
	 * Holds the item made from a camera photo or a recorded video. When the cache read finishes,
	 * any cached row with the same disclosedId is removed and this object is appended, so a
	 * capture taken before the read completes is not lost or doubled.
	 */
	private DisclosedInfoDTO backData = null; // 用来保存修改过的报料bean

	/**
	 * Set true in onResume and cleared whenever UPDATE_LISTVIEW is handled. addDisclosed2ListView
	 * reads it to pick a 100 ms redraw delay over 350 ms for attachments.
	 */
	private boolean isShow = false; // 页面是否处于显示状态

	private ConnectivityManager conMan = null;

	/**
	 * Created while the activity is constructed, so messages run on the main thread and may touch
	 * views. Code 0 shows the drop-down under discloseLL, code 1 opens the popup after the
	 * keyboard has been hidden, UPDATE_LISTVIEW redraws and scrolls, and SHOW_PROGRESS only
	 * redraws.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {// 弹出选择框动画
				moreContentType.setAnimationStyle(R.anim.popupwindow_enter);
				moreContentType.showAsDropDown(discloseLL);
			} else if (msg.what == 1) { // 显示选择视图
				showPopupWindow();
			} else if (msg.what == UPDATE_LISTVIEW) {
				adapter.notifyDataSetChanged();
				isShow = false;
				// Scrolls to the newest row; on an empty adapter this passes -1.
				disclosedListview.setSelection(adapter.getCount() - 1);
			} else if (msg.what == SHOW_PROGRESS) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * The list instance passed to the adapter constructor in initView. Sends, merges and deletions
	 * here mutate it directly.
	 */
	private List<DisclosedInfoDTO> infos = null;

	/**
	 * Every network and cache task of this screen is queued here through appendTask.
	 */
	private ConcurrenceExcutor executor = new ConcurrenceExcutor(5);

	/**
	 * 初始化界面
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_disclose);

		// If a background fetch already stored new items, both flags are cleared. The branch in
		// onResume that appends those rows is then skipped, because the full cache read started by
		// initData already includes them.
		if (UserSettingHelper.isBgGetDiscloseSuccess(NewsDisclosedActivity.this)) {
			UserSettingHelper.setHasNewDiscloseMessage(
					getApplicationContext(), false);
			UserSettingHelper.setBgGetDiscloseSuccess(
					NewsDisclosedActivity.this, false);
		}

		// 软键盘不自动弹起
		conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		inflater = LayoutInflater.from(NewsDisclosedActivity.this);
		// ADJUST_RESIZE shrinks the window so the input bar stays above the keyboard; STATE_HIDDEN
		// keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// Routes upload progress to the matching list row by disclosedId. setUpAllSize finds the
		// row whose id equals the upload id and remembers the total. setUploadedSize then stores a
		// percentage and asks for a redraw. For example, a total of 2,000,000 with 500,000
		// uploaded gives progress 25. If no row matches, defaultinfo stays null and progress is
		// ignored.
		globalListener = new GlobalUploadListener() {
			float allSize = -1;
			DisclosedInfoDTO defaultinfo;

			@Override
			public void setUploadedSize(String id, final float uploadedSize) {
				if (defaultinfo != null) {
					// The float result is truncated by the int cast, so 99.7 percent shows as 99.
					defaultinfo.setProgress((int) (100.0F * uploadedSize / allSize));
					handler.sendEmptyMessage(SHOW_PROGRESS);
				}
			}

			@Override
			public void setUpAllSize(String id, float allSize) {
				defaultinfo = null;
				// 上传全部大小
				for (DisclosedInfoDTO info : infos) {
					if (!TextUtils.isEmpty(info.getDisclosedId())
							&& info.getDisclosedId().equals(id)) {
						this.allSize = allSize;
						defaultinfo = info;
					}
				}
			}

			@Override
			public void failed(String fileName, Exception exception) {

			}

			@Override
			public void success(String fileName, String content) {

			}

			@Override
			public void setUploadedSize(float uploadedSize) {

			}

			@Override
			public void setUpAllSize(float allSize) {

			}
		};
		// Installed once per onCreate and removed in onDestroy.
		UpLoadService.getInstance().setListener(globalListener);

		initView();
		initData();
	}

	/**
	 * The cache read runs first. refreshData is called from its callback rather than here, so the
	 * choice between first page and newer items sees the cached rows.
	 */
	private void initData() {
		showCacheData();
		getAutoContentByAppId(AppSystem.getInstance().getAppId());
	}

	/**
	 * Reads the current user's cached rows on the executor, with a loading overlay that
	 * prepareTask starts and the callback ends.
	 */
	private void showCacheData() {
		// 异步读取缓存数据
		BaseTask baseTask = new BaseTask() {

			@Override
			public void doTask() throws JHException {
				RevelationDBHelper.getInstance().getAll(
						ILoginService.getIntance().getLoginUserId(), null,
						new QueryCallBack<List<DisclosedInfoDTO>>() {

							@Override
							public void finish(Object dbResult) {
								// The callback gets its rows from getData() and then moves to the
								// UI thread, because the adapter, the list and the views may only
								// be changed there.
								final List<DisclosedInfoDTO> list = getData();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										endLoading();
								// Set before the size check, so an empty cache still lets later
								// sends append to infos.
								hasReadCache = true;
								if (list != null && list.size() > 0) {
									// 添加入缓存数据
									adapter.addInfos(list);

									if (backData != null) {
										// 遍历是否有存储的backData相同，有则删除
										for (int i = 0; i < infos.size(); i++) {
											if (infos
													.get(i)
													.getDisclosedId()
													.equals(backData
															.getDisclosedId())) {
												infos.remove(i);
												i--;
											}
										}
										infos.add(backData);
									}
									handler.sendEmptyMessage(UPDATE_LISTVIEW);
								}

								// 刷新数据
								refreshData();
									}
								});
							}

						});
			}

			// Shows the loading overlay before the read. endLoading in the callback depends on
			// startLoading having set loadImageView.
			public void prepareTask(Void... params) {
				super.prepareTask(params);
				startLoading();// 显示加载页面
			}

			public void success() {
				super.success();
			}
		};
		executor.appendTask(baseTask);
	}

	/**
	 * Shows exactly one of the three panes: network error, list or no-data. The clear-all button
	 * is clickable only while the list pane is visible.
	 */
	private void setViewVisible(View v) {
		netNotAvailable.setVisibility(View.GONE);
		disclosedListview.setVisibility(View.GONE);
		noDisclose.setVisibility(View.GONE);
		v.setVisibility(View.VISIBLE);
		if (v != disclosedListview) {
			clearDiscloseBt.setClickable(false);
		} else {
			clearDiscloseBt.setClickable(true);
		}
	}

	/**
	 * Requests the app's auto-reply text with a JSON body holding the app id. The expected
	 * response has an IsSuccess flag and a Data string. A missing key throws JSONException, which
	 * is caught and logged. On success the text is added to the adapter as a hint row and the list
	 * is shown and scrolled.
	 */
	private void getAutoContentByAppId(String appId) {
		// 根据appId获取自动回复内容
		BaseActivityTask getAutoContent = new BaseActivityTask(this, null) {

			private String result;

			@Override
			public void doTask() throws JHException {
				try {
					JHHttpClient client = ContextDTO.getWebClient();
					result = client.request(HttpUtil.GET_AUTO_CONTENT_BY_APPID,
							"{\"appId\":\""
									+ AppSystem.getInstance().getAppId() + "\"}");
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success() {
				super.success();
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject obj = new JSONObject(result);
						String data = obj.getString("Data");
						boolean isSuccess = obj.getBoolean("IsSuccess");
						if (isSuccess
								&& (!TextUtils.isEmpty(data) || !TextUtils.isEmpty(data
										.trim()))) {
							// 添加自动回复
							adapter.addHint(data);
							setViewVisible(disclosedListview);
							adapter.notifyDataSetChanged();
							// Scrolls using the size of infos rather than the adapter count.
							disclosedListview.setSelection(infos.size() - 1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			public void fail(String errorMessage) {
				super.fail(errorMessage);
			}
		};
		executor.appendTask(getAutoContent);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		if (adapter != null) {
			if (infos.size() <= adapter.getFirstPosition()) {// 获取第一页数据
				executor.appendTask(new GetFirstTask(NewsDisclosedActivity.this,
						pageSize));
			} else {// 刷新界面
				executor.appendTask(new RefreshTask(
						NewsDisclosedActivity.this, getLastSuccessfulTime(),
						pageSize));
			}
		}
	}

	/***
	 * 下拉更多数据的方法
	 */
	private void loadData() {
		// 取得适配器数据
		List<DisclosedInfoDTO> adapterList = adapter.getInfos();
		if (adapter != null) {
			// 刷新更多数据
			if (adapter.getFirstPosition() > 0) {
				if (adapterList.size() == adapter.getFirstPosition()) {
					executor.appendTask(new GetFirstTask(this, pageSize));
				} else {
					executor.appendTask(new LoadMoreTask(adapterList.get(1)
							.getCreateDate(), pageSize));
				}
			} else if (adapterList.size() > 0) {
				executor.appendTask(new LoadMoreTask(adapterList.get(0)
						.getCreateDate(), pageSize));
			} else {
				executor.appendTask(new LoadMoreTask(null, pageSize));
			}
		}
	}

	/**
	 * 返回最后一条成功发送数据的日期
	 */
	private Date getLastSuccessfulTime() {
		Date last = null;
		for (DisclosedInfoDTO info : infos) {
			if (info.getSendSuccessful() == 1) {
				last = info.getCreateDate();
			}
		}
		return last;
	}

	/**
	 * 用回复数据更新已有的报料，并从回复数据中删除重复项
	 * 
	 * @param adapterInfos
	 * @param replyInfos
	 */
	private void removeRepeat(List<DisclosedInfoDTO> adapterInfos,
			List<DisclosedInfoDTO> replyInfos) {
		for (DisclosedInfoDTO adapterInfo : adapterInfos) {
			boolean updated = false;
			for (int i = 0; i < replyInfos.size(); i++) {
				if (replyInfos.get(i)
						.getDisclosedId()
						.equalsIgnoreCase(adapterInfo.getDisclosedId())) {
					// The old row is deleted before the updated local object is inserted, so the
					// cache row is rebuilt from the merged values.
					RevelationDBHelper.getInstance().deleteItem(
							replyInfos.get(i));
					adapterInfo.setCreateDate(replyInfos.get(i).getCreateDate());
					adapterInfo.setSendSuccessful(replyInfos.get(i)
							.getSendSuccessful());
					// 重新建立缓存
					RevelationDBHelper.getInstance().insert(adapterInfo);
					replyInfos.remove(i);
					// Steps back after the removal so the element that moved into slot i is
					// compared too.
					i--;
					updated = true;
				}
			}
			if (updated) {
				if (replyInfos.size() == 0) {
					handler.sendEmptyMessageDelayed(UPDATE_LISTVIEW, 300);
				}
			}
		}
	}

	/**
	 * 开始加载loading
	 */
	private void startLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		loadImageView = (ImageView) findViewById(R.id.news_content_loading_image);
		loadImageView.startAnimation(loadAnimation);
	}

	/**
	 * 结束加载loading
	 */
	private void endLoading() {
		loadImageView.clearAnimation();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * 创建删除对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		if (id == SHOW_DELETE) {
			final NewsDialog newsdialog = new NewsDialog(this,
					getString(R.string.confirm_delete_this), true);
			// The right button only closes the dialog. The confirming left button is attached in
			// onPrepareDialog on every show.
			newsdialog
					.setRightButtonOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							newsdialog.dismiss();
						}
					});
			dialog = newsdialog;
		} else if (id == SHOW_UPLOAD) {
			// Assumes the item being sent is the last element of infos, as addDisclosed2ListView
			// appends it there once the cache has been read.
			final NewsDialog uploadDialog = new NewsDialog(this,
					getString(R.string._nowifi_will_cost_much), true);
			uploadDialog.setLeftMsg(getString(R.string.upload));
			uploadDialog.setRightMsg(getString(R.string.stop));
			uploadDialog.setRightButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// "Stop" marks the pending item as failed (0) without uploading.
					infos.get(infos.size() - 1).setSendSuccessful(0);
					handler.sendEmptyMessage(UPDATE_LISTVIEW);
					uploadDialog.dismiss();
				}
			});
			uploadDialog.setLeftButtonOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadDialog.dismiss();
					DisclosedInfoDTO disclose = infos.get(infos.size() - 1);
					PostDisclosedDTO postDTO = new PostDisclosedDTO();
					// The file name defaults to the content, which for a local item is its path;
					// upLoadFile later reads the file size from it.
					postDTO.setFileName(disclose.getContent());
					postDTO.setStatus(disclose.getStatus());
					String content = disclose.getContent();
					// Content containing ':' marks a file already uploaded. Its local copy is
					// looked up in FileCacheDB and only the post request is sent. Other content is
					// treated as a local path and uploaded first.
					if (!TextUtils.isEmpty(content) && content.contains(":")) { // 已上传的文件
						String path = FileCacheDB.getInstance(
								getApplicationContext()).getLocalpicPath(
								getApplicationContext(), content);
						postDTO.setFileName(path);
						File file = new File(path);
						postDTO.setSize(file.length());
						postDTO.setContent(content);
						upLoadDisclosedContent(postDTO, disclose);
					} else {
						upLoadFile(postDTO, disclose);
					}
				}
			});
			dialog = uploadDialog;
		} else {
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if (id == SHOW_DELETE) {
			((NewsDialog) dialog)
					.setLeftButtonOnClickListener(new DeleteClick(args
							.getInt(POSITION), dialog));
		}
		super.onPrepareDialog(id, dialog, args);
	}

	private void initView() {
		discloseEdit = (EditText) findViewById(R.id.activity_news_disclose_edittext);
		discloseLL = (LinearLayout) findViewById(R.id.ll_send_disclosed_news);
		moreTypeLayout = (LinearLayout) findViewById(R.id.more_type_layout);
		netNotAvailable = (LinearLayout) findViewById(R.id.net_not_available);
		noDisclose = (LinearLayout) findViewById(R.id.no_disclose);

		clearDiscloseBt = findViewById(R.id.clear_all);

		TextView title = (TextView) findViewById(R.id.include_nav_textview_title);

		loadingLayout = findViewById(R.id.news_content_loading);

		TextView recomend = (TextView) findViewById(R.id.no_disclose_recomend);
		title.setText(NewsApplication.baoliao);

		recomend.setText(getString(R.string.have_no_expose_yet)
				+ NewsApplication.baoliao + getString(R.string.o_click_get)
				+ NewsApplication.baoliao);

		disclosedListview = (ListView) findViewById(R.id.disclosed_listview);

		sendBt = findViewById(R.id.include_nav_comment_send_rl);

		loadAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_anim);

		refreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);

		// Header pull loads older pages through loadData; footer pull loads newer items through
		// refreshData. Without network each completes the refresh at once so the indicator stops,
		// and shows a toast.
		refreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				if (NetworkUtils.isNetworkAvailable(NewsDisclosedActivity.this)) {
					loadData();// 刷新加载数据
				} else {
					refreshView.onHeaderRefreshComplete();
					BaseToastV.getInstance(NewsDisclosedActivity.this)
							.showToastLong("网络连接失败，请检查网络");
				}
			}
		});

		refreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						if (NetworkUtils
								.isNetworkAvailable(NewsDisclosedActivity.this)) {
							refreshData();
						} else {
							refreshView.onFooterRefreshComplete();
							BaseToastV.getInstance(NewsDisclosedActivity.this)
									.showToastLong("网络连接失败，请检查网络");
						}
					}
				});

		setEditText(discloseEdit);
		findViewById(R.id.include_nav_button_return).setOnClickListener(this);
		findViewById(R.id.activity_news_comment_voice).setOnClickListener(this);
		findViewById(R.id.more_content_type).setOnClickListener(this);
		clearDiscloseBt.setOnClickListener(this);
		sendBt.setOnClickListener(this);
		// Closes the type popup and redraws and scrolls after 200 ms, so the last row is shown
		// once the window has resized for the keyboard. Returning false lets the EditText still
		// handle the touch and take focus.
		discloseEdit.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				dismissPopupWindow();
				handler.sendEmptyMessageDelayed(UPDATE_LISTVIEW, 200);
				return false;
			}
		});

		discloseEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The send button is clickable only while the box has text; onClick also disables
				// it while a send is in progress.
				if (TextUtils.isEmpty(s)) {
					sendBt.setClickable(false);
				} else {
					sendBt.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		// infos is created only here, before the adapter, which then shares this same list.
		if (infos == null) {
			infos = new ArrayList<DisclosedInfoDTO>();
		}

		adapter = new DisclosedNewsAdapter(NewsDisclosedActivity.this, infos);

		disclosedListview.setAdapter(adapter);
		adapter.setListView(disclosedListview);

		disclosedListview.setSelection(adapter.getCount() - 1);

		// The clicked position is stored in the Bundle and later used directly as an index into
		// infos by DeleteClick.
		disclosedListview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt(POSITION, position);
				showDialog(SHOW_DELETE, bundle);
				return false;
			}
		});

		// Tapping the no-data pane retries the load when a network is available.
		noDisclose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtils.isNetworkAvailable(NewsDisclosedActivity.this)) {
					refreshData();
				} else {
					BaseToastV.getInstance(NewsDisclosedActivity.this)
							.showToastLong("网络连接失败，请检查网络");
				}
			}
		});
	}

	/**
	 * 删除报料
	 * 
	 * @param requestDTO
	 * @param list
	 * @param isDeleteAll
	 */
	private void deleteDisclosedItem(DeleteDisclosedDTO requestDTO,
			List<DisclosedInfoDTO> list, boolean isDeleteAll) {
		DeleItemTask deleItemTask = new DeleItemTask(requestDTO, list);
		DeleAllTask deleAllTask = new DeleAllTask(this,
				getString(R.string.deleting));
		if (isDeleteAll) {
			executor.appendTask(deleAllTask);
		} else {
			if (list != null && list.size() == 1
					&& list.get(0).getSendSuccessful() != 1) {
				List<DisclosedInfoDTO> infos = adapter.getInfos();
				infos.removeAll(list);
				adapter.notifyDataSetChanged();
				// 刷新也无数据时显示为没有数据
				if (adapter.getFirstPosition() == 0 && infos.size() == 0) {
					setViewVisible(noDisclose);
				}
			} else {
				executor.appendTask(deleItemTask);
			}
		}
	}

	/**
	 * Server delete for selected items. On success the same objects are removed from the adapter's
	 * list; on failure a toast is shown and the rows stay.
	 */
	private class DeleItemTask extends DeleteItemTask {

		private List<DisclosedInfoDTO> list;

		public DeleItemTask(DeleteDisclosedDTO requestDTO,
				List<DisclosedInfoDTO> list) {
			super(requestDTO, list);
			this.list = list;
		}

		@Override
		public void success() {
			super.success();
			List<DisclosedInfoDTO> infos = adapter.getInfos();
			infos.removeAll(list);
			adapter.notifyDataSetChanged();
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			BaseToastV.getInstance(NewsDisclosedActivity.this).showToastLong(
					getString(R.string.delete_falied));
		}
	}

	/**
	 * Confirm handler for the single-item delete dialog, bound to the list position of one long
	 * press.
	 */
	private class DeleteClick implements View.OnClickListener {

		/**
		 * 分别所在的position
		 */
		private int position;

		private Dialog dialog;

		public DeleteClick(int position, Dialog dialog) {
			super();
			this.position = position;
			this.dialog = dialog;
		}

		public void onClick(View v) {
			// The item is read before the dialog closes; position must still be a valid index in
			// infos.
			DisclosedInfoDTO item = infos.get(position);
			dialog.dismiss();
			if (item.getCreateDate() == null) { // 无论是否发送成功，没有createDate一定为自动回复
				infos.remove(position);
				adapter.notifyDataSetChanged();
				return;
			}
			// Status 1 or 3 means picture or video, so any running upload keyed by the item's id
			// is stopped. An item without an id is marked failed so that, if the user sent it, it
			// takes the local-only delete below.
			if (item.getStatus() == 1 || item.getStatus() == 3) {// 图片或视频
				UpLoadService.getInstance().stopUpload(item.getDisclosedId());
				if (TextUtils.isEmpty(item.getDisclosedId())) {
					item.setSendSuccessful(0);
				}
			}
			// The user's own items that are pending or failed exist only in the cache, so they are
			// removed from the database and the list without a request. Items sent successfully,
			// and items not sent by the user, need the network for a server delete.
			if (item.isUserSend() && item.getSendSuccessful() != 1) {
				RevelationDBHelper.getInstance().deleteItem(
						infos.get(position));
				infos.remove(position);
				adapter.notifyDataSetChanged();
			} else {
				if (NetStatus.hasNet(NewsDisclosedActivity.this)) {
					if (adapter != null) {
						List<DisclosedInfoDTO> list = new ArrayList<DisclosedInfoDTO>();
						DeleteDisclosedDTO delete = new DeleteDisclosedDTO();
						List<String> revelationIds = delete.getRevelationIds();
						revelationIds.add(item.getDisclosedId());
						list.add(item);
						deleteDisclosedItem(delete, list, false);
					}
				} else {
					BaseToastV
							.getInstance(NewsDisclosedActivity.this)
							.showToastLong(
									getString(R.string.delete_fails));
				}
			}
		}
	}

	/**
	 * 初始加载数据
	 */
	class GetFirstTask extends RefreshTask {

		public GetFirstTask(BaseActivity activity, int count) {
			super(activity, null, count);
		}

		@Override
		public void prepareTask(Void... params) {
			super.prepareTask(params);
			startLoading();
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
			endLoading();
			setViewVisible(noDisclose);
		}

		@Override
		public void success() {
			super.success();
			endLoading();
			if (infos.size() == 0) {
				setViewVisible(noDisclose);
			} else {
				setViewVisible(disclosedListview);
			}
		}

	}

	/**
	 * 加载更多数据
	 */
	class LoadMoreTask extends GetDiscloseInfoTask {

		public LoadMoreTask(Date datetime, int count) {
			super(datetime, count, 1, new IGetDisclosedInfoResult() {

				@Override
				public void success(List<DisclosedInfoDTO> data) {
					refreshView.onHeaderRefreshComplete();
					if (data.size() == 0 && !isFinishing()) {
						BaseToastV.getInstance(NewsDisclosedActivity.this)
								.showToastLong(
										getString(R.string.no_more)
												+ NewsApplication.baoliao);
					} else {
						removeRepeat(infos, data);
						infos.addAll(adapter.getFirstPosition(), data);
						adapter.notifyDataSetChanged();
						disclosedListview.setSelection(adapter.getCount() - 1);
					}
				}

				@Override
				public void fail() {
					refreshView.onHeaderRefreshComplete();
				}
			});
		}
	}

	/**
	 * 进入页面刷新数据
	 */
	class RefreshTask extends GetDiscloseInfoTask {

		public RefreshTask(BaseActivity activity, Date datetime, int count) {
			super(datetime, count, 0, new IGetDisclosedInfoResult() {

				@Override
				public void success(List<DisclosedInfoDTO> data) {
					refreshView.onFooterRefreshComplete();
					UserSettingHelper.setHasNewDiscloseMessage(
							getApplicationContext(), false);
					if (data.size() != 0) {
						removeRepeat(infos, data);
						if (data.size() != 0) {
							setViewVisible(disclosedListview);
							infos.addAll(data);
							handler.sendEmptyMessageDelayed(UPDATE_LISTVIEW,
									300);
						}
					}
				}

				@Override
				public void fail() {
					refreshView.onFooterRefreshComplete();
				}
			});
		}
	}

	// 添加删除全部记录的任务
	private class DeleAllTask extends DeleteAllTask {

		public DeleAllTask(BaseActivity activity, String loadMes) {
			super(activity, loadMes);
		}

		@Override
		public void success() {
			super.success();
			List<DisclosedInfoDTO> infos1 = adapter.getInfos();
			infos1.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void fail(String errorMessage) {
			super.fail(errorMessage);
		}

	}

	/**
	 * Dispatches every click in the screen and the popup by view id.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.include_nav_button_return) {// 返回
			finish();
		} else if (id == R.id.clear_all) {// 删除所有纪录
			deleteAllDiscloses();
		} else if (id == R.id.activity_news_comment_voice) { // 语音搜索
			toggleInputMethod();
			SearchEditText.getInstance(this).startSoundSearch();
		} else if (id == R.id.more_content_type) {// 更多内容类型选择
			if (getInputIsActive()) {
				toggleInputMethod();
				// Hides the keyboard first and opens the popup 100 ms later through handler code
				// 1, so the drop-down is placed after the window has resized back.
				handler.sendEmptyMessageDelayed(1, 100);
			} else {
				showPopupWindow();
			}
		} else if (id == R.id.include_nav_comment_send_rl) {// 发送报料
			// Disabled until the send finishes. It is re-enabled by the empty-input branch of
			// sendDisclosedContent or by the success or fail handlers of upLoadDisclosedContent.
			sendBt.setClickable(false);
			PostDisclosedDTO postDTO = new PostDisclosedDTO();
			sendDisclosedContent(postDTO, null);
		} else if (id == R.id.popup_pic) {// 下拉菜单图片
			sendPicture();
		} else if (id == R.id.popup_video) {// 下拉菜单视频
			sendVideo();
		} else if (id == R.id.popup_position) {// 下拉菜单位置
			toggleInputMethod();
			sendPosition();
		}
	}

	/**
	 * InputMethodManager.isActive() with no argument reports whether any view is active in the
	 * input method.
	 */
	private boolean getInputIsActive() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		return imm.isActive();
	}

	/**
	 * Sends the first line of the last resolved address as a status-4 item. Until the location
	 * listener has delivered an address, it only shows a toast.
	 */
	private void sendPosition() {
		if (address == null || address.size() == 0) {
			BaseToastV.getInstance(this).showToastShort(
					getString(R.string.location));
			return;
		}
		PostDisclosedDTO postDTO = new PostDisclosedDTO();
		postDTO.setStatus(4);
		postDTO.setContent(address.get(0));
		sendDisclosedContent(postDTO, null);
	}

	private JHLocationListener jhLocationListener = null;

	/**
	 * Address lines copied from LocationService on the first fix after registerLocationListener;
	 * null before that.
	 */
	List<String> address = null;

	/**
	 * Requests a single network-provider fix. The listener stores the location in user
	 * preferences, copies the address, then unregisters itself and clears the field, so each
	 * onResume asks for a fresh fix. onDestroy unregisters a listener that is still pending.
	 */
	private void registerLocationListener() {
		if (jhLocationListener == null) {
			jhLocationListener = new JHLocationListener() {

				@Override
				public void onLocationChanged(LocationInfo location) {
					NewsApplication.getUser_2().setLocationInfo(location);
					NewsApplication.getUser_2().setUserPreferences(
							NewsDisclosedActivity.this);
					NewsDisclosedActivity.this.address = LocationService
							.getInstance().getAddress();
					LocationService.getInstance().unregisterListener(
							jhLocationListener);
					jhLocationListener = null;
				}
			};
		}
		if (jhLocationListener != null) {
			LocationService.getInstance().registerListener(
					NewsDisclosedActivity.this, ProviderEnum.NETWROK, 0, 0,
					jhLocationListener);
		}
	}

	/**
	 * 实现删除全部
	 */
	private void deleteAllDiscloses() {
		if (infos.size() != 0) {
			final NewsDialog clearDialog = new NewsDialog(this,
					getString(R.string.confirm_delete_all)
							+ NewsApplication.baoliao + "?", true);
			clearDialog
					.setLeftButtonOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							if (NetStatus.hasNet(NewsDisclosedActivity.this)) {
								if (adapter != null) {
									DeleteDisclosedDTO delete = new DeleteDisclosedDTO();
									List<String> revelationIds = delete
											.getRevelationIds();
									// Stops uploads of every picture or video row and collects the
									// ids of rows sent successfully (state 1).
									for (int i = 0; i < infos.size(); i++) {
										if (infos.get(i).getStatus() == 1
												|| infos.get(i).getStatus() == 3) {
											UpLoadService.getInstance()
													.stopUpload(
															infos.get(i)
																	.getDisclosedId());
										}
										if (infos.get(i).getSendSuccessful() == 1) {
											revelationIds.add(infos.get(i)
													.getDisclosedId());
										}
									}
									if (infos.size() > 0) {
										// If any row reached the server, a server delete-all task
										// is queued. Otherwise nothing exists remotely, so the
										// list and the user's cache are cleared locally and the
										// no-data pane is shown.
										if (revelationIds.size() > 0) {
											deleteDisclosedItem(delete, infos,
													true);
										} else {
											infos.clear();
											adapter.notifyDataSetChanged();
											RevelationDBHelper
													.getInstance()
													.deleteAll(
															ContextDTO
																	.getCurrentUserId());
											setViewVisible(noDisclose);
										}
									}
								}
							} else {
								BaseToastV
										.getInstance(NewsDisclosedActivity.this)
										.showToastLong(
												getString(R.string.delete_fail_check_network_please));
							}
							clearDialog.dismiss();
						}
					});
			clearDialog
					.setRightButtonOnClickListener(new android.view.View.OnClickListener() {
						public void onClick(View v) {
							clearDialog.dismiss();
						}
					});
			clearDialog.show();
		}
	}

	/**
	 * 初始化发送类型选择框（位置，照片，视频）
	 */
	private void showPopupWindow() {
		if (moreContentType == null) {
			@SuppressLint("InflateParams")
			View view = inflater.inflate(R.layout.popupwindow_disclose, null);
			LinearLayout popupPic = (LinearLayout) view
					.findViewById(R.id.popup_pic);
			LinearLayout popupPideo = (LinearLayout) view
					.findViewById(R.id.popup_video);
			LinearLayout popupPosition = (LinearLayout) view
					.findViewById(R.id.popup_position);
			popupPic.setOnClickListener(this);
			popupPideo.setOnClickListener(this);
			popupPosition.setOnClickListener(this);
			moreContentType = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					CellphonePropertiesUtils.dp2Px(this, 54));
			moreContentType.setBackgroundDrawable(new ColorDrawable(Color
					.red(0xfff8f8f8))); // 取颜色
		}
		if (moreTypeLayout.getVisibility() == View.GONE) {
			moreTypeLayout.setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(0, 50);
		} else {
			dismissPopupWindow();
		}
	}

	/**
	 * 关闭更多popuWindow
	 */
	private void dismissPopupWindow() {
		if (moreTypeLayout != null) {
			moreTypeLayout.setVisibility(View.GONE);
		}
		if (moreContentType != null && moreContentType.isShowing()) {
			moreContentType.dismiss();
		}
	}

	/**
	 * 发送图片
	 */
	private void sendPicture() {
		// 选择拍照或本地图片
		final ChooseHeadDialog headDialog = new ChooseHeadDialog(this);
		headDialog.show();
		headDialog.setCameraOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headDialog.dismiss();
				// 拍照
				@SuppressWarnings("all")
				Intent intent = new Intent(
						android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
				// Without EXTRA_OUTPUT the camera app returns a small bitmap in the "data" extra,
				// which the request-0 branch writes to a file.
				startActivityForResult(intent, 0);
			}
		});
		headDialog.setFileOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headDialog.dismiss();
				// 相册选择
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				startActivityForResult(
						Intent.createChooser(intent,
								getString(R.string.choosephoto)), 1);
			}
		});
	}

	/**
	 * 发送视频
	 */
	private void sendVideo() {
		// 选择录像或本地视频
		final ChooseHeadDialog headDialog = new ChooseHeadDialog(this);
		headDialog.show();
		headDialog.getBtCamera().setText(R.string.take_video);
		headDialog.getBtFile().setText(R.string.get_from_local_path);
		headDialog.setCameraOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headDialog.dismiss();
				// 调用系统摄像头
				Intent mIntent = new Intent(
						MediaStore.ACTION_VIDEO_CAPTURE);
				mIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0.5);// 录像清晰度,0-1
				mIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 70000);// 时间长度
				startActivityForResult(mIntent, 2);
			}
		});
		headDialog.setFileOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				headDialog.dismiss();
				// 本地视频选择
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("video/*");
				startActivityForResult(
						Intent.createChooser(intent,
								getString(R.string.choosephoto)), 3);
			}
		});
	}

	/**
	 * 上传文件，成功后发送报料
	 */
	public void upLoadFile(final PostDisclosedDTO postDTO,
			final DisclosedInfoDTO disclose) {
		String picPath = disclose.getContent();
		if (!TextUtils.isEmpty(picPath)) {
			final String suffix = picPath.substring(picPath.lastIndexOf("/") + 1);
			UploadListener listener = new UploadListener() {

				@Override
				public void setUploadedSize(float uploadedSize) {
					// 当前已上传大小
				}

				@Override
				public void setUpAllSize(float allSize) {
					// 上报全部大小
				}

				@Override
				public void success(String fileName, String content) {
					disclose.setProgress(100);

					// Reads the size from postDTO's file name, which callers set to the local
					// path.
					File file = new File(postDTO.getFileName());
					postDTO.setAppId(AppSystem.getInstance().getAppId());
					postDTO.setContent(content);
					postDTO.setSize(file.length());
					disclose.setContent(content);

					FileCacheDB.getInstance(NewsDisclosedActivity.this)
							.insertPic(NewsDisclosedActivity.this, content,
									postDTO.getFileName());

					upLoadDisclosedContent(postDTO, disclose);
				}

				@Override
				public void failed(String fileName, Exception exception) {
					BaseToastV.getInstance(NewsDisclosedActivity.this)
							.showToastLong(
									getString(R.string.upload_fail));
					disclose.setProgress(-1);
					disclose.setSendSuccessful(0);
					RevelationDBHelper.getInstance().update(disclose);
					adapter.notifyDataSetChanged();
				}
			};
			// Hands this per-call listener and the item id to UpLoadService; progress is reported
			// through the global listener installed in onCreate.
			UpLoadService.getInstance().executeRetryUploadTask(picPath, suffix,
					disclose.getDisclosedId(), listener);
		}
	}

	GlobalUploadListener globalListener = null;

	/**
	 * Posts the item as JSON to the send endpoint, only when a user is signed in. The sender name
	 * is the profile nickname, or the trimmed login name if that is empty. A successful reply
	 * gives the item its server id and date with state 1; an unsuccessful one sets state 0. Both
	 * are saved to the cache. An empty reply leaves the item in state 2.
	 */
	private void upLoadDisclosedContent(final PostDisclosedDTO postDTO,
			final DisclosedInfoDTO disclose) {
		if (ILoginService.getIntance().isUserLogin()) {
			BaseTask task = new BaseTask() {

				String result = "";

				@Override
				public void doTask() throws JHException {

					String nickName = NewsApplication.getUser_2()
							.getReturnUserDTO().getUserName();
					if (!TextUtils.isEmpty(nickName)) {
						postDTO.setSenderName(nickName);
					} else {
						postDTO.setSenderName(ILoginService.getIntance()
								.getLoginUserName().trim());
					}
					try {
						JHHttpClient client = ContextDTO.getWebClient();
						result = client.request(HttpUtil.SEND_REVELATIONS,
								GsonUtil.format(postDTO));
					} catch (ContextDTO.UnInitiateException e) {
						// A client that is not initialised is reported through the task's own fail
						// path, which marks the item failed.
						fail("");
						e.printStackTrace();
					}
				}

				// Only switches to the list pane; unrelated to Activity.finish.
				private void finish() {
					setViewVisible(disclosedListview);
				}

				public void fail(String e) {
					super.fail(e);
					BaseToastV.getInstance(getApplicationContext())
							.showToastShort(getString(R.string.send_fail));
					finish();
					sendBt.setClickable(true);
					disclose.setSendSuccessful(0);
					RevelationDBHelper.getInstance().update(disclose);
					adapter.notifyDataSetChanged();
				}

				public void prepareTask(Void... params) {
					super.prepareTask(params);
				}

				public void success() {
					super.success();
					finish();
					sendBt.setClickable(true);
					if (!TextUtils.isEmpty(result)) {
						ReturnSendData returnedData = GsonUtil.parseMessage(
								result, ReturnSendData.class);
						if (returnedData.isIsSuccess()) {
							disclose.setDisclosedId(returnedData.getData()
									.getId());
							disclose.setSendSuccessful(1);
							disclose.setCreateDate(returnedData.getData()
									.getCreateDate());
							adapter.notifyDataSetChanged();
						} else {
							disclose.setSendSuccessful(0);
							adapter.notifyDataSetChanged();
						}
						RevelationDBHelper.getInstance().update(disclose);
					}
				}
			};
			executor.appendTask(task);
		}
	}

	/**
	 * Reply of the send endpoint: the base fields plus a Data object. The capitalised field names
	 * mirror the reply's keys.
	 */
	class ReturnSendData extends ReturnInfoDTOExt {

		private ReturnData Data;

		public ReturnData getData() {
			return Data;
		}

		public void setData(ReturnData data) {
			Data = data;
		}

	}

	/**
	 * Server id and creation date given to a sent item.
	 */
	class ReturnData {

		private String Id;

		private Date CreateDate;

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		public Date getCreateDate() {
			return CreateDate;
		}

		public void setCreateDate(Date createDate) {
			CreateDate = createDate;
		}
	}

	/**
	 * Builds a new item or reuses the given one. It gives the item a random UUID if it has none
	 * and copies that id into postDTO, so the request and the local row share it. It clears the
	 * input, stamps the current date and the given state, and sets progress -1 for media. It
	 * appends the item once the cache has been read, stores it in the cache and schedules a
	 * redraw.
	 */
	private DisclosedInfoDTO addDisclosed2ListView(PostDisclosedDTO postDTO,
			DisclosedInfoDTO info, int sendSuccessful) {

		if (info == null) {
			info = new DisclosedInfoDTO();
		}
		if (TextUtils.isEmpty(info.getDisclosedId())) {
			info.setDisclosedId(UUID.randomUUID().toString());
		}
		postDTO.setId(info.getDisclosedId());
		discloseEdit.setText("");
		info.setIsUserSend(true);
		info.setHeadIconUrl("");
		info.setSendSuccessful(sendSuccessful);
		info.setStatus(postDTO.getStatus());
		info.setCreateDate(new Date());
		info.setContent(postDTO.getContent());
		info.setUserId(postDTO.getSenderId());
		// Only status 0 (text) and 4 (location) skip this; any other status starts with progress
		// -1 until upload progress arrives.
		if (postDTO.getStatus() != 0 && postDTO.getStatus() != 4) {// 图片或视频
			info.setProgress(-1);
		}
		if (hasReadCache) {
			infos.add(info);
		}
		RevelationDBHelper.getInstance().insert(info);
		// Attachments wait 350 ms before the redraw unless isShow is set, in which case 100 ms is
		// used as for text.
		if (isShow && (info.getStatus() == 1 || info.getStatus() == 3)) {
			handler.sendEmptyMessageDelayed(UPDATE_LISTVIEW, 100);
		} else if (info.getStatus() == 1 || info.getStatus() == 3) { // 附件
			handler.sendEmptyMessageDelayed(UPDATE_LISTVIEW, 350);
		} else {
			handler.sendEmptyMessageDelayed(UPDATE_LISTVIEW, 100);
		}
		return info;
	}

	/**
	 * 发送报料内容
	 * 
	 * @param postDTO
	 * @param disclose
	 */
	public void sendDisclosedContent(PostDisclosedDTO postDTO,
			DisclosedInfoDTO disclose) {
		if (postDTO.getStatus() != 4 && disclose == null
				&& TextUtils.isEmpty(discloseEdit.getText().toString().trim())) {
			discloseEdit.setText("");
			BaseToastV.getInstance(NewsDisclosedActivity.this).showToastLong(
					getString(R.string.content_not_null));
			sendBt.setClickable(true);
		} else {
			setViewVisible(disclosedListview);
			postDTO.setAppId(AppSystem.getInstance().getAppId());
			postDTO.setSenderId(ContextDTO.getCurrentUserId());
			// The enterpriseId string resource may be empty, in which case no org id is sent.
			if (!TextUtils.isEmpty(getString(R.string.enterpriseId))) {
				postDTO.setOrgId(getString(R.string.enterpriseId));
			}
			if (disclose != null) {
				postDTO.setContent(disclose.getContent());
			} else {
				if (postDTO.getStatus() != 4) {
					postDTO.setContent(discloseEdit.getText().toString().trim());
				}
			}

			// A resent item is removed from the list and cache first, so addDisclosed2ListView
			// appends it again at the end. An item freshly built in onActivityResult is not yet in
			// the list, so the removal changes nothing.
			if (disclose != null) {
				infos.remove(disclose);
				RevelationDBHelper.getInstance().deleteItem(disclose);
			}
			DisclosedInfoDTO dto = addDisclosed2ListView(postDTO, disclose, 2);
			if (NetStatus.hasNet(NewsDisclosedActivity.this)) { // 有网
				if (postDTO.getStatus() == 0 || postDTO.getStatus() == 4) { // 文本或位置
					upLoadDisclosedContent(postDTO, dto);
				} else { // 图片或视频

					NetworkInfo info = conMan.getActiveNetworkInfo();
					// Only a mobile connection asks for confirmation. A null active network falls
					// through to the direct upload, as wifi does.
					if (info != null
							&& info.getType() == ConnectivityManager.TYPE_MOBILE) {// 没有wifi
						showDialog(SHOW_UPLOAD);
					} else { // wifi或其他
						String content = dto.getContent();
						if (!TextUtils.isEmpty(content)
								&& content.contains(":")) { // 已上传的文件
							String path = FileCacheDB.getInstance(
									getApplicationContext()).getLocalpicPath(
									getApplicationContext(), content);
							postDTO.setFileName(path);
							File file = new File(path);
							postDTO.setSize(file.length());
							postDTO.setContent(content);
							upLoadDisclosedContent(postDTO, dto);
						} else { // 本地文件，先上传
							upLoadFile(postDTO, dto);
						}
					}
				}

			} else {
				BaseToastV.getInstance(getApplicationContext()).showToastShort(
						getString(R.string.send_fail));
				dto.setSendSuccessful(0);
				RevelationDBHelper.getInstance().update(dto);
				adapter.notifyDataSetChanged();
				disclosedListview.setSelection(adapter.getCount() - 1);
			}
		}
	}

	/****
	 * 关闭软键盘
	 */
	private void toggleInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(discloseEdit.getWindowToken(), 2);
	}

	/**
	 * 获取文件名
	 * 
	 * @param fileUrl
	 */
	public static String getFileNameByFileUrl(String fileUrl) {
		if (TextUtils.isEmpty(fileUrl) || fileUrl.indexOf("_") <= -1) {
			return null;
		}
		String[] aUrl = fileUrl.split("_");
		if (aUrl != null && aUrl.length > 1) {
			return aUrl[aUrl.length - 1];
		}
		return null;
	}

	/**
	 * Request codes: 0 camera photo, 1 gallery picture, 2 recorded video, 3 local video. Each
	 * successful pick becomes a new item passed to sendDisclosedContent. Cancelled results are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) { // 相册
				if (data == null) {
					return;
				}
				Uri imageUri = data.getData();
				if (imageUri != null) {
					// Turns a content URI into a file-system path so the extension can be checked
					// and the file read.
					imageUri = Uri.parse(getImagePath(imageUri));
					String path = imageUri.toString().toLowerCase();
					// The path is lower-cased first, so "IMG.JPG" passes the extension check.
					if (path.endsWith("png") || path.endsWith("jpg")
							|| path.endsWith("bmp") || path.endsWith("dib")
							|| path.endsWith("jpeg") || path.endsWith("jfif")
							|| path.endsWith("jpe") || path.endsWith("tif")
							|| path.endsWith("tiff") || path.endsWith("gif")
							|| path.endsWith("swf") || path.endsWith("svg")) {// 图片
						// Re-encodes the picture into a new JPEG and points infosTemp at it. If
						// decoding fails, infosTemp keeps its earlier value or stays null, and
						// null falls back to the picked path.
						writeBitmap2Local(imageUri.toString());

						PostDisclosedDTO info = new PostDisclosedDTO();
						if (infosTemp != null) {
							info.setFileName(infosTemp);
						} else {
							info.setFileName(path);
						}
						info.setStatus(1);

						DisclosedInfoDTO disclose = new DisclosedInfoDTO();
						disclose.setIsUserSend(true);
						disclose.setHeadIconUrl("");
						// Any state set here is replaced with 2 by addDisclosed2ListView.
						disclose.setSendSuccessful(1);
						disclose.setCreateDate(new Date());
						disclose.setStatus(1);
						if (infosTemp != null) {
							disclose.setContent(infosTemp);
						} else {
							disclose.setContent(path);
						}
						sendDisclosedContent(info, disclose);
					} else {
						BaseToastV.getInstance(getApplicationContext())
								.showToastShort(
										getString(R.string.choose_correct_pic_format));
					}
				}
			} else if (requestCode == 0) { // 拍照
				String imageUrl = data.getDataString();
				Uri imageUri;
				// A null data string means the camera returned only the thumbnail bitmap. It is
				// written at full JPEG quality to a new cache file named from the user id and the
				// current time.
				if (imageUrl == null) { // data为Bitmap
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");
					infosTemp = FileCache.getInstance(NewsDisclosedActivity.this)
							.getLocalFileAbsoluteName(
									ILoginService.getIntance().getLoginUserId()
											+ System.currentTimeMillis(),
									FileCache.FileEnum.IMAGE);
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(infosTemp);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								fileOutputStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.close();
								Uri.parse(infosTemp);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					// A returned URI is resolved to a path and re-encoded by writeBitmap2Local,
					// which sets infosTemp.
					imageUri = Uri.parse(imageUrl);
					writeBitmap2Local(Uri.parse(getImagePath(imageUri))
							.toString());
				}

				PostDisclosedDTO info = new PostDisclosedDTO();
				info.setFileName(infosTemp);
				info.setStatus(1);

				DisclosedInfoDTO disclose = new DisclosedInfoDTO();
				disclose.setIsUserSend(true);
				disclose.setHeadIconUrl("");
				disclose.setSendSuccessful(1);
				disclose.setCreateDate(new Date());
				disclose.setStatus(1);
				disclose.setContent(infosTemp);
				// Kept so that a cache read finishing after this capture keeps the live item.
				backData = disclose;
				sendDisclosedContent(info, disclose);
			} else if (requestCode == 2) { // 录像
				// The recorded video is sent from its own path without re-encoding.
				Uri imageUri = data.getData();
				if (imageUri == null) {
					return;
				}
				imageUri = Uri.parse(getImagePath(imageUri));

				PostDisclosedDTO info = new PostDisclosedDTO();
				info.setFileName(imageUri.toString());
				info.setStatus(3);

				DisclosedInfoDTO disclose = new DisclosedInfoDTO();
				disclose.setIsUserSend(true);
				disclose.setHeadIconUrl("");
				disclose.setSendSuccessful(1);
				disclose.setCreateDate(new Date());
				disclose.setStatus(3);
				disclose.setContent(imageUri.toString());
				backData = disclose;
				sendDisclosedContent(info, disclose);
			} else if (requestCode == 3) { // 本地视频
				if (data == null) {
					return;
				}
				Uri imageUri = data.getData();
				if (imageUri != null) {
					imageUri = Uri.parse(getImagePath(imageUri));
					String path = imageUri.toString().toLowerCase();
					// Unlike the picture check, these extensions include the dot, so a path ending
					// in "mp4" without a dot is rejected.
					if (path.endsWith(".3gp") || path.endsWith(".mp4")
							|| path.endsWith(".avi") || path.endsWith(".wmv")
							|| path.endsWith(".rmvb") || path.endsWith(".rm")
							|| path.endsWith(".flv") || path.endsWith(".mkv")
							|| path.endsWith(".mpeg") || path.endsWith(".mpg")
							|| path.endsWith(".ra") || path.endsWith(".mov")
							|| path.endsWith(".qt") || path.endsWith(".asf")) {
						PostDisclosedDTO info = new PostDisclosedDTO();
						info.setFileName(imageUri.toString());
						info.setStatus(3);

						DisclosedInfoDTO disclose = new DisclosedInfoDTO();
						disclose.setIsUserSend(true);
						disclose.setHeadIconUrl("");
						disclose.setSendSuccessful(1);
						disclose.setCreateDate(new Date());
						disclose.setStatus(3);
						disclose.setContent(imageUri.toString());
						sendDisclosedContent(info, disclose);
					} else {
						BaseToastV.getInstance(getApplicationContext())
								.showToastShort(
										getString(R.string.choose_correct_video_fomat));
					}
				}
			}
		}
	}

	/**
	 * 写入新图片
	 * 
	 * @param path
	 */
	private void writeBitmap2Local(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int picDegree = PersonalInfomationActivity.readPictureDegree(path);
		Bitmap src = DisclosedNewsAdapter.getSmallBitmap(path, options, 3840,
				2160, 0);
		if (src != null) {
			src = PersonalInfomationActivity.rotaingImageView(src, picDegree);
			BufferedOutputStream bos;
			infosTemp = FileCache.getInstance(NewsDisclosedActivity.this)
					.getLocalFileAbsoluteName(
							ILoginService.getIntance().getLoginUserId()
									+ System.currentTimeMillis(), FileCache.FileEnum.IMAGE);
			try {
				bos = new BufferedOutputStream(new FileOutputStream(infosTemp));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			Bitmap compressImage = compressImage(src);
			compressImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 压缩图片
	 * 
	 * @param image
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩到原来的100%
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(isBm, null, null);
	}

	/**
	 * 获取图片的本地路径
	 * 
	 * @param uri
	 */
	private String getImagePath(Uri uri) {
		String path;
		if (uri.toString().startsWith("file")) {
			path = uri.toString().replace("file://", "");
		} else {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = getContentResolver().query(uri, proj,
					null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			path = actualimagecursor.getString(actual_image_column_index);
		}
		return path;
	}

	/**
	 * When new-message flags are set: if a background fetch already stored the items, they are
	 * read from the cache using the last sent date and appended, and both flags are cleared;
	 * otherwise a network refresh is queued. A push callback that refreshes on new items is
	 * installed while the screen is in front. The location request is renewed and isShow is set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (UserSettingHelper
				.hasNewDiscloseMessage(getApplicationContext())) {
			if (UserSettingHelper.isBgGetDiscloseSuccess(this)) {
				RevelationDBHelper.getInstance().getAll(
						ContextDTO.getCurrentUserId(), getLastSuccessfulTime(),
						new QueryCallBack<List<DisclosedInfoDTO>>() {

							@Override
							public void finish(Object dbResult) {
								List<DisclosedInfoDTO> datas = getData();
								infos.addAll(datas);
								handler.sendEmptyMessage(UPDATE_LISTVIEW);
								UserSettingHelper.setBgGetDiscloseSuccess(
										getApplicationContext(), false);
								UserSettingHelper
										.setHasNewDiscloseMessage(
												getApplicationContext(), false);
							}
						});
			} else {
				refreshData();
			}
		}
		((NewsApplication) getApplication())
				.setDisclosedCallback(new IDisclosedArrive() {

					@Override
					public void hasNewDisclosed(String content) {
						refreshData();
					}
				});
		registerLocationListener();
		isShow = true;
	}

	/**
	 * Removes the push callback so new items are not loaded while the screen is in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		((NewsApplication) getApplication()).setDisclosedCallback(null);
	}

	/**
	 * Closes the popup, drops a pending location listener, closes the database executor and
	 * detaches the global upload listener, so later upload progress no longer reaches this
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (moreContentType != null) {
			if (moreContentType.isShowing()) {
				moreContentType.dismiss();
			}
			moreContentType = null;
		}
		if (jhLocationListener != null) {
			LocationService.getInstance().unregisterListener(jhLocationListener);
		}
		RevelationDBHelper.getExcutor(getApplicationContext()).close();
		UpLoadService.getInstance().setListener(null);
		globalListener = null;
	}

	/**
	 * Also notifies the application that this activity was closed.
	 */
	@Override
	public void finish() {
		super.finish();
		((PublicApplication) getApplication()).notifyActivityCancel();
	}

	// 返回键关闭弹出菜单
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && moreContentType != null
				&& moreContentType.isShowing()) {
			dismissPopupWindow();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
