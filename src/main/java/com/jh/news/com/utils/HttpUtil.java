/*
 * Holds the server endpoint addresses the news code calls, as string constants on one interface.
 * Most are URL_BASE, the address AddressConfig holds under the key "NewsAddress", joined to a
 * fixed service path. A few are built on other configured addresses: "DSSAddress", "APPAddress"
 * and the value of getAPPAddress(). Only URL_NEWS_SHARE and POST_PHOTO_READ_TIME are fixed
 * literals. Every other value is computed once, when the interface is first initialized, so the
 * configuration must already be loaded by then; later changes to it are not seen. If a lookup
 * returns null, Java string concatenation puts the text "null" in front of the path.
 */
package com.jh.news.com.utils;

import com.jh.common.app.application.AddressConfig;

/**
 * The interface declares no methods, only static final fields, so callers read them as
 * HttpUtil.NAME and never need an instance.
 */
public interface HttpUtil {

	/**
	 * A compile-time constant, so the Java compiler copies its value into each class that reads
	 * it, and reading it does not initialize the interface.
	 */
	public static final int POST_PHOTO_READ_TIME = 30000;// 修改头像读取时间
	/**
	 * Read through AddressConfig.getInstance() while the interface initializes. Most constants
	 * below concatenate onto it, so they all share this single lookup and its result.
	 */
	public static final String URL_BASE = AddressConfig.getInstance()
			.getAddress("NewsAddress");

	/**
	 * Looked up under its own configuration key, "Advertisement", apart from URL_BASE. It is
	 * resolved at the same moment as the other fields.
	 */
	public static final String URL_BASE_AD = AddressConfig.getInstance()
			.getAddress("Advertisement");
	/**
	 * A plain string literal that does not depend on any configured address. Reading it therefore
	 * needs no AddressConfig lookup and does not trigger the interface's initialization.
	 */
	public static final String URL_NEWS_SHARE = "http://url.example/Pelmedor.JAP.ShortUrl.SV.ShortUrlManageSV.svc/GenShortUrl";
	public static final String FIRSTSUBSCRIPT = URL_BASE
			+ "/Pelmedor.AMP.News.SV.STNewsSV.svc/INewsStageTwo/FirstSubscript";

	/** 图片请求的域名 */
	public static final String URL_IMAGE_BASE = URL_BASE;

	// 查询用户信息
	public static final String URL_QUERY_APPUSER_INFO = URL_BASE
			+ "/Pelmedor.AMP.News.SV.UserQuerySV.svc/IUserQuery/QueryAppUserInfo";

	// 判断文章是否被收藏过
	public static final String URL_GET_COLLECT_STATE = URL_BASE
			+ "/Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/QueryFavorite";
	// 根据userid查询用户信息
	public static final String URL_QUERY_USER_INFO_BY_ID = URL_BASE
			+ "/Pelmedor.AMP.News.SV.UserQuerySV.svc/IUserQuery/QueryUserById";

	// 根据newsid/necessaryData查询
	public static final String URL_QUERY_SINGLENEWS_INFO_BY_ID = URL_BASE
			+ "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/QueryNewsById";

	// 更新用户信息
	public static final String URL_UPDATE_USER_INFO = URL_BASE
			+ "/Pelmedor.AMP.News.SV.UserManagerSV.svc/IUserManager/UpdateUserInfo";

	// 查询所有省、市列表的服务地址
	public static final String URL_PROVINCE_CITY = URL_BASE
			+ "/Pelmedor.AMP.News.SV.PaperQuerySV.svc/IPaperQuery/QueryDemonstratePapers";

	// 订阅、加入小报服务地址
	public static final String URL_SUBSCRIPTE_PAPER = URL_BASE
			+ "/Pelmedor.AMP.News.SV.PaperManagerSV.svc/IPaperManager/SubscriptionPaper";

	// 管理小报排序或忽略的服务地址
	public static final String URL_MANAGE_PAPER_ORDER = URL_BASE
			+ "/Pelmedor.AMP.News.SV.PaperManagerSV.svc/IPaperManager/OrderPapers";

	// 根据城市查询小报的服务地址
	public static final String URL_QUERY_PAPER_BY_CITY = URL_BASE
			+ "/Pelmedor.AMP.News.SV.PaperQuerySV.svc/IPaperQuery/QueryPaperByCity";

	// 通过关键字查询所有新闻地址
	public static final String URL_QUERY_PAPER_BY_KEY = URL_BASE
			+ "/Pelmedor.AMP.News.SV.PaperQuerySV.svc/IPaperQuery/SearchPapers";

	// 通过关键字查询部分或全部新闻地址
	public static final String URL_SEARCH_NEWS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.NewsQuerySV.svc/INewsQuery/SearchNewsInfos";

	// 通过关键字查询全部新闻地址
	public static final String URL_SEARCH_NEWS_SPECIL = URL_BASE
			+ "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/SearchNewsInfos";

	// 通过标签和关键字查询部分或全部新闻地址
	public static final String URL_SEARCH_NEWS_SPECIL_BY_TAG = URL_BASE
			+ "/Pelmedor.AMP.News.SV.AppNews4SV.svc/QueryNewsByTag";

	/**
	 * 获取新闻列表
	 */
	public static final String URL_QUERY_NEWS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/AppParts";

	/**对新闻进行增量获取 */
	public static final String URL_QUERYMODIFY_NEWS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.AppNewsSV.svc/IAppNews/GetSyncData";
	/**
	 * 分块获取新闻
	 */
	public static final String URL_SYNC_NEWS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.AppNews2SV.svc/GetSyncData";

	/**
	 * 获取热点新闻
	 */
	public static final String URL_QUERY_HOT_SPOT_NEWS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.NewsQuerySV.svc/INewsQuery/GetHotspotNews";

	/**
	 * 加入收藏夹
	 */
	public static final String URL_MANAGE_ADD_TO_FAVOURITE = URL_BASE
			+ "/Pelmedor.AMP.News.SV.FavoritesManagerSV.svc/IFavoritesManager/AddAppFavorite";

	/**
	 * 赞
	 */
	public static final String URL_MANAGE_PRAISE = URL_BASE
			+ "/Pelmedor.AMP.News.SV.NewsManagerSV.svc/INewsManager/UpdateNewsPraises";

	/**
	 * 查询我的收藏夹
	 */
	public static final String URL_QUERY_MY_FAVOURITES = URL_BASE
			+ "/Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/GetAppFavorites";

	/**
	 * 移除我的收藏夹
	 */
	public static final String URL_MANAGE_REMOVE_FAVOURITE = URL_BASE
			+ "/Pelmedor.AMP.News.SV.FavoritesManagerSV.svc/IFavoritesManager/RemoveAppFavorite";

	/**
	 * 查询新闻评论
	 */
	public static final String URL_QUERY_NEWS_COMMENTS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryNewsComments";

	/**
	 * 查询新闻评论new
	 */
	public static final String URL_QUERY_NEWS_COMMENTS_NEW = URL_BASE
			+ "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppNewsCommentsNew";

	/**
	 * 查询新闻回复
	 */
	public static final String URL_QUERY_NEWS_REPLY = URL_BASE
			+ "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppNewsReplyComments";

	/**
	 * 查询我的消息/我的评论/
	 */
	public static final String URL_QUERY_MYCOMMENTS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppUserCommentsExReplayNew";

	/**
	 * 我的消息类型
	 */
	public static final String MY_COMMENT_TYPE = URL_BASE
			+ "/Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPartStatus";

	/**
	 * 查询我的消息/我的评论分块获取
	 */
	public static final String URL_SYNC_MYCOMMENTS = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/GetCommentSyncData";

	/**
	 * 查询我的评论/回复的评论
	 */
	public static final String URL_QUERY_MY_COMMENTS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryUserComments";

	/**
	 * This path starts directly with the service name and has no leading slash, as do several
	 * constants further down. For these, any separator between host and path has to come from the
	 * configured base itself, while the slash-prefixed constants add their own.
	 */
	public static final String URL_QUERY_REPLYMY_COMMENTS = URL_BASE
			+ "Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppReplyUserComments";

	/**
	 * 查询app内用户所有评论
	 */
	public static final String URL_QUERY_MYAPP_COMMENTS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.CommentQuerySV.svc/ICommentQuery/QueryAppUserComments";

	/**
	 * 发表评论
	 */
	public static final String URL_MANAGE_POST_COMMENTS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/SendComment";
	/**
	 * 修改用户头像
	 */
	public static final String URL_MANAGE_POST_USER_PHOTO = URL_BASE
			+ "/Pelmedor.AMP.News.SV.UserManagerSV.svc/IUserManager/SetUserPhotoBase64";

	/**
	 *
	 * 删除评论
	 * */
	public static final String URL_MANAGE_DELETE_COMMENTS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/DeleteComment";

	/**
	 * 删除全部的评论
	 */
	public static final String URL_MANAGE_CLEAR_COMMENTS = URL_BASE
			+ "/Pelmedor.AMP.News.SV.CommentManagerSV.svc/ICommentManager/DeleteAllComments";

	/**
	 * 外链新闻的浏览器
	 */
	public static final String URL_NEWS_BROWSER = URL_BASE
			+ "/Newsbrowse/GetNews?id=";

	/** 企业申请 */
	public static final String URL_NEWS_APPLY_COMPANY_INFO = URL_BASE
			+ "Pelmedor.AMP.News.SV.EnterpriseManagerSV.svc/Enterprise/ApplyPapaer";

	/** 通过AppId获取启动页图片 */
	public static final String GetAppPackFaceStartImg = AddressConfig
			.getInstance().getAPPAddress()
			+ "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppPackFaceStartImg";

	/** 获取在线人数 */
	public static final String QUERY_ONLINE_NUMBER = AddressConfig
			.getInstance().getAddress("DSSAddress")
			+ "pelmedor.amp.dss.sv.dsssv.svc/getonlinenumber";

	/**
	 * 发表随笔
	 */
	public static final String SEND_REVELATIONS = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/SendRevelations";

	/**
	 * 删除随笔
	 */
	public static final String DELETE_REVELATIONS = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/DeleteRevelations";

	/**
	 * 删除用户全部的随笔全部的评论
	 */
	public static final String DELETE_ALL_REVELATIONS = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/DeleteAllRevelations";

	/**
	 * 查询随笔
	 */
	public static final String QUERY_REVELATIONS = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/QueryRevelations";

	/** 获取app的正常名称 */
	public static final String GET_AUTO_CONTENT_BY_APPID = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews2SV.svc/GetAutoContentByAppId";

	/** 查询推荐列表 */
	public static final String QUERYRECOMMEND = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryRecommends";

	/** 查询推荐列表 */
	public static final String QUERYRECOMMENDLIST = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryRecommendByNewsId";

	/** 判断APP是否是上下架状态 */
	public static final String CHECKAPPISSTOP = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/CheckApp";

	/**
	 * 查询一级栏目编号
	 */
	public static final String QUERYFIRSTPARTID = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryFirstPartId";
	/**
	 * 获取一级栏目列表以及二级栏目列表
	 */
	public static final String QUERYFIRSTPARTS = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryFirstPartsAll";
	/** 获取appicon */
	public static final String QUERYAPPICON = AddressConfig.getInstance()
			.getAddress("APPAddress")
			+ "Pelmedor.AMP.App.SV.AppManagerSV.svc/GetNewAppById";
	/**
	 * Built on the address under "APPAddress", read through getAddress rather than the
	 * getAPPAddress() call used for the start-image endpoint. It differs from APPROVAL_BG_FALSE
	 * only in the service method, GetNewAppBackgroundImage.
	 */
	public static final String APPROVAL_BG_TRUE = AddressConfig.getInstance()
			.getAddress("APPAddress")
			+ "Pelmedor.AMP.App.SV.AppManagerSV.svc/GetNewAppBackgroundImage";
	/**
	 * The counterpart of APPROVAL_BG_TRUE on the same configured address. It calls
	 * GetAppBackgroundImage instead.
	 */
	public static final String APPROVAL_BG_FALSE = AddressConfig.getInstance()
			.getAddress("APPAddress")
			+ "Pelmedor.AMP.App.SV.AppManagerSV.svc/GetAppBackgroundImage";

	/** 获取车辆新闻列表 */
	public static final String QUERYPARTSCAR = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPartsCarNews";

	/** 获取图片新闻列表 */
	public static final String QUERYPHOTOS = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPhotos";

	/**
	 * Points at the QueryPartsNew method of the same service that the car-news and photo-news
	 * endpoints around it use.
	 */
	public static final String QUERYPARTS = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryPartsNew";
	/**
	 * 查询汽车页面轮播图片
	 */
	public static final String QUERYFIRSTCARPAGE = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryFirstCarPage";

	/**
	 * 获得资讯页面的轮播的图片
	 */

	public static final String QUERYFIRSTPAGE = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryFirstPage";
	/**
	 * 查询浏览量
	 */
	public static final String QUERYVIEWCOUNT = URL_BASE
			+ "Pelmedor.AMP.News.SV.AppNews3SV.svc/QueryViewCount";

	/** 查询收藏量 */
	public static final String QUERYFAVORITECOUNT = URL_BASE
			+ "/Pelmedor.AMP.News.SV.FavoritesQuerySV.svc/IFavoritesQuery/QueryFavoriteCount";

}
