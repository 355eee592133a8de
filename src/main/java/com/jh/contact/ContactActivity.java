/*
 * A two-tab screen with a contacts page and a conversation (session) page hosted in a ViewPager.
 * Two tab labels switch between the pages, and a cursor image slides under them. The activity
 * registers with the MessageControler singleton and forwards each incoming message batch to the
 * session page. It unregisters in finish and again in onDestroy. The "isMessage" intent extra
 * opens the session page, both at launch and when a new intent arrives. The code casts page 0 to
 * ContactsView and page 1 to SessionsView throughout.
 */
package com.jh.contact;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jh.app.util.BaseTask;
import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.collect.BaseCollectActivity;
import com.jh.contact.adapter.MyPagerAdapter;
import com.jh.contact.domain.ContactDTO;
import com.jh.contact.domain.MessageBody;
import com.jh.contact.domain.NewlyContactsDto;
import com.jh.contact.service.MessageControler;
import com.jh.contact.service.MessageObserver;
import com.jh.contact.util.FaceConversionUtil;
import com.jh.contact.view.ContactsView;
import com.jh.contact.view.SessionsView;
import com.jh.exception.JHException;
import com.jh.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactActivity extends BaseCollectActivity implements
		View.OnClickListener, MessageObserver {
	/** Tab显示内容列表 */
	protected ViewPager mPager;
	/**
	 * The order is fixed: index 0 holds ContactsView and index 1 holds SessionsView. All the casts
	 * in this class rely on it.
	 */
	private List<View> listViews;
	// 动画图片
	private ImageView cursor;
	// 当前页卡编号
	private int currIndex = 0;
	// 单个水平动画位移
	private int bmpW;
	// 通讯录
	private TextView tvAllContacts;
	// 会话
	private TextView tvRecentContacts;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_view);
		findViewById(R.id.iv_retu).setOnClickListener(this);
		initTabView();
		initViewPager();
	}

	/**
	 * 初始化头标TabView
	 */
	private void initTabView() {

		// The emoji data is loaded into the shared singleton only when its list is still empty, so
		// it is read at most once while that list stays filled.
		if (FaceConversionUtil.getInstace().emojiLists.isEmpty()) {
			FaceConversionUtil.getInstace().getFileText(getApplicationContext());
		}

		tvAllContacts = (TextView) findViewById(R.id.text1);
		tvRecentContacts = (TextView) findViewById(R.id.text2);
		tvAllContacts.setOnClickListener(this);
		tvRecentContacts.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// 动画图片宽度 = 屏幕宽度 ／ 当前tab标签数
		bmpW = screenW / 2;
		cursor = (ImageView) findViewById(R.id.cursor);
		// The cursor is one tab wide and 2dp tall, with the dp value converted to pixels for this
		// display.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bmpW, DensityUtil.dip2px(this,2));
		cursor.setLayoutParams(params);
		Matrix matrix = new Matrix();
		// 初始化位移
		matrix.postTranslate(bmpW, 0);
		cursor.setImageMatrix(matrix);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();

		listViews.add(new ContactsView(this));
		listViews.add(new SessionsView(this));

		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        boolean isMessage = getIntent().getBooleanExtra("isMessage", false);
        // The "isMessage" extra opens the session page; otherwise the contacts page is shown.
        mPager.setCurrentItem(isMessage ? 1 : 0);
		// The matching removal happens in finish and in onDestroy.
		MessageControler.getInstance().addObserver(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean isMessage = intent.getBooleanExtra("isMessage", false);
		// Without the flag, the current page is left unchanged. With it, the session page is shown
		// and reloaded.
		if (isMessage) {
			mPager.setCurrentItem(1);
			((SessionsView) listViews.get(1)).refreshSessionView();
		}
	}

	/**
	 * 收到消息时交给会话列表处理
	 * @param message 收到的消息
	 * @return 始终返回true
	 */
	@Override
	public boolean onMessage(List<MessageBody> message) {
			((SessionsView) listViews.get(1)).onMessage(message);
		// Always reports the batch as handled.
		return true;
	}

	/**
	 * 跳转到对话view
	 *
	 * @param contact 联系人
	 */
	public void startSessionView(ContactDTO contact) {
		Intent i = new Intent(this, ContactDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The receiving activity reads the contact under the key "ContactDTO".
		i.putExtra("ContactDTO", contact);
		startActivity(i);
	}

	/**
	 * 头标点击监听
	 */
	@Override
    public void onClick(View v) {
		int id = v.getId();
		if (R.id.text1 == id) {
			mPager.setCurrentItem(0);
			setTabSelected(0);
		} else if (R.id.text2 == id) {
			mPager.setCurrentItem(1);
			setTabSelected(1);
		}
	}

    /**
     * Index 0 colours the contacts label red. Any other index colours the session label red.
     */
    public void setTabSelected(int index) {
        Resources res = getResources();
        if (index == 0) {
            tvAllContacts.setTextColor(res.getColor(R.color.red));
            tvRecentContacts.setTextColor(res.getColor(R.color.black));
        }else {
            tvAllContacts.setTextColor(res.getColor(R.color.black));
            tvRecentContacts.setTextColor(res.getColor(R.color.red));
        }
    }

	/**
	 * 为选项卡绑定监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		// Animation动画
		private TranslateAnimation toLeftAnimation = new TranslateAnimation(
				bmpW, 0, 0, 0);
		/**
		 * Both animations capture bmpW when this listener is built in initViewPager. initTabView
		 * therefore has to run first, or the offsets would be 0.
		 */
		private TranslateAnimation toRightAnimation = new TranslateAnimation(0,
				bmpW, 0, 0);

		MyOnPageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}



		@Override
		public void onPageSelected(int index) {
			// 初始化图标的位移
			Animation animation = null;
			// The direction depends on the page being left, because currIndex is updated only
			// afterwards. Leaving page 1 slides the cursor from bmpW to 0, and leaving page 0
			// slides it from 0 to bmpW.
			if (currIndex == 1) {
				animation = toLeftAnimation;
			} else if (currIndex == 0) {
				animation = toRightAnimation;
			}
			// 保存当前页
			currIndex = index;
			// Keeps the cursor at its end position instead of snapping back when the animation
			// finishes.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			// 显示动画
			cursor.startAnimation(animation);
			// 设置当前页卡的颜色
			setTabSelected(index);
		}
	}

	@Override
	protected void onDestroy() {
		MessageControler.getInstance().removeObserver(this);
		super.onDestroy();
	}

    /**
     * Stops message delivery and clears both pages before closing. The database cache update is
     * then queued on the background executor.
     */
    @Override
    public void finish() {
        //注销会话列表映射
        MessageControler.getInstance()
                .removeObserver(this);
		((ContactsView) listViews.get(0)).removeAllViews();
		((SessionsView) listViews.get(1)).removeAllViews();

        // The task still reaches the session page through listViews after the activity has
        // finished.
        ConcurrenceExcutor.getInstance().addTask(new BaseTask() {

            @Override
            public void doTask() throws JHException {
                ((SessionsView) listViews.get(1)).updateDBCache();
            }});
        super.finish();
    }

    /**
     * Hands the contact data to the session page so it can refresh its display.
     */
    protected void notifiParentRefreshUi(NewlyContactsDto dto) {
    	((SessionsView) listViews.get(1)).parentRefreshUi(dto);
    	
    }

    protected ListView getParentListview() {
    	// Exposes the session page's list so code in subclasses can reach it.
    	return ((SessionsView) listViews.get(1)).getListView();
    }
}
