/*
 * Collects shared constants: a debug flag, a message service class name, a notify broadcast action
 * and the web service endpoint URLs. Each endpoint URL joins a base address from the AddressConfig
 * singleton (APP, CBC or BRC) with a fixed service path. Those URL fields are not compile-time
 * constants, so they are computed once, when the interface is first initialized. AddressConfig
 * must already hold its addresses by then, and a later change of address does not reach them.
 */
package com.jh.common.constans;

import com.jh.common.app.application.AddressConfig;

public interface Constants {
    /**
     * <b>说明：</b>
     * <pre>
     * 调试开关
     * </pre>
     */
    boolean DEBUG = false;

    /**
     * <b>说明：</b>
     * <pre>
     * 消息服务调用的类名
     * </pre>
     */
    String MSG_SERVICE_NAME = "com.jh.service.message.MessageCenter";


    /**
     * A compile-time constant, so callers get this action string inlined into their own code.
     */
    String NOTIFYRECEIVER = "RECEIVER.ACTION.NOTIFY";


    String DIR_UPLOAD = "";
    /**
     * 获得一个或多个要推荐的应用列表
     */
    public final static String GETRECOMMENDAPPSBYHOSTTYPE = AddressConfig
            .getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetRecommendAppsByHostType";
    /**
     * 获得APP信息的排行
     */
    public final static String GETAPPRANKBYHOSTTYPE = AddressConfig
            .getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppRankByHostType";
    /**
     * 获得APP分类信息
     */
    public final static String GETAPPCATEGORYCOUNT = AddressConfig
            .getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetAppCategoryCount";

    /**
     * Search endpoint on the APP base address, like the ranking and category URLs above.
     */
    public final static String APP_CENTER_SEARCH = AddressConfig.getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetSearchAppsByHostType";
    public final static String APP_CATEGORY_SEARCH = AddressConfig.getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/GetCategorySearchApps";
    /**
     * Unlike the APP and BRC endpoints, login is served from the CBC base address.
     */
    public final static String LOGIN = AddressConfig.getInstance()
            .getCBCAddress() + "Pelmedor.AMP.CBC.SV.UserSV.svc/Login";

    /**
     * 调用此接口记录用户行为
     */
    public final static String RECORDUSERBEHAVIOUR = AddressConfig
            .getInstance().getBRCAddress()
            + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserBehaviour";
    /**
     * 调用此接口上传APP地理位置信息
     */
    @Deprecated
    public final static String RECORDUSERLOCATION = AddressConfig.getInstance().getBRCAddress()
            + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordNewUserLocation";

    /**
     * 登录接口
     */
    public final static String RECORDUSERLOGIN = AddressConfig.getInstance()
            .getBRCAddress()
            + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLogin";

    /**
     * url地址定义
     */
    public final static String APK_DOWNLOAD_URL = AddressConfig.getInstance().getAPPAddress() + "FileDownload";
    /**
     * Download count endpoint: it uses the AppManagerBP service path, like the recommendation and
     * ranking URLs, not the FileDownload path above.
     */
    public final static String ADD_DOWNLOAD_APPCOUNT = AddressConfig
            .getInstance().getAPPAddress()
            + "Pelmedor.AMP.App.BP.AppManagerBP.svc/DownLoadApp";

    /**
     * 调用此接口上传APP地理位置信息
     */
    public final static String RECORDUSERLOCATIONNEW = AddressConfig
            .getInstance().getBRCAddress()
            + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/RecordUserLocationNew";

}
