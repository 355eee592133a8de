/*
 * Holds the same ad activation fields as AdsSubmitRequestDTO except DeviceId. Its two constructors
 * differ only in whether NewsId is set, and any field a constructor does not set stays at its
 * default until a setter is called. The getters and setters store and return values unchanged,
 * with no checks.
 */
package com.jh.advertisement.bean;

public class AdsSubmitRequestDTO_old {

    /**
     * NewsId stays null with this constructor, and the boolean and int fields take only the values
     * passed in.
     */
    public AdsSubmitRequestDTO_old(String _adId, String _appId, int _productType, String _userId, boolean _isAnon,
                                   String _authorId, int _activeType) {

        ADId = _adId;
        AppId = _appId;
        ProductType = _productType;
        UserId = _userId;
        IsAnon = _isAnon;
        AuthorId = _authorId;
        ActivateType = _activeType;
    }


    // 广告ID
    private String ADId;
    // 终端类型
    private int ProductType;
    private String UserId;
    private boolean IsAnon;
    private String AuthorId;
    // 0 页面加载展示 1 广告激活 2 广告浏览后点阅读原文
    private int ActivateType;
    private String AppId;
    private String NewsId;

    /**
     * Same as the seven-argument constructor, but also stores the news ID through setNewsId.
     */
    public AdsSubmitRequestDTO_old(String _adId, String _appId, int _productType, String _userId, boolean _isAnon,
                                   String _authorId, int _activeType, String _newsId) {
        ADId = _adId;
        AppId = _appId;
        ProductType = _productType;
        UserId = _userId;
        IsAnon = _isAnon;
        AuthorId = _authorId;
        ActivateType = _activeType;
        setNewsId(_newsId);
    }

    public String getADId() {
        return ADId;
    }

    public void setADId(String aDId) {
        ADId = aDId;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * The getter name follows the field name IsAnon, giving isIsAnon.
     */
    public boolean isIsAnon() {
        return IsAnon;
    }

    public void setIsAnon(boolean isAnon) {
        IsAnon = isAnon;
    }

    public String getAuthorId() {
        return AuthorId;
    }

    public void setAuthorId(String authorId) {
        AuthorId = authorId;
    }

    /**
     * Nothing checks that the value is one of the codes listed in the field comment.
     */
    public int getActivateType() {
        return ActivateType;
    }

    public void setActivateType(int activateType) {
        ActivateType = activateType;
    }

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getNewsId() {
        return NewsId;
    }

    public void setNewsId(String newsId) {
        NewsId = newsId;
    }

}
