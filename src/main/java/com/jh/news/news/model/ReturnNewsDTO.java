/*
 * Holds one news article's fields (title, counts, dates, photo path, permission JSON) together
 * with its comment list, and runs the network actions on that article. Most actions wrap a request
 * in a Runnable on the app thread pool, call the web client from ContextDTO, parse the reply with
 * GsonUtil and write the outcome back into this object (Result, returnCommentsDTO, isEmptyData,
 * shortUrl, ViewCount, contentDto). The caller's Runnable is then posted to the Activity's UI
 * thread, so callers read the outcome from this object inside that callback. queryHtml and
 * queryMoreNewsReplyList instead run on the calling thread and return their result directly.
 */
package com.jh.news.news.model;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.FileCache;
import com.jh.common.utils.DateUtils;
import com.jh.net.JHHttpClient;
import com.jh.news.R;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.limit.dto.GoldLimitGroupItem;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.news.v4.AtlasContentDto;
import com.jh.news.v4.HttpRequestUtil;
import com.jh.news.v4.PartListDBHelper;
import com.jh.news.v4.QueryViewCountDto;
import com.jh.persistence.file.FileUtil;
import com.jh.util.GsonUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 文章查看返回的结果（包括转发记录，文章信息）
 */
public class ReturnNewsDTO implements Serializable 
{
    private static final long serialVersionUID = 1L;
    public static final String TAG = "News";
        
    /**
     * Connect and read timeout in milliseconds (10,000), applied in queryShareURL and
     * queryViewCount.
     */
    public static final int CONNECT_TIME = 1000*10;
    /**
     * JSON property name for the article id in the praise request.
     */
    public static final String NEWSID = "newsId";
    
    public static final int Edit = 1;
    public static final int Del = 2;
    
    /**
     * Outcome flag of the last async action. queryPraise sets it to the server's boolean,
     * queryShareURL sets it true on any non-null reply, and a rejected pool task sets it false.
     */
    private boolean Result;
    private String Error;
    
    /**
     * Comment list shared by every comment query below; getReturnCommentsDTO creates it on first
     * use.
     */
    @Expose
    private ReturnCommentsDTO returnCommentsDTO;
    private String NewsId;
    private String NewsPhoto;
    private String Title;
    private String Content;
    private String NewsUrl;
    private int CommentCount;
    private int ForwardsCount;
    private Date forwardsTime;
    private int PraisesCount;
    private int ViewCount;
    private Date CreatedDate;
    private Date FavoriteDate;
    private int FavoriteCount;
    private String PartName;
    private String PaperName;
    private String PicMinMore;
	private Date ModifiedOn;
	public int Status;
	private ReturnNewsPhotosDTO Photos;
	private String shortUrl;
	private int OnTop;
	private int PicCount;
	/**
	 * Raw JSON array text; getAuthorityGroupFromJson parses it on each call.
	 */
	private String AuthorityGroup;//权限组
	private String Gold;//购买信息权限
	private int NewsState;//阅读状态
	private int PublishMethod;//发布方式
	/**
	 * Cached recommended-reading result; while non-null, queryRecommendRead skips the request.
	 */
	private AtlasContentDto contentDto;
	/**
	 * Set by the comment queries when the server returned no comments for the requested page.
	 */
	private boolean isEmptyData;
	
	public String getPicMinMore() {
		return PicMinMore;
	}

	public void setPicMinMore(String picMinMore) {
		this.PicMinMore = picMinMore;
	}

	public Date getModifiedOn() {
		return ModifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		this.ModifiedOn = modifiedOn;
	}

	public int getStatus() {
		return Status;
	}
	
	public void setStatus(int status) {
		this.Status = status;
	}
	
	public int getNewsState() {
		return NewsState;
	}

	public void setNewsState(int newsState) {
		this.NewsState = newsState;
	}
	
	/**
	 * 获取权限组
	 * @return
	 */
	public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson(){
		// A null or empty string yields a new empty list rather than a parse, so callers can
		// iterate without a null check; getGoldGroupFromJson does the same for Gold.
		if (TextUtils.isEmpty(AuthorityGroup)) {
			return new ArrayList<JurisdictionLimitGroupItem>();
		}
		return GsonUtil.parseList(AuthorityGroup, JurisdictionLimitGroupItem.class);
	}
	
	/**
	 * 购买信息权限组data
	 * @return
	 */
	public List<GoldLimitGroupItem> getGoldGroupFromJson(){
		if (TextUtils.isEmpty(Gold)) {
			return new ArrayList<GoldLimitGroupItem>();
		}
		return GsonUtil.parseList(Gold, GoldLimitGroupItem.class);
	}
	
	public String getAuthorityGroup() {
		return AuthorityGroup;
	}

	public void setAuthorityGroup(String authorityGroup) {
		this.AuthorityGroup = authorityGroup;
	}
	
	public String getGold() {
		return Gold;
	}

	public void setGold(String gold) {
		this.Gold = gold;
	}

	
	public int getPublishMethod() {
		return PublishMethod;
	}

	public boolean isEmptyData() {
		return isEmptyData;
	}

	public void setEmptyData(boolean isEmptyData) {
		this.isEmptyData = isEmptyData;
	}

	public ReturnNewsPhotosDTO getPhotos() {
		return Photos;
	}

	public void setPhotos(ReturnNewsPhotosDTO photos) {
		this.Photos = photos;
	}



	public void setPublishMethod(int publishMethod) {
		PublishMethod = publishMethod;
	}

	public String getPartName() {
		return PartName;
	}
	
	public void setPartName(String partName) {
		PartName = partName;
	}

	public ReturnNewsDTO(){
		// Title and Content both start as the R.string.title text and both dates as the current
		// time; this needs AppSystem's context to be available.
		Title = AppSystem.getInstance().getContext().getString(R.string.title);
		Content = AppSystem.getInstance().getContext().getString(R.string.title);
		forwardsTime = new Date();
		CreatedDate = new Date();
	}
	
	public ReturnNewsDTO(DefaultNewsDTO defaultNews){
		// Only the id and title are copied; every other field keeps its default.
		NewsId = defaultNews.getNewsId();
		Title = defaultNews.getNewsTitle();
		forwardsTime = new Date();
	}
	
	public ReturnNewsDTO(HotSpotNewsDTO hotSpotNews){
		NewsId = hotSpotNews.getNewsId();
		Title = hotSpotNews.getNewsTitle();
		NewsUrl = hotSpotNews.getNewsUrl();
		forwardsTime = new Date();
	}
	
	public String getNewsId() {
		return NewsId;
	}

	public String getNewsPhotoURL() {
		// A relative path gets the image base prepended, e.g. "a/b.jpg" becomes URL_IMAGE_BASE +
		// "a/b.jpg"; a value starting with "http" is returned unchanged; null, empty or the text
		// "null" in any case gives null.
		if(!TextUtils.isEmpty(NewsPhoto)){
			if(NewsPhoto!=null && !NewsPhoto.startsWith("http") && !NewsPhoto.equalsIgnoreCase("null")){
				return HttpUtil.URL_IMAGE_BASE + NewsPhoto;
			}
			else if(NewsPhoto!=null && NewsPhoto.startsWith("http") && !NewsPhoto.equalsIgnoreCase("null")){
				return NewsPhoto;
			}
		}
		return null;
	}	
	public String getNewsPhoto() {
		return NewsPhoto;
	}

	public String getTitle() {
		return Title;
	}

	public String getNewsUrl() {
		// Built from NewsId alone; the NewsUrl field is not used here and is returned only by
		// getNewsUrlNew.
		return HttpUtil.URL_NEWS_BROWSER+NewsId;
	}
	public String getNewsUrlNew() {
		return NewsUrl;
	}

	public String getNewsUrlWithAdd() {
		// Same browser URL with addCount=1; queryHtml requests this form and also uses it as the
		// cache key.
		return HttpUtil.URL_NEWS_BROWSER+NewsId+"&addCount=1";
	}
	
	public String getNewsUrlNoAdd() {
		return HttpUtil.URL_NEWS_BROWSER+NewsId+"&addCount=0";
	}
	
	public String getContent() {
		return Content;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public int getForwardsCount() {
		return ForwardsCount;
	}

	public Date getForwardsTime() {
		return forwardsTime;
	}

	public int getPraisesCount() {
		return PraisesCount;
	}

	public int getViewCount() {
		return ViewCount;
	}
	/**
	 * 延迟3秒后在UI线程执行回调
	 * @param context
	 * @param runnable
	 */
	public void queryForword(final Activity context, final Runnable runnable){
		
		// No request is made: the task only sleeps 3000 ms and then posts the callback. An
		// interrupt is printed and the callback runs early.
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(context!=null && runnable!=null){
					context.runOnUiThread(runnable);
				}
			}
		};
		try{
			NewsApplication.getmThreadPool().execute(thread);
		}catch(RejectedExecutionException e){
			setResult(false);
			if(context!=null && runnable!=null){
				context.runOnUiThread(runnable);
			}
		}
	}
	/**
	 * 点赞
	 * @param context
	 * @param runnable
	 */
	public void queryPraise(final Activity context, final Runnable runnable){
		// Result and Error are cleared before the task starts, so a request that throws leaves
		// Result false for the callback.
		Result = false;
		setError("");
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					JHHttpClient httpClient = ContextDTO.getWebClient();
					JsonObject jsonParam = new JsonObject();
					jsonParam.addProperty(NEWSID, NewsId);
					String jsonResult = httpClient.request(HttpUtil.URL_MANAGE_PRAISE,jsonParam.toString());
					// Result becomes the boolean parsed from the server reply.
					Result = GsonUtil.parseMessage(jsonResult, Boolean.class);
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				// Posted on success and failure alike; the callback must check isResult.
				if(context!=null && runnable!=null){
					context.runOnUiThread(runnable);
				}
			}
		};
		try{
			NewsApplication.getmThreadPool().execute(thread);
		}catch(RejectedExecutionException e){
			setResult(false);
			if(context!=null && runnable!=null){
				context.runOnUiThread(runnable);
			}
		}
		
	}

	/**
	 * 快速查询所有评论
	 */
	public void queryMoreNewsCommentList(final Activity context, final Runnable runnable,final boolean pand, final boolean isfrist) {
		// Creates the container if needed and clears its flag, so any failure path leaves it
		// false.
		getReturnCommentsDTO().setResult(false);
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					JHHttpClient httpClient = ContextDTO.getWebClient();
					// Paging cursor: DateUtils.getUpdateDate by default, or the comment time of
					// the list's last element when the list already has comments.
					Date time = DateUtils.getUpdateDate();
					if (returnCommentsDTO != null) {
						ReturnCommentDTO lastComment = null;
						if ((returnCommentsDTO
								.getNewsInfoDTOs()!= null && !returnCommentsDTO
								.getNewsInfoDTOs().isEmpty())) {
							lastComment = returnCommentsDTO
									.getNewsInfoDTOs().get(returnCommentsDTO.getNewsInfoDTOs().size()-1);
							time = lastComment.getCommentTime();
						}
					}
					// A first load empties the existing list and resets the cursor, so the page
					// replaces the list instead of extending it; nothing changes when the list is
					// already empty.
					if(isfrist){
						if(returnCommentsDTO
								!=null && !returnCommentsDTO
								.getNewsInfoDTOs().isEmpty()){
							returnCommentsDTO.getNewsInfoDTOs().clear();
							time = DateUtils.getUpdateDate();
						}
					}
					if (time != null) {
						// With pand set, the cursor is dropped and the request is sent with a null
						// time.
						if (pand) {
							time = null;
						}
						QueryCommentDTO dto = new QueryCommentDTO(NewsId, time, 1,
								20,20);
						
						String jsonResult = httpClient.requestGzip(HttpUtil.URL_QUERY_NEWS_COMMENTS_NEW, GsonUtil.format(dto));
						if (jsonResult != null) {
							ReturnCommentsDTO returnPartListDTO = GsonUtil
									.parseMessage(jsonResult,ReturnCommentsDTO.class);
							// Comments are appended only when the server reports success and sends
							// a non-null list. An empty page sets isEmptyData true and keeps the
							// server's error text; a non-empty page clears the error.
							if (returnPartListDTO.isResult()) {
								if (returnPartListDTO.getNewsInfoDTOs() != null) {
									returnCommentsDTO.setError(returnPartListDTO.getError());
									if (returnPartListDTO.getNewsInfoDTOs()
											.isEmpty()) {
										isEmptyData = true;
									} else {
										getReturnCommentsDTO().setError(
												"");
										isEmptyData = false;
									}
									returnCommentsDTO.getNewsInfoDTOs().addAll(
											returnPartListDTO.getNewsInfoDTOs());
								}
							}
							// The container's flag mirrors the server's result whenever a reply
							// was received.
							returnCommentsDTO.setResult(returnPartListDTO.isResult());
						}
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				if(context!=null && runnable!=null){
					context.runOnUiThread(runnable);
				}
			}
		};
		try{
			NewsApplication.getmThreadPool().execute(thread);
		}catch(RejectedExecutionException e){
			setResult(false);
			if(context!=null && runnable!=null){
				context.runOnUiThread(runnable);
			}
		}
	}	
	/**
	 * 下拉刷新评论
	 */
	public void queryRefreshNewsCommentList(final Activity context, final int number,
			final Runnable runnable) {
		// Reloads from the newest comment with a null cursor and `number` items, replaces the
		// whole list, then copies the count onto this article and stores it through
		// PartListDBHelper.
		getReturnCommentsDTO().setResult(false);
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					JHHttpClient httpClient = ContextDTO.getWebClient();
					Date time = null;
					QueryCommentDTO dto = new QueryCommentDTO(NewsId, time, 1,
							number,20);
					String jsonResult = httpClient.requestGzip(
							HttpUtil.URL_QUERY_NEWS_COMMENTS_NEW,
							GsonUtil.format(dto));
					
					// This local shadows the field; getReturnCommentsDTO() below still reaches the
					// field.
					ReturnCommentsDTO returnCommentsDTO = GsonUtil
							.parseMessage(jsonResult, ReturnCommentsDTO.class);
					if (null!=returnCommentsDTO) {
						try {
							if (returnCommentsDTO.isResult()) {

								getReturnCommentsDTO().setResult(true);
								getReturnCommentsDTO().setCommentCount(
										returnCommentsDTO.getCommentCount());
								// Clear then addAll replaces the shared list in place, so existing
								// holders of the list see the new contents.
								getReturnCommentsDTO().getNewsInfoDTOs().clear();
								getReturnCommentsDTO().getNewsInfoDTOs().addAll(
										returnCommentsDTO.getNewsInfoDTOs());
								
								// The count is copied onto the article before
								// updateNewsComment(this), so the stored row carries the new
								// count.
								setCommentCount(getReturnCommentsDTO().getCommentCount());
								PartListDBHelper.getInstance().updateNewsComment(ReturnNewsDTO.this);
								
							}else{
								getReturnCommentsDTO().setResult(false);
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				if(context!=null && runnable!=null){
					context.runOnUiThread(runnable);
				}
			}
		};
		try{
			NewsApplication.getmThreadPool().execute(thread);
		}catch(RejectedExecutionException e){
			setResult(false);
			if(context!=null && runnable!=null){
				context.runOnUiThread(runnable);
			}
		}
		
	}
	
	/**
	 * 下拉刷新最新评论
	 */
	public void queryRefreshLastNewsCommentList(final Activity context,final Runnable runnable) {
		// Fetches comments newer than the current head. The cursor is the time of element 0, or
		// null when the list is empty, which turns the call into a full reload.
		getReturnCommentsDTO().setResult(false);
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					JHHttpClient httpClient = ContextDTO.getWebClient();
					Date time = null;
					if (returnCommentsDTO != null) {
						ReturnCommentDTO lastComment = null;
						if ((returnCommentsDTO.getNewsInfoDTOs() != null && !returnCommentsDTO
								.getNewsInfoDTOs().isEmpty())) {
							lastComment = returnCommentsDTO.getNewsInfoDTOs()
									.get(0);
							time = lastComment.getCommentTime();
						}
					}
					QueryCommentDTO dto = new QueryCommentDTO(NewsId, time, 0,
							20,3);
					String jsonResult = httpClient.requestGzip(HttpUtil.URL_QUERY_NEWS_COMMENTS_NEW, GsonUtil.format(dto));
					// Local shadows the field again; ReturnNewsDTO.this.returnCommentsDTO below is
					// the shared list.
					ReturnCommentsDTO returnCommentsDTO = GsonUtil
							.parseMessage(jsonResult, ReturnCommentsDTO.class);
					if (returnCommentsDTO.getNewsInfoDTOs().isEmpty()) {
						isEmptyData = true;
					} else {
						isEmptyData = false;
					}
					
					// Set true even for an empty reply, so the callback sees success and checks
					// isEmptyData to learn that nothing new arrived.
					getReturnCommentsDTO().setResult(true);
					if(null!=returnCommentsDTO && !returnCommentsDTO.getNewsInfoDTOs().isEmpty()){
						try {
							getReturnCommentsDTO().setResult(true);
							getReturnCommentsDTO().setError(returnCommentsDTO.getError());
							if (returnCommentsDTO.isResult()) {
								getReturnCommentsDTO().setCommentCount(
										returnCommentsDTO.getCommentCount());
								// With no cursor the reply replaces the list. Otherwise the reply
								// comment whose id equals the current head is removed and the rest
								// are inserted at the front. Example: local [c5,c4], reply
								// [c7,c6,c5] gives [c7,c6,c5,c4].
								if(time == null){
									getReturnCommentsDTO().getNewsInfoDTOs().clear();
									getReturnCommentsDTO().getNewsInfoDTOs().addAll(returnCommentsDTO.getNewsInfoDTOs());
								}else {
									List<ReturnCommentDTO> lists = returnCommentsDTO.getNewsInfoDTOs();
									String lastCommentId = null;
									ReturnCommentDTO lastComment = ReturnNewsDTO.this.returnCommentsDTO
											.getNewsInfoDTOs().get(0);
									if (lastComment!=null && lists!=null) {
										lastCommentId = lastComment.getCommentId();
										// Scans from the end and removes only the first match, so
										// at most one comment is dropped.
										for (int i = lists.size()-1; i >= 0; i--) {
											String currentId = lists.get(i).getCommentId();
											if (lastCommentId.equals(currentId)) {
												lists.remove(lists.get(i));
												break;
											}
										}
									}
									ReturnNewsDTO.this.returnCommentsDTO.getNewsInfoDTOs().addAll(0,lists);
								}
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				}catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				}catch (NullPointerException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				if(context!=null && runnable!=null){
					context.runOnUiThread(runnable);
				}
			}
		};
		try{
			NewsApplication.getmThreadPool().execute(thread);
		}catch(RejectedExecutionException e){
			setResult(false);
			if(context!=null && runnable!=null){
				context.runOnUiThread(runnable);
			}
		}
		
	}
	
	/**
	 * 快速查询所有评论回复
	 */
	public static ReturnCommentsDTO queryMoreNewsReplyList(final Activity context,final ReturnCommentDTO lastReturnCommentDTO,final ReturnCommentDTO parentDTO) {
		
		// Runs the request on the caller's thread and never returns null: the parsed reply only
		// when it reports success with a non-null list, and a new empty ReturnCommentsDTO in every
		// other case, including exceptions.
		ReturnCommentsDTO returnPartListDTO = null;
		try {
			JHHttpClient httpClient =ContextDTO.getWebClient();
			String commentId = parentDTO.getCommentId();
			// Cursor is the given last reply's time, or DateUtils.getUpdateDate when no last reply
			// is passed.
			Date time =DateUtils.getUpdateDate();
			if (lastReturnCommentDTO != null) {
				time =lastReturnCommentDTO.getCommentTime();
			}
			if (time != null) {
				QueryMoreReply dto = new QueryMoreReply(commentId, time, 5,0);
				String jsonResult = httpClient.requestGzip(HttpUtil.URL_QUERY_NEWS_REPLY, GsonUtil.format(dto));
				if (jsonResult != null) {
					returnPartListDTO = GsonUtil.parseMessage(jsonResult,ReturnCommentsDTO.class);
					if (returnPartListDTO.isResult()) {
						if (returnPartListDTO.getNewsInfoDTOs() != null) {
							return returnPartListDTO;
						}
					}
				}
			}
		}catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		returnPartListDTO = new ReturnCommentsDTO();
		return returnPartListDTO;
	}	
	
	/**
	 * 文章的文章地址
	 * @param context
	 * @return
	 */
	public String queryHtml(Activity context){
		// Runs on the caller's thread and returns the page body, or "" after any exception.
		String html = "";
		try {
			JHHttpClient httpClient = ContextDTO.getWebClient();
			String url = getNewsUrlWithAdd();
			//设置图片下载的类型
			if(UserSettingHelper.getLoadImageType_always(context) == 1){
				url = url +"&needImage=1";
			}else if(UserSettingHelper.getLoadImageType_noAlways(context) == 3){
				url = url +"&needImage=0";
			}else if(UserSettingHelper.getLoadImageType_onlywifi(context)==2){
				if(NewsApplication.getInstance().hasWifi()){
					url = url +"&needImage=1" ;
				}else {
					url = url +"&needImage=0" ;
				}
			}
			// Sets the client's retry count to 2 before the page request.
			httpClient.setRetryTimes(2);
			html = httpClient.requestGzip(url, "");
			
			// Null, empty or "deleted" pages are returned to the caller but not cached.
			if(html==null || html.trim().equals(context.getString(R.string.news_has_deleted)) || TextUtils.isEmpty(html)){
			    
			}else{
				// The cache file is keyed by the URL without the needImage suffix, so each image
				// setting shares one cached copy; a failed write deletes the file.
				File file = FileCache.getInstance(context.getApplicationContext()).getFile(getNewsUrlWithAdd());
				boolean sus = FileUtil.string2File(html, file);
				if(!sus && file != null){
					file.delete();
				}
			}
		} catch (ContextDTO.UnInitiateException e) {
			e.printStackTrace();
			html = "";
		} catch (NullPointerException e) {
            e.printStackTrace();
            html = "";
        } catch (Exception e) {
            e.printStackTrace();
            html = "";
        }
		return html;
	};
	
	/**
	 * Fetches recommendations only once per article.
	 */
	public void queryRecommendRead(final Activity context,final Runnable runnable){
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					if(contentDto==null){
						contentDto = HttpRequestUtil.getListRecommendRead(getNewsId());
						// Only the first Bean's news list is kept: contentDto is rebuilt with a
						// single Bean holding it. When that list is null or empty, the fetched
						// object is kept as it is.
						List<ReturnNewsDTO> newsList = contentDto.getData().get(0).getNewsList();
						if(newsList!=null && !newsList.isEmpty()){
							contentDto = new AtlasContentDto();
							List<AtlasContentDto.Bean> data = new ArrayList<>();
							AtlasContentDto.Bean bean = contentDto.new Bean();
							bean.setNewsList(newsList);
							data.add(bean);
							contentDto.setData(data);
						}
					}
				} catch (Exception e) {
					// Any failure resets the cache, so the next call fetches again.
					contentDto = null;
					e.printStackTrace();
				}
				if(context!=null && runnable!=null){
					context.runOnUiThread(runnable);
				}
			}
		};
		try{
			NewsApplication.getmThreadPool().execute(thread);
		}catch(RejectedExecutionException e){
			// On rejection the callback is still posted, but Result is left untouched.
			if(context!=null && runnable!=null){
				context.runOnUiThread(runnable);
			}
		}
	}
	
	/**
	 * Asks a URL-shortening service for a short form of url and stores it in shortUrl before
	 * calling back. Connect and read timeouts are 10 s.
	 */
	public void queryShareURL(final Activity context,final Runnable runnable,final String url) {
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					JHHttpClient httpClient = ContextDTO.getWebClient();
					httpClient.setConnectTimeout(CONNECT_TIME);
					httpClient.setReadTimeout(CONNECT_TIME);
					JsonObject jsonParam = new JsonObject();
					jsonParam.addProperty("longUrl", url);
					String jsonResult = httpClient.request("http://shorturl.example/ShortUrlManageSV.svc/GenShortUrl",
							jsonParam.toString());
					if (jsonResult != null) {
						// Any non-null reply counts as success.
						setResult(true);
						
						// A reply wrapped in quotes is parsed as a JSON string, e.g. "\"abc\""
						// becomes abc. Replies of length 2 or less, such as two bare quotes, are
						// stored unchanged.
						if(jsonResult.length() > 2 && jsonResult.charAt(0) == '"' && jsonResult.charAt(jsonResult.length()-1) == '"'){
							jsonResult = GsonUtil.parseMessage(jsonResult, String.class);
						}
						
						setShortUrl(jsonResult);
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
		            e.printStackTrace();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
				if (context != null && runnable != null) {
					context.runOnUiThread(runnable);
				}
			}
		};
		
		try{
			NewsApplication.getmThreadPool().execute(thread);
		}catch(RejectedExecutionException e){
			setResult(false);
			if (context != null && runnable != null) {
				context.runOnUiThread(runnable);
			}
		}
	}
	/**
	 * 根据资讯id更新阅读数
	 * @param context
	 */
	public void queryViewCount(final Activity context){
		// Runs in the background with no callback. ViewCount changes only when the reply parses
		// and reports success, so the UI must re-read getViewCount itself.
		Runnable thread = new Runnable() {
			@Override
			public void run() {
				try {
					JHHttpClient httpClient = ContextDTO.getWebClient();
					httpClient.setConnectTimeout(CONNECT_TIME);
					httpClient.setReadTimeout(CONNECT_TIME);
					JsonObject jsonParam = new JsonObject();
					jsonParam.addProperty("newsId", getNewsId());
					String jsonResult = httpClient.request(HttpUtil.QUERYVIEWCOUNT,
							jsonParam.toString());
					if (jsonResult != null) {
						QueryViewCountDto dto = GsonUtil.parseMessage(jsonResult, QueryViewCountDto.class);
						if (null!=dto&&dto.isIsSuccess()) {
							setViewCount(dto.getData());
						}
					}
				} catch (ContextDTO.UnInitiateException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
		            e.printStackTrace();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
			}
		};
		
		try{
			// A rejected task is ignored, and the view count stays as it was.
			NewsApplication.getmThreadPool().execute(thread);
		}catch(RejectedExecutionException e){
		}
	}	
    
	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		Result = result;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		this.Error = error;
	}

	public Date getCreatedDate() {
		return CreatedDate;
	}

	public void setCreatedDate(Date createdDate) {
		CreatedDate = createdDate;
	}

	public Date getFavoriteDate() {
		return FavoriteDate;
	}

	public void setFavoriteDate(Date favoriteDate) {
		FavoriteDate = favoriteDate;
	}

	public int getFavoriteCount() {
		return FavoriteCount;
	}

	public void setFavoriteCount(int favoriteCount) {
		FavoriteCount = favoriteCount;
	}

	/**
	 * Creates the container on first use so callers never get null; the comment queries rely on
	 * this.
	 */
	public ReturnCommentsDTO getReturnCommentsDTO() {
		if(returnCommentsDTO==null){
			returnCommentsDTO = new ReturnCommentsDTO();
		}
		return returnCommentsDTO;
	}

	public void setReturnCommentsDTO(ReturnCommentsDTO returnCommentsDTO) {
		this.returnCommentsDTO = returnCommentsDTO;
	}

	public static String getTag() {
		return TAG;
	}
	
	/**
	 ** 设置newsId
	 **@param newsId
	 **/
	public void setNewsId(String newsId) {
		NewsId=newsId;
	}

	/**
	 * **设置newsPhoto
	 * 
	 * @param newsPhoto
	 **/
	public void setNewsPhoto(String newsPhoto) {
		NewsPhoto = newsPhoto;
	}

	/**
	 * **设置title
	 * 
	 * @param title
	 **/
	public void setTitle(String title) {
		Title = title;
	}

	/**
	 * **设置newsUrl
	 * 
	 * @param newsUrl
	 **/
	public void setNewsUrl(String newsUrl) {
		NewsUrl = newsUrl;
	}

	/**
	 * **设置content
	 * 
	 * @param content
	 **/
	public void setContent(String content) {
		Content = content;
	}

	/**
	 * **设置commentCount
	 * 
	 * @param commentCount
	 **/
	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	/**
	 * **设置forwardsCount
	 * 
	 * @param forwardsCount
	 **/
	public void setForwardsCount(int forwardsCount) {
		ForwardsCount = forwardsCount;
	}

	/**
	 * **设置forwardsTime
	 * 
	 * @param forwardsTime
	 **/
	public void setForwardsTime(Date forwardsTime) {
		this.forwardsTime = forwardsTime;
	}

	/**
	 * **设置praisesCount
	 * 
	 * @param praisesCount
	 **/
	public void setPraisesCount(int praisesCount) {
		PraisesCount = praisesCount;
	}

	/**
	 * **设置viewCount
	 * 
	 * @param viewCount
	 **/
	public void setViewCount(int viewCount) {
		ViewCount = viewCount;
	}

	public String getPaperName() {
		// A null PaperName is returned as "".
		return PaperName==null?"":PaperName;
	}

	public void setPaperName(String paperName) {
		PaperName = paperName;
	}

	public String getShortUrl() {
		return shortUrl;
	}

	public void setShortUrl(String shortUrl) {
		this.shortUrl = shortUrl;
	}

	
	public int getOnTop() {
		return OnTop;
	}


	public int getPicCount() {
		return PicCount;
	}

	public void setPicCount(int picCount) {
		PicCount = picCount;
	}

	public void setOnTop(int onTop) {
		OnTop = onTop;
	}

	public AtlasContentDto getContentDto() {
		return contentDto;
	}

	public void setContentDto(AtlasContentDto contentDto) {
		this.contentDto = contentDto;
	}

	@Override
	public boolean equals(Object o) {
	    ReturnNewsDTO r = (ReturnNewsDTO) o;
	    boolean pand = this.getNewsId().equals(r.getNewsId());
	    boolean pand1 = r.getPraisesCount() == this.getPraisesCount();
	    if(!pand || !pand1){
	    	return false;
	    }
	    return true;
	}
}
