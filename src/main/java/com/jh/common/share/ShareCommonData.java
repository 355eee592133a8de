/*
 * Groups constants used by the share code: small int codes for the kind of item being shared and
 * for share cases, plus package and activity class names of target apps. The item kinds use 0 and
 * 1 and the share cases use 2000 to 2004, so the two ranges do not overlap. Fields declared in an
 * interface are implicitly public, static and final, so the modifiers written here add nothing.
 */
package com.jh.common.share;

/**
 * 分享通用常量
 */
public interface ShareCommonData {
              /**
               * 分享给应用的常量 0
               */
              public final static int shareApp = 0;
              /**
               * 分享给文章或资讯的常量 1
               */
              public final static int shareNews = 1;

              /**
               * 没有appId的QQ/微信分享给应用
               */
              public final static int WXQQ_noAppId = 2000;
              /**
               * 有appId的QQ/微信分享给应用
               */
              public final static int WXQQ_hasAppId = 2001;
              /**
               * 新浪微博的常量 2002
               */
              public final static int SinaWB = 2002;
              /**
               * 转发给其他应用的常量 2003
               */
              public static final int DefaultShareContent =2003;
              /**
               * 分享内容的常量 2004
               */
              public static final int ShareContent = 2004;
              /**
               * 短信的packageName
               */
              public static final String MMS_PACKAGENAME = "com.android.mms";
              /**
               * A second package name for the messaging target, kept separate from
               * MMS_PACKAGENAME.
               */
              public static final String MMS_SONY_PACKAGENAME = "com.sonyericsson.conversations";
              /**
               * 蓝牙的packageName
               */
              public static final String BLUETOOTH_PACKAGENAME = "com.android.bluetooth";
              /**
               * QQ的packageName
               */
              public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
              /**
               * 人人的packageName
               */
              public static final String RENREN_PACKAGENAME = "com.renren.mobile.android";
              /**
               * 新浪微博的packageName
               */
              public static final String SINAWB_PACKAGENAME = "com.sina.weibo";
              /**
               * An alternative package name for the same target as SINAWB_PACKAGENAME.
               */
              public static final String SINAWB_HD_PACKAGENAME = "com.sina.weibotab";
              /**
               * 腾讯微博的packageName
               */
              public static final String TENCENTWB_PACKAGENAME = "com.tencent.WBlog";
              /**
               * LW的packageName
               */
              public static final String LW_PACKAGENAME = "com.alibaba.android.babylon";
              /**
               * 微信的packageName
               */
              public static final String WX_PACKAGENAME = "com.tencent.mm";
              /**
               * ShareBaseUtil.shareToWeiXin() passes this class name by default.
               */
              public static final String WX_CLASS_NAME = "com.tencent.mm.ui.tools.ShareImgUI";
              /**
               * An alternative target class, reached by passing it to shareToWeiXin(String).
               */
              public static final String WX_GROUP_CLASS_NAME = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
              /**
               * 易信的packageName
               */
              public static final String YX_PACKAGENAME = "im.yixin";
              /**
               * The default class name used by ShareBaseUtil.shareToYiXin().
               */
              public static final String YX_CLASS_NAME = "im.yixin.activity.share.ShareToSnsActivity";
              /**
               * An alternative class, reached by passing it to shareToYiXin(String).
               */
              public static final String YX_GROUP_CLASS_NAME = "im.yixin.activity.share.ShareToSessionActivity";

}
