/*
 * Binds the account list to a ListView row layout showing the bank name, a last-four-digits line,
 * a check mark and a delete icon. The isDelete flag switches rows between selection mode and
 * delete mode, and getView reapplies it on each bind. notifyData swaps in the list held by the
 * activity and refreshes the rows.
 */
package com.pelmedor.gold.cash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.util.DensityUtil;
import com.pelmedor.gold.R;

import java.util.ArrayList;
import java.util.List;

public class AcountAdapterNew extends BaseAdapter {

	private List<AccountDTO> acntInfos;
	private Context con;
	private boolean isDelete;
	/**
	 * Holds the delete icon of every inflated row so that showDeleteButton can change them all at
	 * once; recycled rows reuse their icon, so the list grows only when a new row is inflated.
	 */
	private ArrayList<View> deleteViews =  new ArrayList<View>();

	public AcountAdapterNew(AcountSelectActivityNew context, List<AccountDTO> data) {
		con=context;
		acntInfos = data;
	}

	@Override
	public int getCount() {
		return acntInfos.size();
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
	public View getView(int position, View view, ViewGroup parent) {

		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = View.inflate(con, R.layout.acount_item_view,null);
			holder.acntNum = (TextView) view.findViewById(R.id.tv_number);
			holder.bank = (TextView) view.findViewById(R.id.tv_bank);
			holder.checkView = (ImageView) view.findViewById(R.id.iv_checked);
			holder.deleteView = (ImageView) view.findViewById(R.id.iv_delete);
			deleteViews.add(holder.deleteView);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.checkView.setVisibility(View.INVISIBLE);
		holder.deleteView.setVisibility(isDelete?View.VISIBLE:View.INVISIBLE);

		if (position == 0) {
			view.setBackgroundResource(R.drawable.org_item_bg_up);
		} else {
			view.setBackgroundResource(R.drawable.org_item_bg_middle);
		}

		int value = DensityUtil.dip2px(con, 10);
		view.setPadding(value, value, value, value);

		AccountDTO acnt = acntInfos.get(position);
		// The check mark needs both checked == 1 and a hidden delete icon, so in delete mode no
		// row looks selected.
		if(acnt.getChecked() == 1&&holder.deleteView.getVisibility()==View.INVISIBLE){
			holder.checkView.setVisibility(View.VISIBLE);
		}else{
			holder.checkView.setVisibility(View.INVISIBLE);
		}
		
		String bank = acnt.getM_Item2();
		// m_Item2 must contain 尾号: the text before it is the bank name and the text after it the
		// number, e.g. Bank尾号1234567 gives Bank and 1234567.
		String num = bank.split("尾号")[1];
		bank=bank.split("尾号")[0];

		// Only the last four characters follow the lastnumber text, so 1234567 shows as 4567; with
		// fewer than four characters after 尾号, substring throws.
		num = con.getString(R.string.lastnumber)+num.substring(num.length()-4, num.length());
		
		holder.bank.setText(bank);
		holder.acntNum.setText(num);
		holder.acntNum.setPadding(0, 0, 0, 0);
		return view;
	}

	/**
	 * 通知listview数据更新
	 * @param dtos
	 */
	public void notifyData(List<AccountDTO> dtos) {
		acntInfos = dtos;
		// An empty list ends delete mode, since no row is left to delete.
		if(dtos.size() == 0) {
			isDelete = false;
		}
		this.notifyDataSetChanged();
	}

	public static class ViewHolder{
		private TextView acntNum;
		private TextView bank;
		private ImageView checkView;
		private ImageView deleteView;
	}

	/**
	 * 是否显示删除按钮
	 */
	public void showDeleteButton(boolean isCheck) {
		// isCheck true means selection mode, so isDelete is its inverse.
		this.isDelete = !isCheck;
		for(View view : deleteViews){
			view.setVisibility(isCheck?View.INVISIBLE:View.VISIBLE);
		}
		this.notifyDataSetChanged();
	}
	
	public void switchSelectedView(View itemView) {
	}

}
