package com.jh.news.disclose.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.common.image.imageswitch.ImageShowActivity;
import com.jh.common.utils.DateUtils;
import com.jh.news.R;
import com.jh.news.disclose.activity.NewsDisclosedActivity;
import com.jh.news.disclose.model.DisclosedInfoDTO;
import com.jh.news.disclose.model.PostDisclosedDTO;
import com.jh.news.news.activity.VideoPlayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 报料列表适配器：开头是自动回复的提示，其后是用户的报料和编辑的回复（文字、图片、音频、视频、位置）
 */
public class DisclosedNewsAdapter extends BaseAdapter {

	private Context context;
	private List<DisclosedInfoDTO> infos;
	private LayoutInflater inflater;
	private ListView listView;
	/** 开头提示的条数 */
	private int firstPosition = 0;

	public DisclosedNewsAdapter(Context context, List<DisclosedInfoDTO> infos) {
		this.context = context;
		this.infos = infos;
		inflater = LayoutInflater.from(context);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}

	public int getFirstPosition() {
		return firstPosition;
	}

	public List<DisclosedInfoDTO> getInfos() {
		return infos;
	}

	/**
	 * 缓存的报料接在提示之后
	 */
	public void addInfos(List<DisclosedInfoDTO> list) {
		infos.addAll(list);
	}

	/**
	 * 自动回复：放在列表开头，已有则替换（没有创建时间的就是自动回复）
	 */
	public void addHint(String hint) {
		DisclosedInfoDTO info = new DisclosedInfoDTO();
		info.setIsUserSend(false);
		info.setCreateDate(null);
		info.setStatus(DisclosedInfoDTO.TEXT);
		info.setContent(hint);
		if (firstPosition > 0) {
			infos.set(0, info);
		} else {
			infos.add(0, info);
			firstPosition = 1;
		}
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.disclosed_news_item, null);
		}
		final DisclosedInfoDTO info = infos.get(position);
		TextView time = (TextView) convertView.findViewById(R.id.disclosed_item_time);
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.disclosed_item_layout);
		ImageView head = (ImageView) convertView.findViewById(R.id.disclosed_item_head);
		TextView content = (TextView) convertView.findViewById(R.id.disclosed_item_content);
		ImageView pic = (ImageView) convertView.findViewById(R.id.disclosed_item_pic);
		TextView progress = (TextView) convertView.findViewById(R.id.disclosed_item_progress);
		ImageView resend = (ImageView) convertView.findViewById(R.id.disclosed_item_resend);

		if (info.getCreateDate() != null) {
			time.setVisibility(View.VISIBLE);
			time.setText(DateUtils.SimpleDateFormat("yyyy-MM-dd HH:mm", info.getCreateDate()));
		} else {
			time.setVisibility(View.GONE);
		}
		// 用户发的靠右，回复靠左
		layout.setGravity(info.isUserSend() ? Gravity.RIGHT : Gravity.LEFT);
		ImageLoader.load(context, head, info.getHeadIconUrl(), info.isUserSend() ? R.drawable.userheaddefault : R.drawable.icon);

		final String value = info.getContent();
		if (info.getStatus() == DisclosedInfoDTO.PICTURE || info.getStatus() == DisclosedInfoDTO.VEDIO) {
			content.setVisibility(View.GONE);
			pic.setVisibility(View.VISIBLE);
			if (info.getStatus() == DisclosedInfoDTO.VEDIO) {
				pic.setImageResource(R.drawable.videoicon);
			} else if (!TextUtils.isEmpty(value) && value.startsWith("/")) {// 本地图片
				pic.setImageBitmap(getSmallBitmap(value, new BitmapFactory.Options(), 200, 200, 0));
			} else {
				ImageLoader.load(context, pic, value, R.drawable.default_news);
			}
			pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (info.getStatus() == DisclosedInfoDTO.VEDIO) {
						Intent intent = new Intent(context, VideoPlayActivity.class);
						intent.putExtra("videopath", value);
						context.startActivity(intent);
					} else {
						ArrayList<String> paths = new ArrayList<String>();
						paths.add(value);
						Intent intent = new Intent(context, ImageShowActivity.class);
						intent.putExtra("image", value);
						intent.putStringArrayListExtra("paths", paths);
						context.startActivity(intent);
					}
				}
			});
		} else {
			pic.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			content.setText(value);
		}

		if (info.isUserSend() && info.getSendSuccessful() == DisclosedInfoDTO.UPLOADING && info.getProgress() >= 0) {
			progress.setVisibility(View.VISIBLE);
			progress.setText(info.getProgress() + "%");
		} else {
			progress.setVisibility(View.GONE);
		}
		// 发送失败的可以重发
		if (info.isUserSend() && info.getSendSuccessful() == DisclosedInfoDTO.FAILED) {
			resend.setVisibility(View.VISIBLE);
			resend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PostDisclosedDTO postDTO = new PostDisclosedDTO();
					postDTO.setFileName(info.getContent());
					postDTO.setStatus(info.getStatus());
					((NewsDisclosedActivity) context).sendDisclosedContent(postDTO, info);
					if (listView != null) {
						listView.setSelection(getCount() - 1);
					}
				}
			});
		} else {
			resend.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 按要求的宽高缩小读取图片，more为在此之上再缩小的次数（每次一半）
	 */
	public static Bitmap getSmallBitmap(String path, BitmapFactory.Options options, int reqWidth, int reqHeight, int more) {
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth || options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize << more;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
