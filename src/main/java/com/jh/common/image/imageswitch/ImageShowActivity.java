package com.jh.common.image.imageswitch;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.common.collect.BaseCollectActivity;
import com.jh.common.image.ImageLoader;
import com.jh.contact.R;

import java.util.ArrayList;

/**
 * 查看大图：extra paths 为全部图片，image 为先显示的一张
 */
public class ImageShowActivity extends BaseCollectActivity {

	private ArrayList<String> paths;
	private TextView index;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_switcher);
		paths = getIntent().getStringArrayListExtra("paths");
		if (paths == null) {
			paths = new ArrayList<String>();
		}
		String image = getIntent().getStringExtra("image");
		index = (TextView) findViewById(R.id.iv_news_showphoto_title_tv1);
		findViewById(R.id.imageback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.switch_layout);
		pager.setAdapter(new ViewPagerAdapter(paths, this, R.layout.image_switcher_item) {
			@Override
			public Object instantiateItem(View container, int position) {
				View view = (View) super.instantiateItem(container, position);
				ImageLoader.getInstance(ImageShowActivity.this).loadOrigin(
						(ImageView) view.findViewById(R.id.content_view_image), paths.get(position), 0);
				return view;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		int first = Math.max(paths.indexOf(image), 0);
		pager.setCurrentItem(first);
		showIndex(first);
	}

	private void showIndex(int position) {
		index.setText((position + 1) + "/" + paths.size());
	}
}
