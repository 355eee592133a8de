package com.jh.market.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.image.ImageLoader;
import com.jh.contact.domain.ChatMsgEntity;
import com.jh.contact.util.ViewUtil;
import com.jh.market.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告对话：左边是广告，右边是自己的回复
 */
public class AdChatAdapter extends BaseAdapter {
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private Context context;
	private List<ChatMsgEntity> messageList = new ArrayList<ChatMsgEntity>();

	public AdChatAdapter(Context context) {
		this.context = context;
	}

	public List<ChatMsgEntity> getMessageList() {
		return messageList;
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return messageList.get(position).isOurSelf() ? RIGHT : LEFT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ChatMsgEntity entity = messageList.get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					entity.isOurSelf() ? R.layout.item_ad_chat_right : R.layout.item_ad_chat_left, null);
		}
		TextView time = (TextView) convertView.findViewById(R.id.chat_time);
		time.setText(entity.getDateChar());
		time.setVisibility(TextUtils.isEmpty(entity.getDateChar()) ? View.GONE : View.VISIBLE);
		ImageView head = (ImageView) convertView.findViewById(R.id.chat_headsculpture_iv);
		ImageLoader.load(context, head, entity.getContactDTO() == null ? null : entity.getContactDTO().getUrl(),
				R.drawable.user_header, 100, 100);
		TextView message = (TextView) convertView.findViewById(R.id.chat_message);
		message.setText(entity.getMessage());
		message.setVisibility(TextUtils.isEmpty(entity.getMessage()) ? View.GONE : View.VISIBLE);
		ImageView image = (ImageView) convertView.findViewById(R.id.chat_message_image);
		String img = !TextUtils.isEmpty(entity.getImg()) ? entity.getImg() : entity.getLocalPath();
		image.setVisibility(TextUtils.isEmpty(img) ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(img)) {
			ImageLoader.load(context, image, img, R.drawable.transparent, entity.isOurSelf() ? 100 : -1, -1);
		}
		if (entity.isOurSelf()) {
			convertView.findViewById(R.id.chat_uploadfail).setVisibility(
					entity.getComMeg() == 2 ? View.VISIBLE : View.GONE);
		} else {
			View link = convertView.findViewById(R.id.tv_to_advertise);
			link.setVisibility(TextUtils.isEmpty(entity.getUrl()) ? View.GONE : View.VISIBLE);
			link.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewUtil.getInstance().openWebView((Activity) context, entity.getUrl());
				}
			});
		}
		return convertView;
	}
}
