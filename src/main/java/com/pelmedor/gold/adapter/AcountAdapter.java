/*
 * Lists withdrawal accounts with a check mark on one row and optional delete icons. Row 0 starts
 * selected and gets the top background. In bank mode each row shows a shortened bank name and the
 * last four digits; otherwise it shows only the number. showDeleteButton and switchSelectedView
 * change existing row views directly without rebinding them, and getView's later binds also read
 * isDelete and reset selectView.
 */
package com.pelmedor.gold.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.util.DensityUtil;
import com.pelmedor.gold.R;
import com.pelmedor.gold.dto.WithdrawAccountDTO;

import java.util.ArrayList;
import java.util.List;

public class AcountAdapter extends BaseAdapter{

	private Context con;
	private List<WithdrawAccountDTO>  acntInfos;
	/**
	 * The check icon now visible. getView sets it whenever row 0 is bound, and switchSelectedView
	 * moves it.
	 */
	private View selectView;
	/**
	 * Each delete icon is added once, when its row is first inflated, so showDeleteButton can
	 * toggle every row created so far.
	 */
	private ArrayList<View> deleteViews=new ArrayList<View>();
	private boolean isDelete;
	private boolean isBank=true;
	public AcountAdapter(Context context,List<WithdrawAccountDTO> acntInfos){
		con=context;
		this.acntInfos=acntInfos;
	}
	
	@Override
	public int getCount() {
		  return acntInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the account DTO.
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
            convertView=View.inflate(con, R.layout.acount_item_view, null);
            holder.acntNum=(TextView) convertView.findViewById(R.id.tv_number);
        	holder.bank=(TextView) convertView.findViewById(R.id.tv_bank);
        	holder.checkView=(ImageView) convertView.findViewById(R.id.iv_checked);
        	holder.deleteView=(ImageView) convertView.findViewById(R.id.iv_delete);
        	deleteViews.add(holder.deleteView);
        	
        	
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recycled rows may carry a check from another position, so it is cleared before row 0
        // sets it again.
        holder.checkView.setVisibility(View.INVISIBLE);
        holder.deleteView.setVisibility(isDelete?View.VISIBLE:View.INVISIBLE);
        if(position==0){
        	convertView.setBackgroundResource(R.drawable.org_item_bg_up);
        	holder.checkView.setVisibility(isDelete?View.INVISIBLE:View.VISIBLE);
        	selectView=holder.checkView;
        }else {
        	convertView.setBackgroundResource(R.drawable.org_item_bg_middle);
        }
        
        
        int padding=DensityUtil.dip2px(con, 10);
        convertView.setPadding(padding, padding, padding, padding);
        
        WithdrawAccountDTO dto=acntInfos.get(position);
        if(isBank){
        	String bank=dto.getBank();
        	String acntNum=dto.getNumber();
        	acntNum=acntNum.replace(" ", "");
        	// Keeps the text up to two characters past where the bank string starts. For example,
        	// if it starts at index 4, the first 6 characters remain.
        	bank=bank.substring(0,bank.indexOf(con.getString(R.string.bank))+2);
        	// Spaces are removed first. For example, "6222 0000 1234" becomes "622200001234",
        	// which shows as the last-number label plus "1234". The number needs at least four
        	// characters.
        	acntNum=con.getString(R.string.lastnumber)+acntNum.substring(acntNum.length()-4,acntNum.length());
        	
        	
        	holder.bank.setText(bank);
        	holder.acntNum.setText(acntNum);
        	holder.acntNum.setPadding(0, 0, 0, 0);
        }else{
        	holder.bank.setText(dto.getNumber());
        	holder.acntNum.setText("");
        	padding=DensityUtil.dip2px(con, 40);
        	holder.acntNum.setPadding(0, 0, padding, 0);
        }
        return convertView;
	}

	public void notifyData(List<WithdrawAccountDTO> dtos,boolean isBank) {
		acntInfos=dtos;
		this.isBank=isBank;
		// An empty list turns off delete mode, so rows added later appear without delete icons.
		if(dtos.size()==0){
			isDelete=false;
		}
		notifyDataSetChanged();
	}

	public void showDeleteButton(boolean b) {
		// Passing true leaves delete mode: the check mark comes back and the delete icons hide.
		// Passing false does the reverse.
		isDelete=!b;
		selectView.setVisibility(b?View.VISIBLE:View.INVISIBLE);
		for(View view:deleteViews){
			view.setVisibility(b?View.INVISIBLE:View.VISIBLE);
		}
	}

	/**
	 * The view must be a row from this adapter whose tag is a ViewHolder. The old check hides
	 * before the new one shows, so only one stays visible.
	 */
	public void switchSelectedView(View convertView) {
		ViewHolder view=(ViewHolder) convertView.getTag();
		selectView.setVisibility(View.INVISIBLE);
		view.checkView.setVisibility(View.VISIBLE);
		selectView=view.checkView;
	}
	
	public static class ViewHolder{
		private TextView acntNum;
		private TextView bank;
		private ImageView checkView;
		private ImageView deleteView;
	}

 
	
	
}
