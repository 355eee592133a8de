/*
 * A round avatar-style widget built from an inflated layout with three children: an image, a
 * fallback text label and a small status badge image. Each setter shows the image, or, when there
 * is no usable source, shows defaultHeadImage plus the last character of content as a text
 * placeholder. For remote URLs it hands loading to ImageLoaderLocal and records the ImageView in
 * that class's static maps isGrays and urltoImageViews. The static clear method removes one
 * Context's views from those maps. The line-status and operate-status setters all draw on the same
 * badge view, so the last call decides what it shows.
 */
package com.jh.common.headview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jh.app.util.ImageFactory;
import com.jh.common.app.util.ImageLoaderLocal;
import com.jh.common.test.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 头像控件，展示图片或默认文字，并可显示在线状态和操作状态
 */
public class HeadImageView extends RelativeLayout {
    private View view;
    private ImageView headImageContent;
    private TextView defluteContent;
    private ImageView headImageStatus;
    /**
     * Shown whenever a setter has no image source; a value of zero or less makes most setters
     * leave the current image in place.
     */
    private int defaultHeadImage = R.drawable.common_head_view;
    /**
     * Passed to ImageLoaderLocal.loadDrawable together with the URL; no other method reads it.
     */
    private int fieldHeadImage = R.drawable.common_head_view;
    private String content;
    /**
     * showProgress and mProgress are only stored; no method shown reads them.
     */
    private boolean showProgress;
    private int mProgress;
    private boolean showLineStatus;
    private boolean showOperateStatus;
    /**
     * Index 0 is drawn for onLine and index 1 for outLine, so a replacement array needs at least
     * two entries or setlStatus throws ArrayIndexOutOfBoundsException.
     */
    private int[] lineStatusR = {R.drawable.common_about_online, R.drawable.common_about_outline};
    /**
     * Index 0 is drawn for onSend and index 1 for onCall; the same two-entry rule applies as for
     * lineStatusR.
     */
    private int[] sendSmsStatus = {R.drawable.common_about_outline, R.drawable.common_about_outline};
    private lineStatus lStatus;
    private operateStatus oStatus;
    private boolean canClick;
    private Context contexts;

    public int[] getLineStatusR() {
        return lineStatusR;
    }

    public void setLineStatusR(int[] lineStatusR) {
        this.lineStatusR = lineStatusR;
    }

    public int[] getSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(int[] sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public HeadImageView(Context context) {
        super(context);
        contexts = context;
        initView();
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        contexts = context;
        initView();
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contexts = context;
        initView();
    }

    // 初始化View
    public void initView() {
        // The guard keeps repeated calls from inflating a second copy. With attachToRoot true,
        // inflate returns this layout itself, so the lookups search the children just added.
        if (this.view == null) {
            view = LayoutInflater.from(contexts).inflate(R.layout.common_head_image_view, this, true);
            headImageContent = (ImageView) view.findViewById(R.id.common_head_bg_img);
            defluteContent = (TextView) view.findViewById(R.id.common_head_bg_tv);
            headImageStatus = (ImageView) view.findViewById(R.id.common_head_st_img);
        }

    }

    /**
     * 操作状态
     */
    public static enum operateStatus {
        onSend, onCall
    }

    public static enum lineStatus {
        onLine, outLine
    }

    /**
     * 设置图片进度
     *
     * @param progress
     */
    public void updateProgress(int progress) {
        mProgress = progress;
    }

    /**
     * 展示头像
     *
     * @param url
     */
    public void setHeadImageUrl(String url) {
        setHeadImageUrl(url, false);
    }

    /**
     * 设置头像URL
     *
     * @param url    路径
     * @param isGray 是否灰度
     */
    public void setHeadImageUrl(String url, boolean isGray) {
        headImageContent.setVisibility(VISIBLE);
        defluteContent.setVisibility(INVISIBLE);
        // The literal text "null" is treated like a missing URL, in any letter case; "NULL" also
        // falls back to the placeholder.
        if (TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url)) {
            defluteContent.setVisibility(VISIBLE);
            if (defaultHeadImage > 0)
                headImageContent.setImageResource(defaultHeadImage);
            if (!TextUtils.isEmpty(content)) {
                // Shows only the last character of content. For example, "Alice" has length 5, so
                // substring(4, 5) yields "e".
                defluteContent.setText(content.substring(content.length() - 1,
                        content.length()));
            } else defluteContent.setText("");
        } else {
            //缓存灰度
            if (isGray) {
                // isGrays only ever holds true values: a view is added when grey is requested and
                // removed otherwise, so a later non-grey load clears an earlier grey flag.
                ImageLoaderLocal.isGrays.put(headImageContent, isGray);
            } else {
                ImageLoaderLocal.isGrays.remove(headImageContent);
            }
            // 异步加载图片
            ImageLoaderLocal.getInstance().loadDrawable(url, headImageContent, fieldHeadImage);
            //缓存
            if (ImageLoaderLocal.urltoImageViews.containsKey(url)) {
                // Registers the view under its URL. There is no containment check, so loading the
                // same URL twice into one view puts that view in the list twice. clear must later
                // remove these entries, or the static map keeps the views.
                ImageLoaderLocal.urltoImageViews.get(url).add(headImageContent);
            } else {
                List<ImageView> concurrentImageViews = new ArrayList<>();
                concurrentImageViews.add(headImageContent);
                ImageLoaderLocal.urltoImageViews.put(url, concurrentImageViews);
            }

        }
    }

    // 设置头像背景
    public void setBackgroup(boolean backgroup) {
        if (backgroup) {
            headImageContent.setBackgroundResource(R.drawable.common_head_view);
        } else {
            headImageContent.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * 设置本地图片路径
     */
    public void setHeadImageLocalPath(String url) {
        headImageContent.setVisibility(VISIBLE);
        defluteContent.setVisibility(INVISIBLE);
        if (TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url)) {
            if (defaultHeadImage > 0)
                headImageContent.setImageResource(defaultHeadImage);
            defluteContent.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(content)) {
                defluteContent.setText(content.substring(content.length() - 1,
                        content.length()));
            } else defluteContent.setText("");
        } else {
            // The bitmap is decoded on the calling thread, unlike the asynchronous URL path.
            Bitmap mBitmap = ImageFactory.getBitmapByPath(url);
            headImageContent.setImageBitmap(mBitmap);
        }
    }

    /**
     * 设置头像图Bitmap
     *
     */
    public void setHeadImageBitmap(Bitmap bitmap) {
        headImageContent.setVisibility(VISIBLE);
        defluteContent.setVisibility(INVISIBLE);
        if (bitmap != null) {
            headImageContent.setImageBitmap(bitmap);
        } else {
            if (defaultHeadImage > 0) headImageContent.setImageResource(defaultHeadImage);
            defluteContent.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(content)) {
                defluteContent.setText(content.substring(content.length() - 1,
                        content.length()));
            } else defluteContent.setText("");
        }
    }

    /**
     * 通过URI设置头像
     *
     */
    public void setHeadImageByUri(String url) {
        headImageContent.setVisibility(VISIBLE);
        defluteContent.setVisibility(INVISIBLE);
        if (TextUtils.isEmpty(url) || "null".equalsIgnoreCase(url)) {
            if (defaultHeadImage > 0) headImageContent.setImageResource(defaultHeadImage);
            defluteContent.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(content)) {
                defluteContent.setText(content.substring(content.length() - 1,
                        content.length()));
            } else defluteContent.setText("");
        } else {
            // No entry is made in ImageLoaderLocal's maps here, so clear has nothing to remove for
            // this path.
            headImageContent.setImageURI(Uri.parse(url));
        }
    }

    /**
     * 设置默认头像
     *
     */
    public void setDefaultContent(String content) {
        // Stored so later setters that fall back to the placeholder reuse this text. Unlike them,
        // this method falls back to common_head_view when defaultHeadImage is zero or less.
        this.content = content;
        headImageContent.setVisibility(VISIBLE);
        defluteContent.setVisibility(VISIBLE);
        if (defaultHeadImage > 0)
            headImageContent.setImageResource(defaultHeadImage);
        else headImageContent.setImageResource(R.drawable.common_head_view);
        if (!TextUtils.isEmpty(content)) {
            defluteContent.setText(content.substring(content.length() - 1,
                    content.length()));
        } else defluteContent.setText("");
    }

    /**
     * 是否显示进度
     *
     * @param showProgress
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * 是否显示在线状态
     *
     */
    public void setShowLineStatus(boolean showLineStatus) {
        this.showLineStatus = showLineStatus;
        // The badge is shared with the operate status, so hiding it here also hides any
        // operate-status icon.
        if (this.showLineStatus)
            headImageStatus.setVisibility(VISIBLE);
        else headImageStatus.setVisibility(GONE);
    }

    /**
     * 设置在线状态
     *
     */
    public void setlStatus(lineStatus lStatus) {
        this.lStatus = lStatus;
        // A null status matches neither branch and leaves the badge image unchanged.
        if (lStatus == lineStatus.onLine) {
            headImageStatus.setImageResource(lineStatusR[0]);
        } else if (lStatus == lineStatus.outLine) {
            headImageStatus.setImageResource(lineStatusR[1]);
        }
    }

    /**
     * 是否显示操作状态 包括拨打 发短信状态
     *
     */
    public void setShowOperateStatus(boolean showOperateStatus) {
        this.showOperateStatus = showOperateStatus;
        if (this.showOperateStatus) {
            headImageStatus.setVisibility(VISIBLE);
        } else {
            headImageStatus.setVisibility(GONE);
        }
    }

    /**
     * 设置操作状态
     *
     */
    public void setoStatus(operateStatus oStatus) {
        this.oStatus = oStatus;
        // Writes the same badge view as setlStatus and replaces whatever line-status icon it
        // showed.
        if (oStatus == operateStatus.onSend) {
            headImageStatus.setImageResource(sendSmsStatus[0]);
        } else if (oStatus == operateStatus.onCall) {
            headImageStatus.setImageResource(sendSmsStatus[1]);
        }
    }

    /**
     * 加载默认图片
     *
     * @param resId
     */
    public void setDefaultResId(int resId) {
        // Takes effect at once and hides the placeholder text; later fallbacks also use this
        // resource.
        this.defaultHeadImage = resId;
        headImageContent.setVisibility(VISIBLE);
        defluteContent.setVisibility(INVISIBLE);
        headImageContent.setImageResource(defaultHeadImage);
    }

    /**
     * 加载失败图片
     *
     * @param resId
     */
    public void setFailedResId(int resId) {
        // Only stores the resource for later URL loads; the image shown here is still
        // defaultHeadImage.
        this.fieldHeadImage = resId;
        headImageContent.setVisibility(VISIBLE);
        defluteContent.setVisibility(INVISIBLE);
        headImageContent.setImageResource(defaultHeadImage);
    }

    public boolean isCanClick() {
        return canClick;
    }

    /**
     * 可以被点击
     *
     * @param canClick
     * @param listener
     */
    public void setCanClick(boolean canClick, OnClickListener listener) {
        this.canClick = canClick;
        // Passing false leaves any earlier listener attached and only turns clickability off.
        if (canClick) {
            headImageContent.setClickable(true);
            headImageContent.setOnClickListener(listener);
        } else {
            headImageContent.setClickable(false);
        }
    }

    /**
     * 设置默认文字颜色
     */
    public void setTextViewColor(ColorStateList textColor) {
        defluteContent.setTextColor(textColor);
    }

    /**
     * 设置默认文字大小
     */
    public void setTextViewSize(float size) {
        // TextView.setTextSize(float) treats the value as scaled pixels (sp).
        defluteContent.setTextSize(size);
    }


    /**
     * @param scaleType
     */
    public void setHeadImageScaleType(ImageView.ScaleType scaleType) {
        headImageContent.setScaleType(scaleType);
    }

    /**
     * 已废弃，不做任何处理
     *
     * @param img
     */
    @Deprecated
    public void setImageViewGray(ImageView img) {
    }

    /**
     * Compares contexts by reference, so only views created with exactly this Context instance are
     * dropped.
     */
    public static void clear(Context context) {

        // Removal goes through the iterator so the maps can be changed while they are being
        // walked.
        if (ImageLoaderLocal.isGrays.size() > 0) {
            Iterator<Map.Entry<ImageView, Boolean>> its = ImageLoaderLocal.isGrays.entrySet().iterator();
            while (its.hasNext()) {
                Map.Entry<ImageView, Boolean> mEntry = its.next();
                ImageView imageView = mEntry.getKey();
                if (context == imageView.getContext()) {
                    its.remove();
                }
            }
        }
        // Views are removed from each URL list, but URL keys stay in the map even when their list
        // becomes empty.
        Iterator<Map.Entry<String, List<ImageView>>> it = ImageLoaderLocal.urltoImageViews.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<ImageView>> entry = it.next();
            List<ImageView> images = entry.getValue();
            Iterator<ImageView> ito = images.iterator();
            while (ito.hasNext()) {
                ImageView imageView = ito.next();
                if (context == imageView.getContext()) {
                    ito.remove();
                }
            }
        }
    }

}
