/*
 * Holds the fields of one pushed message, such as its type codes, part, title, visibility flag and
 * ids. The authority group and gold limits are kept as raw JSON strings and only parsed into typed
 * lists when the two FromJson methods are called. All other members are plain getters and setters.
 */
package com.jh.news.com.message;

import android.text.TextUtils;

import com.jh.news.limit.dto.GoldLimitGroupItem;
import com.jh.news.limit.dto.JurisdictionLimitGroupItem;
import com.jh.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class AppMessage {
    private int        appType;
    private int        childType;
    private String     PartId;
    private String     PartName;
    private int        NewsType;
    private String     Title;
    private boolean    IsShow;
    private String     BizId;
    /**
     * This is JSON array text, parsed by getAuthorityGroupFromJson.
     */
    private String     AuthorityGroup;
    /**
     * This is JSON array text, parsed by getGoldGroupFromJson.
     */
    private String     Gold;
    private String     FirstPartId;

    /**
     * A null or empty string gives a new empty list, so callers can loop over the result without
     * checking for null. The list is parsed again on each call and is not cached.
     */
    public List<JurisdictionLimitGroupItem> getAuthorityGroupFromJson() {
        if (TextUtils.isEmpty(AuthorityGroup)) {
            return new ArrayList<JurisdictionLimitGroupItem>();
        } else {
            return GsonUtil.parseList(AuthorityGroup, JurisdictionLimitGroupItem.class);
        }
    }

    /**
     * Works the same way as getAuthorityGroupFromJson: a null or empty Gold value gives a new
     * empty list, and anything else is parsed each time.
     */
    public List<GoldLimitGroupItem> getGoldGroupFromJson() {
        if (TextUtils.isEmpty(Gold)) {
            return new ArrayList<GoldLimitGroupItem>();
        } else {
            return GsonUtil.parseList(Gold, GoldLimitGroupItem.class);
        }
    }

    public String getAuthorityGroup() {
        return AuthorityGroup;
    }

    /**
     * This stores the raw JSON unchanged. It is not parsed until getAuthorityGroupFromJson is
     * called.
     */
    public void setAuthorityGroup(String authorityGroup) {
        AuthorityGroup = authorityGroup;
    }

    public String getGold() {
        return Gold;
    }

    /**
     * This stores the raw JSON unchanged. It is not parsed until getGoldGroupFromJson is called.
     */
    public void setGold(String gold) {
        Gold = gold;
    }

    public boolean isIsShow() {
        return IsShow;
    }

    public void setIsShow(boolean isShow) {
        IsShow = isShow;
    }

    public String getPartId() {
        return PartId;
    }

    public void setPartId(String partId) {
        PartId = partId;
    }

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        PartName = partName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public int getChildType() {
        return childType;
    }

    public void setChildType(int childType) {
        this.childType = childType;
    }

    public String getBizId() {
        return BizId;
    }

    public void setBizId(String bizId) {
        BizId = bizId;
    }

    public int getNewsType() {
        return NewsType;
    }

    public void setNewsType(int newsType) {
        NewsType = newsType;
    }

    public String getFirstPartId() {
        return FirstPartId;
    }

    public void setFirstPartId(String firstPartId) {
        FirstPartId = firstPartId;
    }
}
