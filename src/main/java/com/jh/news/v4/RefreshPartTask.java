/*
 * Refreshes one news part by asking for items newer than what the part already shows, then merges
 * them into the front of the list it inherits. getQueryPart takes the later creation time of the
 * first two default news items, or none if the part has none. It also reads the last-modify time
 * that HomeSharedPrefreshUtil stores for parentId. addNewData puts new items in front, but keeps a
 * pinned head item first. The two top-news cases simply prepend.
 */
package com.jh.news.v4;

import android.content.Context;
import android.view.View;

import com.jh.common.about.view.PullToRefreshView;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.Date;
import java.util.List;

/**
 * 异步刷新新闻数据的任务
 */
public class RefreshPartTask extends LoadMoreNewsTask{

	public RefreshPartTask(Context context, int index, List<PartDTO> list,
			View listView, PullToRefreshView mPullToRefreshView, String parentId) {
		super(context, index, list, listView, mPullToRefreshView, parentId);
		
	}
	public RefreshPartTask(Context context, int index, List<PartDTO> list,
			View listView, PullToRefreshView mPullToRefreshView, String parentId,int type) {
		super(context, index, list, listView, mPullToRefreshView, parentId,type);
		
	}
	
	@Override
	protected QueryPart getQueryPart() {
		// With no default news, time stays null and isFirst stays 1, so the query is built as a
		// first load.
		Date time= null ;
		int isFirst=1;
		List<ReturnNewsDTO> returnNews = part.getDefaultNews();
		if(returnNews != null) {
			if(returnNews.size()==1){
				 time = returnNews.get(0).getCreatedDate();
				 isFirst = 0;

			}else if(returnNews.size()>1){
				long timeTempFirst = returnNews.get(0).getCreatedDate().getTime();
				long timeTempSecond = returnNews.get(1).getCreatedDate().getTime();
				// Only the first two items are compared. For example, creation times of 1000 ms
				// and 900 ms give a difference of 100, which picks the first item; equal times
				// pick the second.
				if(timeTempFirst-timeTempSecond>0){
					time = returnNews.get(0).getCreatedDate();
				}else{
					time = returnNews.get(1).getCreatedDate();
				}
				isFirst = 0;
			}
		}
		
		
		// Asks for 20 items. The last-modify time is looked up by parentId.
		QueryPart queryPart = new QueryPart(part.getPartId(), 20, time,isFirst,
				new Date(HomeSharedPrefreshUtil.getInstance()
						.getLastModifyTime(parentId)), paperId,parentId);
		
		return queryPart;
	}

	/**
	 * A no-op, so the only-new-top case adds nothing here.
	 */
	@Override
	protected void onlyNewTop(List<ReturnNewsDTO> newsList) {
	}
	
	@Override
	protected void addNewData(List<ReturnNewsDTO> newsList){
		
		try {
			if(tempList.size()>0){
				ReturnNewsDTO returnNewsDTO =  tempList.get(0);
				// A pinned head stays first: tempList [T(onTop 1), A] with newsList [N1, N2]
				// becomes [T, N1, N2, A].
				if(returnNewsDTO.getOnTop()==1){
					tempList.remove(0);
					tempList.addAll(0, newsList);
					tempList.add(0, returnNewsDTO);
				}else{
					tempList.addAll(0, newsList);
				}
			}else{
				
				tempList.addAll(0, newsList);
			}
		} catch (Exception e) {
			
			// Any failure in the pinned check still prepends the new items.
			tempList.addAll(0, newsList);
			e.printStackTrace();
		}
		
	}

	@Override
	protected void doubleTopWithUnSameId(List<ReturnNewsDTO> newsList) {
		doubleTopWithSameId(newsList);
	}

	@Override
	protected void doubleTopWithSameId(List<ReturnNewsDTO> newsList) {
		// Unlike addNewData, this does not keep a pinned item at the head.
		tempList.addAll(0, newsList);
	}

}
