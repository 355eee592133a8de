/*
 * Static helpers that send JSON requests to the news and advertising services and turn the replies
 * into DTOs with GsonUtil. Nearly every method gets the shared web client from ContextDTO, builds
 * a small body, posts it to an address held in HttpUtil, and returns the parsed object. The
 * column-refresh methods also keep a last-modified timestamp for each column in a preferences
 * cache. syncNewsListInfo reads it through getModifiedDate to build its request, and it and both
 * getPartDTO variants write it back through setModifiedDate. getLastPartNewsInfo builds two
 * placeholder columns locally without any request.
 */
package com.jh.news.v4;

import com.google.gson.JsonObject;
import com.jh.advertisement.bean.AdvertiseRequest;
import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.cache.CachedPreferencesWrapper;
import com.jh.common.login.ILoginService;
import com.jh.exception.JHException;
import com.jh.net.JHHttpClient;
import com.jh.news.com.utils.HttpUtil;
import com.jh.news.imageandtest.bean.PaperDto;
import com.jh.news.imageandtest.bean.ReturnSildeItemDto;
import com.jh.news.imageandtest.bean.SideiItemDto;
import com.jh.news.news.model.GetModifyDto;
import com.jh.news.news.model.ReturnNewsDTO;
import com.jh.news.news.model.ReturnNewsListDTO;
import com.jh.news.v4.ads.ADsLoadReqDTO;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * @Description http请求
 */
public class HttpRequestUtil {
/**
 * Thumbnail base address: the file server address from AddressConfig followed by the thumbnail
 * path. It ends in the imgURL query key, so an image address can be appended directly. It is built
 * once, when the class loads.
 */
public static String THUM_IMAGE = AddressConfig.getInstance().getAddress("FileServerAddress")
        + "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetImageThumbnail?imgURL=";

    /**
     * Preferences store named modifydate, keyed by column id, holding each column's last-modified
     * time in epoch milliseconds. It is created when the class loads, so AppSystem must already
     * have a context by then.
     */
    private static CachedPreferencesWrapper sharedPreferences = new CachedPreferencesWrapper("modifydate", AppSystem.getInstance().getContext());


    /**
     * 获取竞价广告
     */
    public static List<AdvertiseResponseDTO> getTurnADs(int ADNum) throws ContextDTO.UnInitiateException {
        AdvertiseRequest dto = new AdvertiseRequest();
        // The request wraps an ADsLoadReqDTO. Product type is fixed at 1, IsAnon is the inverse of
        // the login state so a signed-out user is sent as anonymous, and ADNum is passed through
        // unchanged.
        ADsLoadReqDTO ad = new ADsLoadReqDTO();
        ad.setAppId(AppSystem.getInstance().getAppId());
        ad.setUserId(ContextDTO.getUserId());
        ad.setProductType(1);
        ad.setIsAnon(!ILoginService.getIntance().isUserLogin());
        ad.setADNum(ADNum);

        dto.setDto(ad);
        JHHttpClient jpc = ContextDTO.getWebClient();
        // Posted with request rather than requestGzip, unlike every other call here, and the reply
        // is parsed as a JSON list of ads rather than a single message.
        String colomns = jpc.request(HttpUtil.URL_BASE_AD+"/Pelmedor.AMP.ADM.SV.AdComponentSV.svc/GetBiddingAD", GsonUtil.format(dto));
        return GsonUtil.parseList(colomns, AdvertiseResponseDTO.class);
    }

    /**
     * 获取首页的1.分类栏目，2.新闻列表以及广告位，其中新闻列表包含栏目信息和广告信息。
     *
     * @param paperIdMD5 父节点id
     * @throws ContextDTO.UnInitiateException
     */
    public static PartListDTO getPartListDTO(String paperIdMD5) throws ContextDTO.UnInitiateException {
        //新闻列表以及广告位
        JHHttpClient jpc = ContextDTO.getWebClient();
        String colomns;
        JsonObject jsonObject = new JsonObject();
        // The body is just {"parentId": paperIdMD5}, and the reply is parsed with parseMessage
        // into the column list with its news and ad slots.
        jsonObject.addProperty("parentId", paperIdMD5);

        colomns = jpc.requestGzip(HttpUtil.QUERYFIRSTPAGE,
                jsonObject.toString());

        PartListDTO partListDTO1 = GsonUtil.parseMessage(colomns,
                PartListDTO.class);

        return partListDTO1;
    }

    /**
     * 获取首页的2.新闻列表以及广告位，其中新闻列表包含栏目信息和广告信息。
     *
     * @throws ContextDTO.UnInitiateException
     */
    public static PartListDTO getPartListDTO(String paperIdMD5, int tftype) throws ContextDTO.UnInitiateException {
        //新闻列表以及广告位
        JHHttpClient jpc = ContextDTO.getWebClient();
        String colomns;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("parentId", paperIdMD5);
        // Adding the type field and targeting the car first-page address are the only differences
        // from the one-argument overload.
        jsonObject.addProperty("type", tftype);

        colomns = jpc.requestGzip(HttpUtil.QUERYFIRSTCARPAGE,
                jsonObject.toString());

        PartListDTO partListDTO1 = GsonUtil.parseMessage(colomns,
                PartListDTO.class);

        return partListDTO1;
    }

    /**
     * 构造两个默认栏目及其默认新闻列表
     */
    public static PartListDTO getLastPartNewsInfo(PartDTO part) {
        // Each placeholder column gets one news item with a random UUID id and the current time as
        // its dates, so the ids differ on every call.
        PartDTO defaultPart = new PartDTO();
        List<ReturnNewsDTO> defaultNews = new ArrayList<ReturnNewsDTO>();
        ReturnNewsDTO defaultNew = new ReturnNewsDTO();
        defaultNew.setCreatedDate(new Date());
        defaultNew.setFavoriteDate(new Date());
        defaultNew.setNewsId(UUID.randomUUID().toString());
        defaultNew.setNewsUrl("www.baidu.com");
        defaultNew.setTitle("新闻标题 + ：刷新");
        defaultNews.add(defaultNew);
        defaultPart.setPartId("0");
        defaultPart.setDefaultNews(defaultNews);
        // The part ids "0" and "100" and the modify times 0 and 1 tell the two placeholders apart;
        // only the second carries a part name.
        defaultPart.setModifyTime(0L);
        PartListDTO list = new PartListDTO();
        // Items are added straight into getPartList after construction, which relies on
        // PartListDTO creating that list itself.
        list.getPartList().add(defaultPart);

        PartDTO defaultPart2 = new PartDTO();
        List<ReturnNewsDTO> defaultNews2 = new ArrayList<ReturnNewsDTO>();
        ReturnNewsDTO defaultNew2 = new ReturnNewsDTO();
        defaultNew2.setCreatedDate(new Date());
        defaultNew2.setFavoriteDate(new Date());
        defaultNew2.setNewsId(UUID.randomUUID().toString());
        defaultNew2.setNewsUrl("www.baidu.com");
        defaultNew2.setTitle("新闻标题 222+ ：刷新");
        defaultNew2.setPartName("栏目 ：刷新");
        defaultNews2.add(defaultNew2);
        defaultPart2.setPartId("100");
        defaultPart2.setPartName("栏目 ：刷新");
        defaultPart2.setDefaultNews(defaultNews2);
        defaultPart2.setModifyTime(1L);
        list.getPartList().add(defaultPart2);
        return list;
    }

    /**
     * 未实现，始终返回 null
     */
    public static PartDTO getMorePartNewsInfo(PartDTO part) {
        return null;
    }

    /**
     * 根据首页的栏目标识，列表中的最新更新时间的新闻，注意，第一个发布的不一定就是时间最新
     *
     * @throws ContextDTO.UnInitiateException
     */
    public static SyncNewsDTO syncNewsListInfo(PartDTO part) throws ContextDTO.UnInitiateException {
        // Without a column, or with no cached news to compare against, no request is sent and null
        // is returned.
        if (part == null) {
            return null;
        }
        if (part.getDefaultNews() == null || part.getDefaultNews().size() == 0) {
            return null;
        }
        //准备查询同步的最新参数
        //NOTE 这里特别注意，需要改变的就是 createTime ModifyTime 参数的内容，fetchCount 为 20， PartId 每次访问的栏目ID。
        Date createDate = getNewestCreateTime(part.getDefaultNews());
        // Example: cached news created at 9:00 and 10:30 gives createTime 10:30. modifyTime is the
        // stored value for this part id, or the newest cached ModifiedOn when nothing is stored.
        // At most 20 items are asked for.
        GetModifyDto reqModify = new GetModifyDto();
        reqModify.setPartId(part.getPartId());
        reqModify.setCreateTime(createDate);
        reqModify.setModifyTime(getModifiedDate(part.getPartId(), part.getDefaultNews()));
        reqModify.setFetchCount(20);
        //同步请求,即http通信
        JHHttpClient jpc = ContextDTO.getWebClient();
        // After parsing, the stored time becomes the newest ModifiedOn found among the cached news
        // and the returned data, and the next sync reads it back through getModifiedDate.
        String modifyResult = jpc.requestGzip(HttpUtil.URL_SYNC_NEWS, GsonUtil.format(reqModify));
        //将同步的数据解析成DTO对象
        SyncNewsDTO modifyNewsList = GsonUtil.parseMessage(modifyResult, SyncNewsDTO.class);
        //记录最后修改时间
        setModifiedDate(part.getPartId(), part.getDefaultNews(), modifyNewsList, null);
        return modifyNewsList;
    }

    /**
     * 从本地缓存列表 中获取创建最新的一条新闻的时间
     */
    private static Date getNewestCreateTime(List<ReturnNewsDTO> defaultNews) {
        // Items with a null creation date are skipped, so the result is null when the list is
        // null, empty or has no dates. Example: 9:00, null, 10:30 gives 10:30.
        Date createDate = null;
        if (defaultNews != null) {
            for (ReturnNewsDTO newNewsDTO : defaultNews) {

                if (newNewsDTO.getCreatedDate() != null) {
                    if (createDate == null) {
                        createDate = newNewsDTO.getCreatedDate();
                    } else if (newNewsDTO.getCreatedDate().after(createDate)) {
                        createDate = newNewsDTO.getCreatedDate();
                    }
                }

            }
        }
        return createDate;
    }


    /**
     * 读取最后修改时间
     */
    private static Date getModifiedDate(String partId, List<ReturnNewsDTO> defaultNews) {
        // A nonzero stored value is used as it is, and the cached list is not consulted. Zero
        // means nothing is stored; then the newest ModifiedOn in the cached list is used and
        // saved. If no item has a date, new Date(0), the epoch, is returned and nothing is saved.
        long maxModified = sharedPreferences.getLong(partId, 0);
        if (maxModified == 0) {
            if (defaultNews != null) {
                for (ReturnNewsDTO newNewsDTO : defaultNews) {
                    if (newNewsDTO.getModifiedOn() != null) {
                        if (newNewsDTO.getModifiedOn().getTime() > maxModified) {
                            maxModified = newNewsDTO.getModifiedOn().getTime();
                        }
                    }
                }
            }
            if (maxModified > 0) {
                sharedPreferences.saveLong(partId, maxModified);
            }
        }
        return new Date(maxModified);
    }

    /**
     * Takes the newest non-null ModifiedOn across up to three sources, any of which may be null,
     * and saves it under partId, replacing whatever was stored. Example: cached news at 10:00,
     * synced news at 11:15 and no list gives 11:15. If no source has a date, the stored value is
     * left unchanged.
     */
    public static void setModifiedDate(String partId, List<ReturnNewsDTO> defaultNews, SyncNewsDTO modifyNewsList,
                                       ReturnNewsListDTO newsList) {
        Date modified = null;
        if (defaultNews != null) {
            for (ReturnNewsDTO newNewsDTO : defaultNews) {
                if (newNewsDTO.getModifiedOn() != null && (modified == null || newNewsDTO.getModifiedOn().after(modified))) {
                    modified = newNewsDTO.getModifiedOn();
                }
            }
        }

        if (modifyNewsList != null && modifyNewsList.getData() != null) {
            for (ReturnNewsDTO newNewsDTO : modifyNewsList.getData()) {
                if (newNewsDTO.getModifiedOn() != null && (modified == null || newNewsDTO.getModifiedOn().after(modified))) {
                    modified = newNewsDTO.getModifiedOn();
                }
            }
        }

        if (newsList != null && newsList.getNewsInfoDTOs() != null) {
            for (ReturnNewsDTO newNewsDTO : newsList.getNewsInfoDTOs()) {
                if (newNewsDTO.getModifiedOn() != null && (modified == null || newNewsDTO.getModifiedOn().after(modified))) {
                    modified = newNewsDTO.getModifiedOn();
                }
            }
        }

        if (modified != null) {
            sharedPreferences.saveLong(partId, modified.getTime());
        }
    }

    /**
     * 根据首页的栏目标识，请求更多的内容
     *
     * @throws ContextDTO.UnInitiateException
     * @throws JHException
     */
    public static QueryPartReturnDTO getPartDTO(QueryPart queryPart, final PartDTO part) throws JHException, ContextDTO.UnInitiateException {
        QueryPartReturnDTO queryPartDTO = new QueryPartReturnDTO();
        //新闻列表以及广告位
        JHHttpClient jpc = ContextDTO.getWebClient();
        String colomns;
        // Type 0 uses the general parts address; any other type uses the car address, which is the
        // one getPartDTOCar always uses.
        if (queryPart.getType() == 0) {
            colomns = jpc.requestGzip(HttpUtil.QUERYPARTS,
                    GsonUtil.format(queryPart));
        } else {
            colomns = jpc.requestGzip(
                    HttpUtil.QUERYPARTSCAR, GsonUtil.format(queryPart));
        }
        queryPartDTO = GsonUtil.parseMessage(colomns,
                QueryPartReturnDTO.class);
        // The caller's cached news is wrapped in a SyncNewsDTO so setModifiedDate can compare it
        // with the newly fetched list and store the newest ModifiedOn under the queried part id.
        // Both part and the parsed reply must be non-null here.
        SyncNewsDTO modifyList = new SyncNewsDTO();
        modifyList.setData(part.getDefaultNews());
        setModifiedDate(queryPart.getPartId(), queryPartDTO.getNewsInfoDTOs(), modifyList, null);
        return queryPartDTO;
    }

    /**
     * 获取图集的详情信息
     *
     * @throws ContextDTO.UnInitiateException
     * @throws JHException
     */
    public static AtlasContentDto getAtlasNews(String newsid, int type) throws JHException, ContextDTO.UnInitiateException {
        JHHttpClient jpc = ContextDTO.getWebClient();

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("newsId", newsid);
        jsonObject.addProperty("type", type);
        // The body holds the news id and a type value, and the reply is parsed as the gallery
        // detail.
        String colomns = jpc.requestGzip(HttpUtil.QUERYPHOTOS,
                GsonUtil.format(jsonObject));
        AtlasContentDto atlasContentDto = GsonUtil.parseMessage(colomns,
                AtlasContentDto.class);
        return atlasContentDto;
    }

    /**
     * 根据首页的栏目标识，请求更多的内容
     *
     * @throws ContextDTO.UnInitiateException
     * @throws JHException
     */
    public static QueryPartReturnDTO getPartDTOCar(QueryPart queryPart, PartDTO part) throws JHException, ContextDTO.UnInitiateException {
        QueryPartReturnDTO queryPartDTO = new QueryPartReturnDTO();
        //新闻列表以及广告位
        JHHttpClient jpc = ContextDTO.getWebClient();
        String colomns = jpc.requestGzip(HttpUtil.QUERYPARTSCAR,
                GsonUtil.format(queryPart));
        queryPartDTO = GsonUtil.parseMessage(colomns,
                QueryPartReturnDTO.class);
        // Same last-modified bookkeeping as getPartDTO: cached and fetched news are compared and
        // the newest ModifiedOn is stored for the queried part.
        SyncNewsDTO modifyList = new SyncNewsDTO();
        modifyList.setData(part.getDefaultNews());
        setModifiedDate(queryPart.getPartId(), queryPartDTO.getNewsInfoDTOs(), modifyList, null);
        return queryPartDTO;
    }

    /**
     * 获取appid下 第一层的二级分类
     *
     * @param paperDto 结构为{"appId":"<APP_ID>"}
     * @throws Exception
     */
    public static List<SideiItemDto> GetOneLevelPartDto(PaperDto paperDto) throws Exception {
        String QueryPartsTwoUrl = HttpUtil.QUERYFIRSTPARTS;
        JHHttpClient jpc = ContextDTO.getWebClient();
        String colomns = jpc.requestGzip(QueryPartsTwoUrl, GsonUtil.format(paperDto));
        ReturnSildeItemDto ReturnSildeItemDto = GsonUtil.parseMessage(colomns, ReturnSildeItemDto.class);

        // An empty data list is treated like a missing one, so callers get null rather than an
        // empty list.
        if (ReturnSildeItemDto.getData() != null && !ReturnSildeItemDto.getData().isEmpty()) {
            return ReturnSildeItemDto.getData();
        } else {
            return null;
        }
    }

    /**
     * 根据二级分类的id获取他的第一层的父节点的id
     *
     * @throws Exception
     */
    public static String getParentId(String partid) throws Exception {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("partId", partid);
        JHHttpClient jpc = ContextDTO.getWebClient();
        // The reply string is returned without parsing, so callers receive the service message as
        // it is.
        return jpc.requestGzip(HttpUtil.QUERYFIRSTPARTID, jsonObject.toString());
    }

    /**
     * 查询应用是否过期
     */
    public static boolean CheckAppIsStop(String appid) throws Exception {
        JHHttpClient jpc = ContextDTO.getWebClient();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("appId", appid);
        String colomns = jpc.requestGzip(HttpUtil.CHECKAPPISSTOP, jsonObject.toString());
        CheckAppDto appDto = GsonUtil.parseMessage(colomns, CheckAppDto.class);
        // A null parse result gives false; true is returned only when the parsed reply reports
        // IsSuccess.
        if (appDto != null && appDto.isIsSuccess()) {
            return true;
        }
        return false;
    }

    /**
     * 根据新闻id查询推荐阅读
     *
     * @throws Exception
     */
    public static AtlasContentDto getRecommendRead(String newsid) throws Exception {
        JHHttpClient jpc = ContextDTO.getWebClient();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("newsId", newsid);
        // Same newsId body as getListRecommendRead but a different address, and the reply is
        // parsed straight into AtlasContentDto with no reshaping.
        String colomns = jpc.requestGzip(HttpUtil.QUERYRECOMMEND, jsonObject.toString());
        AtlasContentDto atlasContentDto = GsonUtil.parseMessage(colomns,
                AtlasContentDto.class);
        return atlasContentDto;
    }


    /**
     * 文章详情页根据新闻id获取同栏目推荐列表数据
     *
     * @throws Exception
     */
    public static AtlasContentDto getListRecommendRead(String newsid) throws Exception {
        AtlasContentDto uiData = new AtlasContentDto();
        JHHttpClient jpc = ContextDTO.getWebClient();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("newsId", newsid);
        String colomns = jpc.requestGzip(HttpUtil.QUERYRECOMMENDLIST, jsonObject.toString());
        // The reply is read as QueryRecommendByNewsId and then reshaped, so the result has the
        // same AtlasContentDto form that getRecommendRead returns.
        QueryRecommendByNewsId recommendByNewsId = GsonUtil.parseMessage(colomns, QueryRecommendByNewsId.class);
        List<ReturnNewsDTO> newsList = new ArrayList<ReturnNewsDTO>();
        List<AtlasContentDto.Bean> beans = new ArrayList<AtlasContentDto.Bean>();
        // Bean is an inner class of AtlasContentDto, so it has to be created through the uiData
        // instance.
        AtlasContentDto.Bean bean = uiData.new Bean();
        // Only the creation date, id and title of each recommendation are copied into fresh
        // ReturnNewsDTOs. All of them go into one Bean; example: three recommendations give one
        // Bean holding three news items.
        for (int i = 0, length = recommendByNewsId.getData().size(); i < length; i++) {
            ReturnNewsDTO newsItem = new ReturnNewsDTO();
            newsItem.setCreatedDate(recommendByNewsId.getData().get(i).getCreatedDate());
            newsItem.setNewsId(recommendByNewsId.getData().get(i).getNewsId());
            newsItem.setTitle(recommendByNewsId.getData().get(i).getTitle());
            newsList.add(newsItem);
        }
        bean.setNewsList(newsList);
        beans.add(bean);
        uiData.setData(beans);
        return uiData;
    }
}
