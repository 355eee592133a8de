/*
 * Lets the user buy gold: on open it fetches a list of preset packages for the static
 * GoldMainActivity.userId and shows them in a list sized to fit, or a retry panel if the fetch
 * fails. Tapping a package or submitting a typed amount runs ChargePayTask, which sends the amount
 * to the gold service and, when the reply holds a url, opens it in an external viewer. Leaving
 * always sets a result, 1 after a payment page was opened and 0 otherwise, which GoldMainActivity
 * checks to decide whether to reload.
 */
package com.pelmedor.gold;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.exception.JHException;
import com.pelmedor.gold.dto.RotateGoldDto;
import com.pelmedor.gold.service.GoldService;
import com.pelmedor.gold.service.IGoldRequestServer;
import com.pelmedor.gold.util.EditUtil;
import com.pelmedor.gold.util.NewTextWatcher;
import com.pelmedor.gold.util.ViewUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RechargeActivity extends BaseCollectActivity {

	private IGoldRequestServer goldService;
	private TextView goldAmont;
	private EditText rechargegold;
	private Button bt_submit_recharge;
	/**
	 * Filled by the background task in initdata; getCount and the item click guard against null
	 * before reading it.
	 */
	private List<RotateGoldDto> goldDtos;
	/**标记是否充值了*/
	private boolean isRecharge;
	/**充值页面提交*/
	private WebView rechargewebview;
	
	/**充值加载*/
	private LinearLayout loadingrechargeempty;
	/**充值*/
	private LinearLayout rechargelayout;
	private  ListView goldchonglist;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gold_recharge);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.recharge);
		goldService=new GoldService();
		initview();
		initdata();
		// Starts false; set true only in loadWebView once a url is opened.
		isRecharge=false;
	}
	void initview(){
		
		rechargewebview=(WebView) findViewById(R.id.rechargewebview);
		loadingrechargeempty=(LinearLayout) findViewById(R.id.loadingrechargeempty);
		bt_submit_recharge=(Button) findViewById(R.id.bt_submit_recharge);
		goldAmont=(TextView) findViewById(R.id.rechargejibidisp);
		goldchonglist=(ListView) findViewById(R.id.goldchonglist);
		rechargelayout=(LinearLayout) findViewById(R.id.rechargelayout);
		rechargegold=(EditText) findViewById(R.id.rechargegold);
		bt_submit_recharge.setOnClickListener(clickListener);
		loadingrechargeempty.setOnClickListener(clickListener);
		rechargegold.addTextChangedListener(textWacther);
		goldchonglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
					long id) {
				if(goldDtos !=null){
					// The adapter's item id equals the position, so the id indexes goldDtos
					// directly; the package's first item is the amount sent to the charge call.
					int position=(int) id;
					RotateGoldDto goldDto=goldDtos.get(position);
				    toBrose(goldDto.getM_Item1());
				}
			}
		});
		webseting();
	}
	@SuppressLint("SetJavaScriptEnabled") void webseting(){//设置webSetting
		// Enables JavaScript and turns off caching for the recharge web view.
		WebSettings webSettings=rechargewebview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	void initdata(){
		// The dialog is dismissed on both success and failure.
		ViewUtil.showProgressView(this, R.string.loading); 
		BaseTask baseTask=new BaseTask(){

			@Override
			public void doTask() throws JHException {
				try {
					goldDtos=goldService.GetRotateGoldList(GoldMainActivity.userId);
				} catch (Exception e) {
					e.printStackTrace();
					throw new JHException();
				}
			}

			@Override
			public void fail(String Err) {
				ViewUtil.dimissProgressView(RechargeActivity.this);
				// Shows the retry panel; tapping it hides the panel and calls initdata again.
				loadingrechargeempty.setVisibility(View.VISIBLE);
			}

			@Override
			public void success() {
				loadingrechargeempty.setVisibility(View.GONE);
				rechargelayout.setVisibility(View.VISIBLE);
				goldchonglist.setAdapter(new goldchongadpter());
				// Sized after the adapter is set, since the height is measured from its rows.
				setListViewHeightBasedOnChildren(goldchonglist);
				ViewUtil.dimissProgressView(RechargeActivity.this);
			}
			
		};
		excuteTask(baseTask);
	
	}
	
	/**
	 * Gives the list the full height of its rows plus dividers so it shows every row without
	 * scrolling on its own. Example: three rows of 50 px with a 2 px divider give 150 + 2 × 2 =
	 * 154 px.
	 */
	private void  setListViewHeightBasedOnChildren(ListView listView) {    
	    ListAdapter listAdapter = listView.getAdapter();    
	      
	    if (listAdapter == null) { return; }    
	      
	    int totalHeight = 0;    
	    for (int i = 0; i < listAdapter.getCount(); i++) {    
	        View listItem = listAdapter.getView(i, null, listView);       
	        listItem.measure(0, 0);            
	        totalHeight += listItem.getMeasuredHeight();    
	        }    
	        
	    final  ViewGroup.LayoutParams params = listView.getLayoutParams();   
	    params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));                
	    listView.setLayoutParams(params); 
	    
	}
	private void toBrose(int money){
		excuteTask(new ChargePayTask(money));
	}
	/***
	 * 充值
	 */
	class ChargePayTask extends BaseTask{
		/**
		 * Amount passed to chargeNoPay for the current user.
		 */
		private int memoy;//充值数量
		private String result;
		ChargePayTask(int memoy){
			this.memoy=memoy;
		}
		@Override
		public void doTask() throws JHException {
			try {
				result=goldService.chargeNoPay(GoldMainActivity.userId, memoy);
			} catch (Exception e) {
				e.printStackTrace();
				throw new JHException();
			}
		}

		@Override
		public void fail(String Err) {
			showToast(R.string.network_load_fail);
		}

		@Override
		public void success() {
			// A reply containing url is parsed as JSON; any other reply is shown as a toast
			// message.
			if(result.contains("url")){
				try {
					loadWebView(result);
				} catch (JSONException e) {
					// Malformed JSON is only printed; nothing is opened and isRecharge keeps its
					// value.
					e.printStackTrace();
				}
			}else{
				showToast(result);
			}
		}
		
		private void loadWebView(String result) throws JSONException{
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject json = (JSONObject) jsonParser.nextValue();
		   String url = json.getString("url");
		   if(!TextUtils.isEmpty(url)){
			   // Set before opening, so exit reports 1 to GoldMainActivity whether or not the
			   // payment is completed.
			   isRecharge=true;
			   Intent intent = new Intent();        
	            intent.setAction( "android.intent.action.VIEW" );      
	            Uri content_url = Uri.parse(url );
	            intent.setData(content_url);
				RechargeActivity.this.startActivity(intent);
		   }
		}
	}
	class goldchongadpter extends BaseAdapter{
		 class Bean{
			TextView goldrechargegold;
			TextView goldrechargememory;
		}
		@Override
		public int getCount() {
			return (goldDtos!=null)?goldDtos.size():0;
		}

		@Override
		public Object getItem(int position) {
			return goldDtos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position,  View convertView, ViewGroup parent) {
			Bean bean;
			// Rows are inflated once and reuse their holder through the tag.
			if(convertView==null){
				bean=new Bean();
				convertView=LayoutInflater.from(RechargeActivity.this).inflate(R.layout.goldrechargeitem, null);
				bean.goldrechargegold=(TextView) convertView.findViewById(R.id.goldrechargegold);
				bean.goldrechargememory=(TextView) convertView.findViewById(R.id.goldrechargememory);
				convertView.setTag(bean);
			}else{
				bean=(Bean) convertView.getTag();
			}
			RotateGoldDto dto=goldDtos.get(position);
			bean.goldrechargegold.setText(dto.getM_Item2()+getString(R.string.gold));
			// The second item is shown as the gold count, the first as the price.
			bean.goldrechargememory.setText(dto.getM_Item1()+getString(R.string.str_yuan));
			return convertView;
		}
		
	}
	public void onBack(View v) {
		exit();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exit sets the result and finishes before the default back handling runs.
			exit();
		}
		return super.onKeyDown(keyCode, event);
	}
	void exit(){
		// 1 makes GoldMainActivity's onActivityResult reload its pages.
		if(isRecharge==true){
			setResult(1);
		}else{
			setResult(0);
		}
		finish();
	}

	private  NewTextWatcher textWacther=new NewTextWatcher(new NewTextWatcher.onTextChangedListener() {
		
		@Override
		public void onTextChanged(CharSequence s) {
			if(TextUtils.isEmpty(s)){
				goldAmont.setText("0"+getString(R.string.gold)); 
			}else{
				// Three zeros are appended, so the gold shown is the typed amount times 1000:
				// typing 5 passes 5000 to goldFormat.
				String text=EditUtil.goldFormat(s+"000");
				goldAmont.setText(text+getString(R.string.gold));  
			}
		}
	});
	
	private View.OnClickListener clickListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if( bt_submit_recharge==v){
				String result=rechargegold.getText().toString();
				if(TextUtils.isEmpty(result)){
					showToast(R.string.notempty);
				}else{
					int value;
					try {
						// Text that does not parse, such as a value beyond int range, is ignored
						// without a message.
						value=Integer.parseInt(result);
					} catch (NumberFormatException e) {
						return;
					}
					// Zero is rejected with a toast; only positive values are charged.
					if(value>0){
					   toBrose(value);
					}else{
						showToast(R.string.atleastmemoy);
					}
				}
			}else if(loadingrechargeempty==v){
				// Retry: hides the panel and reloads the package list.
				loadingrechargeempty.setVisibility(View.GONE);
				initdata();
			}
		}
	};
}
