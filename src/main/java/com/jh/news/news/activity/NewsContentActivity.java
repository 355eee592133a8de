/*
 * Shows a swipeable pager of news articles, each rendered in a WebView from HTML fetched by a
 * background task, with comments, recommended reading, ads, praise and favorite toggles, a
 * font-size popup and a share panel. onCreate runs initTitle and then initData, which reads the
 * article list and start position from the intent and builds the pager. The adapter calls
 * showContent for each page, which leads through showNewsContent, initWebview and
 * getWebviewContent to loadResultDeal, which loads the HTML and starts the comment and
 * recommendation queries. currentIndex and newsContentObj are the shared notion of the current
 * page; ViewpagerListener.onPageSelected updates them, and most async callbacks compare their own
 * position with currentIndex before they touch the shared bottom bar. Each page view caches its
 * child views in view tags keyed by resource ids, so these lookups happen only once per page.
 */
package com.jh.news.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.manager.AdsContentPageCallBackManager;
import com.jh.advertisement.manager.IAdsContentPageCallBack;
import com.jh.advertisement.util.AdvertisementUtils;
import com.jh.advertisement.view.AdsViewForIndieApp;
import com.jh.advertisement.view.AdvertisementView;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.share.Control.ShareAppContentController;
import com.jh.common.share.ShareView;
import com.jh.net.NetStatus;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.author.controller.GetWriterInfoTask;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.model.SmileyParser;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.Utils;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.favor.controller.AddFavoriteTask;
import com.jh.news.favor.controller.GetCollectTask;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.favor.controller.InitFavoriteTask;
import com.jh.news.favor.controller.RemoveFavoriteTask;
import com.jh.news.imageandtest.activity.BaseFragment;
import com.jh.news.imageandtest.activity.SlidiTemType_ListFragment;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.more.activity.NewsSearchActivity;
import com.jh.news.news.adapter.CommentAndReplyListAdapter;
import com.jh.news.news.adapter.ContentViewPagerAdapter;
import com.jh.news.news.adapter.CustomExListview;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.praise.controller.AddPraiseTask;
import com.jh.news.praise.controller.GetAuthorInfosTask;
import com.jh.news.praise.controller.GetWebviewContentTask;
import com.jh.news.praise.controller.IQueryCallback;
import com.jh.news.praise.controller.QueryPraiseTask;
import com.jh.news.praise.controller.RemovePraiseTask;
import com.jh.news.usercenter.model.User;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.AtlasContentDto;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.RecommendReadAdapter;
import com.pelmedor.gold.hey.HeyDialog;
import com.pelmedor.gold.hey.IClickHeyDialogCallBack;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * The activity also implements ContentViewPagerAdapter.IShowContent, so the pager adapter calls
 * back into showContent once a page view exists; every per-page method below relies on
 * viewpagerAdapter.getView(position) returning that same view.
 */
@SuppressLint({ "SetJavaScriptEnabled", "SimpleDateFormat" })
public class NewsContentActivity extends NewsBaseActivity implements
		OnClickListener, ContentViewPagerAdapter.IShowContent {

	// Intent extra keys written by startNewsContentActivity and getIntent and read back in
	// initData; both sides must use these same constants.
	private static final String ALLNEWS = "allnews";
	private static final String COLUMNNAME = "columnName";
	private static final String POSTION = "position";
	private static final String FROMWHERE = "fromWhere";
	// Values for the fromWhere extra; FROM_NOTE makes initData rebuild the list from the article
	// id alone, and FROM_FAV turns on the deleted-article handling in loadResultDeal.
	public static final String FROM_HOME_LIST = "from_home_list";
	public static final String FROM_HOME_HOT = "from_home_hot";
	public static final String FROM_NEWSWRITER = "from_newswriter";
	public static final String FROM_FAV = "from_fav";
	public static final String FROM_NOTE = "fromNote";
	// Request codes checked in onActivityResult: FROMCONTENT with result 100 inserts a returned
	// comment, FROMCOMMENT with 200 restores draft text, and FROMREPLY or FROMCOMMENT with 100
	// reload the comment list.
	public static final int FROMREPLY = 1;
	private static final int FROMCOMMENT = 0;
	private static final int FROMCONTENT = 2;
	public static final int HTTP_RESULT_OK = 200;
	public static final String MENU = "menu";
	public static final String NEWS = "news";
	public static final int SLEEP_TIME = 500;
	// STATE_DELETED is put into the result bundle by showDeletedDialog so the caller can drop the
	// article from its own list.
	public static final String STATE_COLLECT = "collectState";
	public static final String STATE_DELETED = "deletedState";
	public static final String STATE_GOOD = "goodState";
	public static String CachecommentId;
	// Both are filled by setShareContentImgUrl from the current page's HTML and read by
	// queryNewsRunnable and dissmissShareDialog.
	private String shareMessage;
	private String shareImageUrl;
	// True when the activity was started with requestCode 0; cancelWindows then finishes without
	// starting the init activity.
	private boolean justFinish = false;
	private ChildViewPager newsContentViewPager;
	private ReturnNewsDTO newsContentObj;
	private ViewpagerListener viewpagerListener;
	// Index of the page treated as current; it stays -1 until initData reads the position extra,
	// and async callbacks compare against it so results for pages the user has swiped away from do
	// not overwrite the shared bottom bar.
	private int currentIndex = -1;
	private ImageButton goodBtn;
	private ImageView saveBtn;
	private Button backButton;
	private ImageButton shareButton;
	private ImageButton menuSetting;
	private Button sizeBigButton;
	private Button sizeNormalButton;
	private Button sizeSmallButton;
	private View layoutSetting;
	private PopupWindow popSetting;
	private ShareView shareView;
	private EditText menuComment;
	private List<ReturnNewsDTO> sourceNewsList;
	protected String shareUrl;
	protected ProgressDialog shareDialog;
	private SharedPreferences sp;
	private Context mContext;
	// The text size is applied here only for the first WebView; after that it is applied by
	// onPageSelected and by the font buttons, always to the current page.
	private boolean isFirstInitWebview = true;
	private boolean isFirstSetCommentCount = true;

	private int taskNum;
	private String content = "";// 网页内容

	private Document doc = null;

	private boolean voiceEnable = false; // 是否有语音标签
	private boolean deviceVoiceEnable = true; // 手机是否可以使用语音

	// 收藏操作是否允许点击
	private boolean isClick = true;

	private Animation loadAnimation;

	private TextView commentCount;

	private LinearLayout sendcommentView;
	private RelativeLayout toCommentDetailActivity;

	private ProgressDialog loaddialog;

	private ContentViewPagerAdapter viewpagerAdapter;

	private TextView tvCollect;
	// Kept so a praise query still running for the previous page can be cancelled before a new one
	// starts.
	private QueryPraiseTask queryTask;
	private String orgId;
	private String userId;
	private LinearLayout layoutBtnSave;// 收藏
	private LinearLayout layoutBtnCopy;// 复制
	private LinearLayout layoutBtnAuthor;// 作者
	private ClipboardManager mClipboardManager;
	// Position-to-page-view map taken from the adapter, used to reach the current page and its
	// neighbours.
	private HashMap<Integer, View> tmpViews;
	// Static flag set by startNewsContentActivity and onPageSelected and cleared by the first
	// successful content load.
	private static boolean isLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initTitle, because every findViewById in it resolves
		// against this content view.
		setContentView(R.layout.activity_news_content);
		setMaxThread(3);
		mContext = this;
		initTitle();
		initData();
	}

	private void initTitle() {
		titleView = (TextView) findViewById(R.id.activity_news_content_title);
		goodBtn = (ImageButton) findViewById(R.id.activity_news_content_good);
		backButton = (Button) findViewById(R.id.activity_news_content_return);

		backButton.setOnClickListener(this);

		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		loadAnimation = AnimationUtils
				.loadAnimation(mContext, R.anim.loading_anim);

		toCommentDetailActivity = (RelativeLayout) findViewById(R.id.toCommentDetailActivity);
		toCommentDetailActivity.setOnClickListener(this);
		commentCount = (TextView) findViewById(R.id.commentCount);

	}

	private void initData() {

		// This preference's "tag" entry is read in cancelWindows to decide whether the init
		// activity must be started before finishing.
		sp = getSharedPreferences("startinitactivity", Context.MODE_PRIVATE);

		Intent intent = getIntent();
		// A missing extra yields -1; only an explicit 0 marks the activity as one that should just
		// finish on exit.
		int reqCode = intent.getIntExtra("requestCode", -1);

		if (reqCode == 0) {
			justFinish = true;
		} else {
			justFinish = false;
		}

		if (sourceNewsList == null) {
			sourceNewsList = new ArrayList<ReturnNewsDTO>();
		}

		currentIndex = intent.getIntExtra(POSTION, 0);

		if (sourceNewsList == null) {
			sourceNewsList = new ArrayList<ReturnNewsDTO>();
		}
		// The ALLNEWS extra is required here: addAll throws NullPointerException if the extra is
		// absent.
		sourceNewsList.clear();
		sourceNewsList.addAll((List<ReturnNewsDTO>) intent
				.getSerializableExtra(ALLNEWS));
		// An out-of-range position leaves newsContentObj null; on the non-note path the activity
		// then closes right away, and on the note path nothing is loaded.
		if (currentIndex < sourceNewsList.size())
			newsContentObj = sourceNewsList.get(currentIndex);

		columnName = intent.getStringExtra(COLUMNNAME);
		fromWhere = intent.getStringExtra(FROMWHERE);

		// A notification launch carries only the article id, so the list is rebuilt as a single
		// placeholder entry.
		if (fromWhere != null && fromWhere.equals(FROM_NOTE)) {
			if (newsContentObj != null)
				getNewsById(newsContentObj.getNewsId());
		} else {
			if (newsContentObj != null) {

				if (FROM_HOME_LIST.equals(fromWhere)) {
				}

				if (!TextUtils.isEmpty(columnName)) {
					titleView.setText(columnName);
				}

				initViewPagerAdapter();
			} else {
				// With no article to show, the caller gets RESULT_OK and the activity closes.
				setResult(Activity.RESULT_OK);
				cancelWindows();
			}
		}
	}

	// Replaces the whole list with one DTO that carries only the id and, when present, the column
	// name as paper name, then builds the pager at index 0; the article body is fetched later by
	// GetWebviewContentTask.
	private void getNewsById(String newId) {
		ReturnNewsDTO returnNews = new ReturnNewsDTO();
		returnNews.setNewsId(newId);
		if (columnName != null) {
			titleView.setText(columnName);
			returnNews.setPaperName(columnName);
		}

		if (sourceNewsList != null) {
			sourceNewsList.clear();
			sourceNewsList.add(returnNews);
		} else {
			sourceNewsList = new ArrayList<ReturnNewsDTO>();
			sourceNewsList.add(returnNews);
		}

		currentIndex = 0;
		initViewPagerAdapter();

	}

	// Registering this activity with setShowContent is what makes the adapter call showContent for
	// each page; the page listener is attached before setCurrentItem so page selections from then
	// on reach ViewpagerListener.
	private void initViewPagerAdapter() {
		// 定义ViewPager对象，并设置一个适配器
		viewpagerAdapter = new ContentViewPagerAdapter(this, sourceNewsList);
		viewpagerAdapter.setShowContent(this);
		newsContentViewPager = (ChildViewPager) findViewById(R.id.newsContentViewPager);
		newsContentViewPager.setAdapter(viewpagerAdapter);
		viewpagerListener = new ViewpagerListener(this, sourceNewsList);
		newsContentViewPager.setOnPageChangeListener(viewpagerListener);

		newsContentViewPager.setCurrentItem(currentIndex);
	}

	// true adds the current article to favorites and false removes it; addFavorResult and
	// removeFavorResult update the button and flip isClick back so another tap is accepted.
	private void refreshIntentCollectState(final boolean isSelected) {
		if (isSelected) {// 新增收藏
			excuteTask(new AddFavoriteTask(this, newsContentObj,
					addFavorResult));
		} else {// 删除
			excuteTask(new RemoveFavoriteTask(newsContentObj,
					removeFavorResult));
		}
	}

	/**
	 * 字体设置的按钮
	 */
	public void showFontSetting() {

		// The first call only builds the popup through initFontSetting and does not show it; later
		// calls show it offset upward by the bottom bar's height so it sits above the comment bar.
		if (popSetting != null) {

			int Y = sendcommentView.getHeight();

			popSetting.showAtLocation(layoutSetting, Gravity.BOTTOM, 0, Y);
			popSetting.showAsDropDown(layoutSetting);

		} else {
			initFontSetting();
		}
	}

	// Inflates the popup once; later calls do nothing. The highlighted button follows the stored
	// font value, where 1 is small, 2 normal and 3 big; any other value leaves the layout's
	// default styling.
	@SuppressLint("NewApi")
	private void initFontSetting() {
		if (popSetting == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			layoutSetting = inflater.inflate(
					R.layout.activity_news_content_menu_setting, null);

			sizeBigButton = (Button) layoutSetting
					.findViewById(R.id.activity_news_content_menu_setting_size_big);
			sizeNormalButton = (Button) layoutSetting
					.findViewById(R.id.activity_news_content_menu_setting_size_normal);
			sizeSmallButton = (Button) layoutSetting
					.findViewById(R.id.activity_news_content_menu_setting_size_small);

			saveBtn = (ImageView) layoutSetting
					.findViewById(R.id.activity_news_content_save);

			layoutBtnSave = (LinearLayout) layoutSetting
					.findViewById(R.id.layoutBtnSave);

			layoutBtnCopy = (LinearLayout) layoutSetting
					.findViewById(R.id.layoutBtnCopy);

			layoutBtnAuthor = (LinearLayout) layoutSetting
					.findViewById(R.id.layoutBtnAuthor);

			tvCollect = (TextView) layoutSetting.findViewById(R.id.tvCollect);

			if (UserSettingHelper.getFont(this) == 2) {
				sizeBigButton
						.setBackgroundResource(android.R.color.transparent);
				sizeNormalButton.setBackgroundResource(R.drawable.text_click);
				sizeSmallButton.setBackgroundResource(android.R.color.transparent);
				sizeBigButton.setTextColor(getResources().getColor(R.color.black));
				sizeNormalButton.setTextColor(getResources().getColor(R.color.white));
				sizeSmallButton.setTextColor(getResources().getColor(R.color.black));
			} else if (UserSettingHelper.getFont(this) == 3) {
				sizeBigButton.setBackgroundResource(R.drawable.text_click);
				sizeNormalButton
						.setBackgroundResource(android.R.color.transparent);
				sizeSmallButton.setBackgroundResource(android.R.color.transparent);
				sizeNormalButton.setTextColor(getResources().getColor(R.color.black));
				sizeBigButton.setTextColor(getResources().getColor(R.color.white));
				sizeSmallButton.setTextColor(getResources().getColor(R.color.black));
			} else if (UserSettingHelper.getFont(this) == 1) {
				sizeBigButton
						.setBackgroundResource(android.R.color.transparent);
				sizeNormalButton
						.setBackgroundResource(android.R.color.transparent);
				sizeSmallButton.setBackgroundResource(R.drawable.text_click);
				sizeBigButton.setTextColor(getResources().getColor(R.color.black));
				sizeSmallButton.setTextColor(getResources().getColor(R.color.white));
				sizeNormalButton.setTextColor(getResources().getColor(R.color.black));
			}

			getWindowManager().getDefaultDisplay();
			// The popup is not focusable, so key events still reach the activity and the back key
			// can dismiss it through onKeyDown.
			popSetting = new PopupWindow(layoutSetting,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			popSetting.setFocusable(false);
			sizeBigButton.setOnClickListener(this);
			sizeNormalButton.setOnClickListener(this);
			sizeSmallButton.setOnClickListener(this);

			layoutBtnSave.setOnClickListener(this);
			layoutBtnCopy.setOnClickListener(this);
			layoutBtnAuthor.setOnClickListener(this);
		}
	}

	// Stores font value 3, moves the highlight to the big button and re-applies the text size to
	// the current page's WebView only.
	private void changeToBig(Button sizeBigButton, Button sizeNormalButton,
			Button sizeSmallButton) {

		UserSettingHelper.setFont(this, 3);

		sizeBigButton.setBackgroundResource(R.drawable.text_click);
		sizeNormalButton.setBackgroundResource(android.R.color.transparent);
		sizeSmallButton.setBackgroundResource(android.R.color.transparent);

		sizeNormalButton.setTextColor(getResources().getColor(R.color.black));
		sizeBigButton.setTextColor(getResources().getColor(R.color.white));
		sizeSmallButton.setTextColor(getResources().getColor(R.color.black));
		setWebViewTextSize();
	}

	// Stores font value 2 and applies WebSettings.TextSize.NORMAL to the current page through
	// setWebViewTextSize.
	private void changeToNormal(Button sizeBigButton,
			Button sizeNormalButton, Button sizeSmallButton) {

		UserSettingHelper.setFont(this, 2);
		sizeBigButton.setBackgroundResource(android.R.color.transparent);
		sizeNormalButton.setBackgroundResource(R.drawable.text_click);
		sizeSmallButton.setBackgroundResource(android.R.color.transparent);

		sizeBigButton.setTextColor(getResources().getColor(R.color.black));
		sizeNormalButton.setTextColor(getResources().getColor(R.color.white));
		sizeSmallButton.setTextColor(getResources().getColor(R.color.black));
		setWebViewTextSize();
	}

	// Stores font value 1, which setWebViewTextSize maps to WebSettings.TextSize.SMALLER.
	private void changeToSmall(Button sizeBigButton,Button sizeNormalButton,
			Button sizeSmallButton) {

		UserSettingHelper.setFont(this, 1);

		sizeBigButton.setBackgroundResource(android.R.color.transparent);
		sizeNormalButton.setBackgroundResource(android.R.color.transparent);
		sizeSmallButton.setBackgroundResource(R.drawable.text_click);

		sizeBigButton.setTextColor(getResources().getColor(R.color.black));
		sizeSmallButton.setTextColor(getResources().getColor(R.color.white));
		sizeNormalButton.setTextColor(getResources().getColor(R.color.black));

		setWebViewTextSize();
	}


	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// The bottom bar may have been hidden before launching the comment screen, so it is shown
    	// again for every result.
    	sendcommentView.setVisibility(View.VISIBLE);
        // Returning from login with 2000 sets the static login marker and reloads favorite and
        // praise state for the current page.
        if (requestCode == 1005 && resultCode == 2000) {
            loginFromNewsContent = 1;
            initState(currentIndex);
            
        }else if(requestCode == FROMCONTENT && resultCode ==100){
			try {
				
				// If data is null this throws, and the catch below absorbs it, so no comment is
				// inserted.
				ReturnCommentDTO returnCommentDTO = ( ReturnCommentDTO ) data.getSerializableExtra( "currentReturnCommentDTO" );
				if(returnCommentDTO!=null){
					initCurrentReturnCommentData(currentIndex, returnCommentDTO);
				}
				sendcommentView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else if(requestCode == FROMCOMMENT && resultCode==200){
			String commentContent = data.getStringExtra("commentContent");	
			if(menuComment != null){
				if ( commentContent != null && ! commentContent.equals( "" ) ) {
					// Draft text is run through SmileyParser so emoticon codes show as images in
					// the field.
					menuComment.setText(SmileyParser.getInstance().replace(commentContent));
				} else {
					menuComment.setText("");
				}
				sendcommentView.setVisibility(View.VISIBLE);
			}
		}else if( requestCode == FROMREPLY ){
			if ( resultCode == 100 ) {		   
					refreshCommentData();
		    }
		}else if( requestCode == FROMCOMMENT ){
			if ( resultCode == 100 ) {		   
					refreshCommentData();
		    }
		}
	}
    
    // Favorite and praise state are loaded only when the list covers currentIndex. The collect
    // query's callbacks touch the popup's saveBtn and tvCollect, which exist only after
    // initFontSetting has run, and they change them only if the requested index is still current
    // when the result arrives.
    private void initState(int index) {
        if (sourceNewsList != null && sourceNewsList.size() > currentIndex) {
            initFavState();
            initPraiseState(index);
            
        }
        if (ILoginService.getIntance().isUserLogin()) {
        	excuteTask(new GetCollectTask(this, newsContentObj,
    				new IAddResult() {
    					@Override
    					public void success(Object object) {
    						if(currentIndex == index){
    							saveBtn.setSelected(true);
    							tvCollect.setText("取消收藏");
    						}
    					}

    					@Override
    					public void fail(Object object) {
    						if(currentIndex == index){
    							
    						saveBtn.setSelected(false);
    						tvCollect.setText("收藏文章");
    						
    						}
    					}
    				}));
        	
        }
    }

    // Cancels any praise query still in flight so a late answer for the previous page cannot flip
    // goodBtn; the index stored as goodBtn's tag is read back by onClick to pick the article to
    // praise.
    private void initPraiseState(int index) {
        if (queryTask != null) {
            queryTask.cancelTask();
        }
        queryTask = new QueryPraiseTask(currentIndex, queryResult,
                newsContentObj.getNewsId());
        excuteTask(queryTask);
        goodBtn.setTag(Integer.valueOf(index));
        goodBtn.setOnClickListener(this);
    }

    // Only a positive answer changes the UI; a failed lookup leaves the button as it is.
    private void initFavState() {
        if (ILoginService.getIntance().isUserLogin()) {
        	excuteTask(new InitFavoriteTask(this, newsContentObj,
        			new IAddResult() {
						
						@Override
						public void success(Object object) {
							saveBtn.setSelected(true);
							tvCollect.setText("取消收藏");
						}
						
						@Override
						public void fail(Object object) {

						}
					}));
        }
    }

	// 控制分享时的进度条关闭 不出现闪动
	private int loadImgStatus = 0;
	// Both flags are 0 or 1: loadImgStatus is set by the image download listener and
	// loadShortUrlStatus by queryNewsRunnable; dissmissShareDialog resets both.
	private int loadShortUrlStatus = 0;

	// When the share image is an http URL the dialog waits for both the image download and the
	// short URL; otherwise only the short URL matters. For example, if the image finishes first
	// the flags are 1 and 0 and the dialog stays, and when queryNewsRunnable later sets the second
	// flag the dialog closes and both reset to 0.
	public void dissmissShareDialog(ProgressDialog dialog) {
		if (!TextUtils.isEmpty(shareImageUrl)
				&& shareImageUrl.startsWith("http://")) {
			if (loadImgStatus == 1 && loadShortUrlStatus == 1 && dialog != null
					&& dialog.isShowing()) {
				dialog.dismiss();
				loadImgStatus = 0;
				loadShortUrlStatus = 0;
			}
		} else {
			if (loadShortUrlStatus == 1 && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				loadImgStatus = 0;
				loadShortUrlStatus = 0;
			}
		}
	}

	/**
	 * 菜单相关
	 */

	public void initMenu() {
		// Runs each time a page's content is shown, rebinding the bottom-bar listeners; the
		// trailing initFontSetting call builds the popup only the first time.
		sendcommentView = (LinearLayout) findViewById(R.id.sendcommentView);

		sendcommentView.setVisibility(View.VISIBLE);
		menuComment = (EditText) findViewById(R.id.activity_news_content_menu_comment);
		shareButton = (ImageButton) findViewById(R.id.activity_news_content_menu_publish);
		menuSetting = (ImageButton) findViewById(R.id.activity_news_content_menu_setting);
		menuComment.setOnClickListener(this);
		menuComment.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Touching the comment field closes the font popup; returning false lets the click
				// still reach onClick and open the comment screen.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (popSetting != null && popSetting.isShowing()) {
						popSetting.dismiss();
						menuSetting.setSelected(false);
					}

				}

				return false;
			}

		});
		shareButton.setOnClickListener(this);
		menuSetting.setOnClickListener(this);

		// The bar starts non-clickable; loadResultDeal makes it clickable once an article's HTML
		// has loaded.
		sendcommentView.setClickable(false);
		initFontSetting();
	}

	// Shows the comment bar and closes the share panel and font popup if either is open.
	private void showMenu() {
		if (sendcommentView != null) {
			sendcommentView.setVisibility(View.VISIBLE);
		}
		if (shareView != null) {
			if (shareView.getVisibility() == View.VISIBLE) {
				hideShareLayout();
			}
		}
		if (popSetting != null) {
			if (popSetting.isShowing()) {
				popSetting.dismiss();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_HOME:
			break;
		case KeyEvent.KEYCODE_BACK:
			
			// Back first closes the font popup, then the share panel, and only when neither is
			// open does it finish through cancelWindows before falling through to super.
			if (popSetting != null && popSetting.isShowing()) {
				
				popSetting.dismiss();
				
				menuSetting.setSelected(false);
				return true;
			}
			
			if (shareView != null && shareView.getVisibility() == View.VISIBLE) {
				hideShareLayout();
				return true;
			}
			setResult(Activity.RESULT_OK);
			cancelWindows();
			break;
		}
		return super.onKeyDown(keyCode, msg);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Menu and volume keys are not passed to super, so this returns false for them; every
		// other key goes through the normal dispatch.
		boolean flag = false;
		int keycode = event.getKeyCode();
		switch (keycode) {
		case KeyEvent.KEYCODE_MENU:
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// Menu release toggles the bottom area: if the comment bar is hidden it is shown,
				// otherwise the popup, share panel and comment bar are all hidden.
				if (sendcommentView != null && !sendcommentView.isShown()) {
					showMenu();
				} else {
					if (popSetting != null && popSetting.isShowing()) {
						popSetting.dismiss();
					}
					if (shareView != null) {
						if (shareView.getVisibility() == View.VISIBLE) {
							hideShareLayout();
						}
					}
					if (sendcommentView != null) {
						sendcommentView.setVisibility(View.GONE);
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			break;
		default :
			flag = super.dispatchKeyEvent(event);
			break;	
		}
		
		return flag;
		
	}

	// A Context caller must be an Activity, because it is cast to one; a BaseFragment caller
	// launches through the fragment, and any other object starts nothing. A null requestCode
	// starts a plain activity; otherwise the code is both the result request code and the extra
	// that sets justFinish when it is 0.
	public static void startNewsContentActivity(Object obj,
			List<ReturnNewsDTO> allNewsList, int position, String columnName,
			String fromWhere, Integer requestCode) {
		
		isLoaded = true;
		
		Intent intent = new Intent();

		intent.putExtra(ALLNEWS, (Serializable) allNewsList);
		intent.putExtra(POSTION, position);
		intent.putExtra(COLUMNNAME, columnName);
		intent.putExtra(FROMWHERE, fromWhere);

		intent.putExtra("requestCode", requestCode);// 进行请求标识判断是否是返回键
													// 如果是返回键跳到指定的版块

		if (obj instanceof Context) {
			intent.setClass((Activity) obj, NewsContentActivity.class);
			
			// startActivityForResult routes the result to the launching activity, where the
			// STATE_DELETED bundle can be read.
			if (requestCode == null) {
				((Activity) obj).startActivity(intent);
			} else {
				((Activity) obj).startActivityForResult(intent, requestCode);
			}
		} else if (obj instanceof BaseFragment) {
			intent.setClass(((BaseFragment) obj).getActivity(),
					NewsContentActivity.class);
			if (requestCode == null) {
				((BaseFragment) obj).startActivity(intent);
			} else {
				((BaseFragment) obj).startActivityForResult(intent, requestCode);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}

	@Override
	protected void onRestart() {
		// The popup is closed before the activity becomes visible again, so it never reappears
		// over a stale page.
		if (popSetting != null && popSetting.isShowing()) {
			popSetting.dismiss();
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		try {
			// popSetting is null until the menu has been built; the catch absorbs that case.
			popSetting.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onStop();
	}

	// Toggles the share panel: a hidden panel is shown with a 500 ms slide up from its own height
	// to 0 after hiding the comment bar and popup, and a visible one is simply hidden.
	private void showShareLayout() {
		shareView = (ShareView) findViewById(R.id.news_content_share);
		shareView.setOnClickListener(null);
		shareView.setGridView(3, 10);
		shareView.setCancleButton(new ShareView.cancleButton() {
			@Override
			public void click() {
				hideShareLayout();
			}
		});
		if ( shareView.getVisibility() == View.INVISIBLE
				|| shareView.getVisibility() == View.GONE) {
			if (sendcommentView.isShown()) {
				sendcommentView.setVisibility(View.GONE);
			}
			if (popSetting != null && popSetting.isShowing()) {
				popSetting.dismiss();
			}
			shareView.setVisibility(View.VISIBLE);

			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, shareView.getHeight(),
					Animation.ABSOLUTE, 0);
			translateAnimation.setDuration(500);
			shareView.startAnimation(translateAnimation);
		} else {
			shareView.setVisibility(View.GONE);
		}
	}

	// Callers must have a non-null shareView; the panel slides down over 500 ms and the comment
	// bar returns through showMenu.
	private void hideShareLayout() {
		if (shareView.getVisibility() == View.VISIBLE) {
			shareView.setVisibility(View.GONE);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
					Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
					shareView.getHeight());
			translateAnimation.setDuration(500);
			shareView.startAnimation(translateAnimation);
			showMenu();
		}
	}

	private ProgressDialog progressDialog;
	private SimpleDateFormat format;
	private String columnName;
	public String fromWhere;
	
	// Static marker set to 1 by onActivityResult after a successful login started from this
	// screen.
	static public int loginFromNewsContent = 0 ;// 从登录页成功返回后置为1

	// Resource ids reused as view-tag keys: each page view caches its child views under them. On
	// the WebView, webviewTag holds the page position, webviewLoadFailTag holds 1 once content has
	// arrived, advertismentTag holds the pending content task, and the untagged slot holds the
	// loaded HTML.
	private int webviewTag = R.id.activity_news_content_webview;
	private int webviewLoadTag = R.id.news_content_loading;
	private int newsContent_contentTag = R.id.news_content_content;
	private int webviewLoadFailTag = R.id.news_content_loading_faild;
	private int refreshCommentTag = R.id.refreshallcomment_ll;
	private int toAllCommentTag = R.id.next_to_comment;
	private int advertismentTag = R.id.adsview;
	private TextView titleView;
	private String htmlContent;
	// Allows at most three content fetches at once; executeTaskIfNotExist skips a task that is
	// already queued.
	private ConcurrenceExcutor excutor = new ConcurrenceExcutor(3);
	// Only the first share creates and shows the progress dialog.
	private boolean firstLoadShare = true;

	// Looks up each child view once and caches it on the page view, resets the failure, comment,
	// refresh and ad areas to hidden, decides whether the read-original link is shown, then starts
	// the WebView load and rebinds the bottom menu.
	private void showNewsContent(View currentPageView, ReturnNewsDTO newsDTO,
			int position, boolean isLoad) {
		if (currentPageView != null) {
			WebView mWebView = (WebView) currentPageView.getTag(webviewTag);
			if (mWebView == null) {
				mWebView = (WebView) currentPageView.findViewById(webviewTag);
				currentPageView.setTag(webviewTag, mWebView);
			}

			RelativeLayout news_content_content = (RelativeLayout) currentPageView
					.getTag(newsContent_contentTag);
			if (news_content_content == null) {
				news_content_content = (RelativeLayout) currentPageView
						.findViewById(newsContent_contentTag);
				currentPageView.setTag(newsContent_contentTag,
						news_content_content);
			}

			LinearLayout loadingLayout = (LinearLayout) currentPageView
					.getTag(webviewLoadTag);
			if (loadingLayout == null) {
				loadingLayout = (LinearLayout) currentPageView
						.findViewById(webviewLoadTag);
				currentPageView.setTag(webviewLoadTag, loadingLayout);
			}

			LinearLayout loadFaildLayout = (LinearLayout) currentPageView
					.getTag(webviewLoadFailTag);
			if (loadFaildLayout == null) {
				loadFaildLayout = (LinearLayout) currentPageView
						.findViewById(webviewLoadFailTag);
				currentPageView.setTag(webviewLoadFailTag, loadFaildLayout);
			}

			View commentLayout = (View) currentPageView
					.getTag(toAllCommentTag);
			if (commentLayout == null) {
				commentLayout = currentPageView.findViewById(toAllCommentTag);
				currentPageView.setTag(toAllCommentTag, commentLayout);
			}

			LinearLayout refreshLayout = (LinearLayout) currentPageView
					.getTag(refreshCommentTag);
			if (refreshLayout == null) {
				refreshLayout = (LinearLayout) currentPageView
						.findViewById(refreshCommentTag);
				currentPageView.setTag(refreshCommentTag, refreshLayout);
			}
			
			AdsViewForIndieApp advertisementView = (AdsViewForIndieApp) currentPageView
					.getTag(advertismentTag);
			if (advertisementView == null) {
				advertisementView = (AdsViewForIndieApp) currentPageView
						.findViewById(advertismentTag);
				currentPageView.setTag(advertismentTag, advertisementView);
			}
			

			loadFaildLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			refreshLayout.setVisibility(View.GONE);
			advertisementView.setVisibility(View.GONE);

			TextView read_original_paper = (TextView) currentPageView.findViewById(R.id.read_original_paper);
			read_original_paper.setVisibility(View.GONE);
			TextView report = (TextView) currentPageView.findViewById(R.id.report);
			report.setOnClickListener(this);
			String newsUrlWithAdd = newsDTO.getNewsUrlNew();

			// The plain tag gives reportNews the position, and the keyed tag holding the view
			// itself is how onClick recognises this view as a report link.
			report.setTag(Integer.valueOf(position));
			report.setTag(R.id.report, report);

			// The link is hidden when the article URL is empty or the literal text "null",
			// case-insensitively.
			if (TextUtils.isEmpty(newsUrlWithAdd)
					|| newsUrlWithAdd.toLowerCase().equals("null") || read_original_paper == null) {
				read_original_paper.setVisibility(View.GONE);
			} else {
				read_original_paper.setVisibility(View.VISIBLE);
			}
			read_original_paper.setOnClickListener(this);
			// Same self-tag trick as the report link; the plain tag carries the DTO whose URL
			// onClick opens.
			read_original_paper.setTag(R.id.read_original_paper,read_original_paper);
			read_original_paper.setTag(newsDTO);

			initWebview(currentPageView, position, newsDTO, isLoad);
			initMenu();
		}
		
		
	}

	// The failure view keeps its page position as a tag, and tapping it calls showNewsContent
	// again with the loading view shown, which restarts the whole fetch for that page.
	@SuppressLint({ "JavascriptInterface", "NewApi" })
	private void initWebview(final View currentPageView, final int position,
			final ReturnNewsDTO newsDTO, boolean isLoad) {
		((View) currentPageView.getTag(webviewLoadFailTag))
				.setTag(Integer.valueOf(position));
		((View) currentPageView.getTag(webviewLoadFailTag))
				.setOnClickListener( new OnClickListener() {
					@Override
					public void onClick(View v) {
						int postion = ((Integer)v.getTag()).intValue();

						showNewsContent(currentPageView, newsDTO, postion, true);
					}
				});
		ImageView loadImageView = (ImageView) currentPageView
				.findViewById(R.id.news_content_loading_image);
		loadImageView.startAnimation(loadAnimation);

		// isLoad controls only whether the loading spinner is shown while the fetch runs.
		if (isLoad) {
			View loadView = (View) currentPageView.getTag(webviewLoadTag);
			loadView.setVisibility(View.VISIBLE);
		}
		WebView mWebView = (WebView) currentPageView.getTag(webviewTag);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setBackgroundColor(0); // 把WebView控件的背景色设置为透明
		// The position stored here is how the chrome client and page callbacks find their page
		// view through viewpagerAdapter.getView.
		mWebView.setTag(webviewTag, Integer.valueOf(position));
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
	
		// Only status 1 uses LOAD_DEFAULT; every other status, read or not, prefers the cache and
		// goes to the network only on a miss.
		int status = newsDTO.getStatus();// 获取文章的状态
		if (status == 4) { // 4 已读
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} else if (status == 1) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		if (isFirstInitWebview) {
			setWebViewTextSize();
			isFirstInitWebview = false;
		}

		webSettings.setJavaScriptEnabled(true);

		// As soon as any progress is reported the loading overlay of the page found by position is
		// hidden; exceptions in this lookup are swallowed so progress reporting continues.
		mWebView.setWebChromeClient( new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				try {
					if (newProgress >= 1) {
						 Integer position = ( Integer ) view.getTag( webviewTag );
						 final View currentview = viewpagerAdapter.getView( position );
						 if ( currentview != null ) {
							 ( ( View ) currentview.getTag( webviewLoadTag ) ).setVisibility( View.GONE);
						 }
					}
					super.onProgressChanged( view, newProgress );
				} catch ( Exception e ) {
					e.printStackTrace();
				}
			}

			@Override
			public boolean onJsTimeout() {
				return super.onJsTimeout();
			}
		});
		WebViewClient webViewClient = new WebViewClient() {


			// Every navigation started inside the article is handed to an external ACTION_VIEW
			// intent, and returning true keeps the WebView on the article.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}

		

			@Override
			public void onPageFinished(WebView view, String url) {
				view.getSettings().setJavaScriptEnabled(true);
				super.onPageFinished(view, url);
				
				 Integer position = ( Integer ) view.getTag( webviewTag );
				 
				// Empties this page's image list before the injected script refills it through
				// collImageSrc, so a reload does not add duplicates; the script calls the
				// imagelistener interface registered below.
				viewpagerAdapter.clearList(position);
				// 收集页面图片地址，并为非音视频图片绑定点击事件
				String jsStr = "javascript:"
						+ "(function(){"
						+ "var objs = document.getElementsByTagName(\"img\"); "
						+ "for(var i=0;i<objs.length;i++)  " + "{" + "    "
						+ "window.imagelistener.collImageSrc("
						+ position
						+ ",objs[i].src,objs[i].alt);" +
						
						"if(objs[i].alt!=\"Video\"&&objs[i].alt!=\"Audio\"&&objs[i].alt!=\"jh\""
						+"){"+

						"    objs[i].onclick=function()      "
						+ "{          "
						+ "window.imagelistener.openImage("+ position + ",this.src,this.alt);      "
						+ "}  }" + "}" + "})()";

				view.loadUrl(jsStr);
				System.out.println(">>><:"+jsStr);
				// Ads are started only when the HTML stored on the page's WebView is non-empty and
				// is not the deleted-article placeholder document.
				final View currentview = viewpagerAdapter.getView( position );
				if ( currentview != null ) {
					WebView mWebViewTemp = ( WebView ) currentview
							.getTag( webviewTag );
					String content = ( String ) mWebViewTemp.getTag();

					if ( content != null
							&& !content.equals( "" )
							&& !content
									.equalsIgnoreCase( "<html>\n <head></head>\n <body>\n  文章已删除 \n </body>\n</html>" ) ) {
						showAdvertise( currentview, position );
					}
				}

				// Consuming long clicks stops the WebView from starting text selection or its
				// context menu.
				view.setOnLongClickListener(new OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						return true;
					}

				});
			}

			// A load error swaps the loading view for the failure view, whose click handler was
			// set in initWebview to retry.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				((View) currentPageView.getTag(webviewLoadTag))
						.setVisibility(View.GONE);
				((View) currentPageView.getTag(webviewLoadFailTag))
						.setVisibility(View.VISIBLE);

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		};

		// The names imagelistener, playVideo and tag must match the window objects the page's
		// JavaScript calls; the injected script above uses imagelistener.
		mWebView.addJavascriptInterface(new JavascriptInterface(mContext),
				"imagelistener");
		/**
		 * 播放视频的接口
		 */
		mWebView.addJavascriptInterface(new JavascriptInterfaceVideo(),
				"playVideo");

		/**
		 * 标签的js接口
		 */
		mWebView.addJavascriptInterface(new JavascriptInterfaceTag(), "tag");

		mWebView.setWebViewClient(webViewClient);
		// The fetch starts only after the clients and interfaces are attached, so the first load
		// is already handled by them.
		getWebviewContent(position, newsDTO, mWebView);
	}

	
	// Builds one content task per page load. Any earlier task stored on this WebView is removed
	// from the executor before the new one is stored and queued, so repeated retries do not pile
	// up. Success stores the HTML and sets the marker 1 that onPageSelected checks; failure passes
	// null so loadResultDeal shows the failure view.
	private void getWebviewContent( int position, ReturnNewsDTO newsDTO,WebView webView) {
		GetWebviewContentTask webviewContentTask = new GetWebviewContentTask( this,newsDTO, fromWhere, new IAddResult() {
			@Override
			public void success( Object object ) {
					if(isLoaded){
						isLoaded = false;
					}
					htmlContent = (String)object;
					loadResultDeal( position, newsDTO, htmlContent );
					webView.setTag( webviewLoadFailTag, Integer.valueOf(1) );
			}

			@Override
			public void fail( Object object ) {
				loadResultDeal( position, newsDTO, null );
				 
			}
		} );

		GetWebviewContentTask task = (GetWebviewContentTask)webView.getTag(advertismentTag);
		if(task!=null){
			excutor.removeTask(task);
		}
	
		webView.setTag(advertismentTag, webviewContentTask);
		excutor.executeTaskIfNotExist(webviewContentTask);
	}

	// Does nothing if the page view is gone. Non-empty HTML is normalised through Jsoup so it can
	// be compared with the deleted-article placeholder, which is handled only when opened from
	// favorites. Other HTML is loaded and starts the comment and recommendation queries. Empty or
	// null content shows the failure view and hides the comment bar. The content, even null, is
	// always stored on the WebView's plain tag at the end.
	private void loadResultDeal( int position, ReturnNewsDTO newsDTO,
			String content ) {
		final View view = viewpagerAdapter.getView( position );
		if ( view != null ) {
			WebView webView = ( WebView ) view.getTag( webviewTag );
			View contentView = ( View ) view.getTag( newsContent_contentTag );
			View loadFailView = ( View ) view.getTag( webviewLoadFailTag );
			View loadView = ( View ) view.getTag( webviewLoadTag );

			if ( content != null && !"".equals( content ) ) {
				Document doc = Jsoup.parse(content);

				String allcontent = doc.toString();
				String url = newsDTO.getNewsUrlWithAdd();
				// fromWhere must be non-null at this point, since equalsIgnoreCase is called on
				// it.
				if ( fromWhere.equalsIgnoreCase( FROM_FAV )
						&& allcontent != null
						&& allcontent
								.equalsIgnoreCase( "<html>\n <head></head>\n <body>\n  文章已删除 \n </body>\n</html>" ) ) {
					// A deleted article on the current page closes the screen through a dialog; on
					// a neighbouring page only a text notice is loaded, so the user is not
					// interrupted.
					if ( currentIndex == position ) {
						showDeletedDialog( newsDTO, position );
					} else {
						try {
							webView.loadData(
									URLEncoder.encode( "文章已删除", "utf-8" ),
									"text/html; charset=UTF-8", "utf-8" );
							contentView.setVisibility( View.VISIBLE );
							loadView.setVisibility( View.GONE);
						} catch ( Exception e ) {
							e.printStackTrace();
						}
					}

				} else {

					contentView.setVisibility( View.VISIBLE );
					// Relative resources in the HTML resolve against HttpUtil.URL_BASE, and the
					// article URL is recorded as the history URL.
					webView	.loadDataWithBaseURL(HttpUtil.URL_BASE, content, "text/html", "utf-8", url );
					getComments( newsDTO, position );
					showRecommendRead(newsDTO, view);
					sendcommentView.setVisibility(View.VISIBLE);
					sendcommentView.setClickable(true);
					// The article is marked read in memory and in the database only when it is the
					// visible page and not already status 4.
					if ( position == currentIndex && newsDTO.getStatus() != 4 ) {
						newsDTO.setStatus( 4 );
						PartListDBHelper.getInstance().updateNewsStatusType(newsDTO.getNewsId());
					}
					
				}
			} else {
				contentView.setVisibility( View.GONE);
				loadFailView.setVisibility( View.VISIBLE );
				sendcommentView.setVisibility(View.GONE);
				loadView.setVisibility( View.GONE);
			}
			webView.setTag(content);

		}

	}

	// Does nothing when checkNewWork fails; a logged-in user gets the report screen with the
	// article id and title, anyone else the login screen.
	public void reportNews(final ReturnNewsDTO newsDTO) {
		if (checkNewWork(true)) {
			if (ILoginService.getIntance().isUserLogin()) {
				Intent reportNewsIntent = new Intent(this, NewsReportActivity.class);
				reportNewsIntent.putExtra("NewsID", newsDTO.getNewsId());
				reportNewsIntent.putExtra("NewsTitle", newsDTO.getTitle());
				startActivity(reportNewsIntent);
				return;
			} else {
				Intent reportNewsIntent = new Intent();
				reportNewsIntent.setClass(this, LoginActivity.class);
				startActivity(reportNewsIntent);
			}
		}
	}

	/**
	 * 字体设置
	 */
	private void setWebViewTextSize() {
		View view = viewpagerAdapter.getView(currentIndex);
		if (view != null) {
			WebView mWebView = (WebView) view
					.findViewById(R.id.activity_news_content_webview);//获取当前view中的webView
			if (UserSettingHelper.getFont(((Activity) mContext)) == 2) {
				mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
			} else if (UserSettingHelper.getFont(((Activity) mContext)) == 1) {
				mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
			} else {
				mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			}
		}
	}

	/**
	 * 加载评论
	 * 
	 * @param returnNewsDTO
	 * @param position
	 */
	private void getComments(ReturnNewsDTO returnNewsDTO, final int position) {
		final View view = viewpagerAdapter.getView(position);
		final TextView refreshComment=(TextView) view.findViewById(R.id.refreshallcomment);
		refreshComment.setText("加载中...");
		refreshComment.setEnabled(false);

		returnNewsDTO.queryRefreshNewsCommentList(this,
				20, new Runnable() {
					@Override
					public void run() {
						if (viewpagerAdapter == null || sourceNewsList == null
								|| view == null) {

						} else {
							final LinearLayout refreshLayout = (LinearLayout) view
									.findViewById(R.id.refreshallcomment_ll);
							refreshLayout.setVisibility(View.GONE);

							if (sourceNewsList == null
									|| !returnNewsDTO.getReturnCommentsDTO()
											.isResult()) {// 获取最新评论列表失败

								refreshComment.setEnabled(true);
								refreshComment.setText("点击刷新评论");
								refreshLayout.setVisibility(View.VISIBLE);
								refreshLayout.requestFocus();
								refreshLayout.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (!NetworkUtils
												.isNetworkAvailable(NewsContentActivity.this)) {
											showToastShort("网络连接失败，请检查网络");
										} else {
											getComments(returnNewsDTO, position);
										}
									}
								});
							} else {

								refreshLayout.setVisibility(View.GONE);
								if (newsContentViewPager != null
										&& viewpagerAdapter != null
										&& currentIndex < viewpagerAdapter
												.getCount()) {
									initCommentData(position);
								}
							}
						}

					}
				});

	}

	// Puts the comment returned by the comment screen at the top of the cached list, takes the new
	// total from that comment, and then only makes the comment section visible.
	public void initCurrentReturnCommentData(int position,ReturnCommentDTO returnCommentDTO){
		ReturnNewsDTO newsDTO = sourceNewsList.get(position);
		newsDTO.getReturnCommentsDTO().getNewsInfoDTOs().add(0, returnCommentDTO);
		newsDTO.getReturnCommentsDTO().setCommentCount(returnCommentDTO.getCommentCount());
		initCommentDataElse(position);
		
	}
	
	// Builds the comment list for a page whose cached list is non-empty and hides the section
	// otherwise. Group clicks return true so groups never collapse. The shared count label is
	// changed only for the current page and is capped, so 1500 shows as 999.
	public void initCommentData(int position) {
		final View view = viewpagerAdapter.getView(position);
		if (view != null) {
			final View commentLayout = view
					.findViewById(R.id.next_to_comment);
			final ReturnNewsDTO newsContentObj = sourceNewsList
					.get(position);
			if (newsContentObj.getReturnCommentsDTO().getNewsInfoDTOs()
					.size() != 0) {
				commentLayout.setVisibility(View.VISIBLE);

				CustomExListview actualListView = (CustomExListview) view
						.findViewById(R.id.elv_detail_news_comment);
				actualListView.setCacheColorHint(0);
				actualListView.setDivider(null);
				actualListView
						.setOnGroupClickListener(new OnGroupClickListener() {

							@Override
							public boolean onGroupClick(
									ExpandableListView parent, View v,
									int groupPosition, long id) {
								return true;
							}
						});
				actualListView
						.setAdapter(new CommentAndReplyListAdapter(
								this, newsContentObj.getReturnCommentsDTO()
										.getNewsInfoDTOs(),
								sourceNewsList.get(position).getNewsId(),
								actualListView, 1));
				
				if(position==currentIndex){
					int commentcount=newsContentObj.getReturnCommentsDTO().getCommentCount();
					if(commentcount>999){commentcount = 999;}
					commentCount.setText(String.valueOf(commentcount));
				}
				
				// The height fix is posted through the handler so
				// Utils.setListViewHeightBasedOnChildren runs on a later main-loop pass, after the
				// adapter has been set.
				handler.sendMessage(handler.obtainMessage(
						NewsContentActivity.SET_EXLV_HEIGHT, actualListView));
			} else {
				commentLayout.setVisibility(View.GONE);
			}

		}
	}
	
	public void initCommentDataElse(int position) {
		final View view = viewpagerAdapter.getView(position);
		if (view != null) {
			final View commentLayout = view
					.findViewById(R.id.next_to_comment);
			commentLayout.setVisibility(View.VISIBLE);

		}
	}
	// Message code for the handler below, whose object must be the ExpandableListView to resize.
	public static final int SET_EXLV_HEIGHT = 0X111;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == SET_EXLV_HEIGHT) {
				Utils.setListViewHeightBasedOnChildren((ExpandableListView) msg.obj);
			}
		};
	};

	/* 分享相关 */

	public static final int SLEEP_TIME_SHORT = 50;

	// Text of the elements with class "content" becomes the share message, and the first img
	// element's data-src attribute becomes the share image; when the HTML is null, has no such
	// text or has no img, the earlier values stay.
	protected void setShareContentImgUrl(String content) {
		if(content!=null){
			Document doc_html = Jsoup.parse(content);
			String shareContent = doc_html.getElementsByClass("content").text();
			if(!TextUtils.isEmpty(shareContent)){
				shareMessage = shareContent;
			}
			Elements imgs = doc_html.getElementsByTag("img");
			if (imgs == null || imgs.size() == 0) {
				return;
			}
			shareImageUrl = imgs.get(0).attr("data-src");
		}

	}

	// Both success and failure mark the image step done, so a failed download still lets the
	// progress dialog close once the short URL has arrived.
	DownloadListener webviewPicDownLoadListener = new DownloadListener() {

		@Override
		public void setDownloadedSize(float size) {

		}

		@Override
		public void setDownAllSize(float allSize) {
		}

		@Override
		public void success(String url, String location) {
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);

		}

		@Override
		public void failed(String url, Exception e) {
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);
		}

	};

	// Created once and registered with AdsContentPageCallBackManager; when ads load it fills the
	// ad view of the page at the reported position, if that page still exists.
	private IAdsContentPageCallBack callBack = null;

	/**
	 * 显示广告
	 * 
	 * @param currentview
	 * @param position
	 */
	private void showAdvertise(final View currentview, final int position) {
		if (currentview != null) {
			final AdsViewForIndieApp advertiseView = (AdsViewForIndieApp) currentview
					.getTag(advertismentTag);
			((View) currentview.getTag(newsContent_contentTag))
					.setVisibility(View.VISIBLE);
			advertiseView.setAdvertiseShow(new AdvertisementView.AdvertiseShow() {
				@Override
				public void advertiseShowing(final AdvertisementView adview,
						final int pose) {
					try {
						if (!isFinishing()) {
							final View currView_ad = viewpagerAdapter.getView(pose);
							((View) currView_ad.getTag(newsContent_contentTag)).setVisibility(View.VISIBLE);
							adview.setVisibility(View.VISIBLE);
							adview.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT));
							listenAdsInscreenForShowGold(adview, pose);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, position);

			advertiseView.setAdvertiseClick(new AdvertisementView.AdvertiseClick() {

				@Override
				public void advertiseOnClick(AdvertiseResponseDTO responseDTO,
						int adstype) {
					// The author lookup uses the current article's id, not the id of the page that
					// holds this ad view.
					getAuthorIdInfoToClick(newsContentObj.getNewsId(),
							advertiseView, responseDTO, adstype);
				}
			});

			if (callBack == null) {
				callBack = new IAdsContentPageCallBack() {
					@Override
					public void loadAdsFailed(String errMsg) {
					}

					@Override
					public void loadAdsSuccess(
							List<AdvertiseResponseDTO> advertisementInfos,
							int pos) {
						View currtview = viewpagerAdapter.getView(pos);
						if (currtview != null) {
							AdsViewForIndieApp advertiseViewTmp = (AdsViewForIndieApp) currtview
									.getTag(advertismentTag);
							advertiseViewTmp
									.FillDataByContentPage(advertisementInfos);
						}
					}
				};
				AdsContentPageCallBackManager.getInstance().setCurrentActivity(
						callBack);
			}

			// 显示广告
			advertiseView.listenAdsInscreen(position);
		}
	}

	// If the ad is already on screen above the bottom bar, both actions run at once. Otherwise a
	// pre-draw listener checks each frame until x is within [0, screenWidth) and y is at most
	// screenHeight minus the comment field's height; with a 1920 px screen and a 120 px field that
	// is y ≤ 1800. It then fires once and removes itself, and returning true lets drawing go on.
	public void listenAdsInscreenForShowGold(final View adView,
			final int position) {
		// 监听广告显示
		try {
			if (AdvertisementUtils.isViewInScreen(adView, menuComment.getHeight())) {
				getAuthorIdInfoToBrowse(position,
						(AdsViewForIndieApp) adView);
				showGoldDialog(position);
			} else {
				final ViewTreeObserver observer = adView.getViewTreeObserver();
				observer.addOnPreDrawListener(new OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						int[] location = new int[2];
						adView.getLocationOnScreen(location);
						int x = location[0];
						int y = location[1];
						int screenWidth = AdvertisementUtils
								.getScreenWidth(adView.getContext());
						int screenHeight = AdvertisementUtils
								.getScreenHeight(adView.getContext());
						if (x >= 0
								&& x < screenWidth
								&& y <= screenHeight
										- menuComment.getHeight()) {
							showGoldDialog(position);
							getAuthorIdInfoToBrowse(position,
									(AdsViewForIndieApp) adView);
							observer.removeOnPreDrawListener(this);
						}
						return true;
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// Only for a logged-out user on the current page, and only once per process, because the
	// shared static flag is set before the 4 second delayed dialog is posted.
	public void showGoldDialog(int position) {
		if (!ILoginService.getIntance().isUserLogin() && position == currentIndex && !SlidiTemType_ListFragment.hasShowHeyDialog) {//未登录时延时显示登录提示
			SlidiTemType_ListFragment.hasShowHeyDialog = true;
			try {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							showHeyDialog();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 4 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// Offline, the click goes through at once without an author. When the lookup fails it also
	// goes through without one, and when it succeeds with an author id that id is attached first;
	// a success without an author id records no click.
	public void getAuthorIdInfoToClick(final String newsId,
			final AdsViewForIndieApp advertiseView,
			final AdvertiseResponseDTO responseDTO, final int adstype) {
		if (!NetStatus.hasNet(this)) {
			advertiseView.clickAdvertise(responseDTO, adstype);
		} else {
			excuteTask(new GetWriterInfoTask(this, newsId, null) {
				@Override
				public void fail(String msg) {
					super.fail(msg);
					advertiseView.clickAdvertise(responseDTO, adstype);
				}

				@Override
				public void success() {
					super.success();
					if (super.getAuthorId() != null) {
						advertiseView.setAuthorId(super.getAuthorId());
						advertiseView.clickAdvertise(responseDTO, adstype);
					}
				}
			});
		}
	}

	// Same pattern as the click path, but it records a browse, and showAdvertiseDetails drops
	// results for pages that are no longer current.
	private void getAuthorIdInfoToBrowse(final int position, final AdsViewForIndieApp advertiseView) {
		if (!NetStatus.hasNet(this)) {
			showAdvertiseDetails(position, advertiseView, null);
		} else {
			excuteTask(new GetWriterInfoTask(this, sourceNewsList.get(position)
					.getNewsId(), null) {
				@Override
				public void fail(String msg) {
					super.fail(msg);
					showAdvertiseDetails(position, advertiseView, null);
				}

				@Override
				public void success() {
					super.success();
					if (super.getAuthorId() != null) {
						showAdvertiseDetails(position, advertiseView,
								super.getAuthorId());
					}
				}
			});

		}
	}

	// Records a browse only for the current page; a non-null author id is attached first.
	private void showAdvertiseDetails(int position,
			AdsViewForIndieApp advertiseView, String AuthorId) {
		if (position == currentIndex) {
			if (AuthorId != null) {
				advertiseView.setAuthorId(AuthorId);
			}
			advertiseView.browseAdvertise(2);
		}
	}

	// Returns the part after the first underscore, so "a_b_c.jpg" gives "b_c.jpg"; an empty name
	// or one without an underscore gives null.
	private String getFileNameByFileUrl(String newsFile) {
		if (!TextUtils.isEmpty(newsFile) && newsFile.indexOf("_") > -1) {
			newsFile = newsFile.substring(newsFile.indexOf("_") + 1);
		} else {
			newsFile = null;
		}
		return newsFile;
	}

	// The clicked view is matched by identity. report and readOrignal come from keyed tags that
	// only those links set to themselves, so for every other view they are null and those branches
	// never match.
	@Override
	public void onClick(View v) {
		TextView report = (TextView) v.getTag(R.id.report);
		TextView readOrignal =(TextView) v.getTag(R.id.read_original_paper);
		if (v == backButton) {// 返回
			Intent nIntent = new Intent();
			setResult(Activity.RESULT_OK, nIntent);
			cancelWindows();
		} else if (v == layoutBtnSave) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToastShort("网络连接失败，请检查网络");
			} else {
				// A selected save button means the article is already collected, so the tap
				// removes it. isClick blocks a second request until the result callback flips it
				// back.
				if (!saveBtn.isSelected()) {
					NewsApplication.getUser_2();
					if (User.isLogined()) {
						if (isClick) {
							isClick = !isClick;
							refreshIntentCollectState(true);
						}
					} else {
						showToastShort(getString(R.string.please_login_first));
						User.login(this);
					}
				} else {
					NewsApplication.getUser_2();
					if (User.isLogined()) {
						if (isClick) {
							isClick = !isClick;
							refreshIntentCollectState(false);
						}
					} else {
						showToastShort(getString(R.string.please_login_first));
						User.login(this);
					}
				}
			}
		}

		else if (v == goodBtn) {
			if (!NetworkUtils.isNetworkAvailable(this)) {
				showToastShort("网络连接失败，请检查网络");
			} else {
				if (loaddialog == null) {
					loaddialog = new ProgressDialog(this);
					loaddialog.setMessage("操作中...");
				}
				loaddialog.show();
				// The position comes from the tag set in initPraiseState, so the praise targets
				// the article that was current when the state was loaded.
				int postion = ((Integer) v.getTag()).intValue();
				if (goodBtn.isSelected()) {
					excuteTask(new RemovePraiseTask(sourceNewsList.get(postion),
							removeResult));
				} else {
					excuteTask(new AddPraiseTask(sourceNewsList.get(postion),
							addResult));
				}
			}
		} else if (v == menuSetting) {// 设置
			if (popSetting != null && popSetting.isShowing()) {
				popSetting.dismiss();
				menuSetting.setSelected(false);
			} else {
				showFontSetting();
				menuSetting.setSelected(true);
				
				// Each time the popup opens, the author info of the current article is fetched.
				// IsSuccess false or a failure hides the author button; success stores OrgId and
				// UserId for the author button's click.
				if(sourceNewsList != null && sourceNewsList.size()>0){
					String newsId = sourceNewsList.get(currentIndex).getNewsId();
					if(!TextUtils.isEmpty(newsId)){
						executeTaskIfNotExist( new GetAuthorInfosTask( mContext,newsId, new IAddResult() {
							@Override
							public void success( Object object ) {
								try {
									JSONObject json = new JSONObject(String.valueOf(object));
								    boolean success =json.getBoolean("IsSuccess");
								    
								    if(!success){
								    	layoutBtnAuthor.setVisibility(View.GONE);
								    }else{
								    	layoutBtnAuthor.setVisibility(View.VISIBLE);
								    	JSONObject data = json.getJSONObject("Data");
								    	orgId = data.getString("OrgId");
								    	userId = data.getString("UserId");
								    }
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							@Override
							public void fail( Object object ) {
								layoutBtnAuthor.setVisibility(View.GONE);
							}
						} ) );
					}
				}
			}
		} else if (v == shareButton) {// 分享
			// Opens the share panel, takes the current page's HTML from its WebView tag to extract
			// the message and image, then starts both async steps: an image download when an http
			// image has no non-empty cached file, and the short-URL query that runs
			// queryNewsRunnable. A cached image marks the image step done at once.
			showShareLayout();
			String content = "";
			final View view = viewpagerAdapter.getView(currentIndex);
			if (view != null) {
				WebView mWebView = (WebView) view.getTag(webviewTag);
				if (mWebView != null) {
					content = (String) mWebView.getTag();
				}

			}
			setShareContentImgUrl(content);

			if (!shareView.checkSupportShare()) {
				showToastShort(getString(R.string.no_share_app));
			} else {
				try {
					
					String shareUrl_base = HttpUtil.URL_BASE;

					if (firstLoadShare) {
						shareDialog = new ProgressDialog(this,true);
						shareDialog.show();
						firstLoadShare = false;
					}

					if (!TextUtils.isEmpty(shareImageUrl)
							&& shareImageUrl.startsWith("http://")) {
						String saveLocation = FileCache.getInstance(this)
								.getLocalFileAbsoluteName(shareImageUrl, FileCache.FileEnum.IMAGE);
						File imagefile = new File(saveLocation);
						if (imagefile == null || !imagefile.exists()|| imagefile.length() <= 0) {

							DownloadService.getInstance()
									.executeDownloadTask(shareImageUrl, saveLocation,webviewPicDownLoadListener);
						}else{
							loadImgStatus = 1;
							dissmissShareDialog(shareDialog);
						}
					}
					
					// For example, a news id of 42 gives HttpUtil.URL_BASE followed by
					// "/view/Index?id=42"; queryNewsRunnable falls back to this URL when no short
					// URL is returned.
					shareUrl = shareUrl_base + "/view/Index?id="
							+ newsContentObj.getNewsId();

					newsContentObj.queryShareURL(this, queryNewsRunnable,
							shareUrl);
					if (popSetting != null && popSetting.isShowing()) {
						popSetting.dismiss();
						menuSetting.setSelected(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		} else if (v == menuComment) {// 评论
			// Opens the comment editor with the current draft text, then clears the field and
			// hides the bar; the editor's result comes back in onActivityResult under FROMCOMMENT.
			if (checkNewWork(false)) {
				if (popSetting != null && popSetting.isShowing()) {
					popSetting.dismiss();
					menuSetting.setSelected(false);
				}
				PostCommentDTO  postCommentDTO=new PostCommentDTO();
				postCommentDTO.setNewId(sourceNewsList.get(currentIndex)
						.getNewsId());
				postCommentDTO.setToUserId(ContextDTO.getUserId());
				postCommentDTO.setParentId("00000000-0000-0000-0000-000000000000");
				NewsCommentActivity.startActivityWithNameFromComment(this,
						postCommentDTO,menuComment.getText().toString());
				menuComment.setText("");
				sendcommentView.setVisibility(View.GONE);
			} else {
				showToast("网络连接失败，请检查网络");
			}
			
		} else if (v == sizeBigButton) {// 大字体
			changeToBig(sizeBigButton,sizeNormalButton,sizeSmallButton);
		} else if (v == sizeNormalButton) {// 标准字体
			changeToNormal(sizeBigButton,sizeNormalButton,sizeSmallButton);
		} else if (v == sizeSmallButton) {// 小字体
			changeToSmall(sizeBigButton,sizeNormalButton,sizeSmallButton);
		} else if (v == report) { // 爆料
			reportNews(sourceNewsList.get((Integer) report.getTag()));
		} else if (v == toCommentDetailActivity) { // 到评论详细页面
			ReturnNewsDTO newsDto = sourceNewsList.get(currentIndex);
			// The comment list opens unless the count label reads "0"; otherwise a toast is shown.
			if (!("0".equals(commentCount.getText())) && newsDto != null) {
				NewsCommentListActivity
						.startActivityWithName(mContext, newsDto);
			}else{
				BaseToastV.getInstance(getApplicationContext()).showToastShort("亲~暂无评论哦!");
			}

		} else if(v==readOrignal){ //阅读原文
			ReturnNewsDTO newsDTO = (ReturnNewsDTO)readOrignal.getTag();
			
			if(TextUtils.isEmpty(newsDTO.getNewsUrlNew())||!newsDTO.getNewsUrlNew().startsWith("http://")){
				showToastLong(getString(R.string.invalidate_address));
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(newsDTO.getNewsUrlNew());
				intent.setData(content_url);
				if (mContext.getPackageManager().resolveActivity(intent, 0x10000) != null) {
					Intent chooser = Intent.createChooser(intent, "");
					mContext.startActivity(chooser);
				} else {
					showToastLong(getString(R.string.invalidate_address));
				}
			
			}
		} else if(v==layoutBtnCopy){
			// Copies the URL reported by the current page's WebView to the clipboard; nothing
			// happens if that page view is not in the adapter's map.
			if(mClipboardManager==null){
				mClipboardManager=(ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
			}
			
			 tmpViews =  viewpagerAdapter.getTmpViews();
			
			if(tmpViews.get(currentIndex) != null){
				WebView webviewTemp = (WebView)tmpViews.get(currentIndex).getTag(webviewTag);
			
				mClipboardManager.setText(webviewTemp.getUrl());
				
				
				BaseToastV.getInstance(getApplicationContext()).showToastShort("复制成功");
			}
			
		} else if(v==layoutBtnAuthor){
			// Opens the author screen with whichever of userId and orgId the popup's author lookup
			// has filled in.
			if(checkNewWork(true)){
				
				Intent intent = new Intent(this, NewsWriterActivity.class);
				if(!TextUtils.isEmpty(userId))
				intent.putExtra("NewsWriterID", userId);
				if(!TextUtils.isEmpty(orgId))
				intent.putExtra("NewsOrgID", orgId);
				startActivity(intent);
			}
		}
		
		
	}

	@Override
	protected void onDestroy() {

		// Each page's WebView is loaded with an empty document before the list and pager are
		// cleared and released.
		if (viewpagerAdapter != null) {
			for (int i = 0; i < viewpagerAdapter.getCount(); i++) {
				View viewTmp = viewpagerAdapter.getView(i);
				if (viewTmp != null) {
					WebView webView = (WebView) viewTmp
							.findViewById(R.id.activity_news_content_webview);
					if (webView != null) {
						webView.loadData(
								"<html><head></head><body></body></html>",
								"text/html", "utf-8");

					}
				}
			}

		}
		if (sourceNewsList != null && !sourceNewsList.isEmpty()) {
			sourceNewsList.clear();
			sourceNewsList = null;
		}
		if (newsContentViewPager != null) {
			newsContentViewPager.removeAllViews();
			newsContentViewPager = null;
		}
		if (!TextUtils.isEmpty(htmlContent)) {
			htmlContent = null;
		}

		System.gc();
		super.onDestroy();
	}

	/**
	 * 关闭当前页面，需要时先启动初始化页面
	 */
	public void cancelWindows() {
		Intent intent = new Intent();
		intent.setClassName("com.jh.news.v4", "HomePaperActivity");

		if (!sp.getBoolean("tag", true) && !justFinish) {
			Utils.startInitActivity(this);
		}

		finish();
	}

	// Builds an intent for a single article known only by id, part name and title, with
	// FLAG_ACTIVITY_CLEAR_TOP, and records the part id in HomePaperActivity.notificationPartID as
	// a side effect.
	public static Intent getIntent(Context context, String id, String name,
			String fromWhere,String title,String partid) {
		// 记录通知栏对应的版块id
		HomePaperActivity.notificationPartID=partid;
		Intent intent = new Intent();

		ReturnNewsDTO newsContentObj = new ReturnNewsDTO();
		newsContentObj.setNewsId(id);
		newsContentObj.setPartName(name);
		newsContentObj.setTitle(title);

		List<ReturnNewsDTO> sourceNewsList = new ArrayList<ReturnNewsDTO>();
		sourceNewsList.add(newsContentObj);

		intent.putExtra(ALLNEWS, (Serializable) sourceNewsList);
		intent.putExtra(POSTION, 0);
		intent.putExtra(COLUMNNAME, name);
		intent.putExtra(FROMWHERE, fromWhere);
		intent.setClass(context, NewsContentActivity.class);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	/**
	 * 显示指定页的新闻内容，当前页同时初始化收藏、点赞状态
	 */
	@Override
	public void showContent(int position, View view) {
		if (currentIndex == position) {
			initState(position);
		}
		
		ReturnNewsDTO newsDTO = sourceNewsList.get(position);
		showNewsContent(view, newsDTO, position, true);

	}
	
	/**
	 * 定义一个接口， 用于webView中的javascript调用安卓的方法 ;
	 */

	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		// 收集图片地址
		@android.webkit.JavascriptInterface
		public void collImageSrc(int position, String src, String value) { //图片网址，图片alt
			// Empty sources are skipped; images whose alt is empty or anything other than Video,
			// Audio or jh are added to the page's gallery list.
			if (src == null || "".equals(src)) {
				return;
			} else if (TextUtils.isEmpty(value)) {
				viewpagerAdapter.addItem(position, src);
			} else if (value.equals("Video") || value.equals("Audio")
					|| value.equals("jh")) {

			} else {
				viewpagerAdapter.addItem(position, src);
			}


		}

		/**
		 * 打开作者信息页面
		 * 
		 * @param newWriterID
		 * @param newsOrgId
		 */
		@android.webkit.JavascriptInterface
		public void getWriterInfo(String newWriterID, String newsOrgId) {

			if (checkNewWork(true)) {
				Intent intent = new Intent(context, NewsWriterActivity.class);
				if (!TextUtils.isEmpty(newWriterID))
					intent.putExtra("NewsWriterID", newWriterID);
				if (!TextUtils.isEmpty(newsOrgId))
					intent.putExtra("NewsOrgID", newsOrgId);
				startActivity(intent);
			}

		}

		/**
		 * 定义图片点击事件 打开图片浏览页面
		 * 
		 */
		@android.webkit.JavascriptInterface
		public void openImage(int position, String src, String value) {
			// Video and Audio alts open nothing; every other image, including one with an empty
			// alt, opens the image viewer with the tapped source and the page's collected list.
			if(TextUtils.isEmpty(value)){
				
			}else if (value.equals("Video") ||value.equals("Audio")) {
				return;
			}
				Intent intent = new Intent();
				intent.putExtra("image", src);
				intent.putStringArrayListExtra("paths", viewpagerAdapter.getViewList(position));
				intent.setClass(context, ImageShowActivity.class);
				context.startActivity(intent);
		}

	}

	/**
	 * 定义一个接口， 用于webView中的javascript调用安卓播放视频的方法 ;
	 */

	public class JavascriptInterfaceVideo {

		public JavascriptInterfaceVideo() {
			super();
		}

		@android.webkit.JavascriptInterface
		public void clickOnAndroid(String path) {
			if (!TextUtils.isEmpty(path)) {
				Intent intent = new Intent(NewsContentActivity.this,
						VideoPlayActivity.class);
				intent.putExtra("videopath", path);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}

		}
	}

	/**
	 * 走向标签界面
	 * 
	 */

	public class JavascriptInterfaceTag {

		@android.webkit.JavascriptInterface
		public void click(String src) {
			Intent intent = new Intent(NewsContentActivity.this,
					NewsSearchActivity.class);
			intent.putExtra("tag", src);
			startActivity(intent);
		}
	}

	// 页面切换监听
	class ViewpagerListener implements OnPageChangeListener {

		/**
		 * The arguments are not stored; the listener reads the outer activity's fields directly.
		 */
		public ViewpagerListener(NewsContentActivity newsContentActivity,
				List<ReturnNewsDTO> sourceNewsList) {
		}

		/**
		 * 在滑动状态改变的时候调用
		 */
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		/**
		 * 当滑动的时候调用
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			// During any scroll the share panel is hidden, the comment bar shown and the font
			// popup closed, so no page-specific overlay carries over to the next page.
			if (shareView != null && shareView.isShown()) {
				shareView.setVisibility(View.GONE);
			}
			// 评论菜单
			if (sendcommentView != null) {

				if (!sendcommentView.isShown()) {
					sendcommentView.setVisibility(View.VISIBLE);
				}
			}
			// 字体设置
			if (popSetting != null && popSetting.isShowing()) {
				popSetting.dismiss();
			}
		}

		/**
		 * 当滑动完成调用
		 */
		@Override
		@SuppressLint("JavascriptInterface")
		public void onPageSelected(int position) {
			
			// Author info belongs to the previous article, so it is cleared and the author button
			// hidden until the popup fetches it again.
			orgId = "";
			userId = "";
			
			if(layoutBtnAuthor!=null){
				layoutBtnAuthor.setVisibility(View.GONE);
			}
			isLoaded = true;
			NewsContentActivity.this.currentIndex = position;
			newsContentObj = sourceNewsList.get(currentIndex);
			if (menuComment != null) {
				menuComment.setText("");
			}

			tmpViews = viewpagerAdapter.getTmpViews();
			tmpViews.entrySet().iterator();

			// The WebView's marker 1 means a content fetch has finished. Empty content then
			// triggers a full reload, and loaded content gets fresh favorite and praise state and
			// is marked read in memory and in the database.
			if (tmpViews.get(currentIndex) != null) {
				WebView mWebView = (WebView) tmpViews.get(currentIndex).getTag(webviewTag);
				Integer loadFinis = (Integer) mWebView.getTag(webviewLoadFailTag);
				String content = (String) mWebView.getTag();
				if (loadFinis != null && loadFinis.intValue() == 1) {
					if (content == null || content.equals("")) {
						showNewsContent(tmpViews.get(currentIndex),newsContentObj,currentIndex,true);
					} else {
						initState(currentIndex);
						newsContentObj.setStatus(4);
						PartListDBHelper.getInstance().updateNewsStatusType(newsContentObj.getNewsId());
					}
				}
			}

			// Calls the page's Pause() script on the neighbouring pages so their media stops once
			// they are off screen; missing neighbours are skipped.
			View vw = tmpViews.get(currentIndex - 1);
			if(vw != null){
				WebView webview = (WebView) vw.getTag(webviewTag);
				if(webview != null) webview.loadUrl("javascript:Pause()");//暂停视频播放
			}
			
			vw = tmpViews.get(currentIndex + 1);
			if(vw != null){
				WebView webview = (WebView) vw.getTag(webviewTag);
				if(webview != null) webview.loadUrl("javascript:Pause()");//暂停视频播放
			}
			
			ReturnNewsDTO returnNewsDTO = sourceNewsList.get(position);
			// The count label is shared, so it is set from this page's cached comments and capped
			// at 999.
			if(returnNewsDTO.getReturnCommentsDTO()!=null){
				int commentcount=returnNewsDTO.getReturnCommentsDTO().getCommentCount();
				if(commentcount>999){commentcount = 999;}
				commentCount.setText(String.valueOf(commentcount));
			}
			
			setWebViewTextSize();
		}

	}
	
	// Shows a message-only dialog that dismisses itself after 1500 ms. Its dismiss listener
	// deletes the article from the database and from the list, returns STATE_DELETED with id and
	// position, and finishes. The dialog is shown only when this activity tops the first running
	// task; if it is not shown, the delayed dismiss does nothing and the activity stays open.
	private void showDeletedDialog(final ReturnNewsDTO newsDTO, final int position) {
		progressDialog = new ProgressDialog(NewsContentActivity.this,true);
	
		progressDialog.setProgressBarVisible(View.GONE);
		progressDialog.setProgressDialogLLPadding(40, 10, 55, 10);
		progressDialog.setMessage(getString(R.string.news_has_deleted));
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						Bundle bundle = new Bundle();
						bundle.putInt(STATE_DELETED, 1);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						intent.putExtra("newsID", newsDTO.getNewsId());
						intent.putExtra("newsPosition", position);
						PartListDBHelper.getInstance().deleteNewsById(newsContentObj.getNewsId());
						if(sourceNewsList != null && sourceNewsList.size() > currentIndex) sourceNewsList.remove(currentIndex);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				});	
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);   
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(10);      
           
        try {
			if(taskList.get(0).topActivity.getClassName().equals("com.jh.news.news.activity.NewsContentActivity")){
			    progressDialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}    
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
			}
		}, 1500);
	}
	
	// Runs after the recommendation query. The list is shown only when the first data group has a
	// non-empty news list, and is then sized to its full height. A tap goes through
	// LimitReadManager, whose callback opens a new single-article instance with request code 0, so
	// that instance just finishes on exit.
	private void showRecommendRead(final ReturnNewsDTO returnNewsDTO, final View currentPageView){
		returnNewsDTO.queryRecommendRead(this, new Runnable() {

			@Override
			public void run() {

				if(currentPageView!=null){
				final  AtlasContentDto contentDto = returnNewsDTO.getContentDto();
				LinearLayout recommendread =(LinearLayout)currentPageView.getTag(R.id.recommendread);
				if(recommendread==null){
					recommendread=(LinearLayout)currentPageView.findViewById(R.id.recommendread);
					currentPageView.setTag(R.id.recommendread, recommendread);
				}
				ListView recommendread_list=(ListView)currentPageView.getTag(R.id.recommendread_list);
				if(recommendread_list==null){
					recommendread_list=(ListView)currentPageView.findViewById(R.id.recommendread_list);
					
					currentPageView.setTag(R.id.recommendread_list, recommendread_list);
				}
				
				if(contentDto!=null&&contentDto.getData()!=null
						&&!contentDto.getData().isEmpty()
						&&contentDto.getData().get(0)!=null
						&&contentDto.getData().get(0).getNewsList()!=null
						&&!contentDto.getData().get(0).getNewsList().isEmpty()){
					recommendread.setVisibility(View.VISIBLE);
					recommendread_list.setVisibility(View.VISIBLE);
					recommendread_list.setAdapter(new RecommendReadAdapter(mContext, contentDto.getData().get(0).getNewsList()));
					setPullLvHeight(recommendread_list);
				}else{
					recommendread.setVisibility(View.GONE);
					recommendread_list.setVisibility(View.GONE);
				}			
				if(contentDto!=null){
				recommendread_list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						ReturnNewsDTO bean=returnNewsDTO.getContentDto().getData().get(0).getNewsList().get(position);
						
						LimitReadManager readManager = new LimitReadManager(NewsContentActivity.this);
						NewsLimitReadCallbackImpl  newsLimitReadCallback =new NewsLimitReadCallbackImpl(NewsContentActivity.this){
							@Override
							public void gotoNewsContent(
									ReturnNewsDTO returnNewsDTO, PartDTO part) {
								List<ReturnNewsDTO> listNewsList =new ArrayList<ReturnNewsDTO>();
								listNewsList.add(returnNewsDTO);
								startNewsContentActivity(NewsContentActivity.this, listNewsList, 0,
										"推荐阅读", FROM_HOME_LIST, 0);
							}
						};
						readManager.setNewsLimitReadCallback(newsLimitReadCallback);
						readManager.clickToRecommendContent(bean);

					}
				});
				}
				
			}
			}
		});
	}

	// Sums each item's measured height with an unspecified spec, plus the divider height times
	// count minus one; three 100 px items with 2 px dividers give 304. It is only called with a
	// non-empty list.
	private void setPullLvHeight(ListView pull) {
		ListAdapter listAdapter = pull.getAdapter();

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {

			View listItem = listAdapter.getView(i, null, pull);

			listItem.measure(0, 0);

			totalHeight += listItem.getMeasuredHeight();

		}

		ViewGroup.LayoutParams params = pull.getLayoutParams();

		params.height = totalHeight + (pull.getDividerHeight() * (pull.getCount() - 1));

		pull.setLayoutParams(params);
	}
	
	// Runs when the share URL query returns and marks that step done. The title falls back to the
	// platform name, and the message is the page's content text or else the title. The link is the
	// returned short URL when present, else the built share URL when a default news id exists,
	// else the article URL. The image falls back to the news photo and then to the stored app
	// icon.
	Runnable queryNewsRunnable = new Runnable() {
		@Override
		public void run() {
			
			loadShortUrlStatus = 1;
			
			String title = newsContentObj.getTitle();
			if(TextUtils.isEmpty(title)){
				title = getString(R.string.platform);
			}
			
			String content =title;
			
			String message = title;
			if(!TextUtils.isEmpty(shareMessage)){
				message = shareMessage;
			}
			String imgUrl = null;
			if(!TextUtils.isEmpty(shareImageUrl)){
				imgUrl = shareImageUrl;
			}
			String actionName = getString(R.string.platform);
			
			String url ="";
			if (newsContentObj.isResult() && !TextUtils.isEmpty(newsContentObj.getShortUrl())) {
				url = newsContentObj.getShortUrl();
			}else if(NewsApplication.existDefaultNewsId()){		
				url = shareUrl;					
			}else{
				url = newsContentObj.getNewsUrlWithAdd();
			}
			
			HashMap <Integer , String> sharecontentMap = ShareAppContentController.getShareContentForNews(url, title, content, message, actionName);
			
			
			if (TextUtils.isEmpty(imgUrl) && sourceNewsList != null
					&& currentIndex >= 0 && sourceNewsList.size() > currentIndex) {
				ReturnNewsDTO returnNewsDTO = sourceNewsList.get(currentIndex);
				imgUrl = returnNewsDTO.getNewsPhoto();
			}
			if(TextUtils.isEmpty(imgUrl)){
				imgUrl = getSharedPreferences("shareappicon", Context.MODE_PRIVATE).getString("shareappicon", "");
			}
			shareView.setShareContentMap(url, title, sharecontentMap, imgUrl, message, actionName);
			
			dissmissShareDialog(shareDialog);
		}

	};

	// numDays is compared directly with lastModified(), so it acts as an epoch-millisecond cutoff.
	// Subdirectories are cleared first and then deleted themselves if old, which succeeds only
	// once they are empty. Any exception stops the walk and returns the count reached so far.
	private int clearCacheFolder(File dir, long numDays) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			try {
				for (File child : dir.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, numDays);
					}
					if (child.lastModified() < numDays) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return deletedFiles;
	}

	// The dialog's login action opens LoginActivity.
	private void showHeyDialog() {
		HeyDialog heyDialog = new HeyDialog(NewsContentActivity.this);
		heyDialog.setCallBack(new IClickHeyDialogCallBack() {
			@Override
			public void gotoLoginTask() {
				Intent intent = new Intent(NewsContentActivity.this,LoginActivity.class);
				startActivity(intent);
			}
		});
		heyDialog.showHeyDialog();

	}
	// Reloads the current article's comments after a comment or reply was posted. It creates the
	// list adapter if none exists or refreshes the existing one, then raises the cached count by
	// one and shows it capped at 999, for example 999 stays 999.
	private void refreshCommentData(){
		final ReturnNewsDTO returnNewsDTO = sourceNewsList.get( currentIndex );
		returnNewsDTO.queryMoreNewsCommentList( this, new Runnable() {
			@Override
			public void run() {
				if(returnNewsDTO.getReturnCommentsDTO().isResult()){
					List<ReturnCommentDTO> newsInfoDTOs=returnNewsDTO.getReturnCommentsDTO().getNewsInfoDTOs();
					
					View view = viewpagerAdapter.getView( currentIndex );
					View commentLayout = view.findViewById(R.id.next_to_comment);
					commentLayout.setVisibility(View.VISIBLE);
					CustomExListview expandableListView = ( CustomExListview ) view.findViewById(R.id.elv_detail_news_comment);
					CommentAndReplyListAdapter listAdapter =(CommentAndReplyListAdapter)expandableListView.getExpandableListAdapter() ;
					if(listAdapter == null){
						expandableListView.setCacheColorHint(0);
						expandableListView.setDivider(null);
						expandableListView
								.setOnGroupClickListener(new OnGroupClickListener() {
									@Override
									public boolean onGroupClick(ExpandableListView parent,View v, int groupPosition, long id) {
										return true;
									} 
								});
						expandableListView.setAdapter(new CommentAndReplyListAdapter(NewsContentActivity.this,
										newsInfoDTOs,sourceNewsList.get(currentIndex).getNewsId(),
										expandableListView,1 ));
					}else{
						listAdapter.notifyListInfo(newsInfoDTOs);
					}
					returnNewsDTO.getReturnCommentsDTO().setCommentCount(returnNewsDTO.getReturnCommentsDTO().getCommentCount()+1);
					int commentcount=returnNewsDTO.getReturnCommentsDTO().getCommentCount();
					if(commentcount>999){commentcount = 999;}
					commentCount.setText(String.valueOf(commentcount));
					handler.sendMessage(handler.obtainMessage(
							SET_EXLV_HEIGHT, expandableListView));
				}
				}
		}, true ,true); 
	}
	
	
	// Both callbacks flip isClick back so the save button works again; the server's result flag,
	// not the callback path, decides whether the article shows as collected.
	private IAddResult addFavorResult = new IAddResult() {

		@Override
		public void success(Object object) {
			boolean isCollect = ((ReturnNewsDTO) object).isResult();
			saveBtn.setSelected(isCollect);
			isClick = !isClick;
			if (isCollect) {
				saveBtn.setSelected(true);
				tvCollect.setText("取消收藏");
				showToastShort("收藏成功");

			} else {
				saveBtn.setSelected(false);
				tvCollect.setText("收藏文章");
				showToastShort("取消收藏");
			}
		}

		@Override
		public void fail(Object object) {
			isClick = !isClick;
			ReturnNewsDTO newsData = (ReturnNewsDTO) object;
			boolean isCollect = newsData.isResult();
			saveBtn.setSelected(isCollect);
			if (isCollect) {
				tvCollect.setText("取消收藏");
				showToastShort("收藏成功");
			} else {
				saveBtn.setSelected(false);
				tvCollect.setText("收藏文章");
				showToastShort(newsData.getError());
			}
		}
	};
	// A success whose error text is the deleted-article message keeps the article shown as
	// collected and shows that text; any other success unmarks it and deletes the local favorite
	// row for the current user.
	private IAddResult removeFavorResult = new IAddResult() {

		@Override
		public void success(Object object) {

			isClick = !isClick;

			if ((((ReturnNewsDTO) object).getError()).equals("文章已删除")) {
				saveBtn.setSelected(true);
				tvCollect.setText("取消收藏");
				showToastShort(String.valueOf(((ReturnNewsDTO) object).getError()));
			} else {
				saveBtn.setSelected(false);
				tvCollect.setText("收藏文章");
				NewsFavouriteDBHelper.getInstance().delete(((ReturnNewsDTO) object).getNewsId(),
						ContextDTO.getUserId(), null);
				showToastShort("取消收藏");
			}
		}

		@Override
		public void fail(Object object) {
			saveBtn.setSelected(true);
			tvCollect.setText("取消收藏");
			showToastShort("取消失败");
			isClick = !isClick;
		}
	};
	
	// Mirrors the server's praise state for the current article onto goodBtn.
	private IQueryCallback queryResult = new IQueryCallback() {
        @Override
        public void success(int p, boolean result) {
            if (result) {
                goodBtn.setSelected(true);
            } else {
                goodBtn.setSelected(false);
            }
        }
    };
    
    // Closes the progress dialog and sets goodBtn to match the outcome; a failure shows the error
    // object's text.
    private IAddResult addResult = new IAddResult() {
        @Override
        public void success(Object result) {
            if (loaddialog != null)
                loaddialog.dismiss();
            goodBtn.setSelected(true);
            showToastShort("赞成功");
        }
        @Override
        public void fail(Object error) {
            if (loaddialog != null)
                loaddialog.dismiss();
            goodBtn.setSelected(false);
            showToastShort(String.valueOf(error));
        }
    };
    // The reverse of addResult: success deselects goodBtn, and failure keeps it selected and shows
    // the error.
    private IAddResult removeResult = new IAddResult() {
        @Override
        public void success(Object result) {
            if (loaddialog != null) 
                loaddialog.dismiss();
            goodBtn.setSelected(false);
            showToastShort("取消赞");
        }
        @Override
        public void fail(Object error) {
            if (loaddialog != null) 
                loaddialog.dismiss();
            goodBtn.setSelected(true);
            showToastShort(String.valueOf(error));
        }
    };
}
