/*
 * Loads one news channel in the background, either as a pull-down refresh (GETNEW) or as a
 * load-more (GETOLD), and hands the merged result to subclasses. prepareTask shows a loading
 * overlay, then doTask builds a QueryPart and runs getPartsSyncInfo. That method fetches from the
 * server or the local database, applies server-side channel edits to tempParts, stores news
 * through PartListDBHelper and merges items into tempList via syncNewData. success then dedupes
 * tempList and copies tempParts back into the shared parts list. Both success and fail post MAKE
 * to a main-looper handler that ends the refresh indicators, then call doTaskSuccess. Results
 * travel between these steps in fields, so doTask must run before success or fail read them.
 */
package com.jh.news.v4;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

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

/**
 * @Description: 频道下拉或者上拉的任务，判断是刷新还是获取更多
 */
public class LoadMoreNewsTask extends BaseTask {

	protected Context context;
	/**
	 * Working copy of parts that syncPartInfo edits and success copies back into parts; it holds
	 * the same element references, so part is the same object whichever constructor picked it.
	 */
	protected List<PartDTO> tempParts;

	/**
	 * Index of the channel being loaded; success clamps it into 0..parts.size()-1, e.g. with 3
	 * channels left a position of 5 becomes 2.
	 */
	protected int position;
	// 频道数据
	protected List<PartDTO> parts;
	/**
	 * Channel edits returned by the last fetch; null until getPartsSyncInfo reaches that step, and
	 * hasChangePart(null) is true, so doTaskSuccess then receives false.
	 */
	List<EditPartInfo> editParts;
	protected PartDTO part;
	/**
	 * Merged news for the part; it stays null if doTask failed before the news step, which is what
	 * success and fail report as tempListIsNull.
	 */
	protected List<ReturnNewsDTO> tempList;
	protected String paperId;
	protected String paperName;
	protected String parentId;
	/**
	 * GETNEW or GETOLD, copied onto the QueryPart in doTask; the first constructor fixes it to
	 * GETNEW.
	 */
	protected int type;
	/**
	 * Message code on which the main-thread handler calls finish.
	 */
	private static final int MAKE = 100;

	/**
	 * 刷新或者加载更多
	 */
	public final static int GETNEW = 0;
	public final static int GETOLD = 1;

	/**
	 * Its plain tag holds the Integer position of the page on screen, and its tag under
	 * R.id.InLoading_ll holds the loading overlay.
	 */
	protected View view;
	/**
	 * Pull-to-refresh container whose header and footer spinners finish stops; may be null.
	 */
	protected PullToRefreshView view2;

	/**
	 * Page size sent with every query; a refresh whose total exceeds it clears the cached list.
	 */
	public static final int LOADCOUNT = 20;
	/**
	 * Whether the next load-more for this channel should go to the server rather than the
	 * database; persisted per part id through HomeSharedPrefreshUtil.
	 */
	protected boolean server_loadMore = true;
	/**
	 * Set true at the start of doTask and cleared once any news, hot spots, edits or deletions
	 * come back.
	 */
	protected boolean isEmptyData;

	ProgressDialog progressDialog = null;

	public LoadMoreNewsTask(Context context, int position,
			List<PartDTO> parts, View view, PullToRefreshView view2,
			String parentId) {
		// paperId and parentId both receive parentId; part is taken from the copy, and type
		// defaults to GETNEW.
		this.position = position;
		this.parts = parts;
		this.view = view;
		this.view2 = view2;
		this.context = context;
		tempParts = new ArrayList<PartDTO>();
		tempParts.addAll(parts);
		part = tempParts.get(position);
		this.paperId = parentId;
		paperName = NewsApplication.getDefaultNewspaperName();
		this.parentId = parentId;
		type = GETNEW;
	}

	public LoadMoreNewsTask(Context context, int position,
			List<PartDTO> parts, View view, PullToRefreshView view2,
			String parentId, int type) {
		// Same as the first constructor, except that part is read from parts and the caller
		// chooses type.
		this.position = position;
		this.parts = parts;
		this.view = view;
		this.view2 = view2;
		this.context = context;
		tempParts = new ArrayList<PartDTO>();
		tempParts.addAll(parts);
		part = parts.get(position);
		this.paperId = parentId;
		paperName = NewsApplication.getDefaultNewspaperName();
		this.parentId = parentId;
		this.type = type;
	}
 
	/**
	 * 获取请求数据
	 * 
	 * @return
	 */
	protected QueryPart getQueryPart() {
		// Anchors the query at the creation date of the last cached news for the part, or null
		// when none are cached, and sends LOADCOUNT and the last modify time saved for paperId.
		Date datetime = null;
		if (part.getDefaultNews() != null && part.getDefaultNews().size() > 0) {
			datetime = part.getDefaultNews()
					.get(part.getDefaultNews().size() - 1).getCreatedDate();
		}
		QueryPart queryPart = new QueryPart(part.getPartId(), LOADCOUNT,
				datetime, GETOLD, new Date(HomeSharedPrefreshUtil.getInstance()
						.getLastModifyTime(paperId)), paperId, parentId, type);
		return queryPart;
	}

	/**
	 * 是否获取网络数据
	 * 
	 * @return
	 */
	protected boolean getNetData() {
		// Always true here; a subclass returning false skips both the loading overlay and all
		// network work.
		return true;
	}

	@Override
	public void doTask() throws JHException {// 在子线程中完成
		if (getNetData()) {
			// Reset first so each run starts as empty until the sync proves otherwise.
			isEmptyData = true;
			QueryPart queryPart = getQueryPart();
			try {
				queryPart.setType(type);
				// 获取部分同步数据
				getPartsSyncInfo(part, paperName, paperId, queryPart);
			} catch (Exception e) {
				e.printStackTrace();
				// Every failure, including the no_net signal, is rethrown as a JHException
				// carrying only the message.
				throw new JHException(e.getMessage());
			}
		}
	}

	/**
	 * 子线程开始
	 */
	@Override
	public void prepareTask(Void... params) {
		super.prepareTask(params);
		if(getNetData()){
			// The overlay appears only when this task's channel is the page currently shown and is
			// not the first page.
			if (position == (Integer) view.getTag()) {
				if (position != 0) {
					showLoading();
				}
			}
		}
	}

	@Override
	public void fail(String errorMessage) {
		super.fail(errorMessage);
		// The 100 ms delayed post makes finish run on the main thread after this callback returns.
		handler.sendEmptyMessageDelayed(MAKE, 100);
		if (part != null) {
			List<PartDTO> preParts = new ArrayList<PartDTO>();
			// Gets the current channels only when the part has neither hot spots nor news;
			// otherwise an empty list is passed on.
			if (!partHasNews(part)) {
				preParts.addAll(parts);
			}
			doTaskSuccess(preParts, parts, position, tempList == null,
					!hasChangePart(editParts));
		}
	}

	/**
	 * Bound to the main looper, so finish always touches views on the UI thread whichever thread
	 * posts MAKE.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (MAKE == msg.what) {
				finish();
			}
		};
	};

	/**
	 * Ends both the header and the footer refresh, since either kind of load may have started one.
	 */
	void finish() {
		if (view2 != null) {
			view2.onHeaderRefreshComplete();
			view2.onFooterRefreshComplete();
		}
		hideLoading();
	}

	/**
	 * 显示进度
	 */
	protected void showLoading() {
		Animation rotateAnimation = AnimationUtils.loadAnimation(context,
				R.anim.loading_anim);
		// The overlay is looked up from a tag on view, and the rotation runs on its loading image.
		View v = (View) view.getTag(R.id.InLoading_ll);

		v.findViewById(R.id.custom_content_loading_image).startAnimation(
				rotateAnimation);
		((View) view.getTag(R.id.InLoading_ll)).setVisibility(View.VISIBLE);
	}

	/**
	 * 取消进度显示
	 */
	protected void hideLoading() {
		// Tolerates a view that carries no overlay tag.
		if ((View) view.getTag(R.id.InLoading_ll) != null)
			((View) view.getTag(R.id.InLoading_ll)).setVisibility(View.GONE);
	}

	@Override
	public void success() {
		super.success();
		if(editParts!=null&&editParts.size()>0){
			
		}
		// Snapshot taken before parts is replaced, so doTaskSuccess can compare the old and new
		// channel lists.
		List<PartDTO> preParts = new ArrayList<PartDTO>();
		preParts.addAll(parts);
		HashSet<String> newsId = new HashSet<String>();
		// Keeps the first item per newsId; i-- re-checks the slot that removal shifted into, e.g.
		// ids A,B,A,C become A,B,C.
		if (tempList != null) {
			for (int i = 0; i < tempList.size(); i++) {
				ReturnNewsDTO news = tempList.get(i);
				if (newsId.contains(news.getNewsId())) {
					tempList.remove(i);
					i--;
				} else {
					newsId.add(news.getNewsId());
				}
			}

			// Clears the caller's list and refills it from tempParts, so channel edits become
			// visible to the caller.
			parts.clear();
			part.getDefaultNews().clear();
			part.getDefaultNews().addAll(tempList);
			parts.addAll(tempParts);
		}
		// On an empty list this first yields -1, and the next check lifts it to 0.
		if (position >= parts.size()) {
			position = parts.size() - 1;
		}
		if (position < 0) {
			position = 0;
		}
		handler.sendEmptyMessageDelayed(MAKE, 100);
		doTaskSuccess(preParts, parts, position, tempList == null,
				!hasChangePart(editParts));
	}

	/**
	 * 不同页面实现不同操作
	 * 
	 * @param preParts
	 * @param currentParts
	 * @param currentPosition
	 * @param tempListIsNull
	 * @param hasChangePart
	 */
	protected void doTaskSuccess(List<PartDTO> preParts,
			List<PartDTO> currentParts, int currentPosition,
			boolean tempListIsNull, boolean hasChangePart) {
	}

	/**
	 * 判断编辑栏目列表是否为空（为空表示栏目未发生变化）
	 * 
	 * @param editParts
	 * @return
	 */
	public boolean hasChangePart(List<EditPartInfo> editParts) {
		// Returns true when no channel edits arrived (null or empty), and callers negate it.
		return editParts == null || editParts.size() == 0;
	}

	/**
	 * 获取栏目在List中的位置
	 * 
	 * @param partId
	 * @param partList
	 * @return
	 */
	public static int getPartIndex(String partId, List<PartDTO> partList) {
		// Case-insensitive linear search that returns the first match or -1.
		int index = -1;
		for (int i = 0; i < partList.size(); i++) {
			PartDTO partInfo = partList.get(i);
			if (partInfo.getPartId().equalsIgnoreCase(partId)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 获取新闻在List中的位置
	 * 
	 * @param newList
	 * @param newsId
	 * @return
	 */
	private int getNewsIndex(List<ReturnNewsDTO> newList, String newsId) {
		// Same search over news ids; a null or empty list gives -1.
		int index = -1;
		if (newList == null || newList.size() == 0) {
			return index;
		}
		for (int i = 0; i < newList.size(); i++) {
			if (newList.get(i).getNewsId().equalsIgnoreCase(newsId)) {
				index = i;
				break;
			}
		}
		return index;
	}

	private void reOrderPartList(List<PartDTO> partList) {
		// Sorts channels ascending by their order field.
		Collections.sort(partList, new Comparator<PartDTO>() {
			@Override
			public int compare(PartDTO p1, PartDTO p2) {
				return p1.getOrder() - p2.getOrder();
			}
		});
	}

	/**
	 * 获取部分同步过数据
	 * 
	 * @param part
	 * @param paperName
	 * @param paperId
	 * @param queryPart
	 * @throws JHException
	 * @throws ContextDTO.UnInitiateException
	 */
	private void getPartsSyncInfo(PartDTO part, String paperName,
			String paperId, QueryPart queryPart) throws JHException,
			ContextDTO.UnInitiateException {
		// Stays null only if a branch below fails to assign it; each branch here sets it from the
		// server or the database.
		QueryPartReturnDTO queryPartDTO = null;
		// 加载更多数据
		if (queryPart.getNewold() == GETOLD) {
			// Load-more path: the persisted flag decides between the server and the local
			// database.
			server_loadMore = HomeSharedPrefreshUtil.getInstance()
					.getLoadMoreFromServer(part.getPartId());
			boolean isHasNewList = false;
			if (server_loadMore) {// 可以从服务器获取
				if (!NetStatus.hasNet(context)) {// 判断是否有网络
					throw new JHException("no_net");
				}
				queryPartDTO = getDataFromServer(part, queryPart);
				// Hot spots are taken only when the query had no anchor date, that is when the
				// part had no cached news.
				if (queryPart.getDatetime() == null) {
					part.setHotSpot(queryPartDTO.getHotSpot());
				}
				List<ReturnNewsDTO> defaultNews = queryPartDTO
						.getNewsInfoDTOs();
				// If the last returned item already exists in the database, the server has reached
				// cached data, so later load-mores read locally; otherwise they stay on the
				// server.
				if (defaultNews.size() > 0) {
					String lastNewsId = defaultNews
							.get(defaultNews.size() - 1).getNewsId();
					isHasNewList = PartListDBHelper.getInstance().existInDB(
							lastNewsId);
					if (isHasNewList) {
						server_loadMore = false;
						HomeSharedPrefreshUtil.getInstance()
								.setLoadFromServer(part.getPartId(),
										server_loadMore);
					} else {
						server_loadMore = true;
						HomeSharedPrefreshUtil.getInstance()
								.setLoadFromServer(part.getPartId(),
										server_loadMore);
					}
					isEmptyData = false;
				}
			} else {
				// Local path: reads database rows relative to the last cached item's date and
				// falls back to the server when there are none.
				List<ReturnNewsDTO> defaultNews = part.getDefaultNews();
				// 获取本地数据库中数据
				if (defaultNews.size() > 0) {
					ReturnNewsDTO returnNewsDTO = defaultNews.get(defaultNews
							.size() - 1);
					returnNewsDTO.getNewsId();
					Date lastDate = returnNewsDTO.getCreatedDate();
					queryPartDTO = getMoreFromLocal(queryPartDTO,
							part.getPartId(), lastDate);
					boolean againServer = nextTimeIsServer(queryPartDTO
							.getNewsInfoDTOs().size());
					if (againServer) {// 本地无数据，从服务器获取
						queryPartDTO = getDataFromServer(part, queryPart);
					}
					isEmptyData = false;
				} else {
					// Nothing cached to anchor on, so the server is asked instead.
					queryPartDTO = getDataFromServer(part, queryPart);
				}
			}
		} else {
			// Refresh path: needs network, and deleteOldEditNews runs before the fetch.
			if (!NetStatus.hasNet(context)) {
				throw new JHException("no_net");
			}
			boolean pand = deleteOldEditNews(this.part);// 获取服务器编辑信息数据,并删除本地最新数据中在服务器上被删除的数据
			queryPartDTO = getDataFromServer(part, queryPart);
			int totalCount = queryPartDTO.getNewsCount();
			// More news than one page means a gap with the cache, e.g. a newsCount of 35 against
			// 20, so the cache is dropped and load-more returns to the server.
			if (totalCount > LOADCOUNT) {
				part.getDefaultNews().clear();
				server_loadMore = true;
				HomeSharedPrefreshUtil.getInstance().setLoadFromServer(
						part.getPartId(), server_loadMore);
			}
			if (pand || totalCount > 0) {
				isEmptyData = false;
			}
		}
		// 存储修改时间
		Date modifyTime = queryPartDTO.getModifytime();
		if (modifyTime != null) {
			HomeSharedPrefreshUtil.getInstance().setLastModifyTime(paperId,
					modifyTime.getTime());
		}
		// 如果有编辑数据同步到数据库中
		editParts = queryPartDTO.getEditParts();
		if (editParts != null && !editParts.isEmpty()) {
			isEmptyData = false;
		}
		if (queryPartDTO.getHotSpot() != null
				&& !queryPartDTO.getHotSpot().isEmpty()) {
			isEmptyData = false;
		}
		syncPartInfo(paperName, paperId, editParts);
		// 对新闻进行处理
		tempList = new ArrayList<ReturnNewsDTO>();
		// News are stored and merged only if the part still exists after the edits; otherwise
		// tempList stays empty.
		if (getPartIndex(part.getPartId(), tempParts) != -1) {
			PartListDBHelper.getInstance().insertNewsIntoPart(
					queryPartDTO.getNewsInfoDTOs(), part.getPartId());
			PartListDBHelper.getInstance().insertHotNewsIntoPart(
					queryPartDTO.getHotSpot(), part.getPartId());
			tempList = syncNewData(part, queryPartDTO, queryPart.getNewold());
		}
	}

	/**
	 * 从服务器获取数据
	 * 
	 * @param part
	 * @param queryPart
	 * @return
	 * @throws ContextDTO.UnInitiateException
	 */
	private QueryPartReturnDTO getDataFromServer(PartDTO part,
			QueryPart queryPart) throws ContextDTO.UnInitiateException {
		QueryPartReturnDTO queryPartDTO = null;
		// Thin wrapper that passes the query and part to HttpRequestUtil.getPartDTO.
		queryPartDTO = HttpRequestUtil.getPartDTO(queryPart, part);
		return queryPartDTO;
	}

	/**
	 * 从本地数据库获取数据
	 * 
	 * @param queryPartDTO
	 * @param partid
	 * @param lastDate
	 * @return
	 * @throws ContextDTO.UnInitiateException
	 */
	private QueryPartReturnDTO getMoreFromLocal(
			QueryPartReturnDTO queryPartDTO, String partid, Date lastDate)
			throws ContextDTO.UnInitiateException {
		// Reads the part's stored news relative to lastDate; the hot spots come from the task's
		// part field, not the parameter.
		List<ReturnNewsDTO> partReturnNewsDTO = PartListDBHelper.getInstance()
				.getPartReturnNewsDTO(partid, lastDate);
		if (queryPartDTO == null) {
			queryPartDTO = new QueryPartReturnDTO();
		}
		queryPartDTO.setNewsInfoDTOs(partReturnNewsDTO);
		queryPartDTO.setHotSpot(part.getHotSpot());
		return queryPartDTO;
	}

	/**
	 * 下次是否直接加载服务器
	 * 
	 * @param dataBaseCount
	 * @return
	 */
	private boolean nextTimeIsServer(int dataBaseCount) {
		// More than 10 local rows sends later load-mores to the database, 1 to 10 sends them to
		// the server, and 0 returns true to fetch from the server now, e.g. 5 rows sets
		// server_loadMore true and returns false.
		boolean againServer = false;
		if (dataBaseCount > 10) {
			server_loadMore = false;
		} else if (dataBaseCount == 0) {
			againServer = true;
		} else {
			server_loadMore = true;
		}
		return againServer;
	}

	/**
	 * 获取服务器编辑信息数据,并删除本地最新数据中在服务器上被删除的数据
	 * 
	 * @param part
	 * @throws ContextDTO.UnInitiateException
	 */
	private boolean deleteOldEditNews(PartDTO part) throws ContextDTO.UnInitiateException {
		// Returns true when at least one cached item was removed.
		boolean pand = false;
		SyncNewsDTO returnNewsListDTO = HttpRequestUtil
				.syncNewsListInfo(part);
		List<ReturnNewsDTO> oldNewsList = part.getDefaultNews();
		if (returnNewsListDTO != null && returnNewsListDTO.getData() != null
				&& returnNewsListDTO.getData().size() > 0) {
			List<ReturnNewsDTO> newList = returnNewsListDTO.getData();
			for (ReturnNewsDTO returnNewsDTO : newList) {
				String newsId = returnNewsDTO.getNewsId();
				// Pinned items are never removed here, even when the server lists them.
				if (returnNewsDTO.getOnTop() != 1) {
					int index = getNewsIndex(oldNewsList, newsId);
					if (index != -1) {
						pand = true;
						oldNewsList.remove(index);
						PartListDBHelper.getInstance().deleteNewsById(newsId);
					}
				}
			}

		}
		return pand;
	}

	/**
	 * 按新闻时间排序
	 * 
	 * @param newsSource
	 */
	protected void reOrderList(List<ReturnNewsDTO> newsSource) {
		// Orders news newest first by creation time.
		Collections.sort(newsSource, new Comparator<ReturnNewsDTO>() {
			@Override
			public int compare(ReturnNewsDTO p1, ReturnNewsDTO p2) {
				return Long.compare(p2.getCreatedDate().getTime(), p1
						.getCreatedDate().getTime());
			}
		});
	}

	/**
	 * 判断热点是否为ads
	 * 
	 * @param hots
	 * @return
	 */
	public static boolean hasTurnNews(List<HotSpotNewsDTO> hots) {
		// True when at least one hot spot has a non-null id that differs from NULL_UUID, ignoring
		// case; a null list gives false.
		boolean result = false;
		if (hots != null) {
			for (int i = 0; i < hots.size(); i++) {
				HotSpotNewsDTO hot = hots.get(i);
				String newsId = hot.getNewsId();
				if (newsId != null
						&& !newsId
								.equalsIgnoreCase(NewsConstants.NULL_UUID)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 处理ads数据
	 * 
	 * @param partInfo
	 * @param newHots
	 */
	protected void rearrangeHotsNews(PartDTO partInfo,
			List<HotSpotNewsDTO> newHots) {

	}

	/**
	 * 同步数据
	 * 
	 * @param part
	 * @param queryPartDTO
	 * @param getOld_New
	 * @return
	 */
	protected List<ReturnNewsDTO> syncNewData(PartDTO part,
			QueryPartReturnDTO queryPartDTO, int getOld_New) {
		// 获取ads数据
		List<HotSpotNewsDTO> hots = queryPartDTO.getHotSpot();
		// Hot spots change only on refresh: they are kept and stored when hasTurnNews finds a real
		// item, and otherwise cleared in memory and in the database.
		if (getOld_New == GETNEW) {
			boolean result = hasTurnNews(hots);
			try {
				// Errors from the subclass hook are printed and ignored so the merge continues.
				if (!hots.isEmpty()) {
					rearrangeHotsNews(part, hots);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (result) {
				part.setHotSpot(hots);
				PartListDBHelper.getInstance().insertHotNewsIntoPart(hots,
						part.getPartId());
			} else {
				part.setHotSpot(new ArrayList<HotSpotNewsDTO>());
				PartListDBHelper.getInstance().deleteHotNewsByPartId(
						part.getPartId());
			}
		}
		String partId = part.getPartId();
		// Copies order status and name from the edited tempParts entry; the caller has already
		// checked that this index is found.
		int index = getPartIndex(part.getPartId(), tempParts);
		part.setOrderStatus(tempParts.get(index).getOrderStatus());
		part.setPartName(tempParts.get(index).getPartName());

		List<ReturnNewsDTO> newsList = queryPartDTO.getNewsInfoDTOs();
		// 本地有新闻数据
		if (part.getDefaultNews() != null) {
			tempList.clear();
			tempList.addAll(part.getDefaultNews());
			if (!tempList.isEmpty()) {
				// 当前刷新 判断置屏
				QueryPart queryPart = getQueryPart();
				if (queryPart.getNewold() != GETOLD) {
					ReturnNewsDTO newsSourceFirstDto = tempList.get(0);
					// The cached list already starts with a pinned item.
					if (newsSourceFirstDto.getOnTop() == 1) { // 已经有一个置顶
						if (!newsList.isEmpty()) { // 后台有新数据
							ReturnNewsDTO newsListFirstDto = newsList.get(0);
							// Both sides have a pin: the old pin is demoted in the database and
							// the server's item is saved.
							if (newsListFirstDto.getOnTop() == 1) { // 服务器返回的有一个置顶

								PartListDBHelper.getInstance()
										.updateNewsOnTopStatus(
												newsSourceFirstDto.getNewsId(),
												NewsConstants.ORDERSTATUS_LEFT);
								PartListDBHelper.getInstance().updateNews(
										newsListFirstDto, partId);
								// Same item: the cached copy is dropped and the server version
								// goes first.
								if (newsListFirstDto.getNewsId().equals(
										newsSourceFirstDto.getNewsId())) {
									tempList.remove(0);
									doubleTopWithSameId(newsList);
								} else {// 双置顶
									// 原来的置顶修改为非置顶
									tempList.get(0).setOnTop(0);
									reOrderList(tempList);
									Iterator<ReturnNewsDTO> iterator = tempList
											.iterator();
									while (iterator.hasNext()) {
										ReturnNewsDTO returnNewsDTO = iterator
												.next();
										if (newsList.get(0).getNewsId()
												.equals(returnNewsDTO
														.getNewsId())) {
											iterator.remove();
										}
									}
									doubleTopWithUnSameId(newsList);
								}
							} else {// 平时刷新
								// The server's first item is not pinned, so the old pin is demoted
								// and new items are appended after the re-sort.
								newsSourceFirstDto.setOnTop(0);
								PartListDBHelper.getInstance()
										.updateNewsOnTopStatus(
												newsSourceFirstDto.getNewsId(),
												NewsConstants.ORDERSTATUS_LEFT);
								reOrderList(tempList);
								addNewData(newsList);
							}

						} else {// 仅刷掉原来置顶
							// The server returned nothing, so the old pin is only demoted;
							// ORDERSTATUS_LEFT is used as the unpinned value.
							newsSourceFirstDto
									.setOnTop(NewsConstants.ORDERSTATUS_LEFT);
							PartListDBHelper.getInstance()
									.updateNewsOnTopStatus(
											newsSourceFirstDto.getNewsId(),
											NewsConstants.ORDERSTATUS_LEFT);
							reOrderList(tempList);
						}
					} else {// 原来未置顶
						if (!newsList.isEmpty()) { // 后台有新数据
							ReturnNewsDTO newsListFirstDto = newsList.get(0);
							// A new pin with no previous one: any cached duplicate is removed, the
							// pin moves to the front and the rest are appended.
							if (newsListFirstDto.getOnTop() == 1) {
								PartListDBHelper.getInstance().updateNews(
										newsListFirstDto, partId);
								Iterator<ReturnNewsDTO> iterator = tempList
										.iterator();
								while (iterator.hasNext()) {
									ReturnNewsDTO returnNewsDTO = iterator
											.next();
									if (newsList.get(0).getNewsId()
											.equals(returnNewsDTO.getNewsId())) {
										iterator.remove();
									}
								}
								tempList.add(0, newsList.remove(0));
							}
							addNewData(newsList);
						}
					}
				} else {
					tempList.addAll(newsList);
				}
			} else {
				// No cached news, so server items are simply appended.
				if (!newsList.isEmpty()) {
					addNewData(newsList);
				}

			}
			// Returns tempList when the part had a list, and the raw server list otherwise.
			newsList = tempList;
		}
		return newsList;
	}

	/**
	 * 新接口添加新数据
	 * 
	 * @param newsList
	 */
	protected void onlyNewTop(List<ReturnNewsDTO> newsList) {
		// Moves the first server item to the front of tempList; newsList must not be empty.
		tempList.add(0, newsList.remove(0));
	}

	protected void addNewData(List<ReturnNewsDTO> newsList) {
		for (ReturnNewsDTO returnNewsDTO : newsList) {
			// Skips items equal to one already present, by ReturnNewsDTO.equals.
			if (!tempList.contains(returnNewsDTO)) {
				tempList.add(returnNewsDTO);
			}
		}
	}

	/**
	 * 处理双置顶，相同ID
	 */
	protected void doubleTopWithSameId(List<ReturnNewsDTO> newsList) {
		// Removes the server's first item from newsList, puts it first, then appends the rest.
		tempList.add(0, newsList.remove(0));
		addNewData(newsList);
	}

	/**
	 * 双置顶，不相同ID
	 */
	protected void doubleTopWithUnSameId(List<ReturnNewsDTO> newsList) {
		// Behaves like the same-id case unless a subclass overrides it.
		doubleTopWithSameId(newsList);
	}

	/**
	 * 编辑备选栏目列表后，根据返回信息对栏目信息进行处理
	 * 
	 * @param paperName
	 * @param newspaperId
	 * @param editPartInfos
	 */
	private void syncPartInfo(String paperName, String newspaperId,
			List<EditPartInfo> editPartInfos) {
		// An edited channel updates an existing entry, keeping its news and hot spots, or is
		// inserted and appended. A deleted channel is removed from the database and tempParts and
		// its ads flag is cleared. When the list is non-empty, tempParts is then sorted by order,
		// and any change rewrites every part.
		boolean pand = false;
		if (editPartInfos != null && editPartInfos.size() > 0) {
			for (EditPartInfo editPartInfo : editPartInfos) {
				int status = editPartInfo.getStatus();
				String ePartId = editPartInfo.getPartId();
				String ePartName = editPartInfo.getPartName();
				int eOrderStatus = editPartInfo.getOrderStatus();
				int eOrder = editPartInfo.getOrder();
				PartDTO ePart = new PartDTO();
				ePart.setOrderStatus(eOrderStatus);
				ePart.setOrder(eOrder);
				ePart.setPartId(ePartId);
				ePart.setPartName(ePartName);
				if (status == NewsConstants.NEWSREADSTATUS_EDITED) {
					// 更新或者增加到新加的本地数据库栏目列表
					pand = true;
					int index = getPartIndex(ePartId, tempParts);
					if (index != -1) {
						// 栏目已存在则更新，并保留原有新闻数据
						PartListDBHelper.getInstance().updatePart(ePart);
						ePart.setHotSpot(tempParts.get(index).getHotSpot());
						ePart.setDefaultNews(tempParts.get(index)
								.getDefaultNews());
						tempParts.remove(index);
						tempParts.add(index, ePart);
					} else {
						PartListDBHelper.getInstance().insertPart(ePart,
								newspaperId, paperName);
						tempParts.add(ePart);
					}
				} else if (status == NewsConstants.NEWSREADSTATUS_DELETED) {
					pand = true;
					int dIndex = getPartIndex(ePartId, tempParts);
					PartListDBHelper.getInstance().deletePart(ePartId);
					HomeSharedPrefreshUtil.getInstance().setPartHasTurnADs(
							ePartId, false);
					if (dIndex != -1)
						tempParts.remove(dIndex);
				}
			}
			reOrderPartList(tempParts);
			if (pand) {
				for (PartDTO dto : tempParts) {
					PartListDBHelper.getInstance().updatePart(dto);
				}
			}
		}
	}

	/**
	 * 判断栏目中是否有新闻
	 * 
	 * @param part
	 * @return
	 */
	public static boolean partHasNews(PartDTO part) {
		// True when either the hot spots or the default news list is non-null and non-empty.
		return (part.getHotSpot() != null && part.getHotSpot().size() != 0)
				|| (part.getDefaultNews() != null && part.getDefaultNews()
						.size() != 0);
	}
}
