/*
 * Shows a user's feedback messages with the support replies to each one, and lets the user send
 * new feedback. One background load task fills tempList, either from the local cache or from the
 * remote feedback service. Its success handler then merges tempList into list, the list the
 * adapter displays, and rewrites the cache when the data came from the network. The flags
 * showhistroy, fromNote, reLogin, loading and loadAgain are shared between the task, the pull-down
 * listener and the reply callback; they choose the data source, the request anchor, how results
 * are merged and where the list scrolls. onResume and onPause swap the application's reply
 * callback: while the screen is visible a reply reloads the list, and otherwise it posts a
 * notification.
 */
package com.jh.common.about.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.jh.app.util.BaseActivityTask;
import com.jh.common.about.adapter.FeedbackAdapter;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.application.PublicApplication;
import com.jh.common.bean.BusinessDTO;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.FeedShowDTO;
import com.jh.common.bean.FeedbackInfoDTO;
import com.jh.common.bean.FeedbackReplyParasDTO;
import com.jh.common.cache.db.FeedbackDBOperater;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.dialog.ProgressDialog;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.IFeedbackCallback;
import com.jh.common.test.R;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.JHIOException;
import com.jh.net.JHUnsupportedEncodingException;
import com.jh.util.GsonUtil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks on the back and send buttons and, while resumed, is the callback the application
 * calls when a feedback reply arrives.
 */
public class FeedBackActivityNew extends BaseCollectActivity implements
		View.OnClickListener, IFeedbackCallback {
	private Button backBut, sendBut, titleRightButton;
	private ImageButton sendBut_imageBt, titleRightImgButton;
	private EditText editText;
	private ListView listView;
	private FeedbackAdapter adapter;
	/**
	 * 每页数量，默认为20个
	 */
	private int PageSize = 20;
	/**
	 * Each loadData call builds a new loadDataTask, which the pull-down listener and the retry
	 * paths in fail and success run again. That instance's own fields, such as cachList and
	 * historyList, therefore carry over between those runs.
	 */
	private BaseActivityTask sendDataTask, loadDataTask;
	private String feedbackContent;
	private JHHttpClient client;
	/**
	 * The adapter is built on this list in initView, so every change to it is followed by
	 * notifyDataSetChanged. Each feedback row is followed by its reply rows.
	 */
	private List<FeedShowDTO> list = new ArrayList<FeedShowDTO>();
	/**
	 * Cleared at the start of every doTask run and then merged into list by success.
	 */
	private List<FeedShowDTO> tempList = new ArrayList<FeedShowDTO>();// 每次取回数据时的临时存放数组
	private Bundle bundle;
	private PullToRefreshView refreshcontroler;
	private FeedbackDBOperater dbOperater;
	/**
	 * loading stops a new start of loadDataTask while one is marked as running. loadAgain starts
	 * true, so the first failure retries once and clears it; after that, failures show a toast.
	 */
	private boolean loading, loadAgain = true;
	/**
	 * When true, doTask goes to the network even if the cache has rows. success sets it when the
	 * stored tags call for a cache wipe and clears it on the next successful load.
	 */
	protected boolean reLogin;
	/**
	 * Set by the pull-down listener. doTask then asks for data anchored on list's first item, and
	 * success puts the results at the front. Cleared once the list has been positioned.
	 */
	protected boolean showhistroy;
	/**
	 * True when the screen was opened with extras or through hasAdvertisement. It skips the cache
	 * and anchors the request on the question id and time.
	 */
	private boolean fromNote;
	private String replyQuestionID;
	private String replyQuestionDate;
	/**
	 * Base address of the feedback service; each request appends a method name to it.
	 */
	private String serverAddress = AddressConfig.getInstance()
			.getFeedBackAddress() + "Pelmedor.AMP.UFM.SV.AppFeedbackSV.svc/";
	private Handler handler;
	/**
	 * Static, so it applies to every notification posted by sendNotifcation, including those
	 * posted by the callback set in onPause.
	 */
	public static boolean soundAndLED = true;
	/**
	 * 首次进入，如果网络不好，可能会获取不到。firstin这个变量用来判断，是否首次进入
	 */
	private boolean firstIn = false;// 首次进入

	/**
	 * Any extras at all switch on notification mode. The question time has its slashes turned into
	 * dashes, so a yyyy/MM/dd value reaches doTask as yyyy-MM-dd.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedbacklayout);
		Intent intent = getIntent();
		if (intent != null) {
			bundle = intent.getExtras();
			if ((bundle != null)) {
				fromNote = true;
				replyQuestionID = bundle.getString("questionId");
				replyQuestionDate = bundle.getString("questionTime");
				if (replyQuestionDate != null)
					if (replyQuestionDate.contains("/")) {
						replyQuestionDate = replyQuestionDate.replaceAll("/",
								"-");
					}
			}
		}
		bundle = this.getIntent().getExtras();
		// initView must run before loadData, because the load task uses dbOperater, adapter and
		// listView, which initView creates.
		initView();
		loadData();
	}

	/**
	 * 从网络，或数据库获得数据
	 */
	private void loadData() {
		// Only the first call of loadData or the reply callback builds this task. Later pull-downs
		// and retries run the same instance again.
		loadDataTask = new BaseActivityTask(this, null) {
			List<FeedShowDTO> cachList = null;
			List<FeedShowDTO> historyList = null;
			boolean formNet;
			ProgressDialog progressDialog = null;

			public void prepareTask(Void... values) {
				loading = true;
				// The progress dialog appears only for a plain load while the single retry is
				// still unused. History pages and notification loads show no dialog.
				if (loadAgain && (!showhistroy && !fromNote)) {
					progressDialog = new ProgressDialog(FeedBackActivityNew.this, true);// 设置可以取消
					progressDialog.setMessage(getResources().getString(
							R.string.loading));
					progressDialog.show();
				}
				super.prepareTask(values);
			}

			protected void dialogFinish() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void doTask() throws JHException {
				// 费时任务
				try {
					// If the web client can't be obtained, client stays null and the network
					// branch below throws JHException.
					try {
						if (client == null) {
							client = ContextDTO.getWebClient();
						}
					} catch (ContextDTO.UnInitiateException e) {
						e.printStackTrace();
					}
					if (historyList == null)
						historyList = new ArrayList<FeedShowDTO>();
					tempList.clear();
					// The cache is read only for a plain load; history and notification loads
					// start from an empty tempList.
					if (!showhistroy && !fromNote) {
						tempList.clear();
						cachList = dbOperater.getAllFeedback();// 读取数据库记录
						if (cachList != null && cachList.size() > 0) {
							tempList.addAll(cachList);
						}
					}
					historyList.clear();
					// The network is used when the cache gave nothing, or when reLogin, history or
					// notification mode forces it. formNet tells success to replace or extend the
					// cache with the result.
					if (tempList == null || tempList.size() == 0 || reLogin
							|| showhistroy || fromNote) {// 如果数据库没有数据，从网络获取数据
						formNet = true;
						String serviceUrl = serverAddress
								+ "GetFeedbackWithReplyInfo";
						if (client == null) {
							throw new JHException();
						}
						// 30 seconds to connect and 90 seconds to read, for every list request.
						client.setConnectTimeout(30 * 1000);
						client.setReadTimeout(90 * 1000);
						String result = null;
						FeedbackGetDto feedbackGetDto = new FeedbackGetDto();
						FeedbackReplyParasDTO feedbackReplyParasDTO = new FeedbackReplyParasDTO();
						feedbackReplyParasDTO.setAppId(AppSystem.getInstance()
								.getAppId());
						feedbackReplyParasDTO.setUserId(ContextDTO.getUserId());
						// History mode anchors on the oldest item shown, list's first entry, with
						// type "1". With an empty list no anchor is sent.
						if (showhistroy) {//获取更多
							if (list.size() > 0) {
								feedbackReplyParasDTO.setFeedbackId(list.get(0)
										.getId());
								feedbackReplyParasDTO.setSubmitDate(list.get(0)
										.getTime());
								feedbackReplyParasDTO.setType("1");
								feedbackReplyParasDTO.setSize(PageSize);
							}
						}
						// The size is set on every request, whatever the mode.
						feedbackReplyParasDTO.setSize(PageSize);
						// Notification mode anchors on the question id and its dash-form time,
						// with type "3". When history mode is also set, these values replace the
						// history anchor.
						if (fromNote) {
							feedbackReplyParasDTO.setFeedbackId(replyQuestionID);
							feedbackReplyParasDTO
									.setSubmitDate(DateUtils.dealString2Date(replyQuestionDate, null));
							feedbackReplyParasDTO.setType("3");
						}
						feedbackGetDto.setFeedbackReplyParasDTO(feedbackReplyParasDTO);
						// Any request error, and a null response, both become JHException.
						try {
							result = client.request(serviceUrl, GsonUtil.format(feedbackGetDto));
						} catch (Exception e) {
							throw new JHException();
						}
						if (result == null) {
							throw new JHException();
						}
						// The response is a JSON array of feedback items whose dates come in the
						// /Date(ms+zone)/ form read by WcfDateJsonAdapter.
						Gson gson = dealDateWithDotNet();
						 Type type = new TypeToken<List<FeedbackWithReplyInfoDTO>>() {
					        }.getType();
						List<FeedbackWithReplyInfoDTO> infoDTOs = gson.fromJson(result, type);
						if (infoDTOs == null) {
							throw new JHException();
						}
						SimpleDateFormat shortSdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// Each feedback item becomes one row, followed by one row per reply; each
						// reply row's parentId is the feedback id. For a reply, order is the
						// feedback date string, an underscore, then the reply date string.
						for (FeedbackWithReplyInfoDTO feedbackWithReplyInfoDTO : infoDTOs) {
							FeedShowDTO eleShowDTO = new FeedShowDTO();
							eleShowDTO.setContent(feedbackWithReplyInfoDTO
									.getFeedbackContent());
							eleShowDTO.setId(feedbackWithReplyInfoDTO
									.getFeedbackId());
							eleShowDTO.setTime(feedbackWithReplyInfoDTO
									.getSubmitDate());
							eleShowDTO.setOrder(DateUtils
									.dealDate2String(feedbackWithReplyInfoDTO.getSubmitDate(), null));
							List<ReplyInfoDTO> replyInfoDTOs = feedbackWithReplyInfoDTO
									.getReplyInfoList();
							// In history mode each item goes to index 0 of tempList, while
							// historyList keeps the response order; success uses only historyList.
							if (showhistroy) {//获取更多历史记录
								tempList.add(0, eleShowDTO);
								historyList.add(eleShowDTO);
							} else {
								tempList.add(eleShowDTO);
							}
							if (replyInfoDTOs != null && replyInfoDTOs.size() > 0) {
								int innerCount = 1;
								for (ReplyInfoDTO replyInfoDTO : replyInfoDTOs) {
									FeedShowDTO feedShowDTO = new FeedShowDTO();
									feedShowDTO.setContent(replyInfoDTO.getContent());
									feedShowDTO.setId(replyInfoDTO.getFeedbackInfoId());
									feedShowDTO.setTime(DonetToJavaDate(replyInfoDTO.getSubTime()));
									feedShowDTO.setOrder(DateUtils
											.dealDate2String(feedbackWithReplyInfoDTO
													.getSubmitDate(), null)+"_"+DateUtils.dealDate2String(DonetToJavaDate(replyInfoDTO.getSubTime()), null));
									feedShowDTO
											.setParentId(feedbackWithReplyInfoDTO
													.getFeedbackId());
									// Replies go in right after their item at index 1, 2 and so
									// on. For items A then B, with replies a1 and b1, tempList
									// becomes [B, b1, A, a1] and historyList becomes [A, a1, B,
									// b1].
									if (showhistroy) {//获取更多历史记录
										tempList.add(innerCount, feedShowDTO);
										historyList.add(feedShowDTO);
									} else {
										tempList.add(feedShowDTO);
									}
									innerCount++;
								}
							}
						}
					}
				} catch (JsonSyntaxException e1) {
					e1.printStackTrace();
				} 
			}

			@Override
			public void fail(String errorMessage) {
				dialogFinish();
				if (showhistroy) {
					refreshcontroler.onHeaderRefreshComplete();
				}
				loading = false;
				if (loadAgain) {//失败后再取一次数据
					if (!loading) {
						excuteTask(loadDataTask);
					}
					loadAgain = false;
				} else {
					showToast(R.string.get_data_fail);
				}
				// 如果是从下拉更多历史回复界面过来的，要定位在listview的最前面，否则在最后面
				if (list.size() > 0) {
					if (showhistroy) {
						listView.setSelection(0);
						showhistroy = false;
					} else {
						listView.setSelection(list.size() - 1);
					}
				}
				// fromNote picks which of the two stored tags is cleared after a failed load.
				if (fromNote) {
					// 这里是将设置消息中心进入意见反馈的标致为false
					SharedPreferencesUtil.getInstance()
							.saveFeedbackMessageSuccessTag(false);
				} else {
					SharedPreferencesUtil.getInstance()
							.saveFeedbackTag(false);
				}
				hideLoading(); // 没有取到数据,也要消掉动画
			}

			@Override
			public void success() {
				dialogFinish();
				if (showhistroy) {
					refreshcontroler.onHeaderRefreshComplete();
				}
				firstIn = true;
				loading = false;
				// Network results for a plain or notification load replace both list and the whole
				// cache. History results are put at the front of list and added to the cache.
				// Cached rows, or an empty network result, are appended as they are.
				if (formNet && tempList.size() > 0) {
					// 获取历史记录时插入到前面，否则替换全部数据并重写数据库
					if (showhistroy) {
						dbOperater.insertList(historyList);
						list.addAll(0, historyList);
					} else {
						list.clear();
						list.addAll(tempList);
						dbOperater.deleteAll();
						dbOperater.insertList(list);
					}

				} else {
					list.addAll(tempList);
				}
				adapter.notifyDataSetChanged();
				// 如果是第一次进入，总是定位在小列表的最后，
				// 获取历史记录或从消息中心获得数据时，定位在listview的最上面
				if (list.size() > 0) {
					if (showhistroy || fromNote) {
						listView.setSelection(0);
						showhistroy = false;
						fromNote = false;
					} else {
						listView.setSelection(list.size() - 1);
					}
				}
				// 判断是否需要清空数据库并重新获取数据
				if (reLogin) {
					reLogin = false;
				}
				if (!SharedPreferencesUtil.getInstance().hasGetFeedback()
						&& cachList != null && cachList.size() > 0) {
					reLogin = true;
					dbOperater.deleteAll();
					SharedPreferencesUtil.getInstance()
							.saveFeedbackTag(true);
					if (!loading) {
						excuteTask(loadDataTask);
					}
				} else if (!SharedPreferencesUtil.getInstance()
						.getFeedbackMessageTag()) {
					reLogin = true;
					dbOperater.deleteAll();
					SharedPreferencesUtil
							.getInstance()
							.saveFeedbackMessageSuccessTag(true);
					if (!loading) {
						excuteTask(loadDataTask);
					}
				}
				// Both tags are set to true after every successful load, so the wipe-and-reload
				// check above fires at most once until a failure or another component clears them.
				SharedPreferencesUtil.getInstance().saveFeedbackTag(
						true);
				SharedPreferencesUtil.getInstance()
						.saveFeedbackMessageSuccessTag(true);
				super.success();
			}
		};
		if (!loading) {
			excuteTask(loadDataTask);
		}
	}

	/**
	 * 初始化视图控件
	 */
	private void initView() {
		// The title-bar send controls are hidden; only the bottom send controls take input.
		titleRightButton = (Button) this
				.findViewById(R.id.common_feedback_send);
		titleRightImgButton = (ImageButton) this
				.findViewById(R.id.common_feedback_return_imagebutton);
		titleRightButton.setVisibility(View.GONE);
		titleRightImgButton.setVisibility(View.GONE);
		backBut = (Button) findViewById(R.id.common_feedback_return);
		sendBut = (Button) findViewById(R.id.feedbacksendbut);
		sendBut_imageBt = (ImageButton) findViewById(R.id.feedbacksendbut_imagebutton_send);
		refreshcontroler = (PullToRefreshView) findViewById(R.id.refreshcontroler);
		refreshcontroler.setNoAddMore(true);// 不支持上拉更多
		refreshcontroler
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					// A pull on the header runs the existing load task again in history mode, to
					// fetch the items older than the first one shown.
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						showhistroy = true;
						excuteTask(loadDataTask);
					}
				});
		// Exactly one bottom send control stays visible: the text button if the layout shows it,
		// otherwise the image button.
		if (sendBut.getVisibility() == View.VISIBLE) {
			sendBut.setVisibility(View.VISIBLE);
			sendBut_imageBt.setVisibility(View.INVISIBLE);
		} else {
			sendBut.setVisibility(View.INVISIBLE);
			sendBut_imageBt.setVisibility(View.VISIBLE);
		}
		backBut.setOnClickListener(this);
		sendBut.setOnClickListener(this);
		sendBut_imageBt.setOnClickListener(this);
		editText = (EditText) findViewById(R.id.feedbackEdittext);
		listView = (ListView) findViewById(R.id.feedbacklistview);
		dbOperater = FeedbackDBOperater.getInstance(this);// 初始化数据库操作
		adapter = new FeedbackAdapter(this, list);// 初始化适配器
		listView.setAdapter(adapter);// 设置适配器
	}

	@Override
	public void onClick(View v) {
		if (v == backBut) {
			finish();
		} else if ((v == sendBut) || (v == sendBut_imageBt)) {
			feedbackContent = editText.getText().toString().trim();// 将意见反馈内容分解存放
			// 判断内容是否为空
			if (feedbackContent != null && feedbackContent.length() != 0) {
				doSend();
			} else {
				showToast(R.string.please_input_feedback_content);
			}
		}

	}

	/**
	 * Each send builds a new task that posts one FeedbackInfoDTO. If the server accepts it, the
	 * new message is appended to list and the cache without a reload.
	 */
	private void doSend() {
		sendDataTask = new BaseActivityTask(this, null) {
			String serverRresult = null;
			ProgressDialog progressDialog = null;

			public void prepareTask(Void... values) {
				progressDialog = new ProgressDialog(FeedBackActivityNew.this, true);// 设置可以取消
				progressDialog.setMessage(getString(R.string.sending));
				progressDialog.show();
				super.prepareTask(values);
			}

			protected void dialogFinish() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void doTask() throws JHException {
				// The send button stays unclickable while the request runs; both fail and success
				// make it clickable again.
				sendBut.setClickable(false);
				try {
					if (client == null) {
						client = ContextDTO.getWebClient();
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}
				try {
					FeedbackInfoDTO feedbackInfoDTO = new FeedbackInfoDTO();
					feedbackInfoDTO.setAppId(AppSystem.getInstance().getAppId());
					feedbackInfoDTO.setAppPackageId(AppSystem.getInstance().getAppPackageId());
					// If the package lookup fails, the client version is left unset and the send
					// goes on.
					try {
						Context context = AppSystem.getInstance().getContext();
						PackageInfo packageInfo = context.getPackageManager()
								.getPackageInfo(context.getPackageName(), 0);
						feedbackInfoDTO.setClientVersion(packageInfo.versionName);
					} catch (PackageManager.NameNotFoundException e1) {
						e1.printStackTrace();
					}
					feedbackInfoDTO.setDescription(feedbackContent);
					feedbackInfoDTO.setPhoneModel(android.os.Build.MODEL);
					feedbackInfoDTO.setPhoneOS("android "
							+ android.os.Build.VERSION.RELEASE);
					feedbackInfoDTO.setProcessState("0");
					feedbackInfoDTO.setUserId(ContextDTO.getUserId());
					// Falls back to the stored account when the context has no user name.
					String userName = ContextDTO.getUserName();
					if (null == userName || userName.equals(""))
						userName = SharedPreferencesUtil.getInstance()
								.getAccount();
					feedbackInfoDTO.setUserName(userName);
					String serviceUrl = serverAddress + "SubmitAppFeekback";
					if (client == null) {
						throw new JHException();
					}
					client.setConnectTimeout(30 * 1000);
					client.setReadTimeout(90 * 1000);
					// Any request error becomes JHException.
					try {
						FeedbackDto backDTOSend = new FeedbackDto();
						backDTOSend.setFeedbackInfoDTO(feedbackInfoDTO);
						serverRresult = client.request(serviceUrl, GsonUtil.format(backDTOSend));
					} catch (Exception e) {
						e.printStackTrace();
						throw new JHException();
					}
				} catch (JHIOException e) {
					throw new JHException();
				} catch (JHUnsupportedEncodingException e) {
					throw new JHException();
				}
			}

			@Override
			public void fail(String errorMessage) {
				dialogFinish();
				sendBut.setClickable(true);
				super.fail(getString(R.string.feedback_fail));
			}

			@Override
			public void success() {
				dialogFinish();
				// The reply counts as accepted if it contains "true". The id sits between the
				// first and second '&', and the time runs from the second '&' to the next quote,
				// with backslashes removed. For example, "true&42&yyyy\/MM\/dd HH:mm:ss" gives id
				// 42 and a time in yyyy/MM/dd HH:mm:ss form.
				if (serverRresult != null && serverRresult.contains("true")) {
					sendBut.setClickable(true);
					showToast(R.string.feedback_success_thanjs);
					int firstDivder = serverRresult.indexOf("&");
					String tempStr = serverRresult.substring(firstDivder + 1);
					int secondDivder = tempStr.indexOf("&");
					String id = tempStr.substring(0, secondDivder);
					int last = tempStr.indexOf("\"");
					String timeTemp = tempStr.substring(secondDivder + 1, last);
					int fouthTemp = timeTemp.indexOf("\\");
					timeTemp = timeTemp.replaceAll("\\\\", "");
					// The sent text is shown as a top-level row (empty parentId) at the end of the
					// list, stored in the cache, and the input box is cleared.
					FeedShowDTO feedShowDTO = new FeedShowDTO();
					feedShowDTO.setContent(feedbackContent);
					feedShowDTO.setId(id);
					feedShowDTO.setParentId("");
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss");
					Date date = null;
					try {
						date = format.parse(timeTemp);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					feedShowDTO.setTime(date);
					feedShowDTO.setOrder(date.toLocaleString());
					list.add(feedShowDTO);
					adapter.notifyDataSetChanged();
					dbOperater.getInstance(FeedBackActivityNew.this)
							.insertOneFeedback(feedShowDTO);
					editText.setText("");// clear the edit box after send success
					listView.setSelection(list.size() - 1);
				} else {
					sendBut.setClickable(true);
					showToast(R.string.feedback_fail);
				}
				super.success();
			}
		};
		excuteTask(sendDataTask);
	}

	/**
	 * Wrapper for the SubmitAppFeekback request body.
	 */
	class FeedbackDto {
		private FeedbackInfoDTO feedbackDto;

		public FeedbackInfoDTO getFeedbackInfoDTO() {
			return feedbackDto;
		}
		public void setFeedbackInfoDTO(FeedbackInfoDTO feedbackInfoDTO) {
			this.feedbackDto = feedbackInfoDTO;
		}
	}

	/**
	 * Builds a Gson that reads and writes Date fields through WcfDateJsonAdapter; doTask uses it
	 * to parse the reply list.
	 */
	private Gson dealDateWithDotNet() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Date.class, new WcfDateJsonAdapter()); 
		return builder.create();
	}
	/**
	 * 用于将.net返回过来的时间解析成java的时间类型
	 * 
	 * @param dotNetDate
	 * @return
	 */
	private  Date DonetToJavaDate(String dotNetDate) {
		// The input must have the /Date(...)/ form; matches() sets up the groups read next. Group
		// 2 holds the milliseconds and group 3 the optional +zone. For /Date(1000+0800)/, tzone is
		// +0800 and result is 1000, so the instant is 1000 ms after the epoch; the zone sets only
		// the calendar's zone, not the instant.
		String JSONDateToMilliseconds = "\\/(Date\\((.*?)(\\+.*)?\\))\\/";
		Pattern pattern = Pattern.compile(JSONDateToMilliseconds);
		Matcher matcher = pattern.matcher(dotNetDate);
		matcher.matches();
		String tzone = matcher.group(3);
		String result = matcher.replaceAll("$2");
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeZone(TimeZone.getTimeZone("GMT" + tzone));
		calendar.setTimeInMillis(Long.valueOf(result));
		return calendar.getTime();
	}

	/**
	 * Converts Date to and from the /Date(ms+zone)/ string. deserialize hands the string to
	 * DonetToJavaDate, and serialize always writes the +0800 suffix after the milliseconds.
	 */
	class WcfDateJsonAdapter implements JsonDeserializer<Date>,
			JsonSerializer<Date> {
		@Override
		public Date deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			return DonetToJavaDate(json.getAsJsonPrimitive().getAsString());
		}

		@Override
		public JsonElement serialize(Date dt, Type type,
				JsonSerializationContext serializationContext) {
			TimeZone tz = TimeZone.getDefault();
			String dateStr = "/Date(" + dt.getTime() + "+0800)/";
			return new JsonPrimitive(dateStr);
		}
	}

	/**
	 * Wrapper for the GetFeedbackWithReplyInfo request body.
	 */
	class FeedbackGetDto {
		private FeedbackReplyParasDTO parasDto;

		public FeedbackReplyParasDTO getFeedbackReplyParasDTO() {
			return parasDto;
		}
		public void setFeedbackReplyParasDTO(FeedbackReplyParasDTO feedbackReplyParasDTO) {
			this.parasDto = feedbackReplyParasDTO;
		}
	}


	class ServerRetrunDTO {
		private List<FeedbackWithReplyInfoDTO> infoDTOs;

		public List<FeedbackWithReplyInfoDTO> getInfoDTOs() {
			return infoDTOs;
		}
		public void setInfoDTOs(List<FeedbackWithReplyInfoDTO> infoDTOs) {
			this.infoDTOs = infoDTOs;
		}
	}

	/**
	 * Gson matches these field names to the keys in each response item. SubmitDate is read through
	 * WcfDateJsonAdapter, while reply times stay strings until doTask converts them.
	 */
	class FeedbackWithReplyInfoDTO{
		private String FeedbackContent;
		private String FeedbackId;
		private String Remark;
		private List<ReplyInfoDTO> ReplyInfoList;
		private Date SubmitDate;

		public String getFeedbackContent() {
			return FeedbackContent;
		}
		public void setFeedbackContent(String feedbackContent) {
			FeedbackContent = feedbackContent;
		}
		public String getFeedbackId() {
			return FeedbackId;
		}
		public void setFeedbackId(String feedbackId) {
			FeedbackId = feedbackId;
		}
		public String getRemark() {
			return Remark;
		}
		public void setRemark(String remark) {
			Remark = remark;
		}
		public List<ReplyInfoDTO> getReplyInfoList() {
			return ReplyInfoList;
		}
		public void setReplyInfoList(List<ReplyInfoDTO> replyInfoList) {
			ReplyInfoList = replyInfoList;
		}
		public Date getSubmitDate() {
			return SubmitDate;
		}
		public void setSubmitDate(Date submitDate) {
			SubmitDate = submitDate;
		}

	}
	
	/**
	 * getSubTime, which doTask reads for the reply time, is not declared here and so comes from
	 * BusinessDTO.
	 */
	class ReplyInfoDTO extends BusinessDTO {
		private String AppId;// 应用标识
		private String Content;// 回复内容
		private String FeedbackInfoId;// 意见标识
		private String ReplyUserId;// 回复用户id（意见反馈的管理员）
		private String ReplyUserName;// 回复人员名称
		private String ReplyUserPhone;// 回复人员手机号码

		public String getAppId() {
			return AppId;
		}
		public void setAppId(String appId) {
			AppId = appId;
		}
		public String getContent() {
			return Content;
		}
		public void setContent(String content) {
			Content = content;
		}
		public String getFeedbackInfoId() {
			return FeedbackInfoId;
		}
		public void setFeedbackInfoId(String feedbackInfoId) {
			FeedbackInfoId = feedbackInfoId;
		}
		public String getReplyUserId() {
			return ReplyUserId;
		}
		public void setReplyUserId(String replyUserId) {
			ReplyUserId = replyUserId;
		}
		public String getReplyUserName() {
			return ReplyUserName;
		}
		public void setReplyUserName(String replyUserName) {
			ReplyUserName = replyUserName;
		}
		public String getReplyUserPhone() {
			return ReplyUserPhone;
		}
		public void setReplyUserPhone(String replyUserPhone) {
			ReplyUserPhone = replyUserPhone;
		}
	}

	/**
	 * Posts the reply notification without question extras.
	 */
	public static void sendNotifcation(Context context) {
		sendNotifcation(context, null, null);
	}

	/**
	 * 发送通知 Notification
	 * 
	 * @param context
	 *            上下文
	 */
	@SuppressWarnings("deprecation")
	public static void sendNotifcation(Context context, String questionId,
			String questionTime) {
		// Notification id 1 is used every time, so a new reply notification replaces the previous
		// one. FLAG_UPDATE_CURRENT updates the PendingIntent's extras to the latest question.
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.icon,
				context.getString(R.string.have_a_feedback_reply),
				System.currentTimeMillis());
		Intent intent = new Intent(context, FeedBackActivityNew.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		if (questionId != null) {
			intent.putExtra("questionId", questionId);
		}
		if (questionTime != null) {
			intent.putExtra("questionTime", questionTime);
		}
		PendingIntent pedningIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 通知显示的内容
		notification.setLatestEventInfo(context, // 上下文
				context.getString(R.string.platform), // 通知栏标题
				context.getString(R.string.have_a_feedback_reply), // 通知内容
				pedningIntent);
		notification.flags = Notification.FLAG_AUTO_CANCEL; // 点击后自动清除
		if (soundAndLED) {
			notification.defaults |= Notification.DEFAULT_SOUND; // 设置提示音
			// 设置LED灯
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}
		// Vibration pattern: start at once, vibrate 100 ms, then pause 200 ms.
		long[] vbrt = { 0, 100, 200 };
		notification.vibrate = vbrt;// 设置震动
		notificationManager.notify(1, notification);
	}

	/**
	 * While visible, the activity itself is the reply callback, so a reply reloads the list
	 * instead of posting a notification.
	 */
	@Override
	protected void onResume() {
		((PublicApplication) getApplication()).sendFeedbackCallback(this);
		super.onResume();
	}

	/**
	 * When leaving the screen, the callback is swapped for one that posts a notification for the
	 * question.
	 */
	@Override
	protected void onPause() {
		((PublicApplication) getApplication())
				.sendFeedbackCallback(new IFeedbackCallback() {

					@Override
					public void hasAdvertisement(Context context, String questionId,
							String questionTime) {
						sendNotifcation(context, questionId, questionTime);
					}

				});
		super.onPause();
	}

	/**
	 * Switches on notification mode the same way onCreate does, then builds and runs a new load
	 * task with fresh fields. If a load is already running, loading blocks the start and fromNote
	 * stays set for the next load.
	 */
	@Override
	public void hasAdvertisement(Context context, String questionId,
			String questionTime) {
		fromNote = true;
		replyQuestionID = questionId;
		replyQuestionDate = questionTime;
		if (replyQuestionDate != null)
			if (replyQuestionDate.contains("/")) {
				replyQuestionDate = replyQuestionDate.replaceAll("/", "-");
			}
		loadData();
	}
}
