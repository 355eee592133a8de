package com.jh.news.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jh.menu.JHMenuItem;
import com.jh.menu.view.linear.MainMenuView;
import com.jh.news.news.view.HomeButtonView;

/**
 * 资讯首页的底部菜单：每项是带红点的按钮，金币按钮的红点提示新的赚金币方式
 */
public class NewsMainMenuView extends MainMenuView {

	private HomeButtonView gold;

	public NewsMainMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View getItemView(JHMenuItem item) {
		HomeButtonView button = new HomeButtonView(getContext(), super.getItemView(item));
		if ("gold".equals(item.getId())) {
			gold = button;
		}
		return button;
	}

	public HomeButtonView getGold() {
		return gold;
	}
}
