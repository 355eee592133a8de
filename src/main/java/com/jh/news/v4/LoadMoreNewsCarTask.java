/*
 * Loads the next page of news for one section (a PartDTO chosen by position) and folds server-side
 * section edits and pinned-item changes into memory and the local database. prepareTask shows a
 * loading dialog. doTask fetches data and fills the shared fields tempParts, editParts and
 * tempList. success or fail then reads those fields, rewrites the caller's parts list and hands
 * the result to the doTaskSuccess hook. Section edits go to tempParts, a copy, so the caller's
 * list changes only in success.
 */
package com.jh.news.v4;

import android.content.Context;
import android.view.View;

import com.jh.app.util.BaseTask;
import com.jh.common.about.view.PullToRefreshView;
import com.jh.common.bean.ContextDTO;
import com.jh.exception.JHException;
import com.jh.net.NetStatus;
import com.jh.news.R;
import com.jh.news.com.utils.NewsApplication;
import com.jh.common.dialog.ProgressDialog;
import com.jh.news.news.model.HotSpotNewsDTO;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class LoadMoreNewsCarTask extends BaseTask {
	protected Context context;

	ProgressDialog progressDialog = null;

	protected List<PartDTO> parts;

	protected int position;

	protected PartDTO part;

	protected String paperId;

	protected String paperName;

	protected String parentId;

	protected int type;

	protected PullToRefreshView refreshView;

	protected List<PartDTO> tempParts;

	protected List<ReturnNewsDTO> tempList;

	protected View view;

	List<EditPartInfo> editParts;
	/**
	 * position must be a valid index into parts, because part is read from it at once. paperId and
	 * parentId both receive parentId, so the modify time stored under one is later read under the
	 * other.
	 */
	public LoadMoreNewsCarTask(Context context, int position,
			List<PartDTO> parts, View view, PullToRefreshView refreshView,
			String parentId, int type) {
		super();
		this.position = position;
		this.parts = parts;
		this.view = view;
		this.refreshView = refreshView;
		this.context = context;
		this.tempParts = new ArrayList<PartDTO>();
		this.tempParts.addAll(parts);
		this.part = parts.get(position);
		this.paperId = parentId;
		this.paperName = NewsApplication.getDefaultNewspaperName();
		this.parentId = parentId;
		this.type = type;
	}
	/**
	 * The cursor is the created date of the last cached default news item, or null when the
	 * section has no cached news. The query also carries a page size of 20 and the last modify
	 * time stored for parentId.
	 */
	protected QueryPart getQueryPart() {
		Date time = null;
		if (part.getDefaultNews() != null && part.getDefaultNews().size() > 0) {
			time = part.getDefaultNews()
					.get(part.getDefaultNews().size() - 1).getCreatedDate();
		}
		QueryPart queryPart = new QueryPart(part.getPartId(), 20, time, 1,
				new Date(HomeSharedPrefreshUtil.getInstance()
						.getLastModifyTime(parentId)),paperId,parentId,type);
		return queryPart;
	}

	/**
	 * Hook for subclasses; returning false skips both the loading dialog and all network work.
	 */
	protected boolean getNetData() {
		return true;
	}

	public void doTask() throws JHException {
		if (getNetData()){
			// The check runs before any request, so being offline fails with the "no_net" message
			// and changes nothing.
			if (!NetStatus.hasNet(context)) {
				throw new JHException("no_net");// 无网络时
			}
			QueryPart queryPart = getQueryPart();
			try {
				
				getPartsSyncInfo(part,paperName,paperId, queryPart);
			} catch (Exception e) {
				e.printStackTrace();
				throw new JHException();
			}

		}
		
	}



	public void prepareTask(Void... params) {
		super.prepareTask(params);
		if (getNetData()){
			showLoading();
		}
	}

	/**
	 * preParts is empty unless the section has no hot or default news, in which case it is a copy
	 * of parts. newsNotLoaded is true when the failure came before tempList was assigned.
	 */
	public void fail(String errorMessage) {
		super.fail(errorMessage);

		finish();

		if (part != null) {
			List<PartDTO> preParts = new ArrayList<PartDTO>();
			if (!partHasNews(part)) {
				preParts.addAll(parts);
			}
			doTaskSuccess(preParts, parts, position, tempList == null,
					!hasChangePart(editParts));
		}
	}

	/**
	 * Both pull indicators are stopped, whichever one started the load.
	 */
	void finish() {
		if (refreshView != null) {
			refreshView.onFooterRefreshComplete();
			refreshView.onHeaderRefreshComplete();
		}
		hideLoading();
	}

	protected void showLoading() {
		if(progressDialog==null){
			progressDialog = new ProgressDialog(context, true);
		}
		progressDialog.setMessage(context.getResources().getString(R.string.loading));
		progressDialog.show();
	}

	/**
	 * Runs only while the dialog is showing, so repeated finish calls are harmless.
	 */
	protected void hideLoading() {
		if (progressDialog!=null&&progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}

	/**
	 * preParts is copied before parts is rewritten, so doTaskSuccess sees the list both before and
	 * after.
	 */
	public void success() {
		super.success();
		if (editParts!=null&&editParts.size()>0){
			
		}
		List<PartDTO> preParts = new ArrayList<PartDTO>();
		preParts.addAll(parts);

		HashSet<String> newsId = new HashSet<String>();
		if (tempList != null) {
			// Keeps the first item for each newsId: ids a, b, a, c become a, b, c. The i-- makes
			// the loop check the item that shifts into slot i after a removal.
			for (int i = 0; i < tempList.size(); i++) {
				ReturnNewsDTO news = tempList.get(i);
				if (newsId.contains(news.getNewsId())) {
					tempList.remove(news);
					i--;
				} else {
					newsId.add(news.getNewsId());
				}

			}
			// parts takes the edited order from tempParts, and this section's default news is
			// replaced by the merged, deduplicated list.
			parts.clear();
			if (part.getDefaultNews() == null) {
				part.setDefaultNews(new ArrayList<ReturnNewsDTO>());
			}
			part.getDefaultNews().clear();
			part.getDefaultNews().addAll(tempList);
			parts.addAll(tempParts);
		}

		finish();
		// Deleted sections can shrink the list. With 5 parts, position 4 and one deletion,
		// position becomes 3. An empty list gives -1, which is then raised to 0.
		if (position >= parts.size()) {
			position = parts.size() - 1;
		}
		if (position < 0) {
			position = 0;
		}
		doTaskSuccess(preParts, parts, position, tempList == null,
				!hasChangePart(editParts));
	}

	/**
	 * Hook for subclasses to refresh the UI; the default does nothing.
	 */
	protected void doTaskSuccess(List<PartDTO> preParts, List<PartDTO> parts2,
			int position2, boolean newsNotLoaded, boolean hasChangePart) {

	}
	/**
	 * Returns true when there are no edits. Callers pass the negated value, so their last argument
	 * is true only when the server sent section edits.
	 */
	public boolean hasChangePart(List<EditPartInfo> editParts) {
		
		if (editParts == null || editParts.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * The id match ignores case and returns the first match, or -1.
	 */
	public static int getPartIndex(String partId, List<PartDTO> parts) {
		int index = -1;
		for (int i = 0; i < parts.size(); i++) {
			PartDTO partInfo = parts.get(i);
			if (partInfo.getPartId().equalsIgnoreCase(partId)) {
				index = i;
				break;
			}
		}
		return index;
	}

	private int getNewsIndex(List<ReturnNewsDTO> news, String newsId) {
		int index = -1;
		if (news == null || news.size() == 0) {
			return index;
		}
		for (int i = 0; i < news.size(); i++) {
			if (news.get(i).getNewsId().equalsIgnoreCase(newsId)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Sorts sections by ascending order value.
	 */
	private void reOrderPartList(List<PartDTO> partList) {
		Collections.sort(partList, new Comparator<PartDTO>() {

			@Override
			public int compare(PartDTO arg0, PartDTO arg1) {

				return arg0.getOrder() - arg1.getOrder();
			}
		});
	}


	/**
	 * The steps run in this order. Stale news is dropped first. The fetched modify time is stored
	 * for the next query. Section edits are then applied to tempParts. News is merged only if the
	 * section still exists there after those edits.
	 */
	private void getPartsSyncInfo( PartDTO part,String paperName,String paperId, QueryPart queryPart) throws JHException,
			ContextDTO.UnInitiateException {
		deleteOldEditNews(this.part);
		QueryPartReturnDTO queryPartDTO = HttpRequestUtil.getPartDTOCar(
				queryPart, part);
		Date modifyTime = queryPartDTO.getModifytime();
		if (modifyTime != null){
			HomeSharedPrefreshUtil.getInstance().setLastModifyTime(paperId,
					modifyTime.getTime());
		}
		
	
		editParts = queryPartDTO.getEditParts();
		syncPartInfo(paperName, paperId, editParts);

		// tempList is non-null from here on, so success replaces the lists even when the section
		// was deleted and nothing was merged.
		tempList = new ArrayList<ReturnNewsDTO>();
		if (getPartIndex(part.getPartId(), tempParts) != -1) {
			PartListDBHelper.getInstance().insertNewsIntoPart(
					queryPartDTO.getNewsInfoDTOs(), part.getPartId());
			PartListDBHelper.getInstance().insertHotNewsIntoPart(queryPartDTO.getHotSpot(), part.getPartId());
			tempList = syncNewData(part, queryPartDTO);
			
			if (part != null && partHasNews(part)) {
				PartListDBHelper.getInstance().updatePart(part);
			}
		}
	}

	/**
	 * Each item returned by the sync call that is not pinned (onTop != 1) is removed from the
	 * cached list and deleted from the database by id. Pinned items stay. A null cached list makes
	 * getNewsIndex return -1, so nothing is removed.
	 */
	private void deleteOldEditNews(PartDTO targetPart) throws ContextDTO.UnInitiateException{
		SyncNewsDTO returnNewsListDTO = HttpRequestUtil.syncNewsListInfo(targetPart);
		
		List<ReturnNewsDTO> oldNewsList = targetPart.getDefaultNews();
		if(returnNewsListDTO!= null && returnNewsListDTO.getData()!=null && returnNewsListDTO.getData().size()>0){
			List<ReturnNewsDTO> newList = returnNewsListDTO.getData();
			for(ReturnNewsDTO returnNewsDTO : newList){
			String newsId = returnNewsDTO.getNewsId();
			//根据改newsId找到旧列表内的重合newsId, 然后删除
				if(returnNewsDTO.getOnTop()!=1){
					int index = getNewsIndex(oldNewsList, newsId);
					if(index!=-1){
						oldNewsList.remove(index);
						PartListDBHelper.getInstance().deleteNewsById(newsId);
					}
				}
				
		}
		}
		
		
	}

	/**
	 * Sorts newest first by created date, in place.
	 */
	protected void reOrderList(List<ReturnNewsDTO> newsSource) {
		Collections.sort(newsSource, new Comparator<ReturnNewsDTO>() {

			@Override
			public int compare(ReturnNewsDTO arg0, ReturnNewsDTO arg1) {
				// 按创建时间倒序
				return Long.compare(arg1.getCreatedDate().getTime(),
						arg0.getCreatedDate().getTime());
			}

		});
	}
	/**
	 * Returns true if any hot item has a non-null id that differs, ignoring case, from the fixed
	 * all-zero id string.
	 */
	public static boolean hasTurnNews(List<HotSpotNewsDTO> hots) {
		boolean result = false;
		if (hots == null) {
			return result;
		}
		for (int i = 0; i < hots.size(); i++) {
			HotSpotNewsDTO hot = hots.get(i);
			if (hot.getNewsId() != null
					&& !hot.getNewsId().equalsIgnoreCase(
							"00000000-0000-0000-0000-000000000000")) {
				return true;
			}
		}
		return result;
	}

	/**
	 * Hook for subclasses; its exceptions are caught and printed by syncNewData.
	 */
	protected void rearrangeHotsNews(PartDTO part2, List<HotSpotNewsDTO> newHots) {
	}

	/**
	 * Starts from the cached news in tempList and merges the fetched page in one of these cases:
	 * empty cache; cache pinned and fetch pinned with the same id; cache pinned and fetch pinned
	 * with a different id; cache pinned and fetch not pinned or empty; cache not pinned. Only the
	 * first item of each list is checked for the pinned flag.
	 */
	protected List<ReturnNewsDTO> syncNewData(
			PartDTO part, QueryPartReturnDTO queryPartDTO) {

		List<HotSpotNewsDTO> hots = queryPartDTO.getHotSpot();
		// 查看是否有轮换广告
		boolean result = hasTurnNews(hots);
		try {
			rearrangeHotsNews(part, hots);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		// 如果真的有换头
		if (result) {

			part.setHotSpot(hots);

			PartListDBHelper.getInstance().insertHotNewsIntoPart(hots,
					part.getPartId());
		} else {
			part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
			PartListDBHelper.getInstance().deleteHotNewsByPartId(
					part.getPartId());
		}

		final String partId = part.getPartId();
		
		// The caller has already confirmed the section is in tempParts, so index is not -1 here.
		// Order status and name come from the edited copy.
		int index = getPartIndex(part.getPartId(), tempParts);
		part.setOrderStatus(tempParts.get(index).getOrderStatus());
		part.setPartName(tempParts.get(index).getPartName());
		List<ReturnNewsDTO> newsList = queryPartDTO.getNewsInfoDTOs();
		if (part.getDefaultNews() != null) {
			// When the section has no cached list (null), none of this runs and the fetched list
			// is returned as is.
			tempList.clear();
			tempList.addAll(part.getDefaultNews());
			// 本地缓存无数据，直接加入加载到的数据
			if (tempList.isEmpty()) {
				if (!newsList.isEmpty()) {
					addNewData(newsList);
				}
			} else {
				// 原来本地缓存有置顶
				ReturnNewsDTO newsSourceFirstDto = tempList.get(0);
				if (newsSourceFirstDto.getOnTop() == 1) {
					// 新数据不为空
					if (!newsList.isEmpty()) {
						ReturnNewsDTO newsListFirstDto = newsList.get(0);
						if (newsListFirstDto.getOnTop() == 1) {
							// 先去掉原来的置顶
							PartListDBHelper.getInstance().updateNewsOnTopStatus(newsSourceFirstDto.getNewsId(), 0);
							// 再重新更新现有的置顶
							PartListDBHelper.getInstance().updateNews(
									newsListFirstDto, partId);

							// 两次是同一个置顶，则去掉原来的旧新闻，避免重复
							if (newsListFirstDto.getNewsId().equals(newsSourceFirstDto.getNewsId())) {
								// Same pinned id: the cached copy is dropped and the fetched one
								// is put at the front. With cache [P, x] and fetch [P, y], the
								// result is [P, x, y].
								tempList.remove(0);
								doubleTopWithSameId(newsList);
							} else {
								// 两次不是同一个置顶，则去掉原来的置顶，不同时显示两个置顶
								tempList.get(0).setOnTop(0);
								reOrderList(tempList);
								// 原来的旧新闻置顶去掉后本地列表就有可能有与新列表重复的部分（旧新闻），要去掉
								Iterator<ReturnNewsDTO> iterator = tempList.iterator();
								while (iterator.hasNext()) {
									ReturnNewsDTO returnNewsDTO = iterator.next();
									if (newsList.get(0).getNewsId()
											.equals(returnNewsDTO.getNewsId())) {
										iterator.remove();
									}
								}
								// 更新新的置顶
								doubleTopWithUnSameId(newsList);
							}
						} else {
							// 原来有置顶，而新数据没有置顶
							// 先去掉原来的置顶
							newsSourceFirstDto.setOnTop(0);
							PartListDBHelper.getInstance()
									.updateNewsOnTopStatus(newsSourceFirstDto.getNewsId(), 0);
							reOrderList(tempList);
							addNewData(newsList);
						}
					} else {
						// 原来有置顶，而新数据无数据
						// 先去掉原来的置顶
						newsSourceFirstDto.setOnTop(0);
						PartListDBHelper.getInstance().updateNewsOnTopStatus(
								newsSourceFirstDto.getNewsId(), 0);
						reOrderList(tempList);
					}

				} else {
					// 原来本地缓存没有置顶
					// 本地加载无数据，不补充了
					if (!newsList.isEmpty()) {
						// 本地加载有数据
						// 新数据有置顶
						ReturnNewsDTO newsListFirstDto = newsList.get(0);
						if (newsListFirstDto.getOnTop() == 1) {
							PartListDBHelper.getInstance().updateNews(newsListFirstDto, partId);
							// 去掉原来旧数据的取消置顶的新闻
							Iterator<ReturnNewsDTO> iterator = tempList.iterator();
							while (iterator.hasNext()) {
								ReturnNewsDTO returnNewsDTO = iterator.next();
								if (newsList.get(0).getNewsId()
										.equals(returnNewsDTO.getNewsId())) {
									iterator.remove();
								}
							}
							// The fetched pinned item moves to the front, and the rest of the page
							// is appended after it.
							tempList.add(0, newsList.remove(0));
						}
						addNewData(newsList);
					}
				}
			}
			newsList = tempList;
		}
		return newsList;
	}

	protected void onlyNewTop(List<ReturnNewsDTO> newsList) {
		tempList.add(0, newsList.remove(0));
	}

	/**
	 * Appends only items that tempList does not already contain, as judged by
	 * ReturnNewsDTO.equals.
	 */
	protected void addNewData(List<ReturnNewsDTO> newsList) {
		for (ReturnNewsDTO returnNewsDTO : newsList) {
			if (!tempList.contains(returnNewsDTO)) {
				tempList.add(returnNewsDTO);
			}
		}
	}

	protected void doubleTopWithSameId(List<ReturnNewsDTO> newsList) {
		tempList.add(0, newsList.remove(0));
		addNewData(newsList);
	}

	/**
	 * Hook; by default it treats a different pinned id the same way as a matching one.
	 */
	protected void doubleTopWithUnSameId(List<ReturnNewsDTO> newsList) {
		doubleTopWithSameId(newsList);
	}

	/**
	 * Status 1 updates a known section, keeping its hot and default news, or inserts an unknown
	 * one. Status 2 deletes the section and clears its rotating-ads flag. Other statuses are
	 * ignored. tempParts is then sorted by order.
	 */
	private void syncPartInfo(String paperName, String paperId,
			List<EditPartInfo> editParts) {
		if (editParts == null || editParts.size() == 0) {
			return;
		}
		for (EditPartInfo editPartInfo : editParts) {
			final int status = editPartInfo.getStatus();
			final String ePartId = editPartInfo.getPartId();
			final String ePartName = editPartInfo.getPartName();
			final int eOrderStatus = editPartInfo.getOrderStatus();
			final int eOrder = editPartInfo.getOrder();
			PartDTO ePart = new PartDTO();
			ePart.setOrderStatus(eOrderStatus);
			ePart.setOrder(eOrder);
			ePart.setPartId(ePartId);
			ePart.setPartName(ePartName);
			if (status == 1) {// 修改操作
				int index = getPartIndex(ePartId, tempParts);
				if (index != -1) {
					PartListDBHelper.getInstance().updatePart(ePart);
					ePart.setHotSpot(tempParts.get(index).getHotSpot());
					ePart.setDefaultNews(tempParts.get(index).getDefaultNews());
					tempParts.remove(index);
					tempParts.add(index, ePart);
				} else {// 新增操作
					PartListDBHelper.getInstance().insertPart(ePart, paperId,
							paperName);
					tempParts.add(ePart);
				}
			} else if (status == 2) {// 删除操作
				int dIndex = getPartIndex(ePartId, tempParts);
				PartListDBHelper.getInstance().deletePart(ePartId);
				HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(ePartId,
						false);
				if (dIndex != -1) {
					tempParts.remove(dIndex);
				}

			}
		}
		reOrderPartList(tempParts);

	}
	/**
	 * && binds tighter than ||, so this is true when either the hot list or the default list is
	 * non-empty.
	 */
	public static boolean partHasNews(PartDTO part) {
		return part.getHotSpot() != null && part.getHotSpot().size() != 0
				|| part.getDefaultNews() != null
				&& part.getDefaultNews().size() != 0;
	}


}
