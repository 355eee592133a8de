/*
 * Feeds a staggered image list: each row shows a news item's cover picture, title, praise and
 * picture counts, an on-top marker and two badges for gold and authority groups. For each row,
 * getView first works out a tile half the screen wide and a height taken from the width and height
 * parameters in the photo address. It then rewrites that address into a thumbnail request of that
 * size and binds the row through a reused ViewHolder. Every row view carries its ReturnNewsDTO as
 * a tag under R.string.image_url. One shared click listener reads that tag back and sends the item
 * through LimitReadManager, which may open the atlas screen.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.hardware.HardwareInfo;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.CellphonePropertiesUtils;
import com.jh.news.AtlastView.PLA_AbsListView;
import com.jh.news.R;
import com.jh.news.imageandtest.activity.AtlasContentActivity;
import com.jh.news.limit.LimitReadManager;
import com.jh.news.limit.callback.IGotoContentNotifyListCallback;
import com.jh.news.limit.impl.NewsLimitReadCallbackImpl;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.util.DensityUtil;
import com.jh.news.v4.PartDTO;
import com.jh.news.v4.PartListDBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class AtlastContentAdapter extends BaseAdapter {
	private List<ReturnNewsDTO> dataList;
	private Context context;
	private LayoutInflater inflater;
	private IGotoContentNotifyListCallback callback;

	///////////////////////////计算文字宽度start///////////////////////////////////////////////////////////
	private int screenWidth;
	/**
	 * 130dp converted to pixels; measureTextWidth subtracts it from screenWidth to get the width
	 * the title may fill.
	 */
	private int layoutWidth;

	///////////////////////////计算文字宽度end///////////////////////////////////////////////////////////
	public AtlastContentAdapter(Context context, List<ReturnNewsDTO> list,
			IGotoContentNotifyListCallback callback) {

		this.dataList = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.callback = callback;

		///////////////////////////计算文字宽度start///////////////////////////////////////////////////////////
		HardwareInfo info = new HardwareInfo(context);
		screenWidth = info.getScreenWidth();
		layoutWidth = DensityUtil.dip2px(context, 130);
		///////////////////////////计算文字宽度end///////////////////////////////////////////////////////////
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows.
		return dataList != null && !dataList.isEmpty() ? dataList.size() : 0;
	}

	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise position must be a valid index.
		return dataList != null && !dataList.isEmpty() ? dataList.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ReturnNewsDTO returnNewsDTO = dataList.get(position);
		String url = returnNewsDTO.getPhotos().getPhotoAdress();
		String newUrl = null;
		// 获取图片宽高
		int neww = CellphonePropertiesUtils.getScreenPix(context).widthPixels / 2;
		int newh;
		// Expects an address such as prefix/GetImage?fileURL=abc.jpg&width=400&height=300, whose
		// width parameter comes right before height with one separator character between them.
		if (url.contains("height=")) {
			String[] adds = url.split("height=");
			// Text after height= may run on to more parameters, so the number is cut at the last
			// '&' when one exists.
			int last = adds[1].lastIndexOf("&");
			int oldh;
			if (last != -1) {
				// "height=888888&";
				oldh = Integer.parseInt(adds[1].substring(0, last));
			} else {
				// "height=888888";
				oldh = Integer.parseInt(adds[1]);
			}

			// Accepts the spelling widht= as well as width= by normalising it before the split.
			adds[0] = adds[0].replace("widht=", "width=");
			String[] widths = adds[0].split("width=");
			// Drops the last character after width= (the '&' before height=), so "400&" gives 400.
			int oldw = Integer.parseInt(widths[1].substring(0,
					widths[1].length() - 1));

			// Keeps the picture's aspect ratio and adds 50 px, e.g. 540 * (300 / 400) + 50 = 455.
			newh = (int) (neww * ((float) oldh / oldw)) + 50;
			// common is the address before fileURL=, cut at its last '/', e.g. prefix, which the
			// GetImageThumbnail path is appended to.
			String[] commons = url.split("fileURL=");
			String common = commons[0].substring(0,
					commons[0].lastIndexOf("/"));
			// Extensions are tried in the order .jpg, .JPG, .png, .PNG. split takes a regex, so
			// the dot matches any character, e.g. abc.jpg&width=400&height=300 yields picIds[0] =
			// abc, giving prefix/GetImageThumbnail?imgURL=abc.jpg&width=540&height=455.
			if (commons[1].contains(".jpg")) {
				String[] picIds = commons[1].split(".jpg");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0]
						+ ".jpg&width=" + neww + "&height=" + newh;
			} else if (commons[1].contains(".JPG")) {
				String[] picIds = commons[1].split(".JPG");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0]
						+ ".JPG&width=" + neww + "&height=" + newh;
			} else if (commons[1].contains(".png")) {
				String[] picIds = commons[1].split(".png");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0]
						+ ".png&width=" + neww + "&height=" + newh;
			} else if (commons[1].contains(".PNG")) {
				String[] picIds = commons[1].split(".PNG");
				newUrl = common + "/GetImageThumbnail?imgURL=" + picIds[0]
						+ ".PNG&width=" + neww + "&height=" + newh;
			}

		} else {
			// 地址中没有高度时，默认构造一个4:3的图片。
			newh = (int) (neww * 0.75f);
			// With no height in the address, the original address is loaded unchanged at a 4:3
			// size, e.g. 540 x 405.
			newUrl = url;
		}
		ViewHolder holder = null;
		// Views are inflated and looked up only once; recycled rows reuse the holder stored in
		// their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.infos_list, null);		
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.news_pic);
			holder.ontop = (ImageView) convertView.findViewById(R.id.ontop);
			holder.title = (TextView) convertView
					.findViewById(R.id.news_title);
			holder.praise_count = (TextView) convertView
					.findViewById(R.id.Praise_count);
			holder.image_count = (TextView) convertView
					.findViewById(R.id.Image_count);

			//////////////////////////////////价值和权限 start//////////////////////////////////////////////////////////////

			holder.infos_gold = (ImageView) convertView
					.findViewById(R.id.infos_gold);
			holder.infos_jurisdiction = (ImageView) convertView
					.findViewById(R.id.infos_jurisdiction);

			//////////////////////////////////价值和权限 end//////////////////////////////////////////////////////////////

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Layout params are set on every call because the tile height differs per item, even for a
		// recycled view.
		holder.params = new PLA_AbsListView.LayoutParams(neww, newh);
		convertView.setLayoutParams(holder.params);
		holder.imageView.setTag(R.string.image_url, returnNewsDTO);

		// Counts above 999 are shown as "999+".
		holder.praise_count.setText(returnNewsDTO.getPraisesCount() > 999 ? "999+"
				: returnNewsDTO.getPraisesCount() + "" + "");

		holder.image_count.setText(returnNewsDTO.getPicCount() + "");

		measureTextWidth(holder.title,returnNewsDTO.getTitle());

		if (returnNewsDTO.getOnTop() == 1) {
			holder.ontop.setVisibility(View.VISIBLE);
		} else {
			holder.ontop.setVisibility(View.GONE);
		}
		// The click listener reads the row's item back from this tag, so the same listener
		// instance serves every row.
		convertView.setTag(R.string.image_url, returnNewsDTO);
		convertView.setOnClickListener(clickListener);

		// Loads the thumbnail at the computed tile size, showing the placeholder until the image
		// arrives.
		ImageLoader.load(context, holder.imageView, newUrl,
				R.drawable.placeholder_u7_normal, neww, newh);

		//////////////////////////////////价值和权限 start//////////////////////////////////////////////////////////////

		checkLimitType(holder,returnNewsDTO);
		//////////////////////////////////价值和权限 end//////////////////////////////////////////////////////////////
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ImageView ontop;
		TextView title;
		TextView praise_count;
		TextView image_count;
		private PLA_AbsListView.LayoutParams params;
		//////////////////////////////////价值和权限 start//////////////////////////////////////////////////////////////
		ImageView infos_gold;//价值
		ImageView infos_jurisdiction;//权限
		//////////////////////////////////价值和权限 end//////////////////////////////////////////////////////////////
	}

	/**
	 * A badge is shown only when the matching group list from the item is non-empty.
	 */
	private void checkLimitType(ViewHolder itemBean,ReturnNewsDTO newsDTO) {

		//////////////////////////////////价值判断 start//////////////////////////////////////////////////////////////
		boolean isNull = newsHasGoldLimit(newsDTO);
		if(isNull){
			itemBean.infos_gold.setVisibility(View.GONE);
		}else{
			itemBean.infos_gold.setVisibility(View.VISIBLE);
		}

		//////////////////////////////////价值判断 end//////////////////////////////////////////////////////////////

		//////////////////////////////////权限判断 start//////////////////////////////////////////////////////////////
		isNull = newsHasJurisdictionLimit(newsDTO);
		if(isNull){
			itemBean.infos_jurisdiction.setVisibility(View.GONE);
		}else{
			itemBean.infos_jurisdiction.setVisibility(View.VISIBLE);
		}
		//////////////////////////////////权限判断 end//////////////////////////////////////////////////////////////
	}

	//////////////////////////////////权限判断 start//////////////////////////////////////////////////////////////

	private boolean newsHasJurisdictionLimit(ReturnNewsDTO news){
		// Returns true when there is no authority group, whether the item is null, the list is
		// null or the list is empty; the caller then hides the authority badge.
		if (news == null || news.getAuthorityGroupFromJson() == null || news.getAuthorityGroupFromJson().size() == 0){
			return true;
		}else{
			return false;
		}
	}
	//////////////////////////////////权限判断 end//////////////////////////////////////////////////////////////

	//////////////////////////////////价值判断 start//////////////////////////////////////////////////////////////

	private boolean newsHasGoldLimit(ReturnNewsDTO news){
		// Returns true when the item has no gold group, so the caller hides the gold badge.
		if (news == null || news.getGoldGroupFromJson() == null || news.getGoldGroupFromJson().size() == 0){
			return true;
		}else{
			return false;
		}
	}
	//////////////////////////////////价值判断 end//////////////////////////////////////////////////////////////

	///////////////////////////计算文字宽度start///////////////////////////////////////////////////////////
	private void measureTextWidth( TextView textView ,String txt){

		String s = stringFilter(txt);
		// Title width budget is the screen width minus 130dp.
		int textLength = screenWidth - layoutWidth;
		TextPaint paint = textView.getPaint();
		// The paint is given the view's text size so the measurement matches what is drawn.
		paint.setTextSize(textView.getTextSize());
		// Shortens the title with an ending ellipsis so it fits the width budget on one measured
		// run.
		String temp = (String) TextUtils.ellipsize(s, paint, textLength,
				TextUtils.TruncateAt.END);
		textView.setText(temp);
	}

	/**
	 * Converts full-width 【, 】 and ！ to ASCII [, ] and !, removes 『 and 』, and trims, e.g.
	 * "【图集】『标题』！" becomes "[图集]标题!".
	 */
	public static String stringFilter(String str)
			throws PatternSyntaxException
	{
		String s = str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！","!");
		String regEx = "[『』]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		return m.replaceAll("").trim();
	}
	///////////////////////////计算文字宽度end///////////////////////////////////////////////////////////

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The item comes from the tag that getView set on the clicked row.
			final ReturnNewsDTO returnNewsDTO = (ReturnNewsDTO)v.getTag(R.string.image_url);

			LimitReadManager mReadManager = new LimitReadManager(context);

			// Opens the atlas screen for this single item, then marks it with status 4 in memory
			// and through PartListDBHelper by news id.
			NewsLimitReadCallbackImpl callback1 = new NewsLimitReadCallbackImpl(
					context) {

				@Override
				public void gotoNewsContent(ReturnNewsDTO dto, PartDTO partDTO) {
					List<ReturnNewsDTO> dtos = new ArrayList<ReturnNewsDTO>();
					dtos.add(dto);
					AtlasContentActivity.ShowAtlasContentActivity(AtlastContentAdapter.this.context, 0, dtos,
							false, 0, AtlasContentActivity.AtlasType.Image,0,null,-1);

					dto.setStatus(4);
					PartListDBHelper.getInstance().updateNewsStatusType(dto.getNewsId());
				}
			};

			// The adapter's own callback is passed through, and the read runs through
			// LimitReadManager with no part. The screen opens and the status changes only if
			// gotoNewsContent is invoked.
			callback1.setCallback(callback);
			mReadManager.setNewsLimitReadCallback(callback1);
			mReadManager.clickToReadNews(returnNewsDTO, null);

		}
	};

	/**
	 * Returns the same list instance the adapter renders, not a copy.
	 */
	public List<ReturnNewsDTO> getDataList() {
		return dataList;
	}

	/**
	 * Replaces the list reference before refreshing, so later edits to the old list no longer
	 * show.
	 */
	public void notifyDataSetChanged(List<ReturnNewsDTO> list) {
		dataList = list;
		notifyDataSetChanged();
	}

}
