package com.jh.market.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.util.DateUtil;
import com.jh.market.R;

import java.util.Date;
import java.util.List;

/**
 * 广告主列表：名称、最近一条广告、时间、未读标记
 */
public class AdViewsListAdapter extends BaseAdapter {
	private Context context;
	private List<NewlyContactsDto> list;

	public AdViewsListAdapter(Context context, List<NewlyContactsDto> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.index_listview_item, null);
		}
		NewlyContactsDto dto = list.get(position);
		ImageLoader.load(context, (ImageView) convertView.findViewById(R.id.iv_header), dto.getHeadsculpture(),
				R.drawable.user_header, 100, 100);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(dto.getName());
		String content = dto.getMsgContent();
		if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(dto.getImg())) {
			content = "[图片]";
		}
		((TextView) convertView.findViewById(R.id.tv_msg_content)).setText(content);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(DateUtil.formatDateTime(dto.getDate() != null ? dto
				.getDate() : new Date()));
		convertView.findViewById(R.id.iv_message).setVisibility(dto.isRead() ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
