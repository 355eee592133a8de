/*
 * Adds a settings-style row that, when its public onClickListener fires, finds installed
 * app-market apps and opens one. The listener hands a BaseTask to BaseExcutor: prepareTask shows
 * the spinner, doTask calls getMarketAppFromLocal, and success does one of three things. It
 * launches the only match, shows a grid dialog when there are several, or shows a toast when there
 * are none. getMarketAppFromLocal fills the shared appInfos and packageManager fields, which
 * MyAdapter, the grid click handler and startMarketApp all read, so a scan must run before any of
 * them. selectApps holds the dialog so both the cancel button and a grid click can dismiss it.
 */
package com.jh.common.about.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.app.util.BaseExcutor;
import com.jh.app.util.BaseTask;
import com.jh.common.test.R;
import com.jh.exception.JHException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GoToGradeView extends CommonView {
	private Context context;
	private TextView textview_about_name;
	private ImageView iamgeview_jiantou;
	private ProgressBar progressBar;
	/**
	 * Null until the first scan; each scan replaces it with a new list, and the dialog grid
	 * indexes into whichever list is current.
	 */
	private List<MarketAppInfo> appInfos = null;
	private PackageManager packageManager;
	/**
	 * Whitelist of market package names filled by initData; a resolved app is kept only if its
	 * package name is in this set, and repeated adds are ignored by the set.
	 */
	private HashSet<String> marketSet = new HashSet<String>();
	private AlertDialog selectApps;

	public GoToGradeView(Context context) {
		super(context);
		this.context = context;
		// initView builds the row first; initData only fills marketSet, which nothing reads until
		// a click starts a scan.
		initView();
		initData();
	}

	public GoToGradeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
		initData();
	}

	public GoToGradeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
		initData();
	}

	private void initData() {
		// 奇虎
		marketSet.add("com.qihoo.appstore");
		// 豌豆荚
		marketSet.add("com.wandoujia.phoenix2");
		// 百度
		marketSet.add("com.baidu.appsearch");
		// HiMarket
		marketSet.add("com.hiapk.marketpho");
		marketSet.add("cn.goapk.market");
		// 应用汇
		marketSet.add("com.yingyonghui.market");
		marketSet.add("com.eoemobile.netmarket");
		// N多网
		marketSet.add("com.nduoa.nmarket");
		// 91手机助手
		marketSet.add("com.nd.assistance");
		// 木蚂蚁
		marketSet.add("com.mumayi.market.ui");
		// 淘宝
		marketSet.add("com.taobao.appcenter");
		// 网易应用
		marketSet.add("com.netease.apper");
		// 搜狗
		marketSet.add("com.sogou.appmall");
		// 凯奇
		marketSet.add("com.kaiqi");
		// 应用宝
		marketSet.add("com.tencent.android.qqdownloader");
		// 小米
		marketSet.add("com.xiaomi.shop");
		// 华为
		marketSet.add("com.huawei.appmarket");
		// 联想、OPPO
		marketSet.add("com.lenovo.leos.appstoreoppo near me");
		// 金立
		marketSet.add("com.gionee.aora.market");
		marketSet.add("com.aspire.mm");
		// 联通沃商店
		marketSet.add("com.infinit.wostore.ui");
		// 电信天翼空间
		marketSet.add("com.eshore.ezone");

	}

	@Override
	public Context getContexts() {
		return super.getContexts();
	}

	@Override
	public void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContexts());
		// With attachToRoot true, inflate returns this view itself, so the layout params set below
		// size this row: full parent width, height of its content.
		View view = inflater.inflate(
				R.layout.common_about_layout_child_items, this, true);
		view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		textview_about_name = (TextView) view
				.findViewById(R.id.textview_about_name);
		iamgeview_jiantou = (ImageView) view
				.findViewById(R.id.iamgeview_jiantou);
		progressBar = (ProgressBar) view.findViewById(R.id.market_progress);
	}

	public void setResourcesContent() {
		// A drawable id of 0 means none was set, so the arrow keeps its inflated image; a null
		// title likewise leaves the text as inflated.
		if (getDrawIds() != 0) {
			iamgeview_jiantou.setImageResource(getDrawIds());
		}
		if (getTitles() != null) {
			textview_about_name.setText(getTitles());
		}
	}

	public void setTextSize(float textsize) {
		textview_about_name.setTextSize(textsize);
	}

	public void setTextColor(int selectColor) {
		textview_about_name.setTextColor(selectColor);
	}

	// Collects the installed, non-system market apps that are in marketSet
	private List<MarketAppInfo> getMarketAppFromLocal() {
		appInfos = new ArrayList<MarketAppInfo>();
		packageManager = getContexts().getPackageManager();
		// Matches activities in the APP_MARKET category; each matching activity yields one
		// ResolveInfo, so a package with two such activities would be added twice.
		Intent startintent = new Intent("android.intent.action.MAIN");
		startintent.addCategory("android.intent.category.APP_MARKET");
		startintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final List<ResolveInfo> resolveInfos = packageManager
				.queryIntentActivities(startintent,
						PackageManager.GET_SIGNATURES);
		for (ResolveInfo resolveInfo : resolveInfos) {
			ApplicationInfo appliction = resolveInfo.activityInfo.applicationInfo;
			// FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag itself;
			// only 0, a user-installed app, passes this test.
			if ((appliction.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
				if (appliction.packageName != null
						&& marketSet.contains(appliction.packageName)) {
					MarketAppInfo appInfo = new MarketAppInfo();
					appInfo.setAppPackageName(appliction.packageName);
					appInfo.setAppName((String) appliction
							.loadLabel(packageManager));
					appInfo.setAppImage(appliction.loadIcon(packageManager));
					appInfos.add(appInfo);
				}
			}
		}
		return appInfos;
	}

	private void showSelectView() {
		// Built from the constructor's context rather than getContexts(); zero spacing on setView
		// lets the inflated layout fill the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		selectApps = builder.create();
		selectApps.setView(getShowGradeView(), 0, 0, 0, 0);
		selectApps.show();
	}

	public View getShowGradeView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_gotograde_alert, null);

		Button cancelButton = (Button) view
				.findViewById(R.id.gotograde_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectApps.dismiss();
			}
		});

		GridView gridView = (GridView) view.findViewById(R.id.marketGridView);
		// MyAdapter reads the same appInfos list, so a grid position is also an index into
		// appInfos, which the click handler below relies on.
		gridView.setAdapter(new MyAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				MarketAppInfo onCleckAppInfo = appInfos.get(position);
				startMarketApp(onCleckAppInfo);
				selectApps.dismiss();
			}
		});

		return view;
	}

	private final class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return appInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return appInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled, but icon and name are set again on every call, so a reused
			// row never shows the previous entry.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_gotograde_item_alert, null);
			}

			ImageView image = (ImageView) convertView
					.findViewById(R.id.marketIcon);
			TextView text = (TextView) convertView.findViewById(R.id.marketText);

			image.setImageDrawable(appInfos.get(position).getAppImage());
			text.setText(appInfos.get(position).getAppName());

			return convertView;
		}

	}

	/**
	 * Public so the host can attach it to whatever should trigger the scan; this view never
	 * registers it on itself.
	 */
	public OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			BaseTask baseTask = new BaseTask() {
				// Shadows the outer field but receives the same list object that
				// getMarketAppFromLocal stores there.
				List<MarketAppInfo> appInfos = null;

				@Override
				public void prepareTask(Void... params) {
					progressBar.setVisibility(View.VISIBLE);
					super.prepareTask(params);
				}

				@Override
				public void doTask() throws JHException {
					appInfos = getMarketAppFromLocal();
				}

				@Override
				public void fail(String errorMessage) {
					super.fail(errorMessage);
					progressBar.setVisibility(View.GONE);
				}

				@Override
				public void success() {
					// For example, three matches show the picker, exactly one is launched without
					// asking, and an empty list shows the toast.
					if (appInfos != null && appInfos.size() != 0) {
						if (appInfos.size() == 1) {
							startMarketApp(appInfos.get(0));
						} else {
							Context context = GoToGradeView.this.getContext();
							// The picker is shown only when the view sits in an Activity that is
							// not finishing; otherwise multiple matches produce no visible result.
							if (context instanceof Activity) {
								if (!((Activity) context).isFinishing()) {
									showSelectView();
								}
							}
						}
					} else {
						Toast.makeText(
								getContexts(),
								"您的手机未安装任何市场,感谢您的关注",
								Toast.LENGTH_SHORT).show();
					}

					// Hidden after whichever branch ran, matching what fail does on error.
					progressBar.setVisibility(View.GONE);
					super.success();
				}
			};
			BaseExcutor baseExcutor = new BaseExcutor(baseTask);
			baseExcutor.execute();
		}
	};

	private void startMarketApp(MarketAppInfo appInfo) {
		// Relies on packageManager set by getMarketAppFromLocal, which every caller has run first;
		// opens the chosen market's launch activity from the constructor's context.
		Intent intent = packageManager.getLaunchIntentForPackage(appInfo
				.getAppPackageName());
		context.startActivity(intent);
	}

}
