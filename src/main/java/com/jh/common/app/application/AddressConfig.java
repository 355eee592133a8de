/*
 * Keeps the base server addresses the app builds its request URLs from, as one shared instance.
 * Each address field starts with a built-in default, and init replaces all nine of them with
 * entries of the same name read from the assets file ipfile.xml as "note" entries. init also keeps
 * the whole map, so getAddress can return any other named entry. Until init runs, the getters
 * return the defaults and getAddress returns null. ApprovalAddress prefixes its paths with
 * getAPPAddress, so AddressConfig.init has to run before ApprovalAddress.init.
 */
package com.jh.common.app.application;

import android.content.Context;

import java.util.HashMap;

/**
 * Description:提供远程服务器IP或域名的常量、关联平台包及产品配置文件
 *
 */
public class AddressConfig {

    //路由网关  正式场景办公
    private String CBCAddress = "http://cbc.platform.example/";


    //信息推荐网站  正式场景办公
    private String BRCAddress = "http://brc.platform.example/";

    //APP服务器接口  正式场景办公
    private String APPAddress = "http://app.platform.example/";

    //金融服务器接口  正式场景办公
    private String FinanceAddress = "http://finance.platform.example/";

    // 文件上传服务器 正式场景办公
    private String FileServerAddress = "http://fileserver.platform.example/";

    //消息推送服务器地址 正式场景办公
    private String MessageAddress = "notify.platform.example";

    // 反馈服务器地址 正式场景办公
    private String FeedBackAddress = null;

    private String GoldAddress = "http://prefsp.platform.example/";

    /**
     * Stays empty until init swaps in the map read from ipfile.xml, so a lookup by name before
     * that returns null.
     */
    private HashMap<String, String> otherAddress = new HashMap<String, String>();

    public String getGoldAddress() {
        return GoldAddress;
    }

    public void setGoldAddress(String goldAddress) {
        GoldAddress = goldAddress;
    }

    public String getFeedBackAddress() {
        return FeedBackAddress;
    }

    public void setFeedBackAddress(String feedBackAddress) {
        FeedBackAddress = feedBackAddress;
    }

    public String getMessageAddress() {
        return MessageAddress;
    }

    /**
     * Created eagerly when the class loads; getInstance always hands back this same object.
     */
    private static AddressConfig config = new AddressConfig();

    public static AddressConfig getInstance() {
        return config;
    }

    /**
     * Looks up any key from ipfile.xml, including the nine that init also copies into fields; an
     * unknown name gives null.
     */
    public String getAddress(String addressName) {
        return otherAddress.get(addressName);
    }

    public String getGameAddress() {
        return GameAddress;
    }

    public void setGameAddress(String gameAddress) {
        GameAddress = gameAddress;
    }

    /**
     * Declared below its accessors, but field initializers still run before any method call, so
     * getGameAddress returns this default until init.
     */
    private String GameAddress = "http://game.platform.example/";

    public void init(Context context) {

        // The context argument is not used here; the file is read through AppSystem, whose context
        // JHApplication sets before calling init.
        otherAddress = AppSystem.getInstance().readXMLListFromAssets("ipfile.xml", "note");
        // A key missing from the file sets its field to null through HashMap.get, replacing the
        // default, not keeping it.
        CBCAddress = otherAddress.get("CBCAddress");
        BRCAddress = otherAddress.get("BRCAddress");
        APPAddress = otherAddress.get("APPAddress");
        FinanceAddress = otherAddress.get("FinanceAddress");
        FileServerAddress = otherAddress.get("FileServerAddress");
        MessageAddress = otherAddress.get("MessageAddress");
        FeedBackAddress = otherAddress.get("FeedBackAddress");
        GoldAddress = otherAddress.get("GoldAddress");
        GameAddress = otherAddress.get("GameAddress");

    }

    /**
     * 路由网关
     */
    public String getCBCAddress() {
        return CBCAddress;
    }

    /**
     * 信息推荐网站
     */
    public String getBRCAddress() {
        return BRCAddress;
    }

    /**
     * APP网站
     */
    public String getAPPAddress() {

        return APPAddress;
    }

    public String getFinanceAddress() {
        return FinanceAddress;
    }

    public String getFileServerAddress() {
        return FileServerAddress;
    }
}
