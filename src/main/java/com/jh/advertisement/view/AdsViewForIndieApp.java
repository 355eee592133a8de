/*
 * Reports ad views and clicks to AdvertiseOperateManager with the stored authorId added, and
 * starts ad loads through AdvertiseLoadManager with a position. It reuses the parent's protected
 * ad fields and its AdvertiseShow listener and position. Because
 * clickAdvertise(AdvertiseResponseDTO, int) overrides the parent's method, rows that the parent
 * builds in FillDataByContentPage report their clicks here when no AdvertiseClick is set. Call
 * setAuthorId before any report, or the reports pass a null authorId.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.manager.AdvertiseLoadManager;
import com.jh.advertisement.manager.AdvertiseOperateManager;

import java.io.File;

/**
 * 广告视图，浏览和点击上报时附带 authorId
 */
public class AdsViewForIndieApp extends AdvertisementView {

    /**
     * Kept here as well because the parent's context field is private.
     */
    private Context context;
    private String authorId;

    public AdsViewForIndieApp(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public AdsViewForIndieApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdsViewForIndieApp(Context context) {
        super(context);
        this.context = context;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    /**
     * Types 0 and 1 report the single ad and are skipped when none has been filled. Type 2 reports
     * the whole list from FillDataByContentPage. Any other value reports nothing.
     */
    public void browseAdvertise(int productType) {
        switch (productType) {
            case 0:
                if (advertisebean != null) {
                    AdvertiseOperateManager.getInstance().browseAdvertise(context, advertisebean, 0, authorId);
                }
                break;
            case 1:
                if (advertisebean != null) {
                    AdvertiseOperateManager.getInstance().browseAdvertise(context, advertisebean, 1, authorId);
                }
                break;
            case 2:
                AdvertiseOperateManager.getInstance().browseAdvertise(context, advertisementInfos, 2, authorId);
                break;
        }
    }

    public void clickAdvertise(AdvertiseResponseDTO advertisebean, int productType) {
        if (advertisebean != null) {
            AdvertiseOperateManager.getInstance().clickAdvertise(context, advertisebean, productType, authorId);
        }
    }

    /**
     * Unlike the parent's version, this passes the caller's position through to the loader.
     */
    public void startLoadAdvertise(int productType, int position) {
        AdvertiseLoadManager.loadAdvertise(context, productType, position);
    }


    /**
     * 展示首页广告图片
     */
    public void FillDataByFirstPage(AdvertiseResponseDTO advertisebean, String localImgUrl) {
        // Stored before the file check, so browse and click reports still have the ad even if the
        // image fails to show. localImgUrl must be non-null.
        this.advertisebean = advertisebean;
        File file = new File(localImgUrl);
        if (file != null && file.exists() && file.length() > 0) {
            Bitmap bitmap = BitmapFactory.decodeFile(localImgUrl);
            // Unlike the parent, there is no animation. The AdvertiseShow callback fires at once,
            // but only when decoding succeeded.
            if (bitmap != null) {
                BitmapDrawable background = new BitmapDrawable(bitmap);
                this.setBackgroundDrawable(background);
                if (advertiseShow != null) {
                    advertiseShow.advertiseShowing(this, position);
                }
            }
        }
    }

    /**
     * Loads type 2 right away with no on-screen check, unlike the parent's no-argument
     * listenAdsInscreen.
     */
    public void listenAdsInscreen(int position) {
        startLoadAdvertise(2, position);
    }
}
