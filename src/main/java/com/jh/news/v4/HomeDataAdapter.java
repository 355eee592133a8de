/*
 * Feeds a news ListView from one PartDTO. When the part has hot-spot items, row 0 is a rotating
 * pager and each later row maps to defaultNews at position minus one; otherwise rows map straight
 * to defaultNews. A news row is built as a three-image row when its picMinMore contains a pipe,
 * and otherwise as a single-image row whose image sits left or right depending on the part's order
 * status. setDataList refills the shared PartDTO and redraws; getTurnView must bind the pager
 * before the pager adapter calls loadPart, because that binding sets hots and mDotsView. Page
 * changes go to an optional IRefreshCurrentIndex, and taps on pager images open a news page or
 * report an ad click.
 */
package com.jh.news.v4;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.manager.AdvertiseOperateManager;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.hardware.HardwareInfo;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.common.utils.DateUtils;
import com.jh.news.R;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.activity.NewsContentActivity;
import com.jh.news.news.adapter.ViewPagerAdapter;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list adapter and also as the callback target for the pager's page-change listener
 * (doTask) and for the pager adapter's per-page binding (loadPart).
 */
public class HomeDataAdapter extends BaseAdapter implements TurnHotNewsViewPagerListener.IDoTaskTurnOnPageSelected,
		ViewPagerAdapter.ILoadProNextPartInfo{

	/**
	 * Number of indicator dot views in each pager page layout; loadPartTask iterates exactly this
	 * many.
	 */
	private static final int viewCount = 7;
	private static final int TURN_IMAGE_INTO_AD = 1;
	
	private Context context;
	
	/**
	 * The adapter's single data holder; setDataList refills its lists in place, so this object and
	 * its lists stay the same for the adapter's lifetime.
	 */
	private PartDTO part  = new PartDTO();
	
	private LayoutInflater minInflater;
	
	public PartDTO getPart() {
		return part;
	}

	private TurnHotNewsViewPagerListener<HotSpotNewsDTO> turnListener;
	
	private TurnViewPagerAdapter adapter ;
	
	private Handler handler;
	
	/**
	 * Hot-spot list taken from part when the pager is bound; loadPartTask indexes it by page
	 * position and it is attached to each pager image as a tag.
	 */
	private List<HotSpotNewsDTO> hots;
	
	private List<View> mDotsView;
	/**
	 * Count of hot-spot items, recomputed in setDataList and again in loadPartTask; it decides how
	 * many of the seven dots are visible.
	 */
	private int hotCounts;
	/**
	 * 三图新闻的图片高度
	 */
	private int threeImgHeight;
	
	/**
	 * Pixel size requested from ImageLoader and written into rewritten thumbnail URLs for list-row
	 * images; both values are twice the dip conversion, e.g. 188 px from dip2px gives 376.
	 */
	private int itemImageWidth;
	
	private int itemImageHeight;
	
	/**
	 * Pixel size requested for pager images: full screen width by 191 dip.
	 */
	private int hotImageWidth;
	
	private int hotImageHeight;
	
	/**
	 * Pager from the most recently bound row 0, exposed through getPager.
	 */
	private TurnViewPager pager;
	
	private int delay = 5000;
	
	private TurnImageOnClick turnImageOnClick = new TurnImageOnClick();
	
	public HomeDataAdapter(Context context,Handler handler) {
		this.context = context;
		this.handler = handler;
		CellphonePropertiesUtils.Screen p = CellphonePropertiesUtils.getScreenPix(context);
		// Each of the three images gets a third of the screen width divided by 1.5; on a 1080 px
		// wide screen that is 360 / 1.5 = 240 px high.
		this.threeImgHeight = (int) ((p.widthPixels/3)/1.5);
		this.minInflater = LayoutInflater.from(context);
		
		itemImageWidth = DensityUtil.dip2px(context, 94)*2;
		itemImageHeight = DensityUtil.dip2px(context, 72)*2;
		
		HardwareInfo info = new HardwareInfo(context);
		
		hotImageWidth = info.getScreenWidth();
		hotImageHeight = DensityUtil.dip2px(context, 191);
	}
	
	@Override
	public int getCount() {
		// Adds one row for the pager only when the hot-spot list is non-null and non-empty,
		// matching the offset used in getItem, getView and getItemViewType.
		if (part.getHotSpot() != null && part.getHotSpot().size() != 0) {
			// 有轮播
			return part.getDefaultNews().size() + 1;
		} else {
			// 无轮播
			return part.getDefaultNews().size();
		}
	}

	@Override
	public Object getItem(int position) {
		// Row 0 returns the whole hot-spot list when there are hot spots; other rows return a
		// single news item, so callers must check the type of the result.
		return !hasHotsNews()?part.getDefaultNews().get(position):(position == 0?part.getHotSpot():part.getDefaultNews().get(position - 1));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public boolean hasHotsNews() {
		if(part.getHotSpot() == null || part.getHotSpot().size() == 0) {
			return false;
		}
		return true;
	}

	public TurnViewPager getPager() {
		return pager;
	}

	/**
	 * Chooses one of three builders using the same rules as getItemViewType, so the view type the
	 * list reports always matches the layout a recycled convertView holds. Example: with hot
	 * spots, position 3 reads defaultNews[2], and a picMinMore of "a|b" routes it to the
	 * three-image builder.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view ;
		String url;
		if (hasHotsNews()) {
			if (position == 0) {
				view = this.getTurnView(convertView);
			} else {
				url		 = ((ReturnNewsDTO)part.getDefaultNews().get(position - 1)).getPicMinMore();
				if(!TextUtils.isEmpty(url)&& url.contains("|")){
					view = this.getAnotherView(position - 1, convertView);
				}else{
					view = this.getotherView(position - 1, convertView);
				}
				
			}
		}else {
			url		 = ((ReturnNewsDTO)part.getDefaultNews().get(position)).getPicMinMore();
			if(!TextUtils.isEmpty(url)&& url.contains("|")){
				view = this.getAnotherView(position, convertView);
			}else{
			view = this.getotherView(position, convertView);
			}
		}
		return view;
	}

	/**
	 * Builds a row with three images taken from picMinMore split on the pipe character; missing
	 * second or third entries fall back to the default drawable. Example: "a|b" loads a and b and
	 * leaves the third slot on the default image.
	 */
	private View getAnotherView(int position, View convertView) {
		ViewHolder mHolder;
		ReturnNewsDTO mReturnNewsDTO = (ReturnNewsDTO)part.getDefaultNews().get(position);
		if(convertView == null){
			mHolder = new ViewHolder();
			convertView =  minInflater.inflate(R.layout.news_partitem_threeimage, null);
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			mHolder.ontop=(ImageView) convertView.findViewById(R.id.ontop);
			mHolder.createdate = (TextView) convertView.findViewById(R.id.createdate);
			mHolder.news_type_iv = (ImageView)convertView.findViewById(R.id.news_type_iv);
			mHolder.news_type_iv_another = (ImageView)convertView.findViewById(R.id.news_type_iv_another);
			mHolder.news_type_gold_limit = (ImageView) convertView.findViewById(R.id.news_type_gold_limit);
			mHolder.news_type_jurisdiction_limit = (ImageView) convertView.findViewById(R.id.news_type_jurisdiction_limit);
			mHolder.threeImg1 = (ImageView) convertView.findViewById(R.id.img1);
			mHolder.threeImg2 = (ImageView) convertView.findViewById(R.id.img2);
			mHolder.threeImg3 = (ImageView) convertView.findViewById(R.id.img3);
			convertView.setTag(mHolder);
		}else{
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Greys the title when the item's status is 4 or the local database records modify type 4
		// for its id; otherwise the normal dark colour is set, which matters because recycled rows
		// keep the previous colour.
		if(mReturnNewsDTO.getStatus() == 4 || PartListDBHelper.getInstance().getNewsModifyType(mReturnNewsDTO.getNewsId()) == 4){
			mHolder.title.setTextColor(Color.parseColor("#999999"));
		} else {
			mHolder.title.setTextColor(Color.parseColor("#333333"));
		}
		// getTitle is trimmed without a null check, so every item reaching this builder needs a
		// non-null title.
		mHolder.title.setText(mReturnNewsDTO.getTitle().trim());
		if(mReturnNewsDTO.getOnTop()==1){
			mHolder.ontop.setVisibility(View.VISIBLE);
		} else {
			mHolder.ontop.setVisibility(View.GONE);
		}
		mHolder.createdate.setText(DateUtils.setCommentReplyTime(mReturnNewsDTO.getCreatedDate()));
		int type = mReturnNewsDTO.getPublishMethod();
		
		setIconVisible(mHolder, type);
		String url = mReturnNewsDTO.getPicMinMore();
		String[] img = url.split("\\|");
		
		
		// The shared layoutParams field is only scratch space here; heights are rewritten only
		// when the first image does not already have threeImgHeight, so a recycled row skips the
		// layout pass.
		if(mHolder.threeImg1.getLayoutParams().height != threeImgHeight){
			layoutParams = mHolder.threeImg1.getLayoutParams();
			layoutParams.height = threeImgHeight;
			mHolder.threeImg1.setLayoutParams(layoutParams);
			
			layoutParams = mHolder.threeImg2.getLayoutParams();
			layoutParams.height = threeImgHeight;
			mHolder.threeImg2.setLayoutParams(layoutParams);
			
			layoutParams = mHolder.threeImg3.getLayoutParams();
			layoutParams.height = threeImgHeight;
			mHolder.threeImg3.setLayoutParams(layoutParams);
		}
		
		ImageLoader.load(context, mHolder.threeImg1, img[0], R.drawable.default_news,itemImageWidth,itemImageHeight);
		if (img.length > 1) {
			ImageLoader.load(context, mHolder.threeImg2, img[1], R.drawable.default_news,itemImageWidth,itemImageHeight);
		} else {
			mHolder.threeImg2.setImageResource(R.drawable.default_news);
		}
		if (img.length > 2) {
			ImageLoader.load(context, mHolder.threeImg3, img[2], R.drawable.default_news,itemImageWidth,itemImageHeight);
		} else {
			mHolder.threeImg3.setImageResource(R.drawable.default_news);
		}
		
		checkLimitType(mHolder, mReturnNewsDTO);
		
		return convertView;
	}

	/**
	 * Row 0 holds the pager; the pager adapter is rebuilt on every call, so each time the list
	 * redraws row 0 the pager restarts from new hot-spot data.
	 */
	private View getTurnView(View convertView) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = minInflater.inflate(R.layout.home_pager_data, null);
			mHolder = new ViewHolder();
			mHolder.home_main_taketurnsviewpager = (TurnViewPager) convertView
					.findViewById(R.id.home_main_taketurnsviewpager);
			mHolder.home_main_columnlayout = (RelativeLayout) convertView.findViewById(R.id.home_main_columnlayout);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Remembered so getPager can hand the currently shown pager to callers.
		pager = mHolder.home_main_taketurnsviewpager;
		this.initViewPagerAdapter(mHolder.home_main_taketurnsviewpager);
		return convertView;
	}

	/**
	 * Single-image rows use the left-image layout when order status is 0 and the right-image
	 * layout otherwise; both branches fill the same holder fields in the same way.
	 */
	private View getotherView(int position, View convertView) {
		ReturnNewsDTO mReturnNewsDTO = (ReturnNewsDTO)part.getDefaultNews().get(position);
		ViewHolder mHolder;
		if(part.getOrderStatus()==0){
			if (convertView == null) {
				convertView = minInflater.inflate(R.layout.news_partitem_leftimage, null);
				mHolder = new ViewHolder();
				mHolder.content = (TextView) convertView.findViewById(R.id.content);
				mHolder.title = (TextView) convertView.findViewById(R.id.title);
				mHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				mHolder.createdate = (TextView) convertView.findViewById(R.id.createdate);
				mHolder.news_type_iv = (ImageView)convertView.findViewById(R.id.news_type_iv);
				mHolder.news_type_iv_another = (ImageView)convertView.findViewById(R.id.news_type_iv_another);
				mHolder.ontop=(ImageView) convertView.findViewById(R.id.ontop);
				mHolder.news_type_gold_limit = (ImageView) convertView.findViewById(R.id.news_type_gold_limit);
				mHolder.news_type_jurisdiction_limit = (ImageView) convertView.findViewById(R.id.news_type_jurisdiction_limit);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if(TextUtils.isEmpty(mReturnNewsDTO.getContent())){
				mHolder.content.setText("");
			}else{
				mHolder.content.setText(mReturnNewsDTO.getContent().trim());
			}
				
			// Prefers picMinMore and falls back to newsPhoto; the icon is hidden when both are
			// empty, and it is reset to the default drawable before loading so a recycled row
			// never flashes the previous image.
			String Url = mReturnNewsDTO.getPicMinMore();
			if(TextUtils.isEmpty(Url)){
				Url = mReturnNewsDTO.getNewsPhoto();
			}
			if(!TextUtils.isEmpty(Url)){
				// Server-hosted images are rewritten to a thumbnail URL sized for the row image.
				Url = resetUrl(Url);
				mHolder.icon.setVisibility(View.VISIBLE);
				mHolder.icon.setImageResource(R.drawable.default_news);
				ImageLoader.load(context, mHolder.icon, Url, R.drawable.default_news,itemImageWidth,itemImageHeight);
			}else{
				mHolder.icon.setVisibility(View.GONE);
			}
			if(mReturnNewsDTO.getStatus() == 4 || PartListDBHelper.getInstance().getNewsModifyType(mReturnNewsDTO.getNewsId()) == 4){
				mHolder.title.setTextColor(Color.parseColor("#999999"));
			} else {
				mHolder.title.setTextColor(Color.parseColor("#333333"));
			}
			int type = mReturnNewsDTO.getPublishMethod();
			
			setIconVisible(mHolder, type);
			
			if(mReturnNewsDTO.getOnTop() == 1){
				mHolder.ontop.setVisibility(View.VISIBLE);
			}else{
				mHolder.ontop.setVisibility(View.GONE);
			}
			mHolder.title.setText(mReturnNewsDTO.getTitle().trim());
			mHolder.createdate.setText(DateUtils.setCommentReplyTime(mReturnNewsDTO.getCreatedDate()));
			
			checkLimitType(mHolder, mReturnNewsDTO);
			
		}else{
			if (convertView == null) {
				convertView = minInflater.inflate(R.layout.news_partitem_rightimage, null);
				mHolder = new ViewHolder();
				mHolder.content = (TextView) convertView.findViewById(R.id.content);
				mHolder.title = (TextView) convertView.findViewById(R.id.title);
				mHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
				mHolder.createdate = (TextView) convertView.findViewById(R.id.createdate);
				mHolder.news_type_iv = (ImageView)convertView.findViewById(R.id.news_type_iv);
				mHolder.news_type_iv_another = (ImageView)convertView.findViewById(R.id.news_type_iv_another);
				mHolder.ontop=(ImageView) convertView.findViewById(R.id.ontop);
				mHolder.news_type_gold_limit = (ImageView) convertView.findViewById(R.id.news_type_gold_limit);
				mHolder.news_type_jurisdiction_limit = (ImageView) convertView.findViewById(R.id.news_type_jurisdiction_limit);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			if(TextUtils.isEmpty(mReturnNewsDTO.getContent())){
				mHolder.content.setText("");
			}else{
				mHolder.content.setText(mReturnNewsDTO.getContent().trim());
			}
			
			String Url = mReturnNewsDTO.getPicMinMore();
			if(TextUtils.isEmpty(Url)){
				Url = mReturnNewsDTO.getNewsPhoto();
			}
			if(!TextUtils.isEmpty(Url)){
				Url = resetUrl(Url);
				mHolder.icon.setVisibility(View.VISIBLE);
				mHolder.icon.setImageResource(R.drawable.default_news);
				ImageLoader.load(context, mHolder.icon, Url, R.drawable.default_news,itemImageWidth,itemImageHeight);
			}else{
				mHolder.icon.setVisibility(View.GONE);
			}
			if(mReturnNewsDTO.getStatus() == 4 || PartListDBHelper.getInstance().getNewsModifyType(mReturnNewsDTO.getNewsId()) == 4){
				mHolder.title.setTextColor(Color.parseColor("#999999"));
			} else {
				mHolder.title.setTextColor(Color.parseColor("#333333"));
			}
			int type = mReturnNewsDTO.getPublishMethod();
			
			setIconVisible(mHolder, type);
			
			if(mReturnNewsDTO.getOnTop() == 1){
				mHolder.ontop.setVisibility(View.VISIBLE);
			}else{
				mHolder.ontop.setVisibility(View.GONE);
			}
			mHolder.title.setText(mReturnNewsDTO.getTitle().trim());
			mHolder.createdate.setText(DateUtils.setCommentReplyTime(mReturnNewsDTO.getCreatedDate()));
			
			checkLimitType(mHolder, mReturnNewsDTO);
		}
		return convertView;
	}

	/**
	 * Publish method 1 shows the audio icon in the first slot, 2 shows the video icon in the
	 * second, 4 shows both, and any other value hides both; every branch sets both visibilities,
	 * which recycled rows need.
	 */
	private void setIconVisible(ViewHolder mHolder, int type) {
		if (type == 1) {
			mHolder.news_type_iv.setVisibility(View.VISIBLE);
			mHolder.news_type_iv_another.setVisibility(View.GONE);
			mHolder.news_type_iv.setImageResource(R.drawable.audioicon);
		}else if(type == 2){
			mHolder.news_type_iv_another.setVisibility(View.VISIBLE);
			mHolder.news_type_iv.setVisibility(View.GONE);
			mHolder.news_type_iv_another.setImageResource(R.drawable.videoicon);
		
		}else if (type == 4) {
			mHolder.news_type_iv.setVisibility(View.VISIBLE);
			mHolder.news_type_iv_another.setVisibility(View.VISIBLE);
			mHolder.news_type_iv.setImageResource(R.drawable.audioicon);
			mHolder.news_type_iv_another.setImageResource(R.drawable.videoicon);
		}else{
			mHolder.news_type_iv.setVisibility(View.GONE);
			mHolder.news_type_iv_another.setVisibility(View.GONE);
		}
	}

	/**
	 * The gold and jurisdiction icons are shown only when the matching group list parsed from the
	 * item is non-empty, because the helper methods return true for null or empty lists.
	 */
	private void checkLimitType(ViewHolder mHolder, ReturnNewsDTO mReturnNewsDTO) {
		if (newsHasGoldLimit(mReturnNewsDTO)) {
			mHolder.news_type_gold_limit.setVisibility(View.GONE);
		} else {
			mHolder.news_type_gold_limit.setVisibility(View.VISIBLE);
		}
		
		if (newsHasJurisdictionLimit(mReturnNewsDTO)) {
			mHolder.news_type_jurisdiction_limit.setVisibility(View.GONE);
		} else {
			mHolder.news_type_jurisdiction_limit.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Only URLs starting with the configured FileServerAddress are changed. The text after the
	 * character nine places past '?' is kept, a "widht=" typo is corrected, anything from
	 * "&width=" on is dropped, and THUM_IMAGE plus the row size is wrapped around it. Example:
	 * "...?abcdefg=x.jpg&width=100" becomes THUM_IMAGE + "x.jpg&width=376&height=288" when the
	 * sizes are 376 and 288. Any exception leaves the value as it was when the exception was
	 * thrown.
	 */
	private String resetUrl(String resetUrl){
		if(resetUrl.startsWith(AddressConfig.getInstance().getAddress("FileServerAddress"))){
			try{
			resetUrl = resetUrl.substring(resetUrl.indexOf("?") + 9);
			resetUrl = resetUrl.replace("widht=", "width=");
			if(resetUrl.contains("width=")){
				resetUrl = resetUrl.split("&width=")[0];
			}
			resetUrl = HttpRequestUtil.THUM_IMAGE+ resetUrl +"&width=" + itemImageWidth +"&height=" + itemImageHeight;
			}catch(Exception e){
				e.printStackTrace();
			}
		} 
		return resetUrl;
	}
	
	/**
	 * Hides the pager when there are no hot spots. Otherwise it creates a new pager adapter that
	 * calls back into loadPart for each page, a fresh dot list, and one reused page-change
	 * listener that is re-pointed at the current list.
	 */
	private void initViewPagerAdapter(TurnViewPager home_main_taketurnsviewpager) {
		hots = part.getHotSpot();

		// 如果轮播没有图片，隐藏轮播图
		if (hots == null || hots.size() == 0) {
			home_main_taketurnsviewpager.setVisibility(View.GONE);
		} else {
			home_main_taketurnsviewpager.setVisibility(View.VISIBLE);

			if (adapter == null) {
			}

			adapter = new TurnViewPagerAdapter(hots, context);

			adapter.setViewId(R.layout.turn_view_pager);
			adapter.setLoadInfo(this);

			mDotsView = new ArrayList<View>();

			home_main_taketurnsviewpager.setAdapter(adapter);

			if (turnListener == null) {
				turnListener = new TurnHotNewsViewPagerListener<HotSpotNewsDTO>();
			}
			turnListener.setList(hots);
			turnListener.setDoTask(this);
			home_main_taketurnsviewpager.setOnPageChangeListener(turnListener);
		}
	}
	
	/**
	 * Type 0 is the pager row, 2 a three-image row (picMinMore contains a pipe), and 1 any other
	 * news row; the values must stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 1;
		String url;
		if (hasHotsNews()) {
			if (position == 0) {
				type = 0;
			} else {
				url		 = ((ReturnNewsDTO)part.getDefaultNews().get(position - 1)).getPicMinMore();
				if(!TextUtils.isEmpty(url)&& url.contains("|")){
					type = 2;
				}else{
					type = 1;
				}
			}
		}else {
			url		 = ((ReturnNewsDTO)part.getDefaultNews().get(position)).getPicMinMore();
			if(!TextUtils.isEmpty(url)&& url.contains("|")){
				type = 2;
			}else{
				type = 1;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	/**
	 * Copies the given part into the adapter's own PartDTO instead of keeping the caller's object,
	 * so later changes to the caller's lists do not reach the adapter; returnNewsListDTO is
	 * assigned by reference.
	 */
	public void setDataList(PartDTO part) {
		this.part.getHotSpot().clear();
		this.part.getDefaultNews().clear();
		this.part.getNewsList().clear();
		this.part.getHotSpot().addAll(part.getHotSpot());
		this.part.getDefaultNews().addAll(part.getDefaultNews());
		this.part.setModifyTime(part.getModifyTime());
		this.part.getNewsList().addAll(part.getNewsList());
		this.part.setOrder(part.getOrder());
		this.part.setOrderStatus(part.getOrderStatus());
		this.part.setPartId(part.getPartId());
		this.part.setPartName(part.getPartName());
		this.part.setReturnNewsListDTO(part.getReturnNewsListDTO());

		this.notifyDataSetChanged();
		hotCounts = this.part.getHotSpot() == null ? 0 : this.part.getHotSpot().size();
	}
	
	/**
	 * Called by the pager listener on page selection; forwards only the page index, and nothing
	 * happens while no IRefreshCurrentIndex is set.
	 */
	@Override
	public <T> void doTask(List<T> list, int position) {
		if(refreshCurrent!=null )
		refreshCurrent.refreshCurrent(position);
	}

	public IRefreshCurrentIndex getRefreshCurrent(){
		return this.refreshCurrent;
	}
	public void setRefreshCurrent(IRefreshCurrentIndex refreshCurrentIndex){
		this.refreshCurrent = refreshCurrentIndex;
	}
	
	private IRefreshCurrentIndex refreshCurrent;
	
	public interface IRefreshCurrentIndex {
		public void refreshCurrent(int current);
	}
	
	/**
	 * Called by the pager adapter for each page view; it relies on initViewPagerAdapter having
	 * already set hots and mDotsView.
	 */
	@Override 
	public void loadPart(int position, View view) {
		this.loadPartTask(position, view);
	}
	
	/**
	 * Fills one pager page from hots[position] and marks its dots. The dots are right-aligned:
	 * with 3 hot spots, dots 0 to 3 are hidden and dots 4 to 6 are shown, and dot j is focused
	 * when 3 + j - 7 equals position, so page 0 lights dot 4.
	 */
	private void loadPartTask(int position, View itemView) {

		HotSpotNewsDTO hot = hots.get(position);

		hotCounts = hots.size();
		final ImageView iv = (ImageView) itemView.findViewById(R.id.turn_view_iv);
		ImageView turn_ad_iv = (ImageView) itemView.findViewById(R.id.turn_ad_iv);
		TextView title = (TextView) itemView.findViewById(R.id.turn_view_title);

		View home_main_v_dot0 = itemView.findViewById(R.id.home_main_v_dot0);
		View home_main_v_dot1 = itemView.findViewById(R.id.home_main_v_dot1);
		View home_main_v_dot2 = itemView.findViewById(R.id.home_main_v_dot2);
		View home_main_v_dot3 = itemView.findViewById(R.id.home_main_v_dot3);
		View home_main_v_dot4 = itemView.findViewById(R.id.home_main_v_dot4);
		View home_main_v_dot5 = itemView.findViewById(R.id.home_main_v_dot5);
		View home_main_v_dot6 = itemView.findViewById(R.id.home_main_v_dot6);

		mDotsView.clear();
		mDotsView.add(home_main_v_dot0);
		mDotsView.add(home_main_v_dot1);
		mDotsView.add(home_main_v_dot2);
		mDotsView.add(home_main_v_dot3);
		mDotsView.add(home_main_v_dot4);
		mDotsView.add(home_main_v_dot5);
		mDotsView.add(home_main_v_dot6);

		for (int j = 0; j < viewCount; j++) {
			if (j < viewCount - hotCounts) {
				mDotsView.get(j).setVisibility(View.GONE);
			} else {
				mDotsView.get(j).setVisibility(View.VISIBLE);
				if ((hotCounts + j - viewCount) == position) {
					mDotsView.get(j).setBackgroundResource(R.drawable.vp_index_focus);
				} else {
					mDotsView.get(j).setBackgroundResource(R.drawable.vp_index_normal);
				}
			}
		}
		if (hotCounts == 0) {
			try {
				mDotsView.get(6).setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 轮播新闻的属性
		String titleStr = hot.getNewsTitle();
		String photoUrl = hot.getHotSpotPhoto();
		String newsId = hot.getNewsId();
		String adId = hot.getADId();
		String imageUrl = hot.getADPhoto();
		String content = hot.getContent();

		if (TextUtils.isEmpty(content)) {
		}
		// The placeholder is set before either branch, so a page that matches neither id check
		// still shows the default image.
		iv.setImageResource(R.drawable.default_rebo);
		// When newsId equals the constant, the page shows the ad photo, uses content as its title,
		// and shows a badge chosen by isIsPublicAd. When instead adId equals the constant, it
		// shows the hot-spot photo and news title and hides the badge.
		if (newsId != null
				&& newsId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
			if (!TextUtils.isEmpty(content)) {
				title.setText(content);
			} else {
				title.setText("");
			}
			if (hot.isIsPublicAd()) {
				turn_ad_iv.setImageResource(R.drawable.charity);
			} else {
				turn_ad_iv.setImageResource(R.drawable.turnpager_iv);
			}
			turn_ad_iv.setVisibility(View.VISIBLE);

			ImageLoader.load(context, iv, imageUrl, R.drawable.default_rebo,hotImageWidth,hotImageHeight);

			// The item and its list travel with the image view as tags, so one shared click
			// listener can serve every page.
			iv.setTag(R.id.scrollgridview_default_news, hot);
			iv.setTag(R.id.scrollgridview_part_list, hots);
			iv.setOnClickListener(turnImageOnClick);
		} else if (adId != null
				&& adId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
			turn_ad_iv.setVisibility(View.GONE);
			title.setText(titleStr);
			ImageLoader.load(context, iv, photoUrl, R.drawable.default_rebo,hotImageWidth,hotImageHeight);
			iv.setTag(R.id.scrollgridview_default_news, hot);
			iv.setTag(R.id.scrollgridview_part_list, hots);
			iv.setOnClickListener(turnImageOnClick);
		}
	}

	/**
	 * Reads the hot-spot item back from the image's tag. If its newsId is not the constant, it
	 * builds a minimal ReturnNewsDTO and lets LimitReadManager decide whether to open the article;
	 * otherwise it reports an ad click with the item's AdvertiseResponseDTO.
	 */
	class TurnImageOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			HotSpotNewsDTO hot = (HotSpotNewsDTO) v.getTag(R.id.scrollgridview_default_news);
			String newsId = hot.getNewsId();
			if(!"00000000-0000-0000-0000-000000000000".equalsIgnoreCase(newsId)){
				ArrayList<HotSpotNewsDTO> hots = new ArrayList<HotSpotNewsDTO>();
				hots.add(hot);
				ReturnNewsDTO dto = new ReturnNewsDTO();
				dto.setNewsId(hot.getNewsId());
				dto.setAuthorityGroup(hot.getAuthorityGroup());
				dto.setTitle(hot.getNewsTitle());
				dto.setGold(hot.getGold());
				LimitReadManager manager = new LimitReadManager(context);
				NewsLimitReadCallbackImpl callback = new NewsLimitReadCallbackImpl(context) {
					
					@Override
					public void gotoNewsContent(ReturnNewsDTO dto, PartDTO part) {
						List<ReturnNewsDTO> returnNewsDTOs = new ArrayList<ReturnNewsDTO>();
						returnNewsDTOs.add(dto);
						// Casts the adapter's context to Activity, so the adapter must be created
						// with an Activity or this throws ClassCastException. The content screen
						// receives a one-item list starting at index 0.
						NewsContentActivity.startNewsContentActivity((Activity) HomeDataAdapter.this.context,returnNewsDTOs , 0,"", "from_home_hot", 5000);
					}
				};
				manager.setNewsLimitReadCallback(callback);
				manager.clickToReadNews(dto,null);
			}else{
				AdvertiseResponseDTO adve = hot.getAdvertiseDTO();
				AdvertiseOperateManager.getInstance().clickAdvertise(context, adve, 1);
			}
		}
		
	}
	/**
	 * Returns the live defaultNews list, or null when the part has none.
	 */
	public List<ReturnNewsDTO> getList() {
		return part.getDefaultNews() != null ?part.getDefaultNews():null;
	}
	
	/**
	 * Walks the directory tree depth-first and deletes each entry whose lastModified is below
	 * numDays, so the argument acts as a millisecond timestamp cutoff. A subdirectory is counted
	 * only if it is empty after its own pass. If listFiles returns null, the resulting exception
	 * is caught and the count so far is returned.
	 */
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
	
	/**
	 * Scratch holder for layout parameters, reused across rows by getAnotherView.
	 */
	private ViewGroup.LayoutParams layoutParams;
	
	/**
	 * Caches child views per inflated row; only the fields of the layout that created the row are
	 * filled, so a holder must only be reused for the same view type.
	 */
	public static class ViewHolder {
		LinearLayout home_pager_ll_addview;
		TurnViewPager home_main_taketurnsviewpager;
		TextView home_main_tv_title;
		RelativeLayout home_main_columnlayout;
		
		ImageView ontop;
		TextView content;
		
		TextView createdate;
		TextView title;
		ImageView icon;
		ImageView news_type_iv;
		ImageView news_type_iv_another;
		ImageView news_type_gold_limit;
		ImageView news_type_jurisdiction_limit;
		
		ImageView threeImg1;
		ImageView threeImg2;
		ImageView threeImg3;
	}

	/**
	 * Returns true when the item is null or its parsed authority group list is null or empty.
	 */
	private boolean newsHasJurisdictionLimit(ReturnNewsDTO returnNewsDTO) {
		if (returnNewsDTO == null) {
			return true;
		}
		if (returnNewsDTO.getAuthorityGroupFromJson() == null
				|| returnNewsDTO.getAuthorityGroupFromJson().size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true when the item is null or its parsed gold group list is null or empty.
	 */
	private boolean newsHasGoldLimit(ReturnNewsDTO returnNewsDTO) {
		if (returnNewsDTO == null) {
			return true;
		}
		if (returnNewsDTO.getGoldGroupFromJson() == null
				|| returnNewsDTO.getGoldGroupFromJson().size() == 0) {
			return true;
		}
		return false;
	}
}
