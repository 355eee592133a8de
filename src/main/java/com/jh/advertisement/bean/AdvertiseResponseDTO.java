/*
 * Describes one ad returned to the client: its ID, text, target URL, name, image URL and a
 * public-ad flag. Because it implements Serializable, instances can be written with Java
 * serialization. The empty constructor leaves every field for the setters to fill. The
 * four-argument constructor sets the ID, content, image and link in one step.
 */
package com.jh.advertisement.bean;

import java.io.Serializable;

public class AdvertiseResponseDTO implements Serializable {

    /**
     * 广告ID
     */
    private String ADId;
    /**
     * 广告内容
     */
    private String Content;
    /**
     * 广告跳转链接
     */
    private String URL;
    /**
     * 广告名
     */
    private String Name;

    private String ImageUrl;
    private boolean IsPublicAd;

    public boolean isIsPublicAd() {
        return IsPublicAd;
    }

    public void setIsPublicAd(boolean isPublicAd) {
        IsPublicAd = isPublicAd;
    }

    /**
     * Every String field starts as null and IsPublicAd as false.
     */
    public AdvertiseResponseDTO() {

    }

    /**
     * Sets the ID through setADId and the other three fields directly. The link is the last
     * argument, after the image URL. Name stays null and IsPublicAd stays false.
     */
    public AdvertiseResponseDTO(String _advertiseId, String _advertiseContent,
                                String _imageUrl, String _httpUrl) {

        setADId(_advertiseId);
        Content = _advertiseContent;
        ImageUrl = _imageUrl;
        URL = _httpUrl;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getADId() {
        return ADId;
    }

    public void setADId(String aDId) {
        ADId = aDId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String uRL) {
        URL = uRL;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
