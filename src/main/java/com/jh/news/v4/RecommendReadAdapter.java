package com.jh.news.v4;

import android.content.Context;

import com.jh.news.news.adapter.NewsSearchAdapter;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.List;

/**
 * 文章详情页的推荐阅读列表：标题和日期，与搜索结果的行相同
 */
public class RecommendReadAdapter extends NewsSearchAdapter {

	public RecommendReadAdapter(Context context, List<ReturnNewsDTO> list) {
		super(context, list);
	}
}
