/*
 * Shows the app's first-level news columns as a swipeable grid of six cells per page, with a row
 * of page dots and pull-to-refresh on each page. A pull (manual, or triggered from the home
 * button, menu, a user change or a new-part notice) runs background tasks that fetch the columns
 * and post results to mHandler on the main thread. mHandler stores the columns in the local column
 * table, queues a second-level fetch for the first column, and calls displayData. displayData
 * refills listData, which is the same list the pager adapter reads, then recomputes the page count
 * and rebuilds pages, dots and red points. Completion flags in the "startinitactivity" preferences
 * decide whether the next start reads stored columns or waits for the first load.
 */
package com.jh.news.v4.newui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.app.util.BaseTask;
import com.jh.app.util.BaseToastV;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.app.application.AppSystem;
import com.jh.common.appmanager.AppManager;
import com.jh.common.bean.ContextDTO;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.market.activity.MarketMainActivity;
import com.jh.menu.DefaultMenuClickHandler;
import com.jh.menu.JHMenuItem;
import com.jh.menu.MenuBinder;
import com.jh.net.NetworkUtils;
import com.jh.news.R;
import com.jh.news.com.activity.NewsBaseActivity;
import com.jh.news.com.utils.ForegroundService;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.favor.controller.IAddResult;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.imageandtest.db.OneLevelColumnHelper;
import com.jh.news.limit.callback.IGetUserGroupDataCallback;
import com.jh.news.limit.dto.ReturnAppGroupDTO;
import com.jh.news.limit.task.GetUserGroupDataTask;
import com.jh.news.menu.NewsMainMenuView;
import com.jh.news.more.activity.SettingActivity;
import com.jh.news.news.model.INewsArrive;
import com.jh.news.news.model.IPartArrive;
import com.jh.news.news.view.ChildViewPager;
import com.jh.news.news.view.HomeButtonView;
import com.jh.news.v4.HomePaperActivity;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.PartListDTO;
import com.jh.paymentcomponent.web.CusTomTable;
import com.pelmedor.gold.GoldMainActivity;
import com.pelmedor.gold.controller.NewEarnGoldMethodMessageManager;
import com.pelmedor.gold.lottery.adlottery.GetADLotteryTask;
import com.pelmedor.gold.lottery.adlottery.GoldLotteryDTO;
import com.pelmedor.gold.lottery.adlottery.IGetADLotteryCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivityGrid extends NewsBaseActivity  implements ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener,IAddResult ,View.OnClickListener,INewsArrive,IPartArrive {
	
	/**
	 * Message codes handled by mHandler; only their distinctness matters to the dispatch below.
	 */
	public static final int GET_LEVELONE_OK = 0x111;
	public static final int GET_LEVELTWO_OK = 0x222;
	public static final int INSERT_LEVELONE = 0x333;
	
	public static final int DISPLAY_DATA = 0x444; 
	
	public static final int GET_DATA_ERROR = 0x555;//获取一级栏目失败标记
	public static final int GET_DATA_ERROR_SECOND = 0x666;//自动获取二级栏目失败标记
	public static final int REFRESH_VP_UI = 0x777;
	public static final String RED_POINT_KEY = "redpointkey";

	public static final int AUTO_REFRESH_DATA = 0x888;//自动刷新
	
	/**
	 * Filled once in initDatas and handed to every grid adapter created in instantiateItem.
	 */
	private DisplayMetrics dm;//屏幕尺寸
	
	/**
	 * The same instance is given to MyViewPagerAdapter in initDatas, so displayData clears and
	 * refills it in place rather than assigning a new list.
	 */
	private List<SideiItemDto> listData;

	/*设置每屏显示Item的个数*/
	private int counts_per_page = 6;
	
	/**
	 * Both are written only by setPageCount; counts_pages is the adapter's page count and the
	 * number of dots.
	 */
	private int counts_data;
	private int counts_pages;
	
	private ChildViewPager viewPager;
	private LayoutInflater mInflater;
	private LinearLayout imgDotLayout;
	/**
	 * Number of dots made by the last initBottomDot; bounds the loop in onPageSelected.
	 */
	private int imgDotLayoutCount = 0;

    /**
     * Updated by onPageSelected; picks the page whose refresh header gets closed and gives the
     * page offset used in onItemClick.
     */
    private int viewPagerCurrentPage = 0;
	
	private LinearLayout.LayoutParams mLayoutParams;
	
	/**
	 * Pages dropped by destroyItem wait here and are reused by instantiateItem before any new page
	 * is inflated.
	 */
	private List<PullToRefreshView> recyclePullToRefreshView;
	
	private List<String> redPointList;
	
	private OneLevelColumnHelper mColumnHelper;
	private NewsMainMenuView menuView;
	private HomeButtonView gold;
	private boolean itemClickEnable = true;//true,页面可点击，false，页面部分不可点击
	private boolean isRefreshing = false;//判断页面是否正在刷新
	/**
	 * The first onResume only records the user id; later resumes compare against it.
	 */
	private boolean firstEntry = true;
	private String curUserId;

	private long keyBackTime = 0;//记录按下返回键的时间
	/**
	 * Holds "tag" plus the finish_/is...Success flags for column loading, read by initDatas and
	 * displayData.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	
	private ImageView imgBackground;
	
	
	private ConcurrenceExcutor concurrenceExcutor;

	// 处理栏目获取结果及界面刷新的消息
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Level-one result. Both first-part flags are set even for an empty list. For a
			// non-empty list, a second-level fetch is queued for the first column when its order
			// status is 0 (plain request) or 2/3 (status passed on). The list is then forwarded as
			// INSERT_LEVELONE in every non-empty case.
			if (msg.what == GET_LEVELONE_OK) {// 成功
				List<SideiItemDto> oneLevelColumns = (List<SideiItemDto>) msg.obj;
				editor.putBoolean("isFirstPartsSuccess", true);
				editor.putBoolean("finish_firstParts", true);
				editor.commit();
				
				if (oneLevelColumns != null && oneLevelColumns.size()>0) {
					SideiItemDto sideiItemDto =oneLevelColumns.get(0);
					if(sideiItemDto.getOrderStatus()==0){
						concurrenceExcutor.addTask(new BaseTaskLevelTwo(sideiItemDto.getPartId(),0));
						mHandler.sendMessage(mHandler
								.obtainMessage(INSERT_LEVELONE, oneLevelColumns));
					}else if(sideiItemDto.getOrderStatus()==2||sideiItemDto.getOrderStatus()==3){
						concurrenceExcutor.addTask(new BaseTaskLevelTwo(sideiItemDto.getPartId(),sideiItemDto.getOrderStatus()));
						mHandler.sendMessage(mHandler
								.obtainMessage(INSERT_LEVELONE, oneLevelColumns));
					}else{
						mHandler.sendMessage(mHandler
								.obtainMessage(INSERT_LEVELONE, oneLevelColumns));
					}
				} else {// 没有栏目，清空本地栏目列表
					// No columns came back: end the refresh and re-enable input. An empty list is
					// passed to the column helper before displayData reloads from it.
					isRefreshing = false;
					((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage).onHeaderRefreshComplete();
					setViewClickEnable(true);
					OneLevelColumnHelper onecolumnHelper = OneLevelColumnHelper
							.getInstance();
					List<SideiItemDto> list = new ArrayList<SideiItemDto>();
					onecolumnHelper.inserts(list);
					displayData();
				}
			} else if (msg.what == GET_LEVELTWO_OK) {
				// Second-level data is only stored; the grid is not redrawn for it.
				PartListDTO partListDTO = (PartListDTO) msg.obj;
				editor.putBoolean("isSecondPartsSuccess", true);
				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				PartListDBHelper.getInstance().insertPartList(partListDTO);
			} else if (msg.what == INSERT_LEVELONE) {
				OneLevelColumnHelper onecolumnHelper = OneLevelColumnHelper
						.getInstance();
				List<SideiItemDto> oneLevelsMW = (List<SideiItemDto>) msg.obj;
				
				// A null list only marks loading finished and closes the header. There is no
				// redisplay, and click state is left as it was.
				if(oneLevelsMW==null){
					editor.putBoolean("finish_firstParts",true);
					editor.commit();
					
					isRefreshing = false;
					((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage).onHeaderRefreshComplete();
				}else{
					// Only a non-empty list is written to the column table; either way
					// DISPLAY_DATA then rebuilds the grid from the table.
					if (oneLevelsMW != null && !oneLevelsMW.isEmpty()) {
						onecolumnHelper.inserts(oneLevelsMW);
					}
					isRefreshing = false;
					((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage).onHeaderRefreshComplete();
					
					mHandler.sendEmptyMessage(DISPLAY_DATA);
				}
			} else if(msg.what == DISPLAY_DATA){
				// Undoes the setViewClickEnable(false) done when the refresh started.
				setViewClickEnable(true);
				displayData();
			}else if(msg.what == GET_DATA_ERROR){
				// The error paths still set the finish flags. The next onCreate therefore loads
				// from the column table instead of registering for the first-part result. The grid
				// is redrawn from whatever is stored.
				isRefreshing = false;
				((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage).onHeaderRefreshComplete();
				editor.putBoolean("finish_firstParts",true);
				editor.commit();
				setViewClickEnable(true);
				displayData();
			} else if(msg.what == GET_DATA_ERROR_SECOND){
				editor.putBoolean("finish_secondParts", true);
				editor.commit();
				
				isRefreshing = false;
				((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage).onHeaderRefreshComplete();
				
				setViewClickEnable(true);
				displayData();
			} else if(msg.what == REFRESH_VP_UI){
			    // getItemPosition returns POSITION_NONE, so this recreates every page and the
			    // red-point state set on the DTOs becomes visible.
			    viewPager.getAdapter().notifyDataSetChanged();
            } else if(msg.what == AUTO_REFRESH_DATA){
        		((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage).headerRefreshing();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_home_grid);
        // Registered as the root activity until onDestroy clears it.
        AppManager.getInstance().setRootActivity(this);
        // The service started by onKeyDown on exit is stopped as soon as the grid opens again.
        stopService(new Intent(this, ForegroundService.class));
        
        
        sp = getSharedPreferences("startinitactivity", Context.MODE_PRIVATE);
		editor = sp.edit();
        // "tag" stays true while this activity is alive; onDestroy sets it back to false.
        editor.putBoolean("tag", true);
		editor.commit();
		
		// Order matters: initDatas needs the pager, layout params and column helper built here.
		// initBottomDot needs the counts_pages that initDatas computes.
		buildComponents();
		
		bindListeners();
		
        initDatas();

        initHomeClick();
        
        initBottomDot();
        initBackground();
	}

	/**
	 * 构建使用的对象
	 */
	private void buildComponents() {
		
		viewPager = (ChildViewPager)findViewById(R.id.guidePages);
		mInflater = LayoutInflater.from(getApplicationContext());
		menuView = (NewsMainMenuView)findViewById(R.id.home_show_menu_new);
		imgBackground = (ImageView)findViewById(R.id.imgBackground);
		// May yield null; NotifyGoldStatus and the lottery callback check for that.
		gold = menuView.getGold();
		imgDotLayout = (LinearLayout)findViewById(R.id.imgDotLayout);
        mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
		concurrenceExcutor = new ConcurrenceExcutor(3);
		mColumnHelper = OneLevelColumnHelper.getInstance();

		
	}
	/**
	 * 绑定相关监听
	 */
	private void bindListeners(){
		
		viewPager.setOnPageChangeListener(this);
		
		((NewsApplication)getApplication()).setCallback(this);
		((NewsApplication)getApplication()).setPartArrive(this);
		
		NewEarnGoldMethodMessageManager.getManager(this).clearEarns();
		
	}
	
	
	/**
	 * 初始化时为获取的一级栏目数据 重新分组，每组6个栏目
	 */
	private void initDatas() {
        redPointList = new ArrayList<String>();
		recyclePullToRefreshView = new ArrayList<PullToRefreshView>();
		
        dm = new DisplayMetrics();
        // Measured once; the metrics are passed to each grid adapter.
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // Dot spacing, shared by every dot ImageView in initBottomDot.
        mLayoutParams.leftMargin = 2;
        mLayoutParams.rightMargin = 2;
		
		listData = new ArrayList<SideiItemDto>();
		
		/*
		 * 判断网络是否可用，并且获取一级栏目是否成功，
		 */
		if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
			
			// Online: if an earlier first-level load finished, show the stored columns now.
			// Otherwise start with an empty grid and register for the first-part result, which
			// arrives through success or fail.
			if(sp.getBoolean("finish_firstParts", false)){
				listData = mColumnHelper.select();
				if((sp.getBoolean("isFirstPartsSuccess", false) && listData.isEmpty()) ||
						(sp.getBoolean("isFirstPartsSuccess", false)) ||
						!listData.isEmpty()
						){

				}
			}else{
				NewsApplication.getInstance().setFristPartNewsAddResult(this);
			}
			
		}else{
			// Offline: stored columns only, plus a toast.
			listData = mColumnHelper.select();
			showToastString("当前网络连接不可用");
		}
        		
		// Must run before the adapter is created, because getCount returns counts_pages.
		setPageCount(listData);
		
		//设置适配器
		viewPager.setAdapter(new MyViewPagerAdapter(getApplicationContext(),listData));
		
		refreshRedPoint();
	}
	
	private void displayData(){
		// Cleared and refilled in place so the adapter, which holds this same list, sees the new
		// contents.
		listData.clear();
		
		List<SideiItemDto> list = mColumnHelper.select();
		// Online and offline fill the list the same way; only the offline branch shows a toast.
		if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
			
			if((sp.getBoolean("isFirstPartsSuccess", false) && list.isEmpty()) ||
					(sp.getBoolean("isFirstPartsSuccess", false)) ||
					!list.isEmpty()
					){

			}
			if(list == null || list.isEmpty()){
				
			}else{
				listData.addAll(list);
			}
		}else{
			if(list == null || list.isEmpty()){
				
			}else{
				listData.addAll(list);
			}
			showToastString("当前网络连接不可用");
		}
		// The count is updated first so the adapter reports the new page total. Clearing the pager
		// and notifying makes every page get rebuilt, and then the dots follow the new count.
		setPageCount(listData);
		viewPager.removeAllViews();
		viewPager.getAdapter().notifyDataSetChanged();
		initBottomDot();
		
		refreshRedPoint();
	}
	
	private void initBottomDot() { 
		
		if(imgDotLayout != null){
			// Old dots are removed so repeated calls do not stack them.
			imgDotLayout.removeAllViews();
		}
		
		// One dot per page, with the current page's dot selected. For example, 8 columns give 2
		// pages and 2 dots.
		for(int i = 0; i < counts_pages; i++ ){
			ImageView imgDot = new ImageView(this);  
			imgDot.setImageResource(R.drawable.imgdot_selector);  
			imgDot.setLayoutParams(mLayoutParams);   
			imgDotLayout.addView(imgDot);
			if(i == viewPagerCurrentPage){
				imgDot.setSelected(true);
			}
		}
		imgDotLayoutCount = imgDotLayout.getChildCount(); 
	}
	
	private void initBackground(){
		SharedPreferences sharesp = getSharedPreferences("shareappicon", Context.MODE_PRIVATE);
		// The stored background path is loaded with style_background as the default drawable.
		String backgroundPatn = sharesp.getString("shareappbg9", "");
		ImageLoader.load(this, imgBackground, backgroundPatn, R.drawable.style_background);
	}
	
	/**
	 * 重新分组数据
	 * @param list_date
	 */
	public void setPageCount(List<SideiItemDto> list_date){
		/*显示的数据*/
		counts_data = list_date.size();
		// Zero columns still yield one page, so there is always a page to pull for a refresh.
		if(counts_data == 0){
			counts_data = 1;
		}
		/*共有多少页数据*/
		if(counts_data % counts_per_page > 0){
			counts_pages = (counts_data / counts_per_page) + 1; 
		}else{
			counts_pages = counts_data / counts_per_page;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		// Records the page, then selects only the matching dot.
		viewPagerCurrentPage = arg0; 
		/*改变Dot的状态*/  
        for(int i = 0; i < imgDotLayoutCount; i++) {  
            if(i == arg0) {  
                ((ImageView)imgDotLayout.getChildAt(i)).setSelected(true);  
            } else {  
                ((ImageView)imgDotLayout.getChildAt(i)).setSelected(false);  
            }  
        }  
	}
	
	@Override  
    protected void onResume() {  
        super.onResume(); 
        // The gold button's point reflects the cached list of not-yet-used earn entries.
        NotifyGoldStatus(gold);
        if(firstEntry){
        	firstEntry = false;
        	curUserId = ContextDTO.getCurrentUserId();
        }else{
        	// After a different non-null user appears, and no refresh is running, the grid
        	// refreshes itself after 500 ms so the columns follow the new login.
        	if(ContextDTO.getCurrentUserId() != null
        			&& !ContextDTO.getCurrentUserId().equals(curUserId)
        			&& !isRefreshing){
        		mHandler.sendEmptyMessageDelayed(AUTO_REFRESH_DATA, 500);
        		curUserId = ContextDTO.getCurrentUserId();
        	}
        }
        
        refreshRedPoint();
    }
	
    /** 刷新栏目红点 */
    private void refreshRedPoint() {
        // Columns whose partId is in the red-point list are flagged up to date and all others
        // cleared. An empty red-point list clears every flag, and an empty listData changes
        // nothing. Any change posts REFRESH_VP_UI.
        redPointList = RedPointManagement.getInstance().getLevelOneState();
        if (!listData.isEmpty() && !redPointList.isEmpty()) {
            for (SideiItemDto dto : listData) {
                if (redPointList.contains(dto.getPartId())) {
                    dto.setUpToDate(true);
                } else {
                    dto.setUpToDate(false);
                }
            }
            mHandler.sendEmptyMessage(REFRESH_VP_UI);
        } else if (!listData.isEmpty() && redPointList.isEmpty()) {
            for (SideiItemDto dto : listData) {
                dto.setUpToDate(false);
            }
            mHandler.sendEmptyMessage(REFRESH_VP_UI);
        }
    }

	/**一级栏目点击事件*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(!listData.isEmpty() && itemClickEnable){
			// Grid positions are page-local, so the absolute index is page × 6 + position; page 1,
			// cell 2 → index 8. The column DTO travels as the "fragment" extra.
			SideiItemDto sideiItemDto = listData.get((viewPagerCurrentPage * 6) + position);
        	Intent intent = new Intent(HomeActivityGrid.this,
    				HomePaperActivity.class);
            intent.putExtra("fragment", sideiItemDto);
            startActivity(intent);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First back press within a 2000 ms window only shows a toast and consumes the key. A
            // second press inside the window starts ForegroundService, finishes, and falls through
            // to the default handling.
            if (System.currentTimeMillis() - keyBackTime > 2000) {
            	keyBackTime = System.currentTimeMillis();
                showToast("再按一次退出程序");
                return true;
            } else {
            	Intent intent = new Intent(HomeActivityGrid.this,ForegroundService.class);
            	startService(intent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public void success(Object object) {
		
		// First-part result callback registered in initDatas. Without a live current page, the
		// listener stays registered and nothing is redisplayed.
		isRefreshing = false;
		if(((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage) != null){
			((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage).onHeaderRefreshComplete();
			NewsApplication.getInstance().setFristPartNewsAddResult(null);
			displayData();
		}
	}

	@Override
	public void fail(Object object) {
		// Unlike success, the listener is unregistered even when no current page exists.
		isRefreshing = false;
		if(((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage) != null){
			((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage).onHeaderRefreshComplete();
		}
		NewsApplication.getInstance().setFristPartNewsAddResult(null);
	}

	
	

	@Override
	public void onClick(View v) {

		
	
		if(v.getId() == R.id.home_iv){
			// Home button: jump to the first page and start a refresh after 300 ms, unless one is
			// already running.
			if(!isRefreshing){
				viewPager.setCurrentItem(0);
				mHandler.sendEmptyMessageDelayed(AUTO_REFRESH_DATA, 300);
			}
		}else if(v.getId() == R.id.revelations_iv) {//爆料
			Intent intent1 = new Intent(HomeActivityGrid.this, MarketMainActivity.class);
			startActivity(intent1);
		}else if(v.getId() == R.id.gold_iv){//金币
			GoldMainActivity.startGoldApp(this);
		}else if (v.getId() == R.id.more_iv){//更多
			Intent intent1 = new Intent(HomeActivityGrid.this, SettingActivity.class);
			startActivity(intent1);
		}
	}
	
	@Override
	public void hasNews(String parentId, String partId) {
		// Flags the first column whose id matches parentId, ignoring case, and redraws only when
		// the flag actually changed.
		for(SideiItemDto mDto : listData){
			if(mDto.getPartId().equalsIgnoreCase(parentId)){
				if(!mDto.isUpToDate()){
					mDto.setUpToDate(true);
					mHandler.sendEmptyMessage(REFRESH_VP_UI);
				}
				break;
			}
		}
	}

	
	@Override
	protected void onDestroy() {
		
		editor.putBoolean("tag", false);
		editor.commit();
        AppManager.getInstance().setRootActivity(null);
		((NewsApplication)getApplication()).setPartArrive(null);
		super.onDestroy();
	}

	private void showToastString(String strings){
		BaseToastV.getInstance(getApplicationContext()).showToastShort(strings);
	}

	@Override
	public void hasPart(String Message) {

		// Any new-part notice triggers a refresh unless one is already running.
		if(!isRefreshing){
			mHandler.sendEmptyMessage(AUTO_REFRESH_DATA);
		}
	}
	
	/** 
	* @param isEnable true,页面可点击，false，页面部分不可点击
	*/
	private void setViewClickEnable(boolean isEnable){
		// Locks paging and item clicks together while a refresh is in progress.
		viewPager.setIsCanScrollEnable(isEnable);
		itemClickEnable = isEnable;
	}
	
	private void initHomeClick(){
		// Every menu click first calls showHome. Ids starting with "custom" open the inner web
		// page. A "home" item with moreentry "0" acts like the home button. Everything else uses
		// the default handling. The handler always returns false.
		MenuBinder.getInstance(this).setHandler(new DefaultMenuClickHandler(){
			@Override
			public boolean click(Context context, JHMenuItem menuItem) {
				((NewsApplication)getApplication()).showHome();
				if((menuItem.getId().startsWith("custom"))){
						gotoInnerWebview(menuItem,context);
				}else if(menuItem.getId().equals("home")&&
						menuItem.getMoreentry().equals("0")){// 首页
					if(!isRefreshing){
						HomeActivityGrid.this.viewPager.setCurrentItem(0);
						mHandler.sendEmptyMessageDelayed(AUTO_REFRESH_DATA, 300);
					}
				}else{
					super.click(context, menuItem);
				}
				
				return false;
			}
			@Override
			public void gotoBrowers(JHMenuItem menudto, Context context) {
				// "trade" items open the inner web page only with a non-empty relationId and never
				// reach the default browser handling.
				if(menudto.getId().startsWith("trade")){
					String relationId = (String) menudto.getCustomValues().get("relationId");
					if(relationId != null && relationId.length()>0){
						gotoInnerWebview(menudto,context);
					}
					return;
				}
				super.gotoBrowers(menudto, context);
			}
			
			private void gotoInnerWebview(JHMenuItem menudto, Context context){
				// Built from the item's URL, its relationId custom value and its name.
				CusTomTable cusTomTable = new CusTomTable();
				cusTomTable.setHrefUrl(menudto.getURL());
				cusTomTable.setRelationId((String) menudto.getCustomValues().get("relationId"));
				cusTomTable.setName(menudto.getName());
				CustomHtmlUrlActivity.startHtmlActivity(context, cusTomTable);
			}
		});
	}
	

	private void NotifyGoldStatus( HomeButtonView gold){
		if(gold != null){
			// The point is shown while at least one not-yet-used earn entry is cached, and hidden
			// otherwise.
			if(NewEarnGoldMethodMessageManager.getManager(this).getNoUserEarns().size()>0){
				gold.setVisiblePoint(View.VISIBLE);
			}else{
				gold.setVisiblePoint(View.GONE);
			}
		}
	}
	
	private void notifyLottery(){
		GetADLotteryTask task = new GetADLotteryTask(this);
		task.setCallback(new IGetADLotteryCallback(){

			@Override
			public void notifyNewGameMessage(GoldLotteryDTO data) {
				// Only ever turns the point on; hiding it is left to NotifyGoldStatus.
				if(data!=null && gold != null){
					gold.setVisiblePoint(View.VISIBLE);
				}
			}
		});
		concurrenceExcutor.addTask(task);
	}
	

	private void queryNoPlayerGames(){
		NewEarnGoldMethodMessageManager manager = NewEarnGoldMethodMessageManager.getManager(this);
		NewEarnGoldMethodMessageManager.GetNoUserEarnTask task = manager.new GetNoUserEarnTask(new NewEarnGoldMethodMessageManager.IGetNoUserEarnCallBack(){

			@Override
			public void doTaskWithData(List<String> data) {
				// The fetched list is cached first, so NotifyGoldStatus reads the new entries.
				NewEarnGoldMethodMessageManager.getManager(HomeActivityGrid.this).setNoUserEarns(data);
				NotifyGoldStatus(gold);
			}
			
		});
		// The current login state is passed along with the task.
		manager.execGetNoUserEarnTask(ILoginService.getIntance().isUserLogin(),task);
	}
	
	/**
	 * 二级栏目获取任务
	 */
	private class BaseTaskLevelTwo extends BaseTask {
		/**
		 * Second-level fetch for one parent column. Type 0 uses the one-argument request and any
		 * other type is passed through. A null result or an uninitialised context posts
		 * GET_DATA_ERROR_SECOND and then throws.
		 */
		private PartListDTO partListDTO;
		private int type;
		private String parentId;

		public BaseTaskLevelTwo(String parentId,int type) {
			this.type=type;
			this.parentId = parentId;
		}

		@Override
		public void doTask() throws JHException {

			try {
				if(type==0){
					partListDTO = HttpRequestUtil.getPartListDTO(parentId);
				}else{
					partListDTO = HttpRequestUtil.getPartListDTO(parentId,type);
				}
				if (partListDTO == null) {
					mHandler.sendEmptyMessage(GET_DATA_ERROR_SECOND);
					throw new JHException("get pageContent error");
				}
				mHandler.sendMessage(mHandler
						.obtainMessage(GET_LEVELTWO_OK, partListDTO));
			} catch (ContextDTO.UnInitiateException e) {
				mHandler.sendEmptyMessage(GET_DATA_ERROR_SECOND);
				throw new JHException("get pageContent error");
			}
		}
	}
	
	/**
	 * 一级栏目获取任务
	 */
	private class GetLevelOneTask extends BaseTask {
		/**
		 * 1 with the user's group ids when logged in, 0 with null for anonymous users (see
		 * onHeaderRefresh).
		 */
		private int accountType;
		private List<ReturnAppGroupDTO> groupIds;

		public GetLevelOneTask(int accountType, List<ReturnAppGroupDTO> groupIds) {
			this.accountType = accountType;
			this.groupIds = groupIds;
		}

		@Override
		public void doTask() throws JHException {
			// The request carries the app id, account type and group id strings; a null groupIds
			// gives an empty id list.
			PaperDto paperDto = new PaperDto();
			paperDto.setPaperId(AppSystem.getInstance().getAppId());
			paperDto.setAccountType(accountType);
			
			List<String> list = new ArrayList<String>();
			if(groupIds != null){
				for(int i = 0;i<groupIds.size() ; i++){
					list.add(groupIds.get(i).getId());
				}
			}
			paperDto.setGroupIds(list);
			try {
				// A null list is still posted as GET_LEVELONE_OK and handled there like an empty
				// one. Any exception posts GET_DATA_ERROR before rethrowing.
				List<SideiItemDto> firstPartList = HttpRequestUtil.GetOneLevelPartDto(paperDto);
				
				mHandler.sendMessage(mHandler
						.obtainMessage(GET_LEVELONE_OK, firstPartList));
			} catch (Exception e) {
				mHandler.sendEmptyMessage(GET_DATA_ERROR);
				throw new JHException("get firstPart error");
			}
		}
	}
	
	private class MyViewPagerAdapter extends PagerAdapter implements PullToRefreshView.OnHeaderRefreshListener{

		private Context ctxt;
		private List<SideiItemDto> list;
		/**
		 * Maps each instantiated position to its page view. getCurrentView returns null for a
		 * position not currently held.
		 */
		private Map<Integer,PullToRefreshView> map = new HashMap<Integer, PullToRefreshView>();

		
		public MyViewPagerAdapter(Context ctxt,List<SideiItemDto> list) {
			this.ctxt = ctxt;
			this.list = list;
			
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Only positions inside the current page count are unmapped, removed and kept for
			// reuse; each view is recycled at most once.
			if(position<counts_pages){
				map.remove(position);
				((ViewPager)container).removeView((PullToRefreshView)object);
				
				if(!recyclePullToRefreshView.contains((PullToRefreshView)object)){
					recyclePullToRefreshView.add((PullToRefreshView)object);
				}
			}
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return counts_pages;
		}

		@Override
		public Object instantiateItem(View view, int position) {
			
			List<SideiItemDto> sublist = new ArrayList<SideiItemDto>();
			// Slice for this page: start = position × 6, end capped at the list size. With 8
			// columns, page 1 gets indices 6 and 7. With no columns, page 0 gets an empty slice.
			int startCount = position * counts_per_page;
			int endCount = startCount + 6;
			
			if(endCount > list.size()){
				endCount = list.size();
			}
			for(int i = startCount ; i < endCount; i++){
				sublist.add(list.get(i));
			}
			
			PullToRefreshView mPullToRefreshView;
			// A recycled page has its header reset and its grid data swapped. Listeners are only
			// wired when a page is first inflated.
			if(recyclePullToRefreshView.size() > 0){
				mPullToRefreshView = recyclePullToRefreshView.remove(0);
				mPullToRefreshView.onHeaderRefreshComplete();
				
				GridView mGridView = (GridView)mPullToRefreshView.findViewById(R.id.gridView);

				((MyGridViewAdapter)mGridView.getAdapter()).overloadedData(sublist);
			}else{
				mPullToRefreshView = (PullToRefreshView)mInflater.inflate(R.layout.viewpager_item, null);
				
				GridView mGridView = (GridView)mPullToRefreshView.findViewById(R.id.gridView);
				
				mGridView.setAdapter(new MyGridViewAdapter(ctxt, sublist,dm));
				
				mGridView.setOnItemClickListener(HomeActivityGrid.this);
				mPullToRefreshView.setOnHeaderRefreshListener(this);
				mPullToRefreshView.setNoAddMore(true);
			}
			
			map.put(position, mPullToRefreshView);
			((ViewPager) view).addView(mPullToRefreshView);
			return mPullToRefreshView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Page objects are the views themselves.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
			
		}

		@Override
		public int getItemPosition(Object object) {
			// Makes notifyDataSetChanged destroy and recreate every page, which is how new data
			// and red points reach the screen.
			return POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		/**ViewPager为item生成缓存View,此处获取是获取当前位置的缓存View**/ 
		public PullToRefreshView getCurrentView(int position){
			return map.get(position);
		}

		@Override
		public void onHeaderRefresh(PullToRefreshView view) {
			
			// Set before any work so other triggers skip starting a second refresh.
			isRefreshing = true;
			
			if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
				// Online: input is locked until a result message re-enables it. Logged-in users
				// first fetch their group data, whose callback queues the level-one task at the
				// front with account type 1; anonymous users get type 0 directly.
				setViewClickEnable(false);
				//获取用户认证数据
				if(ILoginService.getIntance().isUserLogin()){
					GetUserGroupDataTask task = new GetUserGroupDataTask();
					task.setCallback(new IGetUserGroupDataCallback(){

						@Override
						public void arrangeUserGroupData(
								List<ReturnAppGroupDTO> groupIds) {
							concurrenceExcutor.addTaskFirst(new GetLevelOneTask(1,groupIds));
						}});
					concurrenceExcutor.addTask(task);
				}else{
					//无用户
					concurrenceExcutor.addTaskFirst(new GetLevelOneTask(0,null));
				}
			}else{
				// Offline: toast, clear the flag and close the header immediately.
				showToastString("当前网络连接不可用");
				isRefreshing = false;
				((MyViewPagerAdapter)viewPager.getAdapter()).getCurrentView(viewPagerCurrentPage).onHeaderRefreshComplete();
			}
		}
		
	}

}
