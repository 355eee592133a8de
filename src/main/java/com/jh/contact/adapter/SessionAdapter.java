/*
 * Shows recent chat sessions. notifyData replaces the list, sorts it with SessionsComparator and
 * refreshes. getView binds the date (the current time when none is set), the unread marker and the
 * name with the app-owner prefix. It then builds either the advertisement row or a normal row with
 * avatar and last-message preview. While binding it writes a type into each DTO: 1 for the app
 * owner, 0 otherwise, and 2 for the fixed advertisement sender id. Preview text with brackets is
 * converted on a single worker thread and cached on the DTO; mHandler then redraws the list so the
 * cached text appears.
 */
package com.jh.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.image.ImageLoader;
import com.jh.contact.R;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.util.DateUtil;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.util.SessionsComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SessionAdapter extends BaseAdapter {
	/**
	 * notifyData swaps in the caller's list itself rather than a copy, and getAdapterListData
	 * hands out that same list.
	 */
	private List<NewlyContactsDto> contacts;
	private LayoutInflater mInflater;
	private Context context;
	private SessionsComparator comparator;
	private SpannableString spannableString;
	private ForegroundColorSpan colorSpan;
	/**
	 * A pool of one thread runs expression conversions one at a time, in the order they are
	 * submitted.
	 */
	private ExecutorService mExecutorService;
	
	public SessionAdapter(Context context) {
		super();
		this.context = context;
		this.contacts = new ArrayList<NewlyContactsDto>();
		this.comparator = new SessionsComparator();
		this.mInflater = LayoutInflater.from(context);
		this.mExecutorService = Executors.newFixedThreadPool(1);
		this.colorSpan = new ForegroundColorSpan(Color.RED);
	}
	
	@Override
	public int getCount() {
		return contacts.size();
	}
	
	@Override
	public Object getItem(int position) {
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.session_item_view, null);
			
			holder.header = (ImageView)convertView.findViewById(R.id.iv_header);
			
			holder.content = (TextView)convertView.findViewById(R.id.tv_header);
			
			holder.name = (TextView)convertView.findViewById(R.id.tv_name);

			holder.tvMsgContent = (TextView)convertView.findViewById(R.id.tv_msg_content);
			
			holder.message = (ImageView)convertView.findViewById(R.id.iv_message);
			
			holder.date = (TextView)convertView.findViewById(R.id.tv_date);
			
			holder.appMaster = (ImageView)convertView.findViewById(R.id.appMaster);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		NewlyContactsDto contactDTO = contacts.get(position);
		// A session with no date is shown with the moment it is bound.
		Date time = contactDTO.getDate() != null ? contactDTO.getDate(): new Date();
		
		holder.date.setText(DateUtil.formatDateTime(time));
		
		boolean isRead = contactDTO.isRead();
		// 未读:true 显示
		holder.message.setVisibility(isRead?View.GONE:View.VISIBLE);
		
		String othersideuserid = contactDTO.getOthersideuserid();
		String appMasterID = AppSystem.getInstance().readXMLFromAssets("appId.xml", "subId");
		String name = contactDTO.getName();
		
		// The type is worked out again on every bind and stored on the DTO, so it follows the
		// current subId.
		if (!TextUtils.isEmpty(othersideuserid) && !TextUtils.isEmpty(appMasterID) && appMasterID.equals(othersideuserid)) {
			holder.appMaster.setVisibility(View.VISIBLE);
			name = "[应用主]" + name;
			contactDTO.setType(1);
		} else {
			holder.appMaster.setVisibility(View.GONE);
			contactDTO.setType(0);
		}
		
		// This fixed id overrides the app-owner result just above. It sets type 2, shows ad_icon
		// and a fixed "广告消息" title, and hides both text views.
		if ("d7b256b1-9376-4b1b-110f-71b22b338bb9".equals(othersideuserid)) {
			holder.content.setVisibility(View.GONE);
			holder.tvMsgContent.setVisibility(View.GONE);
			holder.header.setVisibility(View.VISIBLE);
			holder.header.setImageDrawable(context.getResources().getDrawable(R.drawable.ad_icon));
			holder.name.setText("广告消息");
			contactDTO.setType(2);
		} else {
			// The prefix is found with contains, so any name holding "[应用主]" is styled. The span 0
			// to 5 colours only the five-character prefix red.
			if (!TextUtils.isEmpty(name) && name.contains("[应用主]")) {
				spannableString = new SpannableString(name);
				spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.name.setText(spannableString);
			} else {
				holder.name.setText(TextUtils.isEmpty(name) ? "匿名用户" : name);
			}
			
			holder.tvMsgContent.setVisibility(View.VISIBLE);
			holder.header.setVisibility(View.VISIBLE);
			holder.content.setVisibility(View.GONE);
			
			String url = contactDTO.getHeadsculpture();
			ImageLoader.load(context, holder.header, url, R.drawable.user_header, 100, 100);
			String img = contactDTO.getImg();
			String adSound = contactDTO.getSound();
			String msgContent = contactDTO.getMsgContent();
			
			// The preview picks the first present value: text, then sound as "[语音]", then image as
			// "[图片]". Otherwise it is set empty, so a recycled row drops its old preview.
			if (!TextUtils.isEmpty(msgContent)) {
				// Text with both brackets may hold expression codes. It is shown as a single line
				// but not forced single-line, so the styled span can render.
				if (msgContent.contains("[") && msgContent.contains("]")) {
					holder.tvMsgContent.setSingleLine(false);
					holder.tvMsgContent.setMaxLines(1);
					
					// With no cached span, the conversion is queued and the text is set later. The
					// handler's redraw calls getView again, which then takes the cached branch.
					if (contactDTO.getSpannableString() == null) {
						toSpannableString(contactDTO);
					} else {
						holder.tvMsgContent.setText(contactDTO.getSpannableString());
					}
				} else {
					holder.tvMsgContent.setSingleLine(true);
					holder.tvMsgContent.setText(msgContent);
				}
			} else if (!TextUtils.isEmpty(adSound)) {
				holder.tvMsgContent.setText("[语音]");
			} else if (!TextUtils.isEmpty(img)) {
				holder.tvMsgContent.setText("[图片]");
			} else {
				holder.tvMsgContent.setText("");
			}
		}
		
		return convertView;
	}
	
	/**
	 * Synchronized, so two calls cannot interleave. A null list is ignored. Collections.sort
	 * reorders the caller's list in place before the adapter redraws.
	 */
	public synchronized void notifyData(List<NewlyContactsDto> argList) {
		if (argList != null) {
			contacts = argList;
			Collections.sort(contacts, comparator);
			notifyDataSetChanged();
		}
	}
	
	public List<NewlyContactsDto> getAdapterListData() {
		return contacts;
	}

	public static class ViewHolder {
		/** 头像 */
		private ImageView header;
		private TextView content;
		/** 名称 */
		private TextView name;
		/** 未读标识 */
		private ImageView message;
		/** 时间 */
		private TextView date;
		/** 最后一条消息 */
		private TextView tvMsgContent;
		/** 应用主标识 */
		private ImageView appMaster;
	}

	/**
	 * A Handler built without a looper binds to the thread that creates the adapter. The redraw on
	 * SPANNABLE_OK therefore runs on that thread, not on the worker.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SPANNABLE_OK:
				notifyDataSetChanged();
				break;
			}
		};
	};
	
	/**
	 * Message code sent by the worker when a converted span is ready. mHandler matches on it.
	 */
	public static final int SPANNABLE_OK = 0x0111;
	
	/**
	 * Runs on the worker thread. It reads the DTO's message text, stores the converted
	 * SpannableString on that same DTO, then posts SPANNABLE_OK so the list redraws on the
	 * handler's thread.
	 */
	private void toSpannableString(final NewlyContactsDto dto) {
		mExecutorService.submit(new Runnable() {
			
			@Override
			public void run() {
				String text = dto.getMsgContent();
				dto.setSpannableString(FaceConversionUtil
						.getInstace().getExpressionString(context,
								text));
				mHandler.sendEmptyMessage(SPANNABLE_OK);
			}
		});

	}

}
