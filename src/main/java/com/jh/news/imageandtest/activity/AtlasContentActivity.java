/*
 * Shows one news item's photo atlas in a swipeable pager, followed by a recommendation page, with
 * bottom actions to comment, like, favorite, save to the album and share. initData reads the
 * launch extras, picks the item from the image list or the recommendation list, and clamps its
 * index. onCreate then runs LoadingNetData, which takes the atlas from the item's cached DTO, the
 * network or the local database, and fillData swaps the loading placeholder for the photo pages
 * and the recommendation page. A fling past the last page or before the first posts FLUSH or
 * FLUSHLEFT to the handler. The handler moves the shared position counters and relaunches this
 * activity for the neighbouring item, finishing the current one, with isStartActivity guarding
 * against a second launch.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseTask;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.common.share.Control.ShareAppContentController;
import com.jh.common.share.ShareView;
import com.jh.exception.JHException;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.com.utils.Utils;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.favor.controller.AddFavoriteTask;
import com.jh.news.favor.controller.GetCollectTask;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.favor.controller.InitFavoriteTask;
import com.jh.news.favor.controller.RemoveFavoriteTask;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.activity.NewsCommentActivity;
import com.jh.news.news.activity.NewsCommentListActivity;
import com.jh.news.news.activity.NewsWriterActivity;
import com.jh.news.news.db.NewsFavouriteDBHelper;
import com.jh.news.news.model.PostCommentDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.praise.controller.AddPraiseTask;
import com.jh.news.praise.controller.GetAuthorInfosTask;
import com.jh.news.praise.controller.IQueryCallback;
import com.jh.news.praise.controller.QueryPraiseTask;
import com.jh.news.praise.controller.RemovePraiseTask;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.AtlasContentDto;
import com.jh.news.v4.AtlasContentImageDto;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;
import com.jh.util.DensityUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import ru.truba.touchgallery.GalleryWidget.UrlPagerAdapter;

/**
 * 信息内容界面
 */
public class AtlasContentActivity extends NewsBaseActivity implements View.OnClickListener {

	/**
	 * Set true only when the launch intent's "code" extra is 0; exit then finishes without calling
	 * Utils.startInitActivity.
	 */
	private boolean justFinish = false;
	
	/**
	 * Preferences file "startinitactivity", opened in initData; exit reads its "tag" boolean.
	 */
	private SharedPreferences sp;
	
	/**
	 * Handler message that moves forward to the next news item.
	 */
	protected static final int FLUSH = 1;
	
	/**
	 * Filled by the author-info request and passed to NewsWriterActivity as "NewsOrgID" only when
	 * non-empty.
	 */
	private String orgId = "";
	
	/**
	 * Filled by the author-info request and passed to NewsWriterActivity as "NewsWriterID" only
	 * when non-empty.
	 */
	private String userId ="";
	
	/**
	 * Set true just before the handler launches a neighbouring item; while it is true, later FLUSH
	 * and FLUSHLEFT messages return at once, so repeated flings or arrow taps cannot start several
	 * activities.
	 */
	private boolean isStartActivity;
	
	/**
	 * Pager whose pages come from listViews through pageAdapter; changedata and fillData switch
	 * its paging on and off with setEnable.
	 */
	private GalleryViewPager viewPager;
	
	/** 返回按钮 */
	private Button btnBack;
	
	/** 当前内容的索引 */
	private int currentIndex = 0;

	/** 收入ViewPage中的View */
	private ArrayList<Object> listViews = null;

	/**
	 * Wraps listViews and is attached to the pager again in fillData after the placeholder page is
	 * removed, so the pager picks up the new page list.
	 */
	private UrlPagerAdapter pageAdapter;

	/** 返回按钮 */
	private Button back;

	/** 标题 */
	private TextView title;

	/**
	 * Shows the "n/total" counter and the current photo's description; the counter part is drawn
	 * larger.
	 */
	private TextView textview;
	
	/** 底部控件 */
	private ImageButton praise;

	/**
	 * Its selected state mirrors whether the item is a favorite; the click handler reads it to
	 * choose between adding and removing.
	 */
	private ImageButton btn_collect;
	
	private Button btn_download;
	
	private Button btn_share;
	
	private Button btn_comment; 
	
	/**
	 * Bottom bar under the pager; changedata hides it on the recommendation page and shows it on
	 * photo pages.
	 */
	private View viewPager_buttom;
	
	/** 评论信息 */
	private TextView commentinfo;
	
	/**
	 * Screen metrics read once in onCreate; they set the fling threshold and the size of the
	 * recommendation tiles.
	 */
	private DisplayMetrics dm;

	/**
	 * A quarter of the screen width in pixels, the least horizontal distance that counts as a
	 * page-leaving fling; a 1080-pixel-wide screen gives 270.
	 */
	private int flaggingWidth;

	/**
	 * Fed every touch event from dispatchTouchEvent so flings are seen even while the pager
	 * handles them.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Set by a rightward fling on the first page; onPageScrollStateChanged posts FLUSHLEFT only
	 * after scrolling stops, so the move back waits for the pager to settle.
	 */
	private boolean isLeftThrou; 
	
	/**
	 * Loading dialog shown in onCreate and dismissed by LoadingNetData on success or failure.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * One shared Toast that is given new text each time, so a new message replaces the one on
	 * screen instead of queuing behind it.
	 */
	private Toast toast; 
	
	/**
	 * Overlay shown and hidden together with the title bar on each single tap over a photo.
	 */
	private LinearLayout atlascontentlayout;
	/** 推荐页的箭头 */
	private ImageView arrowhead;
	
	
	/**
	 * Handler message that moves back to the previous news item.
	 */
	protected static final int FLUSHLEFT = 2;
	
	/** 推荐阅读 */
	private AtlasContentDto atlasContentDto;
	
	// 图集内容图片
	private List<ReturnNewsDTO> imageParentNewsDTOs;
	/**
	 * Index into imageParentNewsDTOs; it travels to the next instance in the "imagePosition"
	 * extra.
	 */
	private int imagePosition;
	
	// 推荐阅读
	private List<ReturnNewsDTO> atlasParentNewsDTOs;
	/**
	 * Picks which list the current item belongs to: Image uses imageParentNewsDTOs with
	 * imagePosition, Recommend uses atlasParentNewsDTOs with atlasPosition.
	 */
	public enum AtlasType {
		Image, Recommend
	}
	private AtlasType atlasType;
	/**
	 * Index into atlasParentNewsDTOs; it is sent on only when that list is non-null.
	 */
	private int atlasPosition;
	
	/**
	 * Points at whichever list atlasType selects; position indexes it, and the handler checks its
	 * size to find the first and last items.
	 */
	private List<ReturnNewsDTO> parentNewsDTOs;
	
	/**
	 * Photos of the loaded atlas; while the pager is on a photo page, currentIndex indexes this
	 * list.
	 */
	private List<AtlasContentImageDto> atlasContentImageDto;
	
	/**
	 * The item being shown, chosen in initData; the title, comments, likes, favorites and sharing
	 * all act on it.
	 */
	private ReturnNewsDTO newsDTO;
	
	/** 推荐数据内容 */
	private LinearLayout atlascomtentrecommendlayout;
	
	/** 底部以及标题 */
	private LinearLayout atlascontentbuttom,atlascontenttitle;
	/**
	 * 0:从第一页开始显示
	 * 1:从后一个返回，从最后一页开始显示
	 */
	private static int type;
	
	private ImageButton btnLookAuthor;
	   
	/**
	 * Runs on the main thread and handles FLUSH, FLUSHLEFT and REFRESH_DOUBLEBAR; returning false
	 * also lets the Handler's own handleMessage run.
	 */
	private Handler handler= new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			if (msg.what == FLUSH) {
				try {
					if(isStartActivity){
						return false;
					}
					// position moves together with the index that atlasType selects, so the
					// relaunched instance gets the next index in the matching extra.
					position++;
					if(atlasType == AtlasType.Recommend){
						atlasPosition++;
					} else{
						imagePosition++;
					}
					
					//切换到图文页
					if(position < parentNewsDTOs.size()){
						isStartActivity = true;
						ShowAtlasContentActivity(AtlasContentActivity.this, imagePosition,
								imageParentNewsDTOs, true, 0,atlasType,atlasPosition,atlasParentNewsDTOs, -1);
					} else{
						//图文到图文跳转时，做特殊处理
						if(atlasType == AtlasType.Recommend){
							// The Recommend branch above left imagePosition untouched, so this
							// single increment steps to the image list's next item once the
							// recommendation chain is used up. The launch happens only while the
							// arrow on the recommendation page is visible, and it drops the
							// recommendation list.
							imagePosition++;
							if (null != imageParentNewsDTOs
									&& !imageParentNewsDTOs.isEmpty()
									&& imagePosition < imageParentNewsDTOs.size()
									&& arrowhead.getVisibility() == View.VISIBLE) {
								isStartActivity = true;
								ShowAtlasContentActivity(AtlasContentActivity.this, imagePosition,
										imageParentNewsDTOs, true, 0,AtlasType.Image,0,null, -1);
							} else {
								Toast.makeText(AtlasContentActivity.this, "已经是最后啦!", Toast.LENGTH_SHORT).show();
							}
							
						} else{
							// Puts position back on the last index so a following FLUSHLEFT starts
							// from a valid item.
							position = parentNewsDTOs.size() - 1;
							Toast.makeText(AtlasContentActivity.this, "已经是最后啦!", Toast.LENGTH_SHORT).show();
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if (msg.what == FLUSHLEFT) {
				try {
					if(isStartActivity){
						return false;
					}
					// 从末尾开始往前观看时（也就是position--），position的值会一直被前一页的position的赋值覆盖，赋为0，所以此时的position并不是这张图真正的position值。
					if(position >= parentNewsDTOs.size()){
						// Example: with 5 items and a stale position of 7, the clamp gives 4 and
						// the decrement gives 3.
						position = parentNewsDTOs.size() - 1;
					}
					position--;
					if(atlasType == AtlasType.Recommend){
						// The list-specific index is clamped against parentNewsDTOs, the list
						// atlasType selects, before it is decremented.
						if(atlasPosition >= parentNewsDTOs.size()){
							atlasPosition = parentNewsDTOs.size() - 1;
						}
						atlasPosition--;
					} else{
						if(imagePosition >= parentNewsDTOs.size()){
							imagePosition = parentNewsDTOs.size() - 1;
						}
						imagePosition--;
					}
					// Launches the previous item with type 1, so the new instance opens on its
					// last page, just as if the user had scrolled back through it.
					if(position >= 0){
						isStartActivity = true;
						ShowAtlasContentActivity(AtlasContentActivity.this, imagePosition,
								imageParentNewsDTOs, true, 1,atlasType,atlasPosition,atlasParentNewsDTOs, -1);
						// Called after the launch and finish so that the switch slides in from the
						// left, matching the backward direction.
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Sent on a single tap; it toggles the title and caption overlays only while the
			// recommendation layout is GONE, that is on photo pages. INVISIBLE keeps their space,
			// so the pager does not resize.
			if ( msg.what == REFRESH_DOUBLEBAR && atlascomtentrecommendlayout.getVisibility() == View.GONE) {
				if(atlascontenttitle.getVisibility() == View.VISIBLE){
					atlascontenttitle.setVisibility(View.INVISIBLE);
					atlascontentlayout.setVisibility(View.INVISIBLE);
				} else{
					atlascontenttitle.setVisibility(View.VISIBLE);
					atlascontentlayout.setVisibility(View.VISIBLE);
				}
			}
			return false;
		}
	});

	/**
	 * 当前页码
	 */
	private int position;
	
	/**
	 * 等待框
	 */
	private ProgressDialog loaddialog;
	
	/**
	 * Message code posted by the single-tap callback to toggle the overlays.
	 */
	public static final int REFRESH_DOUBLEBAR = 0x111;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.atlascontent);
	
		// Must exist before initView, because addDefaultImage adds the placeholder to it and the
		// adapter wraps it.
		listViews = new ArrayList<Object>();
		isStartActivity = false;

		initView();
		currentIndex = 0;
		
		gestureDetector = new GestureDetector( new GuideViewTouch());
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Needs dm filled on the line above; addView later sizes the tiles from the same metrics.
		flaggingWidth = dm.widthPixels / 4;
		progressDialog = new ProgressDialog(AtlasContentActivity.this, true);
		progressDialog.show();
		isLeftThrou = false;
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		// initData sets newsDTO, which setTitle, the like and favorite queries and LoadingNetData
		// all read.
		initData();
		setTitle();
		if(newsDTO != null){
			initFavState();
			initPraiseState();
		}

		if (newsDTO != null) {
			// Loads the atlas; its success callback fills the pager through fillData.
			excuteTask(new LoadingNetData());
			commentinfo.setText(newsDTO.getCommentCount() + "条评论");
		}
		
	}
	/**
	 * The photo being saved, captured when saving starts so the task's callbacks work on that
	 * entry even if the user pages away.
	 */
	private AtlasContentImageDto cacheDto;
	
	/**
	 * Checks the author of the first item in the image list: it hides the button when that item
	 * has no id, the response says IsSuccess false, the JSON cannot be read, or the request fails.
	 * Without a network it returns and leaves the button as it is.
	 */
	private void getAuthorInfos(){
		String newsId = imageParentNewsDTOs.get(0).getNewsId();
		if(TextUtils.isEmpty(newsId)){
			btnLookAuthor.setVisibility(View.GONE);
			return;
		}
		if(!NetworkUtils.isNetworkAvailable(AtlasContentActivity.this)){
			return;
		}
		executeTaskIfNotExist(new GetAuthorInfosTask(AtlasContentActivity.this,
				newsId, new IAddResult() {

					@Override
					public void success(Object obj) {
						try {
							// Expects IsSuccess at the top level and Data.OrgId and Data.UserId
							// inside it; a missing key throws JSONException and the button is
							// hidden.
							JSONObject result = new JSONObject(String.valueOf(obj));
							boolean isSuccess = result.getBoolean("IsSuccess");
							if(!isSuccess){
								btnLookAuthor.setVisibility(View.GONE);
								return;
							}
							JSONObject data = result.getJSONObject("Data");
							
							orgId = data.getString("OrgId");
							
							userId = data.getString("UserId");
							
							btnLookAuthor.setVisibility(View.VISIBLE);
						} catch (JSONException e) {
							e.printStackTrace();
							btnLookAuthor.setVisibility(View.GONE);
						}
					}

					@Override
					public void fail(Object obj) {
						btnLookAuthor.setVisibility(View.GONE);
					}

				}));
	}
	
	/**
	 * 初始化数据
	 */
	@SuppressWarnings("unchecked")
	private void initData(){
		sp = getSharedPreferences("startinitactivity", Context.MODE_PRIVATE);	
		Intent intent = getIntent();
		int code = intent.getIntExtra("code", -1);
		if(code == 0){
			justFinish = true;
		} else{
			justFinish = false;
		}
		AtlasType atlasType1 = (AtlasType) intent.getSerializableExtra("atlasType");
		List<ReturnNewsDTO> imageParentNewsDTOs1 = (List<ReturnNewsDTO>) intent.getSerializableExtra("imageParentNewsDTOs");
		int imagePosition1 = intent.getIntExtra("imagePosition", 0);
		List<ReturnNewsDTO> atlasParentNewsDTOs1 = (List<ReturnNewsDTO>) intent.getSerializableExtra("atlasParentNewsDTOs");
		int atlasPosition1 = intent.getIntExtra("atlasPosition", 0);
		int type1 = intent.getIntExtra("type", 0);
		// The fields keep the raw extra values; only position and newsDTO use the clamped index
		// below.
		imageParentNewsDTOs = imageParentNewsDTOs1;
		imagePosition = imagePosition1;
		atlasParentNewsDTOs = atlasParentNewsDTOs1;
		atlasPosition = atlasPosition1;
		atlasType = atlasType1;
		if(atlasType == AtlasType.Image){
			// 传入的值异常，给出补救措施 
			if(imagePosition1 >= imageParentNewsDTOs1.size()){
				// Example: imagePosition 7 with 3 items becomes 2; a negative value becomes 0 on
				// the next check.
				imagePosition1 = imageParentNewsDTOs1.size() - 1;
			}
			if(imagePosition1 < 0){
				imagePosition1 = 0;
			}
			parentNewsDTOs = imageParentNewsDTOs1;
			newsDTO = imageParentNewsDTOs1.get(imagePosition1);
			position = imagePosition1;
		} else{
			// 传入的值异常，给出补救措施 
			if(atlasPosition1 >= atlasParentNewsDTOs1.size()){
				atlasPosition1 = atlasParentNewsDTOs1.size() - 1;
			}
			if(atlasPosition1 < 0){
				atlasPosition1 = 0;
			}
			parentNewsDTOs = atlasParentNewsDTOs1;
			newsDTO = atlasParentNewsDTOs1.get(atlasPosition1);
			position = atlasPosition1;
		}
		// Stored in the static field that fillData reads to choose the first or the last page.
		type = type1;
	}
	
	/**
	 * 设置标题
	 */
	private void setTitle(){
		title = (TextView) findViewById(R.id.new_title);
		if(newsDTO!=null){
			if(!TextUtils.isEmpty(newsDTO.getTitle()))
				title.setText(newsDTO.getTitle());
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		viewPager_buttom  = findViewById(R.id.layout_vp_buttom);
		atlascontentlayout = (LinearLayout) findViewById(R.id.atlascontentlayout);
		
		shareView = (ShareView) findViewById(R.id.news_content_share);
		atlascomtentrecommendlayout = (LinearLayout) findViewById(R.id.atlascomtentrecommendlayout);
		atlascontentbuttom = (LinearLayout) findViewById(R.id.new_layout_below);
		atlascontenttitle = (LinearLayout) findViewById(R.id.atlascontenttitle);
		commentinfo = (TextView) findViewById(R.id.tv_comment_info);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		textview = (TextView) findViewById(R.id.text_view);
		back = (Button) findViewById(R.id.back);
		btnBack = (Button) findViewById(R.id.btnBack);
		praise = (ImageButton) findViewById(R.id.Praise);
		btn_collect = (ImageButton) findViewById(R.id.btn_collect);
		btn_download = (Button) findViewById(R.id.btn_download);
		btn_share = (Button) findViewById(R.id.btn_share);
		viewPager = (GalleryViewPager) this.findViewById(R.id.layout_vp);
		btnLookAuthor = (ImageButton) this.findViewById(R.id.btnLookAuthor);

		back.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		praise.setOnClickListener(this);
		btnLookAuthor.setOnClickListener(this);
		btn_collect.setOnClickListener(this);
		btn_download.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		// Gives the pager one placeholder page while the data loads; fillData removes it after
		// adding the real pages.
		addDefaultImage();
		// Callback handed to UrlPagerAdapter; this implementation turns a single tap into a
		// REFRESH_DOUBLEBAR message.
		SingleClick mSingleClick = new SingleClick() {
			@Override
			public void isSingleClick() {
				handler.sendEmptyMessage(REFRESH_DOUBLEBAR);
			}
		};
		viewPager.setOnPageChangeListener(pageChangeListener);
		pageAdapter = new UrlPagerAdapter(this,listViews,mSingleClick);
		viewPager.setAdapter(pageAdapter);
		// 评论:
		commentinfo.setOnClickListener(this);
		
	}
	
	/**
	 * Callback type the pager adapter receives for single taps on a page.
	 */
	public interface SingleClick{
		void isSingleClick();
	}
	
	/**
	 * 按钮事件处理 
	 */
	@Override
	public void onClick(View v) {

		
		if( back == v){
			exit();
		}
		if( btnBack == v){
			exit();
		}
		
		if( btn_comment == v ){
			// Opening the comment editor requires a network connection; the check happens before
			// any comment data is built.
			if (!checkNewWork(false)) {
				showToast("网络连接失败，请检查网络");
				return;
			}
			PostCommentDTO dto = new PostCommentDTO();
			dto.setNewId(newsDTO.getNewsId());
			dto.setParentId("00000000-0000-0000-0000-000000000000");
			dto.setToUserId(ContextDTO.getUserId());
			NewsCommentActivity.startActivityWithNameFromContent(this, dto, "");
		}
		if( praise == v ){
			praise();
		}
		if( btn_download == v){
			if(!NetworkUtils.isNetworkAvailable(this)){
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
				return;
			}
			saveImageToAlbum();
		}
		
		if( btn_share == v ){
			shareContent();
		}
		
		if(commentinfo == v ){
			NewsCommentListActivity.startActivityWithName(this, newsDTO);
		}
		// Adds or removes the favorite according to the button's current selected state. Both
		// directions need network and a logged-in user; otherwise a toast is shown and login
		// starts.
		if( btn_collect == v ){
			if (NetworkUtils.isNetworkAvailable(this)) {
				if (!btn_collect.isSelected()) {
					if (NewsApplication.getUser_2().isLogined()) {
						refreshIntentCollectState(true);
					} else {
						showToastShort(getString(R.string.please_login_first));
						User.login(this);
					}
				} else {
					if (NewsApplication.getUser_2().isLogined()) {
						refreshIntentCollectState(false);
					} else {
						showToastShort(getString(R.string.please_login_first));
						User.login(this);
					}
				}
			} else {
				showToastShort("网络连接失败，请检查网络");
			}
		}
		// Opens the author page; the id extras are added only when getAuthorInfos has filled them.
		if(v == btnLookAuthor){
			Intent authIntent = new Intent(this, NewsWriterActivity.class);
			
			if(!TextUtils.isEmpty(userId)){
				authIntent.putExtra("NewsWriterID", userId);
			}
			if(!TextUtils.isEmpty(orgId)){
				authIntent.putExtra("NewsOrgID", orgId);
			}
			
			startActivity(authIntent);
		}
	}
	
	/**
	 * 获取图片保存路径
	 * @param imgPath
	 * @return
	 */
	private String getImagePath(String imgPath){
		String fileName= getPathName(imgPath);
		String filePath1 = Environment.getExternalStorageDirectory().getPath();
		fileName = fileName + ".jpg";
		String filePath = filePath1 + "/PhotoWallFalls/";
		File file = new File(filePath);
		if(!file.exists()){
			file.mkdirs();
		}
		
		filePath = filePath + fileName;
		
		return filePath;
	}
	
	/**
	 * 获取file文件名
	 * @param imagePath
	 * @return
	 */
	private String getPathName(String imagePath){
		String fileName = System.currentTimeMillis() + "";
		try {
			if (!TextUtils.isEmpty(imagePath)) {
				fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}
	
	private boolean isFileMkdir(String filePath){
		File file = new File(filePath);
		return file.exists();
	}
	
	protected ProgressDialog saveDialog;
	
	private String imageFileName;
	
	/**
	 * Saves the current photo to the device gallery. It needs a loaded photo list, skips the task
	 * when the entry is already marked saved, and otherwise runs a task that downloads the file
	 * and registers it with MediaStore.
	 */
	private void saveImageToAlbum(){
		if(atlasContentImageDto == null || atlasContentImageDto.isEmpty()){
			showToast("保存出错，请重试");
			return;
		}
		if(saveDialog == null){
			saveDialog = new ProgressDialog(AtlasContentActivity.this, true);
			saveDialog.setMessage("图片保存中");
		}
		saveDialog.show();
		// currentIndex is the pager page; on photo pages it matches the index in
		// atlasContentImageDto.
		cacheDto = atlasContentImageDto.get(currentIndex);
		BaseTask task = new BaseTask() {
			
			@Override
			public void doTask() throws JHException {
				try {
					imageFileName = getImagePath(cacheDto.getPhotoAdress());
					
					// 判断图片是否已在图库中
					ContentResolver cr = getContentResolver();
					Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[] {  MediaStore.Images.ImageColumns.DATA, 
							MediaStore.Images.ImageColumns.DATE_TAKEN, }, 
							MediaStore.Images.Media.DATA+"=?", new String[] {imageFileName},
							MediaStore.Images.ImageColumns.DATA); 
				    // 如果不存在，下载到本地
					if(!cursor.moveToNext()){
						DownloadService.getInstance().syncAdvanceTask(cacheDto.getPhotoAdress(), imageFileName);
					} else{
						cacheDto.setSave(true);
					}
					
				} catch (Exception e) {
					// Any failure here becomes a JHException, so the task's fail callback shows
					// "保存失败".
					throw new JHException();
				}
			}
			
			@Override
			public void success() {
				super.success();
				saveDialog.dismiss();
				try {
					
					if(cacheDto.isSave()){
						toast.setText("已保存");
						toast.show();
					} else{
						if(TextUtils.isEmpty(imageFileName)){
							cacheDto.setSave(false);
							toast.setText("保存失败");
							toast.show();
						} else{
							ContentResolver cr = getContentResolver();
							ContentValues cv = new ContentValues(4);
							cv.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
							cv.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
							cv.put(MediaStore.Images.Media.ORIENTATION, 0);
							cv.put(MediaStore.Images.Media.DATA, imageFileName);
							cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
							cacheDto.setSave(true);
							toast.setText("已保存至图库");
							toast.show();
						}
					}
				} catch (Exception e) {
					cacheDto.setSave(false);
					e.printStackTrace();
					toast.setText("保存失败");
					toast.show();
				}
			}
			
			@Override
			public void fail(JHException e) {
				super.fail(e);
				cacheDto.setSave(false);
				saveDialog.dismiss();
				toast.setText("保存失败");
				toast.show();
			}
		}; 
		
		// An entry already saved in this session only shows "已保存" and runs no task.
		if(cacheDto.isSave()){
			saveDialog.dismiss();
			toast.setText("已保存");
			toast.show();
		} else{
			excuteTask(task);
		}
	}

	/**
	 * 滑动事件操作
	 */
	private class GuideViewTouch extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean isflaggingWidth = false;

			/* 最后一页从右向左滑动 */
			if (currentIndex == listViews.size() - 1 && e1.getX() - e2.getX() >= flaggingWidth) {
				handler.sendEmptyMessage(FLUSH);
				isflaggingWidth = true;
			}/* 第一页从左向右滑动 */
			else if (currentIndex == 0 ) {
				float z =e1.getX() - e2.getX();
				if( z <= -flaggingWidth){
					isLeftThrou = true;
					isflaggingWidth = true;
				}
			}
			return isflaggingWidth;
		}
	}

	/**
	 * Builds an intent for one news id: a single-item Image list holding only the id and title,
	 * with CLEAR_TOP set. It also writes the given paper id into
	 * HomePaperActivity.notificationPartID. No "code" extra is set, so justFinish ends up false.
	 */
	public static Intent getIntent(Context context, String newsid,
			String newtitle, String paperId) {

		HomePaperActivity.notificationPartID = paperId;
		ReturnNewsDTO dto = new ReturnNewsDTO();
		dto.setTitle(newtitle);
		dto.setNewsId(newsid);
		List<ReturnNewsDTO> atlascontent = new ArrayList<ReturnNewsDTO>();
		atlascontent.add(dto);
		Intent intent = new Intent(context, AtlasContentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("atlasType", AtlasType.Image);
		intent.putExtra("imageParentNewsDTOs", (Serializable)atlascontent);
		intent.putExtra("imagePosition", 0);
		return intent;
	}
	
	/**
	 * Starts a new instance for the given item with request code 6000, and finishes the caller
	 * when isclose is true. The context must be an Activity because of the casts. The
	 * recommendation list and its index are sent only when altadtos is non-null.
	 */
	public static void ShowAtlasContentActivity(Context context, int position,
			List<ReturnNewsDTO> parentNewsDTOs, boolean isclose, int type,
			AtlasType atlastype, int altasposition,List<ReturnNewsDTO> altadtos,int code){
		
		Intent intent = new Intent(context, AtlasContentActivity.class);
		
		intent.putExtra("atlasType", atlastype);
		intent.putExtra("imageParentNewsDTOs", (Serializable)parentNewsDTOs);
		intent.putExtra("imagePosition", position);
		intent.putExtra("code", code);
		if(altadtos != null){
			intent.putExtra("atlasParentNewsDTOs", (Serializable)altadtos);
			intent.putExtra("atlasPosition", altasposition);
		}
		
		intent.putExtra("type", type);
		((Activity) context).startActivityForResult(intent, 6000);
		if(isclose){
			((Activity) context).finish();
		}
	}

	/**
	 * 添加默认图片
	 */
	private void addDefaultImage() {
				
		ImageView imageView = new ImageView(this);
		ImageLoader.load(this, imageView, "-1", R.drawable.default_news_photo);
		listViews.add(imageView);
	}
	
	/**
	 * 图片滑动事件
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int arg0) {
			// 页面名
			currentIndex = arg0;
			changedata();
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			// Scroll state 0 is idle. The move back needs the first page, a previous item
			// (position > 0) and a recorded rightward fling.
			if (arg0 == 0 && currentIndex == 0 && position > 0) {
				if (isLeftThrou) { // 往左 滑动 己经反应到程序
					handler.sendEmptyMessage(FLUSHLEFT);
				}
			}
		}

		
	};
	
	
	/**
	 * 重新设定排版数据
	 */
	private void changedata(){
			
		if(currentIndex >= ((AtlasContentDto.Bean) atlasContentDto.getData().get(0)).getPhotosList().size()){
			title.setVisibility(View.GONE);
			atlascontentbuttom.setVisibility(View.GONE);
			atlascontenttitle.setVisibility(View.GONE);
			atlascomtentrecommendlayout.setVisibility(View.VISIBLE);
			textview.setVisibility(View.GONE);
			atlascontentlayout.setVisibility(View.GONE);
			viewPager_buttom.setVisibility(View.GONE);
		} else{
			viewPager_buttom.setVisibility(View.VISIBLE);
			atlascomtentrecommendlayout.setVisibility(View.GONE);
			title.setVisibility(View.VISIBLE);
			textview.setVisibility(View.VISIBLE);
			atlascontentbuttom.setVisibility(View.VISIBLE);
			// 正常图集时设置值
			if(atlasContentImageDto != null){
				// Example: page index 2 of 10 photos gives "3/10    " followed by that photo's
				// description.
				StringBuffer str1 = new StringBuffer(""+(currentIndex+1));
				str1.append("/");
				str1.append(atlasContentImageDto.size());
				str1.append("    ");
				StringBuilder str = new StringBuilder(str1);
				str.append(atlasContentImageDto.get(currentIndex).getDesc());
				SpannableString sp = new SpannableString(str);
				AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DensityUtil.dip2px(this, 21));
				// The span covers the counter prefix; its byte length equals its character count
				// because it holds only digits, "/" and spaces, so the counter is drawn at 21dp
				// and the description at the view's own size.
				sp.setSpan(ass, 0, str1.toString().getBytes().length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				textview.setText(sp);
			}
		}
		
		// 推荐页时根据当前项的类型决定是否允许滑动
		if(currentIndex >= ((AtlasContentDto.Bean) atlasContentDto.getData().get(0)).getPhotosList().size()){
			Object object = listViews.get(currentIndex);
			if(object instanceof AtlasContentImageDto){
				viewPager.setEnable(true);
			} else{
				viewPager.setEnable(false);
			}
		}
	}
	
	/**
	 * Fills atlasContentDto from the first source available: the DTO cached on newsDTO, the
	 * network (also storing the photos in the local table), or that table wrapped in a new
	 * AtlasContentDto with a single Bean. success then renders it.
	 */
	class LoadingNetData extends BaseTask{

		@Override
		public void doTask() throws JHException {
			try {
				// 从缓存中提取数据
				if(newsDTO.getContentDto() != null){
					atlasContentDto = newsDTO.getContentDto();
				} else if(NetworkUtils.isNetworkAvailable(AtlasContentActivity.this)){
					// 当网络可用时，提取网络数据
					atlasContentDto = HttpRequestUtil.getRecommendRead(newsDTO.getNewsId());
					// 添加表记录，供无网络时显示
					if(null != atlasContentDto && atlasContentDto.getData()!= null && !atlasContentDto.getData().isEmpty()){
						PartListDBHelper.getInstance().insertAtlasToNews(newsDTO, ((AtlasContentDto.Bean) atlasContentDto.getData().get(0)).getPhotosList());
					}
				} else{
					// 否则，提取图集表数据
					List<AtlasContentImageDto> atlasImageList = PartListDBHelper.getInstance().getAtlasList(newsDTO);
					if(atlasImageList != null && !atlasImageList.isEmpty()){
						atlasContentDto = new AtlasContentDto();
						atlasContentDto.setIsSuccess(true);
						// Bean is an inner class, so it needs an enclosing AtlasContentDto
						// instance to be created.
						AtlasContentDto.Bean bean = new AtlasContentDto().new Bean();
						bean.setPhotosList(atlasImageList);
						List<AtlasContentDto.Bean> list = new ArrayList<AtlasContentDto.Bean>();
						list.add(bean);
						atlasContentDto.setData(list);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new JHException(e);
			}
		}

		@Override
		public void success() {
			
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			if (atlasContentDto != null && atlasContentDto.getData() != null && !atlasContentDto.getData().isEmpty()) {
				newsDTO.setContentDto(atlasContentDto);
				fillData();
			}else{
				if(atlasContentDto != null && !TextUtils.isEmpty(atlasContentDto.getMessage())) {
					String msg = atlasContentDto.getMessage();
					if(!TextUtils.isEmpty(msg)){
						Toast.makeText(AtlasContentActivity.this,msg,Toast.LENGTH_SHORT).show();
						AtlasContentActivity.this.finish();
					}
				}else{
					Toast.makeText(AtlasContentActivity.this,"网络不给力",Toast.LENGTH_SHORT).show();
				}
			}
			
		}

		@Override
		public void fail(JHException e) {
			if(progressDialog != null){
				progressDialog.dismiss();
			}
		}
		
	}
	
	
	/**
	 * 推荐阅读数据加载
	 */
	private void fillData(){
		if(atlasContentDto == null || atlasContentDto.getData() == null || atlasContentDto.getData().get(0) == null){
			return;
		}
			AtlasContentDto.Bean bean = (AtlasContentDto.Bean) atlasContentDto.getData().get(0);
			atlasContentImageDto = bean.getPhotosList();
			List<ReturnNewsDTO> list = bean.getNewsList();
		
	
		if(atlasContentImageDto != null && !atlasContentImageDto.isEmpty()){
			for(AtlasContentImageDto imageDto : atlasContentImageDto){
				try {
					listViews.add(imageDto);
				} catch (Exception e) {
					e.printStackTrace();
					System.gc();
				}
			}
			// Runs while the placeholder is still at index 0; currentIndex is 0, so the caption
			// shows the first photo.
			changedata();
		}
		if (list != null && ! list.isEmpty()) {
			try {
				addAtascontentEecommend(list);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
		try {
			listViews.remove(0);
			viewPager.setAdapter(pageAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// type 1 opens on the last page, the recommendation page when there is one, with paging
		// disabled, matching a backward move from the next item.
		if(type == 0){
			viewPager.setEnable(true);
			viewPager.setCurrentItem(0);
		}else if(type ==1){
			viewPager.setEnable(false);
			viewPager.setCurrentItem(listViews.size()-1);
		}
	}
		
	/**
	 * 图集推荐设置
	 */
	private void addAtascontentEecommend(List<ReturnNewsDTO> list) {
		View rearecommend = LayoutInflater.from(AtlasContentActivity.this).inflate(R.layout.atlascontentrecommend,null);
		arrowhead = (ImageView) rearecommend.findViewById(R.id.atlascontentrearrowhead);
		if (position == parentNewsDTOs.size() - 1 && arrowhead != null) {
			arrowhead.setVisibility(View.GONE);
		}
		listViews.add(rearecommend);
		// addView places only indexes 0 to 3 into the four tile slots; any further items are not
		// shown.
		for (int i = 0; i < list.size(); i++) {
			addView(rearecommend, i,list);
		}
		arrowhead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = Message.obtain();
				msg.what = FLUSH;
				handler.sendEmptyMessage(FLUSH);
			}
		});
	}
	
	/**
	 * 添加推荐条目
	 * @param v
	 * @param position
	 * @param list
	 */
	private void addView(View v, int position,List<ReturnNewsDTO> list) {
		ReturnNewsDTO dto = list.get(position);
		View view = LayoutInflater.from(AtlasContentActivity.this).inflate(R.layout.atlascontentrecommenditem, null);
		ImageView img = (ImageView) view.findViewById(R.id.image);
		if(dm != null){
			int imageWidth = (dm.widthPixels/2) - 16;
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth,imageWidth);
			img.setLayoutParams(layoutParams);
		}
		TextView text = (TextView) view.findViewById(R.id.title);
		if( position == 0){
			LinearLayout t = (LinearLayout) v.findViewById(R.id.layout_t1);
			t.addView(view);
			t.setTag(R.id.image, position);
	        t.setTag(R.id.title, list);
	        t.setOnClickListener(clickListener);
		}else if(position == 1){
			LinearLayout t = (LinearLayout) v.findViewById(R.id.layout_t2);
			t.setTag(R.id.image, position);
	        t.setTag(R.id.title, list);
	        t.setOnClickListener(clickListener);
			t.addView(view);
		}else if(position == 2){
			LinearLayout t = (LinearLayout) v.findViewById(R.id.layout_t3);
			t.setTag(R.id.image, position);
	        t.setTag(R.id.title, list);
	        t.setOnClickListener(clickListener);
			t.addView(view);
		} else if( position == 3 ){
			LinearLayout t = (LinearLayout) v.findViewById(R.id.layout_t4);
			t.setTag(R.id.image, position);
	        t.setTag(R.id.title, list);
	        t.setOnClickListener(clickListener);
			t.addView(view);
		} 
		
		// With one item, or when placing the second of two, an invisible copy of the tile goes
		// into layout_t4, so that slot holds a tile of the same size without showing content.
		if( list.size() <= 1 || (list.size() <= 2 && position == 1)){
			View bottomview = LayoutInflater.from(AtlasContentActivity.this).inflate(R.layout.atlascontentrecommenditem, null);
			ImageView bottomimage = (ImageView) bottomview.findViewById(R.id.image);
			TextView bottomtext = (TextView) bottomview.findViewById(R.id.title);
			if(dm != null){
				int imageWidth = (dm.widthPixels/2) - 16;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth,imageWidth);
				bottomimage.setLayoutParams(layoutParams);
			}
			LinearLayout b = (LinearLayout) v.findViewById(R.id.layout_t4);
			b.addView(bottomview);
			bottomtext.setText(dto.getTitle());
			bottomtext.setVisibility(View.INVISIBLE);
			bottomimage.setVisibility(View.INVISIBLE);
		}
		ImageLoader.load(this, img, dto.getNewsPhotoURL(), R.drawable.default_news_photo);
		text.setText(dto.getTitle());
	}

	
	 /**
	  * Reads the tile's tags to find the chosen item and passes it through LimitReadManager. The
	  * callback opens it as a new Image-type instance without finishing this one, then sets its
	  * status to 4 and calls updateNewsStatusType with its id.
	  */
	 View.OnClickListener clickListener = new  View.OnClickListener() {
		public void onClick(View v) {
	        int p = Integer.valueOf(v.getTag(R.id.image).toString());
	        List<ReturnNewsDTO> newsDTOs = (List<ReturnNewsDTO>)v.getTag(R.id.title);
	        final ReturnNewsDTO dto = newsDTOs.get(p);
	        LimitReadManager manager = new LimitReadManager(AtlasContentActivity.this);
			NewsLimitReadCallbackImpl impl = new NewsLimitReadCallbackImpl(AtlasContentActivity.this){
				@Override
				public void gotoNewsContent(ReturnNewsDTO newsDTO,
						PartDTO partDTO) {
					List<ReturnNewsDTO> rList = new ArrayList<ReturnNewsDTO>();
					rList.add(newsDTO);
					ShowAtlasContentActivity(AtlasContentActivity.this, 0, rList, false, 0, AtlasType.Image, 0, null, -1);
					newsDTO.setStatus(4);
					PartListDBHelper.getInstance().updateNewsStatusType(newsDTO.getNewsId());
				}
			};
			manager.setNewsLimitReadCallback(impl);
			manager.clickToRecommendContent(dto);
	    }
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == 100) {
			newsDTO.setCommentCount(newsDTO.getCommentCount() + 1);
			commentinfo.setText(newsDTO.getCommentCount() + "条评论");
		}
		
		
	}
	
	/**
	 * 刷新评论数
	 */
	private void getComments() {
		if (NetworkUtils.isNetworkAvailable(AtlasContentActivity.this)) {
			newsDTO.queryRefreshNewsCommentList(this, 1, new Runnable() {
				@Override
				public void run() {
					commentinfo.setText(newsDTO.getCommentCount() + "条评论");
				}
			});
		} 
	}
	
	@Override
	protected void onResume() {
		if (commentinfo != null && newsDTO != null) {
			commentinfo.setText(newsDTO.getCommentCount() + "条评论");
			getComments();
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * When the detector reports a handled fling, the event is changed to ACTION_CANCEL before
	 * dispatch, so the pager drops its drag instead of also scrolling.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 如果是手势操作
		if (gestureDetector.onTouchEvent(ev)) {
			// 拦截事件
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		// 传递事件
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 退出程序
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key is consumed and goes through exit; other keys go to the default handling.
		boolean isKeyup = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isKeyup = true;
			exit();
		} else{
			isKeyup = super.onKeyUp(keyCode, event);
		}
		return isKeyup;
		
	}
	/**
	 * Starts the init activity first only when the "tag" preference is false (it defaults to true)
	 * and the screen was not opened with code 0, then finishes.
	 */
	private void exit(){
		if(!sp.getBoolean("tag", true) && !justFinish){
			Utils.startInitActivity(this);
		} 
		finish();
	}
	/**
	 * 点赞
	 */
	private void praise() {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			showToastShort("网络连接失败，请检查网络");
			return;
		}
		if (loaddialog == null) {
			loaddialog = new ProgressDialog(AtlasContentActivity.this, true);
			loaddialog.setMessage("操作中");
		}
		loaddialog.show();
		if (praise.isSelected()) {
			excuteTask(new RemovePraiseTask(newsDTO, new IAddResult(){

				@Override
				public void success(Object o) {
					praise.setSelected(false);
					loaddialog.dismiss();
					toast.setText("取消赞");
					toast.show();
				}

				@Override
				public void fail(Object o) {
					loaddialog.dismiss();
					praise.setSelected(true);
					toast.setText(String.valueOf(o));
					toast.show();
				}
				
			}));
		} else {
			excuteTask(new AddPraiseTask(newsDTO, new IAddResult(){

				@Override
				public void success(Object o) {
					loaddialog.dismiss();
					praise.setSelected(true);
					toast.setText("赞成功");
					toast.show();
				}

				@Override
				public void fail(Object o) {
					loaddialog.dismiss();
					praise.setSelected(false);
					toast.setText(String.valueOf(o));
					toast.show();
				}
			}));
		}
	}
	
	private ShareView shareView;
	/**
	 * Only the first share creates and shows the share dialog; later shares reuse the dialog and
	 * only hide it again.
	 */
	private boolean firstLoadShare = true;
	private String shareImageUrl;
	private String shareMessage;
	protected String shareUrl;
	/**
	 * Readiness flags, 0 or 1, for the share image and the share URL; dissmissShareDialog closes
	 * the dialog once the needed flags are 1 and then resets both to 0.
	 */
	private int loadImgStatus = 0;
	private int loadShortUrlStatus = 0;
    /**
     * A finished or a failed download both mark the image as done, so a failed image never keeps
     * the share dialog open.
     */
    DownloadListener webviewPicDownLoadListener = new DownloadListener() {
		
		@Override
		public void setDownloadedSize(float downloadedSize) {
		
		}
		
		@Override
		public void setDownAllSize(float downLoadAllSize) {
			
		}
		
		@Override
		public void success(String urlString, String filename) {
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);
		}
		
		@Override
		public void failed(String urlString, Exception exce) {
			loadImgStatus = 1;
			dissmissShareDialog(shareDialog);
		}
	};
	
	/**
	 * Runs after queryShareURL and fills the share view. The URL is the short URL when newsDTO
	 * reports a result and has one, else shareUrl when a default news id exists, else the item's
	 * own URL. Title, text and image fall back to the platform name, the title and the stored
	 * "shareappicon" preference.
	 */
	Runnable queryNewsRunnable = new Runnable() {
		
		@Override
		public void run() {
			loadShortUrlStatus = 1;
			String shareTitle = newsDTO.getTitle();
			if (TextUtils.isEmpty(shareTitle))
				shareTitle = getString(R.string.platform);
			String sharecontent = shareTitle;
			String shareContent = null;

            if(!TextUtils.isEmpty(shareMessage)) {
                shareContent = shareMessage;
            }else{
                shareContent = shareTitle;
            }
			String shareImgUrl = null;
			if (!TextUtils.isEmpty(shareImageUrl))
				shareImgUrl = shareImageUrl;
			String shareAppName = getString(R.string.platform);

			String viewUrl;
			if (newsDTO.isResult() && !TextUtils.isEmpty(newsDTO.getShortUrl())){
				viewUrl = newsDTO.getShortUrl();
            }else{
                if(NewsApplication.existDefaultNewsId()){
					viewUrl = shareUrl;
				}else{
					viewUrl = newsDTO.getNewsUrlWithAdd();
				}
            }

			HashMap<Integer, String> contentMap = ShareAppContentController.getShareContentForNews(viewUrl,shareTitle, sharecontent,
					shareContent,shareAppName );
			if (TextUtils.isEmpty(shareImgUrl))
				shareImgUrl = getSharedPreferences("shareappicon", Context.MODE_PRIVATE).getString("shareappicon","");
			shareView.setShareContentMap(viewUrl,shareTitle,contentMap, shareImgUrl, shareContent,shareAppName);
			dissmissShareDialog(shareDialog);
		}
	};
	protected ProgressDialog shareDialog;
	
	/**
	 * 设置分享文字及图片URL 
	 * @param shareStr
	 */
	protected void setShareContentImgUrl(String shareStr){
		if (shareStr != null) {
			Document doc_html = Jsoup.parse(shareStr);
			String html = doc_html.getElementsByClass("content").text();
			if (!TextUtils.isEmpty(html))
				shareMessage = html;

			Elements list = doc_html.getElementsByTag("img");
			if (list != null && list.size() != 0) {
				Element element = list.get(0);
				shareImageUrl = element.attr("src");
			}
		}
	}
	
	/**
	 * 分享
	 */
	private void shareContent() {
		// 显示分享框
		showShareLayout();
		
		String shareStr = "";

		setShareContentImgUrl(shareStr);
		if (!shareView.checkSupportShare()) {
			showToastShort(getString(R.string.no_share_app));
		} else {
			try {
				String url_base = HttpUtil.URL_BASE;
				if(firstLoadShare){
					shareDialog = new ProgressDialog(AtlasContentActivity.this, true);
					shareDialog.show();
					firstLoadShare = false;
				}
				if (!TextUtils.isEmpty(shareImageUrl)
						&& shareImageUrl.startsWith("http://")){
					String pathName = FileCache.getInstance( AtlasContentActivity.this).getLocalFileAbsoluteName(shareImageUrl, FileCache.FileEnum.IMAGE);
					File imagefile = new File(pathName);
					if (imagefile != null && imagefile.exists() && imagefile.length() > 0 ) {
						loadImgStatus = 1;
						dissmissShareDialog(shareDialog);
					} else
						DownloadService.getInstance().executeDownloadTask(shareImageUrl,pathName, webviewPicDownLoadListener);
				} 
				
				shareUrl = url_base + "/AtlasBrowse?id=" + newsDTO.getNewsId();
				newsDTO.queryShareURL(this, queryNewsRunnable, shareUrl);
			} catch (Exception e) {
					e.printStackTrace();
			}
		}
	}
	public void dissmissShareDialog(ProgressDialog shareDialog) {
		if (!TextUtils.isEmpty(shareImageUrl)
				&& shareImageUrl.startsWith("http://")) {
			if (loadImgStatus == 1 && loadShortUrlStatus == 1
					&& shareDialog != null && shareDialog.isShowing()) {	
				shareDialog.dismiss();
				loadImgStatus = 0;
				loadShortUrlStatus = 0;
			} 
		} else {
			if (loadShortUrlStatus == 1
					&& shareDialog != null && shareDialog.isShowing()) {
				shareDialog.dismiss();
				loadImgStatus = 0;
				loadShortUrlStatus = 0;
			}

		}
	}
	/**
	 * Toggles the share panel: a hidden panel is shown and slides up from its own height over 500
	 * ms, and a visible one is hidden at once.
	 */
	private void showShareLayout(){
		shareView.setGridView(3, 10);
		shareView.setCancleButton(new  ShareView.cancleButton() {
			
			@Override
			public void click() {
				hideShareLayout();
			}
		});
		if (shareView.getVisibility() == View.INVISIBLE || shareView.getVisibility() == View.GONE) {
			shareView.setVisibility(View.VISIBLE);
			TranslateAnimation ta = new TranslateAnimation(0,
					0, shareView.getHeight(), 0);
			ta.setDuration(500);
			shareView.startAnimation(ta);
		} else
			shareView.setVisibility(View.GONE);
	}
	/**
	 * Hides the panel only when it is visible, with a 500 ms slide down by its own height.
	 */
	private void hideShareLayout(){
		if (shareView.getVisibility() == View.VISIBLE) {
			shareView.setVisibility(View.GONE);
			TranslateAnimation ta = new TranslateAnimation(0,0, 0, shareView.getHeight());
			ta.setDuration(500);
			shareView.startAnimation(ta);
		}
	}
	
	/**
	 * 初始化点赞状态
	 */
	private void initPraiseState() {
		QueryPraiseTask queryTask = new QueryPraiseTask(currentIndex,
				new IQueryCallback() {

					@Override
					public void success(int index, boolean praise) {
						if (praise) {
							AtlasContentActivity.this.praise.setSelected(true);
						} else {
							AtlasContentActivity.this.praise.setSelected(false);
						}
						
					}
				}, newsDTO.getNewsId()
		);
		excuteTask(queryTask);
	}
	
	/**
	 * 初始化收藏状态
	 */
	private void initFavState() {
		
		if(ILoginService.getIntance().isUserLogin()){
			excuteTask(new InitFavoriteTask(this,
					newsDTO, new IAddResult() {
						
						@Override
						public void success(Object o) {
							btn_collect.setSelected(true);				
						}
						
						@Override
						public void fail(Object o) {
							btn_collect.setSelected(false);	
						}
					}));
			
			excuteTask(new GetCollectTask(this, newsDTO ,new IAddResult(){

				@Override
				public void success(Object o) {
					btn_collect.setSelected(true);
				}

				@Override
				public void fail(Object o) {
					
					btn_collect.setSelected(false);
				}
				
			}));
		}
	}

	/**
	 * Adding sets the button from the returned DTO's isResult and shows any error. Removing counts
	 * as done unless the error reads "文章已删除"; when done, it clears the button and deletes the
	 * local favorite row for the current user, and otherwise the button stays selected.
	 */
	private void refreshIntentCollectState(boolean isCollect){
		if (isCollect) {
			excuteTask(new AddFavoriteTask(this, newsDTO, new IAddResult(){

				@Override
				public void success(Object o) {
					ReturnNewsDTO _NewsDTO = (ReturnNewsDTO) o;
					btn_collect.setSelected(_NewsDTO.isResult());
					toast.setText("收藏成功");
					toast.show();
				}

				@Override
				public void fail(Object o) {
					ReturnNewsDTO dto = (ReturnNewsDTO) o;
					String error = dto.getError();
					if (!TextUtils.isEmpty(error)) {
						toast.setText(String.valueOf(error));
						toast.show();
					}
					btn_collect.setSelected(dto.isResult());	
				}
				
			}));
		} else {
			excuteTask(new RemoveFavoriteTask(newsDTO, new IAddResult() {
					
					@Override
					public void success(Object o) {
						ReturnNewsDTO _NewsDTO = (ReturnNewsDTO) o;
						String error = _NewsDTO.getError();
						if (TextUtils.isEmpty(error) || !error.equals("文章已删除")) {
							btn_collect.setSelected(false);
							NewsFavouriteDBHelper.getInstance().delete(_NewsDTO.getNewsId(), 
									ContextDTO.getUserId(), null);
							toast.setText("取消收藏");
							toast.show();
						} else {
							btn_collect.setSelected(true);
							toast.setText(error);
							toast.show();
						}

					}
					
					@Override
					public void fail(Object o) {
						btn_collect.setSelected(true);
					}
				}));
		}
	}
	
	/**
	 * 回收ImageView中的位图
	 * @param imageView
	 */
	private void recycleImage(ImageView imageView) {
		if (imageView.getDrawable() != null) {
			Drawable clockBmpDr = imageView.getDrawable();
			if (clockBmpDr instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) clockBmpDr;
				Bitmap bitmap = bd.getBitmap();
				if (bitmap != null)
					bitmap.recycle();
			}
		}
	}
}
