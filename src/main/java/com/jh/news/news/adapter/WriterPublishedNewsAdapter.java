/*
 * Binds a list of ReturnNewsDTO items to the rows of a writer's published-news list, reusing each
 * inflated row through a ViewHolder kept as the view tag. getView fills the photo, title, content,
 * formatted date and media-type icons (chosen from the publish method). It then sets the gold and
 * authority limit badges through checkLimitType and its two predicates. getIconToView is a
 * separate path: it loads a rounded icon from the file cache or downloads it, applies it only
 * while the ImageView's tag still equals the URL, and records each rounded bitmap in tempBitmap.
 */
package com.jh.news.news.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.util.CommonUtils;
import com.jh.common.cache.FileCache;
import com.jh.common.download.DownloadListener;
import com.jh.common.download.DownloadService;
import com.jh.common.image.ImageLoader;
import com.jh.common.utils.DateUtils;
import com.jh.news.R;
import com.jh.news.news.model.ReturnNewsDTO;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WriterPublishedNewsAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Rounded bitmaps made by getIconToView, keyed by server URL; a later load of the same URL
	 * replaces the entry.
	 */
	public Map<String, Bitmap> tempBitmap = new HashMap<String, Bitmap>();
	private int[] types = new int[] { 
			0, 
			R.drawable.news_contained_voice, 
			R.drawable.news_contained_video, };
	/**
	 * Backing data; when null, getCount reports zero rows, while getItem and getView index it
	 * directly.
	 */
	public List<ReturnNewsDTO> newsList;

	public WriterPublishedNewsAdapter(Context mContext,
			List<ReturnNewsDTO> newsList) {
		this.mContext = mContext;
		this.newsList = newsList;
	}

	@Override
	public int getCount() {

		return newsList != null ? newsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate only when there is no recycled view; the holder is stored with setTag so
		// recycled rows skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			convertView = inflater.inflate(
					R.layout.writer_published_news_item, null);

			holder.newsPhoto = (ImageView) convertView.findViewById(R.id.news_photo);
			holder.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
			holder.newsContent = (TextView) convertView
					.findViewById(R.id.news_content);
			holder.createdDate = (TextView) convertView
					.findViewById(R.id.created_date);
			holder.audioTypeImage = (ImageView) convertView
					.findViewById(R.id.news_type_iv);
			holder.videoTypeImage = (ImageView) convertView
					.findViewById(R.id.news_type_iv_another);
			holder.news_type_gold_limit = (ImageView) convertView
					.findViewById(R.id.news_type_gold_limit);
			holder.news_type_jurisdiction_limit = (ImageView) convertView
					.findViewById(R.id.news_type_jurisdiction_limit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The URL is set as the tag before loading, and the photo view is hidden for items without
		// a photo so a recycled row does not keep showing the previous item's picture.
		if (!TextUtils.isEmpty(newsList.get(position).getNewsPhoto())) {
			holder.newsPhoto.setTag(newsList.get(position).getNewsPhoto());
			holder.newsPhoto.setVisibility(View.VISIBLE);
			 ImageLoader.load(mContext,
			 holder.newsPhoto,
			 newsList.get(position).getNewsPhoto(),
			 R.drawable.default_news);
		} else {
			holder.newsPhoto.setVisibility(View.GONE);
		}
		holder.newsTitle.setText(newsList.get(position).getTitle());

		holder.newsContent.setText(newsList.get(position).getContent());

		holder.createdDate.setText(DateUtils.setCommentReplyTime(newsList
				.get(position).getCreatedDate()));

		// Publish method 1 shows the audio icon, 2 shows the video icon in the audio slot, 4 shows
		// both icons, and any other value hides both; every branch sets both visibilities because
		// rows are recycled.
		int newsType = newsList.get(position).getPublishMethod();
		if (newsType == 1) {
			holder.audioTypeImage.setVisibility(View.VISIBLE);
			holder.videoTypeImage.setVisibility(View.GONE);
			holder.audioTypeImage.setImageResource(R.drawable.audioicon);
		} else if(newsType == 2){
			holder.audioTypeImage.setVisibility(View.VISIBLE);
			holder.videoTypeImage.setVisibility(View.GONE);
			holder.audioTypeImage.setImageResource(R.drawable.videoicon);
		}else if(newsType == 4) {
			holder.audioTypeImage.setVisibility(View.VISIBLE);
			holder.videoTypeImage.setVisibility(View.VISIBLE);
			holder.audioTypeImage.setImageResource(R.drawable.audioicon);
			holder.videoTypeImage.setImageResource(R.drawable.videoicon);
		} else {
			holder.audioTypeImage.setVisibility(View.GONE);
			holder.videoTypeImage.setVisibility(View.GONE);
		}
		checkLimitType(holder, newsList.get(position));
		return convertView;
	}

	/**
	 * Each predicate returns true when there is no limit, and true hides the badge. Example: a
	 * news item whose gold group has two entries makes newsHasGoldLimit return false, so the gold
	 * badge is shown.
	 */
	private void checkLimitType(ViewHolder itemBean,ReturnNewsDTO newsDTO) {
		if(newsHasGoldLimit(newsDTO)) {
			itemBean.news_type_gold_limit.setVisibility(View.GONE);
		}else{
			itemBean.news_type_gold_limit.setVisibility(View.VISIBLE);
		}
		if(newsHasJurisdictionLimit(newsDTO)) {
			itemBean.news_type_jurisdiction_limit.setVisibility(View.GONE);
		}else{
			itemBean.news_type_jurisdiction_limit.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 没有权限限制时返回true
	 * @param news
	 * @return
	 */
	private boolean newsHasJurisdictionLimit(ReturnNewsDTO news) {
		// A null news item, or a null or empty authority group, counts as unlimited.
		if(news != null 
				&& news.getAuthorityGroupFromJson() != null
				&& news.getAuthorityGroupFromJson().size() != 0)
			return false;
		return  true;
	}
	/**
	 * 没有金币限制时返回true
	 * @return
	 */
	private boolean newsHasGoldLimit(ReturnNewsDTO news) {
		// Same rule as the authority check, applied to the gold group.
		if(news != null 
				&& news.getGoldGroupFromJson() != null
				&& news.getGoldGroupFromJson().size()!= 0) 
			return false;
		return  true;
	}
	/**
	 * 缓存、异步加载logo的方法
	 *
	 * @param icon
	 *            ImageView 放置logo图标的对象
	 * @param serverUrl
	 *            String logo图片地址
	 */
	public void getIconToView(final ImageView icon, final String serverUrl) {
		// A null or empty URL skips cache and download and shows the default head image.
		if (!TextUtils.isEmpty(serverUrl)) {
			// 先从已下载的缓存查找，如果没有，开启下载任务。
			String saveLocation = FileCache.getInstance(mContext)
					.getLocalFileAbsoluteName(serverUrl, FileCache.FileEnum.TEMP);
			File savedIcon = new File(saveLocation);
			// A zero-length cache file is treated as missing and is downloaded again.
			if (savedIcon.exists() && savedIcon.length() > 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(saveLocation);
				// The row may have been rebound to another URL meanwhile, so the bitmap is applied
				// only if the tag still matches; a failed decode or a mismatch falls through to
				// the download.
				if (bitmap != null
						&& serverUrl.equals(((String) icon.getTag()))) {
					Bitmap temp = CommonUtils.toRoundCorner(bitmap, 15);
					tempBitmap.put(serverUrl, temp);
					icon.setImageBitmap(temp);
					// The decoded source is recycled once its rounded copy has been set and
					// stored.
					CommonUtils.recycleBitmap(bitmap);
					return;
				}
			}

			DownloadListener listener = new DownloadListener() {
				@Override
				public void setDownloadedSize(float downLoadedSize) {

				}

				@Override
				public void success(String strURL, String path) {
					// The callback can arrive after the row was reused, so the same tag check as
					// on the cache path guards the update.
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null
							&& strURL.equals(((String) icon.getTag()))) {
						Bitmap temp = CommonUtils.toRoundCorner(bitmap, 15);
						// The key is the serverUrl captured from the outer call, not the
						// callback's strURL.
						tempBitmap.put(serverUrl, temp);
						icon.setImageBitmap(temp);
						CommonUtils.recycleBitmap(bitmap);
					}
				}

				@Override
				public void setDownAllSize(float downLoadAllSize) {

				}

				@Override
				public void failed(String strURL, Exception e) {
					// The failure icon is set only if the view still belongs to this URL.
					if (strURL.equals(((String) icon.getTag()))) {
						icon.setImageResource(R.drawable.app_icon_fail);
					}
				}
			};

			// 启动线程进行下载
			DownloadService down = DownloadService.getInstance();
			// The download is written to saveLocation, the same path the cache lookup checks, so
			// the next call for this URL reads the file instead of downloading again.
			down.executeDownloadTask(serverUrl, saveLocation, listener);
		} else {
			icon.setImageResource(R.drawable.head_image);
		}
	}

	

	/**
	 * Holds one row's child views so that getView looks them up only once per inflated row.
	 */
	class ViewHolder {
		ImageView newsPhoto;
		TextView newsTitle;
		TextView newsContent;
		TextView createdDate;
		ImageView audioTypeImage;
		ImageView videoTypeImage;
		ImageView news_type_gold_limit;
		ImageView news_type_jurisdiction_limit;
	}
}
