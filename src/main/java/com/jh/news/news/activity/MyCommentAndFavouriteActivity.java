/*
 * Hosts two pager pages under one shared header: comments at index 0 and favourites at index 1.
 * The header shows the user's avatar, name, gender and signature, plus tab buttons that carry
 * counts. getHead builds the header lazily and each page adds it to its own list. The pager
 * adapter creates and caches the fragments, and records the last one it returned in fg. Count
 * updates rewrite the tab labels and ask fg to refresh; the title bar offers back and logout, and
 * logout runs as a background task before opening the login screen.
 */
package com.jh.news.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.util.CommonUtils;
import com.jh.common.image.ImageLoader;
import com.jh.common.login.DoAfterLogout;
import com.jh.common.login.ILoginService;
import com.jh.common.login.LoginActivity;
import com.jh.common.login.SharedPreferencesUtil;
import com.jh.common.messagecenter.protocal.SocketApi;
import com.jh.exception.JHException;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.imageandtest.view.CircleImageView;
import com.jh.news.usercenter.activity.PersonalInfomationActivity;
import com.jh.news.usercenter.model.ReturnUserDTO;
import com.jh.news.usercenter.model.User;
import com.jh.news.v4.StopSmoothViewPager;

/**
 * 
 * <p>标题：我的收藏和我的评论Activity</p>
 * 描述：用于加载我的收藏和我的评论
 */
public class MyCommentAndFavouriteActivity extends FragmentActivity
		implements View.OnClickListener {
	private TextView title; //标题
	private Button title_rightButton;//右边的按钮
	private ProgressDialog logoutDialog;//ProgressDialog显示框
	private Button returnButton;//返回按钮
	private StopSmoothViewPager viewPager;//stop左右页面滑动控件
	/**
	 * Holds the fragment most recently returned by getItem, which is not necessarily the visible
	 * page; notifyDataSetChanged acts on it.
	 */
	private Fragment fg = null;
	private MyFrament myFrament;
	private Button my_comment_btn, my_collect_btn;
	private FavouriteFragment favouriteFragment;//favouriteFragment
	private CommentNewFragment commentNewFragment;//commentNewFragment
	private View headView;//头部view对象
	private Button my_comment_edit_btn;//完善资料按钮
	private String ImageUrl="";
	private CircleImageView user_Avatar;//用户头像
	private TextView user_nickname;//昵称和ID号
	private ImageView user_gender;//性别gender
	private TextView user_signature;//用户签名
	private User user;//user对象
	private ImageLoader imageLoader;//ImageLoader图片加载器 
	/**
	 * Request code for the personal-information screen, checked in onActivityResult.
	 */
	private static final int REFRESHPERSONMAKE = 168;
	/**
	 * Set to the tab index whenever a tab button is clicked.
	 */
	private int creenIndex;
	private ConcurrenceExcutor concurrenceExcutor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated views use it.
		initThem();
		setContentView(R.layout.commentandfavourite);

		if (concurrenceExcutor!=null) {
			concurrenceExcutor=null;
		}
		if (viewPager!=null) {
			viewPager=null;
		}
		
		concurrenceExcutor = new ConcurrenceExcutor(1);
		viewPager = (StopSmoothViewPager) this.findViewById(R.id.vp);

		myFrament = new MyFrament(getSupportFragmentManager());

		viewPager.setAdapter(myFrament);

		viewPager.setCurrentItem(0);
		// Binds only the title bar here; the tab and profile controls are bound later in getHead.
		findViewById();
	}

	private void findViewById() {
		title = (TextView) findViewById(R.id.include_nav_usercenter_title);
		title_rightButton = (Button) findViewById(R.id.include_nav_usercenter_exit);
		returnButton = (Button) findViewById(R.id.include_nav_usercenter_return);
		returnButton.setOnClickListener(this);
		title_rightButton.setOnClickListener(this);
		logoutDialog = new ProgressDialog(this);
		logoutDialog.setMessage("正在注销..");
	}

	/**
	 * 设置主题
	 */
	private void initThem() {
		int themeIndex = CommonUtils.getThemeIndex(this);// 初始化主题设置
		// Maps the stored index to a style, and any unknown index falls back to red; for example,
		// 3 gives ThemeBlue and 7 gives ThemeRed.
		switch (themeIndex) {
		case 1:// 红色
			this.setTheme(R.style.ThemeRed);
			break;
		case 2:// 绿色
			this.setTheme(R.style.ThemeGreen);
			break;
		case 3:// 蓝色
			this.setTheme(R.style.ThemeBlue);
			break;
		case 4:// 黑色
			this.setTheme(R.style.ThemeBlack);
			break;
		default:
			this.setTheme(R.style.ThemeRed);
			break;
		}

	}

	public void onClick(View v) {

		// The selected tab's label turns black and the other white; passing false switches pages
		// without the smooth-scroll animation.
		if (v == my_comment_btn) {
			my_comment_btn.setTextColor(Color.BLACK);
			my_collect_btn.setTextColor(Color.WHITE);
			creenIndex=0;
			viewPager.setCurrentItem(0, false);
		} else if (my_collect_btn == v) {
			my_comment_btn.setTextColor(Color.WHITE);
			my_collect_btn.setTextColor(Color.BLACK);
			creenIndex=1;
			viewPager.setCurrentItem(1, false);
		} else if (returnButton == v) {// 返回
			exit();
		} else if (my_comment_edit_btn == v) {
			// 完善个人资料
			Intent mIntent = new Intent(this,
						PersonalInfomationActivity.class);
			startActivityForResult(mIntent, MyCommentAndFavouriteActivity.REFRESHPERSONMAKE);
		} else if (title_rightButton == v) {
			// The button stays disabled while logout runs and is re-enabled in both the success
			// and fail paths.
			title_rightButton.setEnabled(false);
			logoutDialog.show();
			logout(this, new DoAfterLogout() {

				@Override
				public void doAfterLogout() {
					logoutDialog.dismiss();
					title_rightButton.setEnabled(true);
					Intent intent = new Intent();
					intent.setClass(MyCommentAndFavouriteActivity.this,
							LoginActivity.class);
					MyCommentAndFavouriteActivity.this.startActivity(intent);
					MyCommentAndFavouriteActivity.this.finish();
				}
			});
		}
	}

	/**
	 * 注销
	 */
	void logout(final Activity context, final DoAfterLogout afterLogout) {// 注销
		// In order, logs out the socket session, clears the login flag, session and account, then
		// starts an anonymous login using the current login user id.
		BaseTask logoutTask = new BaseTask() {
			@Override
			public void doTask() throws JHException {
				SocketApi.getInstance(context).logoutUser();
				SharedPreferencesUtil.getInstance().saveLoginTag(false);
				SharedPreferencesUtil.getInstance().doClearSession();
				SharedPreferencesUtil.getInstance().doClearAccount();
				ILoginService.getIntance().reAnonymousLogin(
						context, true,
						ILoginService.getIntance().getLoginUserId());
			}

			@Override
			public void success() {
				super.success();
				afterLogout.doAfterLogout();
			}

			@Override
			public void fail(String errorMessage) {
				super.fail(errorMessage);
				logoutDialog.dismiss();
				title_rightButton.setEnabled(true);
			}

		};
		// Logout work runs on the activity's executor, off the UI thread.
		concurrenceExcutor.addTask(logoutTask);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Returning from the profile screen refreshes the header when a user is loaded; otherwise
		// the screen is restarted and this instance finishes.
		if (REFRESHPERSONMAKE == requestCode) {
			if (user != null) {
				// 获取用户个人信息
				loadUserInfo();

			} else {
				startMe();
				exit();
			}
		}   
			// Every result is forwarded to both fragments whatever the request code, so the
			// favourites page reloads after any returned activity.
			if (favouriteFragment!=null) {
				favouriteFragment.onActivityResult(requestCode, resultCode, data);
			}
			if (commentNewFragment!=null) {
				commentNewFragment.onActivityResult(requestCode, resultCode, data);
			}
		super.onActivityResult(requestCode, resultCode, data);
	}


	private void startMe() {
		// 判断是否是匿名状态
		if (ILoginService.getIntance().isUserLogin()) {// 登录状态时
			Intent intent = new Intent(this,
					MyCommentAndFavouriteActivity.class);
			this.startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);

		}
	}

	private void exit() {
		if (user_Avatar!=null) {
			user_Avatar.setImageBitmap(null);
			user_Avatar=null;
		}
		if (commentNewFragment!=null) {
			commentNewFragment=null;
		}
		if (favouriteFragment!=null) {
			favouriteFragment=null;
		}
		if (fg!=null) {
			fg=null;
		}
		// References are dropped before finishing so the closing activity does not keep the
		// fragments or the avatar bitmap.
		System.gc();
		finish();
	}

	/**
	 * Pager adapter with exactly two pages; each fragment is built on first request and reused
	 * after that.
	 */
	class MyFrament extends FragmentPagerAdapter {

		public MyFrament(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {

			// Index 0 gives the comments page and any other index the favourites page; each call
			// also updates fg.
			if (arg0 == 0) {

				if (commentNewFragment == null) {
					commentNewFragment = new CommentNewFragment(MyCommentAndFavouriteActivity.this);
				}
				fg = commentNewFragment;
			} else {
				if (favouriteFragment == null) {
					favouriteFragment = new FavouriteFragment(MyCommentAndFavouriteActivity.this);
				}

				fg = favouriteFragment;

			}
			return fg;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}
	
	/**
	 * 
	 * 获取头部试图
	 * @return 头部view
	 */
	public View getHead() {
		// Each view is looked up and given its listener only once, so repeat calls return the same
		// header without adding listeners again.
		if (headView==null) {
			headView = LayoutInflater.from(this).inflate(R.layout.my_comment_list, null);
		}
		if (my_comment_btn == null) {
			my_comment_btn = (Button) headView
					.findViewById(R.id.my_comment_btn);
			my_comment_btn.setOnClickListener(this);
		}
		if (my_collect_btn == null) {
			my_collect_btn = (Button) headView
					.findViewById(R.id.my_collect_btn);
			my_collect_btn.setOnClickListener(this);
		}
		if (my_comment_edit_btn == null) {
			my_comment_edit_btn = (Button) headView
					.findViewById(R.id.my_comment_edit_btn);
			my_comment_edit_btn.setOnClickListener(this);
		}
		
		//获取到用户信息的几个显示控件
		if (user_Avatar==null) {
			user_Avatar = (CircleImageView) headView.findViewById(R.id.User_Avatar);
		}
		if (user_nickname==null) {
			user_nickname = (TextView) headView.findViewById(R.id.user_nickname);
		}
		if (user_gender==null) {
			user_gender = (ImageView) headView.findViewById(R.id.user_gender);
		}
		if (user_signature==null) {
			user_signature = (TextView) headView.findViewById(R.id.user_signature);
		}
		//获取用户信息
		if (user==null) {
			// The user is read and shown only on the first call; later refreshes go through
			// loadUserInfo.
			user = NewsApplication.getUser_2();
			//加载用户信息
			loadUserInfo();
		}
		
		return headView;
	}
	
	
	/**
	 * 
	 * 加载用户信息
	 */
	private void loadUserInfo() {
		user = NewsApplication.getUser_2();
		// Returns early when no user is loaded or the header views are not yet bound.
		if (user==null||user_nickname==null||user_gender==null||user_signature==null) {
			return;
		}
		
		ReturnUserDTO userdto = user.getReturnUserDTO();

		//加载用户信息
		String name  = userdto.getUserName();
		String sex = userdto.getSex();
		String signature = userdto.getPersonalized();
		if (TextUtils.isEmpty(name)) {
			user_nickname.setText("");
		} else {
			user_nickname.setText(name);
		}
		if (TextUtils.isEmpty(sex)) {
			user_gender.setBackgroundResource(R.drawable.male);
		} else {
			// A sex value of "1" shows the female icon, and any other number or an empty value
			// shows the male icon; a non-numeric value throws NumberFormatException.
			if (Integer.parseInt(sex)==1) {
				user_gender.setBackgroundResource(R.drawable.female);
			}else{
				user_gender.setBackgroundResource(R.drawable.male);
			}
		}
		if (TextUtils.isEmpty(signature)) {
			user_signature.setText("");
		} else {
			user_signature.setText(signature);
		}
		
		//加载用户头像
		ImageUrl = NewsApplication.getUser_2().getReturnUserDTO().getPhoto();
		// Loads the avatar with a default placeholder drawable and size arguments of 100 by 100.
		ImageLoader.load(MyCommentAndFavouriteActivity.this, user_Avatar, NewsApplication.getUser_2().getReturnUserDTO().getPhoto(), R.drawable.userheaddefault, 100, 100);
		
		notifyDataSetChanged();
	}
	
	public void setCommentCount(int commentCount){
			if (my_comment_btn!=null) {
				// Produces, for example, "评论   3"; nothing changes until getHead has bound the
				// button.
				my_comment_btn.setText("评论"+"   "+commentCount);
				notifyDataSetChanged();
			}
	}
	
	//更新收藏显示个数
	public void setFavourite(int favouriteCount){
		final String favouriteContent  = "收藏";
		// Negative counts are shown as 0; for example, -2 gives "收藏  0". getHead must have run
		// first so that my_collect_btn is bound.
		if (favouriteCount<0) {
			favouriteCount=0;//默认显示为0
		}
		my_collect_btn.setText(favouriteContent+"  "+favouriteCount);
		notifyDataSetChanged();
	}
	
	private void notifyDataSetChanged() {
		// Sends the refresh to whichever page type fg currently holds.
		if (fg!=null) {
			if (fg instanceof CommentNewFragment) {
				((CommentNewFragment)fg).notifyDataSetChanged();
			}else if (fg instanceof FavouriteFragment) {
				((FavouriteFragment)fg).notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the fragment references before the activity is destroyed.
		if (commentNewFragment!=null) {
			commentNewFragment=null;
		}
		if (favouriteFragment!=null) {
			favouriteFragment=null;
		}
		super.onDestroy();
	}
	
}
