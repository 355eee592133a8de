package com.jh.common.interest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jh.common.bean.UserInterestInfoDTO;
import com.jh.common.test.R;

import java.util.List;

/**
 * 兴趣选择：每项一个复选框，勾选状态记在兴趣上
 */
public class FavoriterAdapter extends BaseAdapter {

	private Context context;
	private List<UserInterestInfoDTO> interests;

	public FavoriterAdapter(Context context, List<UserInterestInfoDTO> interests) {
		this.context = context;
		this.interests = interests;
	}

	@Override
	public int getCount() {
		return interests == null ? 0 : interests.size();
	}

	@Override
	public Object getItem(int position) {
		return interests.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.favoriter_setting_item, parent, false);
		}
		final UserInterestInfoDTO interest = interests.get(position);
		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setText(interest.getInterestName());
		checkBox.setChecked(interest.isIsCheck());
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				interest.setIsCheck(checked);
			}
		});
		return convertView;
	}
}
