/*
 * Shows an author's profile page: the author's details and tags, the number of likes, and a paged
 * list of the articles they have published, read from the intent's author and organisation ids.
 * Three background tasks start in onCreate: base info, like count and the first page of articles.
 * Each records its result in its own status field, and showLoadSuccessPage reveals the content
 * only once both base info and articles have succeeded. If either fails, the failure page appears,
 * and tapping it retries only the loads still marked as not loaded. Pulling up the footer fetches
 * older articles, and tapping an article asks the server for its type before opening an atlas or a
 * text viewer.
 */
package com.jh.news.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseActivityTask;
import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.about.view.PullToRefreshView.OnFooterRefreshListener;
import com.jh.common.about.view.PullToRefreshView.OnHeaderRefreshListener;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.bean.ContextDTO;
import com.jh.common.bean.ContextDTO.UnInitiateException;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.net.NetStatus;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.HttpUtil;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.imageandtest.bean.JudgeAtlas;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.adapter.WriterPublishedNewsAdapter;
import com.jh.news.news.model.NewsWriterInfoDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.news.news.model.ReturnedWriterNewsDTO;
import com.jh.news.news.view.FlowViewGroup;
import com.jh.news.news.webservice.WriterImpl;
import com.jh.news.v4.PartDTO;
import com.jh.util.GsonUtil;
import com.jh.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 原创作者信息activity
 * 
 */
public class NewsWriterActivity extends NewsBaseActivity {
	private String authorId;
	private ImageView headerIcon;
	private TextView praisedCount;
	private NewsWriterInfoDTO newsWriterInfo;
	private Context mContext;
	private WriterPublishedNewsAdapter adapter;
	private List<ReturnNewsDTO> defaultNews;
	private List<ReturnNewsDTO> publishedNews;
	private ListView releasedNews;
	private PullToRefreshView refreshView;
	private FlowViewGroup personalTagContainer;
	private LinearLayout authorInfoLoadingLL, authorInfoLoadFailLL,
			authorPraisedLL;
	private LinearLayout authorNameLL, authorEmailLL, authorQQLL, authorPhoneLL,
			authorSexLL, authorBirthLL;

	private Animation loadAnimation;
	private ImageView authorLoadingImageIV;

	/**
	 * Each load has its own status set. Failure and not-loaded share the value 0, so the retry
	 * handler's not-loaded checks also match loads that failed.
	 */
	public static int AuthorBaseInfo_NoLoad = 0;
	public static int AuthorBaseInfo_Loading = 1;
	public static int AuthorBaseInfo_LoadSuccess = 2;
	public static int AuthorBaseInfo_LoadFail = 0;

	public static int AuthorPariseCount_NoLoad = 0;
	public static int AuthorPariseCount_Loading = 1;
	public static int AuthorPariseCount_LoadSuccess = 2;
	public static int AuthorPariseCount_LoadFail = 0;

	public static int AuthorPublishedNews_NoLoad = 0;
	public static int AuthorPublishedNews_Loading = 1;
	public static int AuthorPublishedNews_LoadSuccess = 2;
	public static int AuthorPublishedNews_LoadFail = 0;

	/**
	 * The paged fetches read count and newold; these two fields are not read anywhere in this
	 * class.
	 */
	private int pageNumber = 1;
	private int pageSize = 10;

	private TextView newsWriterName, newsWriterEMail, newsWriterSex,
			newsWriterBirth, newsWriterPhone, newsWriterQQ;
	private TextView publishedCountTV;
	private String orgId;
	private BaseTask getcommentTask;
	private ConcurrenceExcutor concurrenceExcutor;
	private JudgeAtlas judgeAtlas;

	private List<ReturnedWriterNewsDTO> publishedNewsTemp;
	private int count = 10;
	private int newold = 0;
	public Map<String, Bitmap> tempBitmap = new HashMap<String, Bitmap>();
	private Random random = new Random();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		authorId = intent.getStringExtra("NewsWriterID");
		orgId = intent.getStringExtra("NewsOrgID");
		setContentView(R.layout.activity_news_writer);
		mContext = NewsWriterActivity.this;
		publishedNews = new ArrayList<ReturnNewsDTO>();
		adapter = new WriterPublishedNewsAdapter(this, publishedNews);
		// The views must be bound first, because each task's callbacks write into them and toggle
		// the loading and failure pages.
		initView();
		// getNewsWriterInfo also creates concurrenceExcutor, which initdata needs later, so it
		// must run before any list item can be tapped.
		getNewsWriterInfo();
		getNewsWriterPrasieCount();
		getWriterPublishedNews();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.include_nav_textview_title);
		title.setText(R.string.chakanzuozhe);
		Button returnBT = (Button) findViewById(R.id.include_nav_button_return);
		returnBT.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		authorInfoLoadingLL = (LinearLayout) findViewById(R.id.author_content_loading);
		authorLoadingImageIV = (ImageView) findViewById(R.id.author_content_loading_image);
		loadAnimation = AnimationUtils.loadAnimation(mContext,
				R.anim.loading_anim);
		authorLoadingImageIV.startAnimation(loadAnimation);
		authorInfoLoadFailLL = (LinearLayout) findViewById(R.id.author_content_loading_faild);
		authorInfoLoadFailLL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The loading page is restored only when base info or articles are missing. If
				// only the like count failed, it is refetched without hiding the content, since
				// the praise row is optional.
				if (loadBaseInfoStatus == AuthorBaseInfo_NoLoad
						|| loadPublishedNewsStatus == AuthorPublishedNews_NoLoad) {
					authorInfoLoadFailLL.setVisibility(View.GONE);
					authorInfoLoadingLL.setVisibility(View.VISIBLE);
					if (loadAnimation == null) {
						loadAnimation = AnimationUtils.loadAnimation(mContext,
								R.anim.loading_anim);
					}
					authorLoadingImageIV.startAnimation(loadAnimation);
				}
				
				if (loadBaseInfoStatus == AuthorBaseInfo_NoLoad) {
					getNewsWriterInfo();
				}
				if (loadPariseCountStatus == AuthorPariseCount_NoLoad) {
					getNewsWriterPrasieCount();
				}
				if (loadPublishedNewsStatus == AuthorPublishedNews_NoLoad) {
					getWriterPublishedNews();
				}
			}
		});

		LayoutInflater inflater = LayoutInflater.from(this);
		View header = inflater.inflate(R.layout.header_news_writer_info, null);
		personalTagContainer = (FlowViewGroup) header
				.findViewById(R.id.news_writer_personal_tag);
		headerIcon = (ImageView) header.findViewById(R.id.header_image);
		praisedCount = (TextView) header.findViewById(R.id.praised_count);
		authorPraisedLL = (LinearLayout) header
				.findViewById(R.id.author_praised_ll);
		newsWriterName = (TextView) header.findViewById(R.id.news_writer_name);
		authorNameLL = (LinearLayout) header.findViewById(R.id.author_name_ll);
		authorEmailLL = (LinearLayout) header
				.findViewById(R.id.author_email_ll);
		newsWriterEMail = (TextView) header
				.findViewById(R.id.news_writer_eMail);
		authorSexLL = (LinearLayout) header.findViewById(R.id.author_sex_ll);
		newsWriterSex = (TextView) header.findViewById(R.id.news_writer_sex);
		authorBirthLL = (LinearLayout) header
				.findViewById(R.id.author_birthday_ll);
		newsWriterBirth = (TextView) header.findViewById(R.id.news_writer_birth);
		authorPhoneLL = (LinearLayout) header
				.findViewById(R.id.author_phone_ll);
		newsWriterPhone = (TextView) header.findViewById(R.id.news_writer_phone);
		authorQQLL = (LinearLayout) header.findViewById(R.id.author_qq_ll);
		newsWriterQQ = (TextView) header
				.findViewById(R.id.news_writer_QQ);
		personalTagContainer.setViewMargin(CommonUtils.dp2px(this, 6));
		publishedCountTV = (TextView) header
				.findViewById(R.id.author_publishedcount_tv);
		releasedNews = (ListView) findViewById(R.id.author_released_news);
		releasedNews.addHeaderView(header);
		releasedNews.setAdapter(adapter);
		releasedNews.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header view added to the list, so article index = position -
				// 1; for example, tapping position 3 opens publishedNews.get(2).
				if (position != 0) {
					initdata(publishedNews.get(position - 1));
				}
			}
		});

		refreshView = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		refreshView.setTag(releasedNews);
		refreshView.setNoRefresh(true);

		refreshView
				.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						refreshView.onHeaderRefreshComplete();
					}
				});
		refreshView
				.setOnFooterRefreshListener(new OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// Paging stops once the loaded list covers the server's total. For
						// example, with a total of 25, 20 loaded items fetch another page, while
						// 25 loaded items only show the no-more-data toast.
						if (writerPublishedCount > 0
								&& writerPublishedCount <= publishedNews.size()) {
							Toast.makeText(
									mContext,
									mContext.getString(R.string.nomoredata),
									Toast.LENGTH_SHORT).show();
							// The footer must be closed in both branches, or the refresh indicator
							// stays visible.
							refreshView.onFooterRefreshComplete();
						} else {
							getMoreDateOnFooter();
						}
					}
				});
	}

	/**
	 * Opens a tapped article. A background request asks the server what kind of news it is, then
	 * LimitReadManager handles the read and calls back into the matching gotoNewsContent override.
	 */
	private void initdata(final ReturnNewsDTO currentReturnCommentDTO) {
		getcommentTask = new BaseTask() {
			ProgressDialog progressDialog = null;

			@Override
			public void prepareTask(Void... params) {
				progressDialog = new ProgressDialog(
						NewsWriterActivity.this, true);
				progressDialog.setMessage(getResources()
						.getString(R.string.loading));
				progressDialog.show();
				// The dialog is shown before the superclass preparation and is dismissed in both
				// success and fail, so it never outlives the task.
				super.prepareTask(params);
			}

			@Override
			public void doTask() throws JHException {
				try {
					ReqNewsTypeDto reqDto = new ReqNewsTypeDto();
					reqDto.setNewsid((currentReturnCommentDTO.getNewsId()));
					JHHttpClient client = ContextDTO.getWebClient();
					String commentResult = client.requestGzip(
							HttpUtil.MY_COMMENT_TYPE, GsonUtil.format(reqDto));
					judgeAtlas = GsonUtil.parseMessage(commentResult,
							JudgeAtlas.class);
					if (judgeAtlas.isIsSuccess()) {
						// A message value of 2 routes to AtlasContentActivity; any other value
						// opens NewsContentActivity with a one-item list starting at index 0. Both
						// use request code MAKE.
						if (judgeAtlas.getMessage() == 2) {
							// 图集
							LimitReadManager manager = new LimitReadManager(
									NewsWriterActivity.this);
							NewsLimitReadCallbackImpl impl = new NewsLimitReadCallbackImpl(
									NewsWriterActivity.this) {
								@Override
								public void gotoNewsContent(ReturnNewsDTO dto,
										PartDTO part) {
									startActivityForResult(
											AtlasContentActivity.getIntent(
													NewsWriterActivity.this,
													dto.getNewsId(),
													dto.getTitle(), null),
											MAKE);
								}
							};
							manager.setNewsLimitReadCallback(impl);
							manager.clickToReadNews(currentReturnCommentDTO,
									null);
						} else {
							LimitReadManager manager = new LimitReadManager(
									NewsWriterActivity.this);
							NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(
									NewsWriterActivity.this) {
								@Override
								public void gotoNewsContent(ReturnNewsDTO dto,
										PartDTO part) {
									List<ReturnNewsDTO> returnNewsDTOs = new ArrayList<ReturnNewsDTO>();
									returnNewsDTOs.add(dto);
									NewsContentActivity.startNewsContentActivity(
											NewsWriterActivity.this,
											returnNewsDTOs, 0, "", "",
											MAKE);
								}
							};
							manager.setNewsLimitReadCallback(callback);
							manager.clickToReadNews(currentReturnCommentDTO,
									null);
						}
					} else {
						// A failed result is shown as a toast posted to the UI thread; the task
						// itself still ends through success, which closes the dialog.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										NewsWriterActivity.this.getApplicationContext(),
										"获取内容失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} catch (UnInitiateException e) {
					e.printStackTrace();
					// Converting the client initialisation error into a JHException sends the task
					// to fail, which closes the progress dialog.
					throw new JHException("get news error");
				}
			}

			@Override
			public void success() {
				dialogFinish();
			}

			protected void dialogFinish() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void fail(JHException e) {
				dialogFinish();
				super.fail(e);
			}
		};
		// Without a network the task is never queued, so no dialog appears and only the toast is
		// shown.
		if (NetworkUtils
				.isNetworkAvailable(NewsWriterActivity.this.getApplicationContext()))
			concurrenceExcutor.addTask(getcommentTask);
		else
			Toast.makeText(
					NewsWriterActivity.this.getApplicationContext(),
					R.string.no_net_check_network_please, Toast.LENGTH_SHORT)
					.show();
	}

	/**
	 * 加载更多发布的文章
	 */
	protected void getMoreDateOnFooter() {
		// Returns before starting a task, so the footer stays in its current state and the toast
		// tells the user why.
		if (NetStatus.hasNet(this) == false) {
			this.showToastShort("网络连接失败，请检查网络");
			return;
		}
		BaseActivityTask getWriterPublishedInfo = new BaseActivityTask(this,
				null) {

			ReturnNewsListDTO newsWriterListDTO = null;

			@Override
			public void doTask() throws JHException {
				WriterImpl service = new WriterImpl();
				// The creation date of the last loaded item acts as the paging cursor, with
				// direction flag 1, so each call asks for up to count items after the oldest one
				// shown.
				newsWriterListDTO = service.getReturnedWriterNews(
						AppSystem.getInstance().getAppId(), authorId,
						publishedNews.get(publishedNews.size() - 1)
								.getCreatedDate(), count, 1);
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				refreshView.onFooterRefreshComplete();
			}

			@Override
			public void success() {
				super.success();
				// An empty page still closes the footer with a load-failure toast. A null response
				// goes through fail, which also closes the footer.
				if (newsWriterListDTO != null) {
					List<ReturnNewsDTO> returnNewsList = newsWriterListDTO
							.getNewsInfoDTOs();
					if (returnNewsList != null && returnNewsList.size() > 0) {
						publishedNews.addAll(newsWriterListDTO
								.getNewsInfoDTOs());
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(
								mContext,
								getString(R.string.load_data_fail),
								Toast.LENGTH_SHORT).show();
					}
					refreshView.onFooterRefreshComplete();
				} else {
					fail(getString(R.string.get_writer_fabu_xiangqing_fail));
				}
			}
		};
		this.excuteTask(getWriterPublishedInfo);
	}

	private int writerPraiseCount = -1;// 赞的个数
	private int writerPublishedCount;// 发布文章的个数

	private int loadBaseInfoStatus = AuthorBaseInfo_NoLoad;
	private int loadPariseCountStatus = AuthorPariseCount_NoLoad;
	private int loadPublishedNewsStatus = AuthorPublishedNews_NoLoad;

	/**
	 * 获取原创作者发布的文章
	 */
	private void getWriterPublishedNews() {
		// Without a network the status becomes LoadFail (0), the same as NoLoad, so tapping the
		// failure page will retry this load.
		if (NetStatus.hasNet(this) == false) {
			loadPublishedNewsStatus = AuthorPublishedNews_LoadFail;
			this.showLoadFailedPage();
			return;
		} else {
			loadPublishedNewsStatus = AuthorPublishedNews_Loading;
		}
		BaseActivityTask getWriterPublishedInfo = new BaseActivityTask(this,
				null) {

			ReturnNewsListDTO newsWriterListDTO = null;

			@Override
			public void doTask() throws JHException {
				WriterImpl service = new WriterImpl();
				// The first page has no date cursor and uses newold (0) as the direction flag.
				newsWriterListDTO = service.getReturnedWriterNews(
						AppSystem.getInstance().getAppId(), authorId, null,
						count, newold);
			}

			@Override
			public void fail(String errorMessage) {
				LogUtil.println(errorMessage);
				loadPublishedNewsStatus = AuthorPublishedNews_LoadFail;
				showLoadFailedPage();
			}

			@Override
			public void success() {
				super.success();
				// The page counts as loaded only when the server reports a positive total and
				// returns a non-empty list. An author with no articles therefore lands on the
				// failure page.
				if (newsWriterListDTO != null
						&& newsWriterListDTO.getNewsCount() > 0
						&& newsWriterListDTO.getNewsInfoDTOs() != null
						&& newsWriterListDTO.getNewsInfoDTOs().size() > 0) {
					loadPublishedNewsStatus = AuthorPublishedNews_LoadSuccess;
					fillPublishedNewsWriterInfo(newsWriterListDTO);
					// Shows the content only if base info has also succeeded; otherwise that
					// task's later success call does it.
					showLoadSuccessPage();
				} else {
					fail(getString(R.string.get_writer_fabu_xiangqing_fail));
				}
			}
		};
		this.excuteTask(getWriterPublishedInfo);
	}

	/**
	 * 获取原创作者信息
	 */
	private void getNewsWriterInfo() {
		// The executor (2 concurrent tasks) is replaced on every call, including retries, and
		// before the network check, so initdata always has one after onCreate.
		concurrenceExcutor = new ConcurrenceExcutor(2);
		if (NetStatus.hasNet(this) == false) {
			loadBaseInfoStatus = AuthorBaseInfo_LoadFail;
			this.showLoadFailedPage();
			return;
		} else {
			loadBaseInfoStatus = AuthorBaseInfo_Loading;
		}
		BaseActivityTask getWriterInfo = new BaseActivityTask(this, null) {

			@Override
			public void doTask() throws JHException {
				WriterImpl service = new WriterImpl();
				newsWriterInfo = service.getWriterBaseInfo(authorId);
			}

			@Override
			public void fail(String errorMessage) {
				LogUtil.println(errorMessage);
				loadBaseInfoStatus = AuthorBaseInfo_LoadFail;
				showLoadFailedPage();
			}

			@Override
			public void success() {
				super.success();
				if (newsWriterInfo != null) {
					loadBaseInfoStatus = AuthorBaseInfo_LoadSuccess;
					fillWriterInfo(newsWriterInfo);
					showLoadSuccessPage();
				} else {
					fail(getString(R.string.get_writer_xiangqing_fail));
				}
			}
		};
		this.excuteTask(getWriterInfo);
	}

	/**
	 * 获取原创作者点赞个数
	 */
	private void getNewsWriterPrasieCount() {
		if (NetStatus.hasNet(this) == false) {
			loadPariseCountStatus = AuthorPariseCount_LoadFail;
			return;
		} else {
			loadPariseCountStatus = AuthorPariseCount_Loading;
		}
		BaseActivityTask getWriterPraise = new BaseActivityTask(this, null) {

			@Override
			public void doTask() throws JHException {
				WriterImpl service = new WriterImpl();
				// writerPraiseCount starts at -1, so a negative value after this call counts as
				// failure in success.
				writerPraiseCount = service.getPraiseCount(authorId,
						AppSystem.getInstance().getAppId());
			}

			@Override
			public void fail(String errorMessage) {
				LogUtil.println(errorMessage);
				// A failed like count does not show the failure page; showLoadSuccessPage simply
				// hides the praise row.
				loadPariseCountStatus = AuthorPariseCount_LoadFail;
			}

			@Override
			public void success() {
				super.success();
				if (writerPraiseCount >= 0) {
					loadPariseCountStatus = AuthorPariseCount_LoadSuccess;
					// If this finishes before the other two loads, the status check at the top of
					// showLoadSuccessPage returns early. The count is still displayed later, when
					// the last required load calls this method.
					showLoadSuccessPage();
				} else {
					fail(getString(R.string.get_writer_zan_fail));
				}
			}
		};
		this.excuteTask(getWriterPraise);
	}

	/**
	 * Runs after each successful load, but acts only when base info and articles are both loaded.
	 * The praise row is shown with the current count or hidden, depending on its own status.
	 */
	protected void showLoadSuccessPage() {
		if (loadBaseInfoStatus != AuthorBaseInfo_LoadSuccess
				|| loadPublishedNewsStatus != AuthorPublishedNews_LoadSuccess) {
			return;
		}
		if (authorInfoLoadingLL.getVisibility() == View.VISIBLE) {
			authorLoadingImageIV.clearAnimation();
			authorInfoLoadingLL.setVisibility(View.GONE);
		}
		if (refreshView.getVisibility() != View.VISIBLE) {
			refreshView.setVisibility(View.VISIBLE);
		}
		if (loadPariseCountStatus == AuthorPariseCount_LoadSuccess) {
			if (authorPraisedLL.getVisibility() != View.VISIBLE) {
				authorPraisedLL.setVisibility(View.VISIBLE);
			}
			praisedCount.setText("" + writerPraiseCount);
		} else {
			if (authorPraisedLL.getVisibility() == View.VISIBLE) {
				authorPraisedLL.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows the failure page whenever any of base info or articles fails, even if the other has
	 * already succeeded.
	 */
	private void showLoadFailedPage() {
		if (authorInfoLoadingLL.getVisibility() == View.VISIBLE) {
			authorInfoLoadingLL.clearAnimation();
			authorInfoLoadingLL.setVisibility(View.GONE);
		}
		if (authorInfoLoadFailLL.getVisibility() != View.VISIBLE) {
			authorInfoLoadFailLL.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 原创作者信息
	 */
	private void fillWriterInfo(NewsWriterInfoDTO newsWriterInfo) {
		// 头像
		String headerUrl = newsWriterInfo.getHeadIcon();
		String authorName = newsWriterInfo.getName();
		String authorEmail = newsWriterInfo.getEmail();
		String authorQQ = newsWriterInfo.getQQ();

		String authorPhone = newsWriterInfo.getTel();// telephone
		String authorSex = newsWriterInfo.getGender();
		Date Birthday = newsWriterInfo.getBirthday();
		// 格式为yyyy-MM-dd，早于1900年说明没有获取到生日，不显示
		String authorBirth = null;
		if (Birthday != null) {

			authorBirth = DateUtils.dealDate2String(Birthday, "yyyy-MM-dd");
			// Compares the formatted text as strings. For example, "1899-12-31" sorts before
			// "1900" because '8' < '9' and is hidden, while "1900-01-01" sorts after "1900"
			// because it is longer with the same prefix.
			if (null != authorBirth && authorBirth.compareTo("1900") < 0)
				authorBirth = null;
		}

		if (!TextUtils.isEmpty(headerUrl)) {
			if (!headerUrl.startsWith("http://")) {
				headerUrl = AddressConfig.getInstance().getFileServerAddress()
						+ "Pelmedor.JAP.BaseApp.FileServer.UI/"
						+ "FileManage//GetImageThumbnail?imgURL="
						+ headerUrl
						+ "&width="
						+ 100
						+ "&height="
						+ 100;
			}
			// The tag records the URL the view expects; the head_image drawable is passed as the
			// placeholder resource.
			headerIcon.setTag(headerUrl);
			ImageLoader.load(this, headerIcon, headerUrl,
					R.drawable.head_image);
		} else {
			headerIcon.setImageResource(R.drawable.head_image);
		}
		// Each field row is shown only when its value is non-empty, so missing details leave no
		// blank rows.
		if (!TextUtils.isEmpty(authorName)) {
			authorNameLL.setVisibility(View.VISIBLE);
			newsWriterName.setText(authorName);
		} else {
			authorNameLL.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(authorEmail)) {
			// 邮箱
			newsWriterEMail.setText(authorEmail);
			authorEmailLL.setVisibility(View.VISIBLE);
		} else {
			authorEmailLL.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(authorQQ)) {
			// QQ
			newsWriterQQ.setText(authorQQ);
			authorQQLL.setVisibility(View.VISIBLE);
		} else {
			authorQQLL.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(authorPhone)) {
			// 电话
			newsWriterPhone.setText(authorPhone);
			authorPhoneLL.setVisibility(View.VISIBLE);
		} else {
			authorPhoneLL.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(authorSex)) {
			// 性别
			newsWriterSex.setText(authorSex);
			authorSexLL.setVisibility(View.VISIBLE);
		} else {
			authorSexLL.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(authorBirth)) {
			// 出生年月
			newsWriterBirth.setText(authorBirth);
			authorBirthLL.setVisibility(View.VISIBLE);
		} else {
			authorBirthLL.setVisibility(View.GONE);
		}

		String[] personalTagStr = newsWriterInfo.getWriterTags();// 这是个数组标签
		if (personalTagStr != null) {// 最多显示20个标签
			// Adds at most 20 tags, in array order; any extras are dropped. Tags are appended to
			// the existing container.
			for (int i = 0; i < personalTagStr.length && i < 20; i++) {
				TextView tv = new TextView(this);
				tv.setBackgroundColor(getResources().getColor(R.color.red_slight));
				tv.setText(personalTagStr[i]);
				tv.setPadding(5, 3, 5, 3);
				tv.setTextColor(Color.WHITE);
				personalTagContainer.addView(tv);
			}
		}
	}

	/**
	 * 显示发布文章的个数，并把文章加入列表
	 * 
	 * @param newsWriterListDTO
	 */
	private void fillPublishedNewsWriterInfo(ReturnNewsListDTO newsWriterListDTO) {
		writerPublishedCount = newsWriterListDTO.getNewsCount();// 个数
		publishedCountTV
				.setText("(" + writerPublishedCount 
						+ getString(R.string.tiao) + ")");// 发布文章的个数
		List<ReturnNewsDTO> returnNewsList = newsWriterListDTO.getNewsInfoDTOs();
		if (returnNewsList == null || returnNewsList.size() == 0) {
			LogUtil.println("returnNewsList==null");
			return;
		}
		publishedNews.addAll(returnNewsList);
		adapter.notifyDataSetChanged();
	}

	private void fillData() {
	}

	/**
	 * 加载图标到ImageView，优先使用本地缓存，否则下载
	 * 
	 * @param icon
	 * @param serverUrl
	 */
	public void getIconToView(final ImageView icon, final String serverUrl) {

		// The view's tag must equal serverUrl before the image is set, so a view that has since
		// been given another URL keeps its newer image. The tag is cleared once an image is
		// applied.
		if (!TextUtils.isEmpty(serverUrl)) {
			String saveLocation = FileCache.getInstance(this)
					.getLocalFileAbsoluteName(serverUrl,
							FileCache.FileEnum.TEMP);
			File savedIcon = new File(saveLocation);
			// A cached file is used only if it exists and is non-empty. If decoding fails or the
			// tag no longer matches, the icon is downloaded again to the same location.
			if (savedIcon.exists() && savedIcon.length() > 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(saveLocation);// load
																		// old
				if (bitmap != null && serverUrl.equals((String) icon.getTag())) {
					Bitmap temp = CommonUtils.toRoundCorner(bitmap, 15);
					tempBitmap.put(serverUrl, temp);
					icon.setImageBitmap(temp);
					icon.setTag(null);
					// The decoded original is recycled after rounding; only the rounded copy is
					// kept in tempBitmap and shown.
					CommonUtils.recycleBitmap(bitmap);
					return;
				}
			}

			DownloadService.getInstance().executeDownloadTask(serverUrl,
					saveLocation, new DownloadListener() {

						@Override
						public void success(String srcUrl, String saveLocation) { // 下载成功的处理
							Bitmap bitmap = BitmapFactory
									.decodeFile(saveLocation);
							if (bitmap != null
									&& srcUrl.equals((String) icon.getTag())) {
								Bitmap temp = CommonUtils.toRoundCorner(bitmap,
										15);
								tempBitmap.put(serverUrl, temp);
								icon.setImageBitmap(temp);
								icon.setTag(null);
								CommonUtils.recycleBitmap(bitmap);
							}

						}

						@Override
						public void setDownloadedSize(float downloadedSize) {

						}

						@Override
						public void setDownAllSize(float downLoadAllSize) {

						}

						@Override
						public void failed(String srcUrl, Exception e) { // 下载失败的处理
							// On failure the fail icon is shown only if the view still expects
							// this URL.
							if (srcUrl.equals((String) icon.getTag())) {
								icon.setImageResource(R.drawable.app_icon_fail);
								icon.setTag(null);
							}
						}
					});
		} else {
			icon.setImageResource(R.drawable.head_image);
			icon.setTag(null);
		}
	}

	/**
	 * Request code passed to both article viewers started from initdata.
	 */
	private final static int MAKE = 6685;

	/**
	 * Request body for the news-type lookup in initdata, serialised by GsonUtil with the single
	 * newsid field.
	 */
	class ReqNewsTypeDto {
		private String newsid;

		public String getNewsid() {
			return newsid;
		}

		public void setNewsid(String newsid) {
			this.newsid = newsid;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent only refreshes the like count. The author id from the first intent stays in
		// use, and the new intent's extras are not read.
		getNewsWriterPrasieCount();
	}

}
