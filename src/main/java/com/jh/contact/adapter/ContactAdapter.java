/*
 * Binds a list of ContactDTO records to rows built from contact_item_view. Callers fill the list
 * in place through getContacts, and getCount and getView read that same list. Each row shows a
 * display name that falls back from name to account to "匿名用户". The contact whose user id equals
 * the subId read from appId.xml in assets gets a red "[应用主]" prefix and a visible marker icon. The
 * avatar always goes through ImageLoader. The touch listener is attached only when a row view is
 * first inflated.
 */
package com.jh.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.app.application.AppSystem;
import com.jh.common.image.ImageLoader;
import com.jh.contact.R;
import com.jh.contact.domain.ContactDTO;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Built once in the constructor and reused for every marked row, so each marked row gets the
	 * same red style.
	 */
	private ForegroundColorSpan colorSpan;
	private SpannableString spannableString;
	/**
	 * Starts empty and is filled by callers through getContacts. The ListView only redraws after
	 * notifyDataSetChanged is called on this adapter.
	 */
	private List<ContactDTO> contacts = new ArrayList<ContactDTO>();
	private View.OnTouchListener itemTouchListener;
	
	public ContactAdapter(Context context) {
		this.context = context;
		colorSpan = new ForegroundColorSpan(Color.RED);
	}
	
	public List<ContactDTO> getContacts() {
		return this.contacts;
	}
	
	/**
	 * The listener is read only when a new row is inflated in getView. Rows created before this
	 * call keep the old listener, so set it before the list first draws.
	 */
	public void setOnTochClickListener(View.OnTouchListener onTouchListener) {
		this.itemTouchListener = onTouchListener;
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
		// The views are looked up once per inflated row and kept in a ViewHolder stored as the
		// view tag. Recycled rows take the holder back from the tag instead of searching again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.contact_item_view, null);
			holder.mIvHeader = (ImageView)convertView.findViewById(R.id.iv_header);
			holder.mTvHeader = (TextView)convertView.findViewById(R.id.tv_header);
			holder.name = (TextView)convertView.findViewById(R.id.tv_name);
			holder.appMaster = (ImageView)convertView.findViewById(R.id.iv_message);
			convertView.setOnTouchListener(itemTouchListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		ContactDTO contactDTO = contacts.get(position);
		
		String userid = contactDTO.getUserid();
		String appMasterID = AppSystem.getInstance().readXMLFromAssets("appId.xml", "subId");
		String name = contactDTO.getName();
		
		// Name fallback order is name, then user account, then "匿名用户" in the else branch below.
		if(TextUtils.isEmpty(name)) {
			name = contactDTO.getUserAccount();
		}
		
		// Example: userid "u1" with subId "u1" turns name "Tom" into "[应用主]Tom". Any other id, or
		// an empty id or subId, takes the plain branch.
		if (!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(appMasterID) && appMasterID.equals(userid)) {
			name = "[应用主]" + name;
			spannableString = new SpannableString(name);
			// The range 0 to 5 covers exactly the five characters of "[应用主]", so only the prefix
			// turns red.
			spannableString.setSpan(colorSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.appMaster.setVisibility(View.VISIBLE);
			holder.name.setText(spannableString);
		} else {
			// The marker is hidden again here because a recycled row may still show it from an
			// earlier contact.
			holder.appMaster.setVisibility(View.GONE);
			holder.name.setText(TextUtils.isEmpty(name) ? "匿名用户" : name);
		}
		
		String url = contactDTO.getUrl();
		
		// The text header is hidden on every bind, so a reused row never shows it.
		holder.mTvHeader.setVisibility(View.GONE);
		ImageLoader.load(context, holder.mIvHeader, url, R.drawable.user_header, 100, 100);
		return convertView;
	}
	

	public static class ViewHolder {
		/** 头像 */
		private ImageView mIvHeader;
		/** 名称 */
		private TextView name;
		private TextView mTvHeader;
		/** 应用主标识 */
		private ImageView appMaster;
	}
}
