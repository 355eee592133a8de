/*
 * A container that shows ads either as one background image played in with a translate animation
 * (first page), or as AdvertisementItemView rows added to adsContainerLL (content page). The shown
 * single ad and the shown list stay in protected fields. browseAdvertise and clickAdvertise report
 * them to AdvertiseOperateManager, and a subclass reuses them. A listener set with
 * setAdvertiseShow is called with the stored position once ads are shown: at animation end for the
 * image, or right after the rows are added for the list. listenAdsInscreen holds back a type-2
 * load until the view is on screen.
 */
package com.jh.advertisement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jh.advertisement.animation.AdvertisetiseAnimationFactory;
import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.manager.AdvertiseLoadManager;
import com.jh.advertisement.manager.AdvertiseOperateManager;
import com.jh.advertisement.util.AdvertisementUtils;

import java.io.File;
import java.util.List;

public class AdvertisementView extends RelativeLayout {
	private Context context;
	private View layout_2;
	private Animation animation;
	private int duration = 50;
	/**
	 * Set by FillDataByFirstPage. It is what the single-ad browse and click paths report.
	 */
	protected AdvertiseResponseDTO advertisebean;
	/**
	 * Set by FillDataByContentPage, including entries that got no row. Reported by browseAdvertise
	 * when adsNum is non-zero.
	 */
	protected List<AdvertiseResponseDTO> advertisementInfos;
	private LinearLayout adsContainerLL;
	private LayoutInflater inflater;
	protected AdvertiseShow advertiseShow;
	/**
	 * Stays 0 until setAdvertiseShow runs. The one-argument overload stores -1.
	 */
	protected int position;
	/**
	 * When set, row clicks go to this listener instead of the default click report.
	 */
	private AdvertiseClick advertiseClick;

	public AdvertisementView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	public AdvertisementView(Context context) {
		super(context);
		this.context = context;
		inflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		// inflate returns this view because attachToRoot is true, so the params below apply to the
		// container itself.
		layout_2 = inflater.inflate(R.layout.advertisement_view, this, true);
		layout_2.setLayoutParams(new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		adsContainerLL = (LinearLayout) findViewById(R.id.adsitem_container_ll);
	}

	/**
	 * 展示首页广告图片，并以平移动画显示
	 */
	public void FillDataByFirstPage(AdvertiseResponseDTO advertisebean, String localImgUrl) {
		// Stored before the file check, so reports still work even if the image does not show.
		// localImgUrl must be non-null.
		this.advertisebean = advertisebean;
		File file = new File(localImgUrl);
		if (file != null && file.exists() && file.length() > 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(localImgUrl);
			if (bitmap != null) {
				BitmapDrawable background = new BitmapDrawable(bitmap);
				this.setBackgroundDrawable(background);
				int width = AdvertisementUtils.getScreenWidth(context);
				// Made visible before the animation starts. The listener attached next fires
				// AdvertiseShow when the animation ends. A missing, empty or undecodable file
				// fires nothing.
				setVisibility(View.VISIBLE);
				animation = AdvertisetiseAnimationFactory.createTranslateAnimation(duration, 0, width, 0, 0, 0);
				setAnimationListener(animation);
				startAnimation(animation);
			}
		}

	}

	/**
	 * 展示广告列表，跳过内容为空的广告
	 */
	public void FillDataByContentPage(final List<AdvertiseResponseDTO> advertisementInfos, final int productType) {
		// The list must be non-null. The old rows are cleared first so that repeated calls replace
		// the rows instead of adding to them.
		this.advertisementInfos = advertisementInfos;
		clearOldAdvertiseView();
		for (int i = 0; i < advertisementInfos.size(); i++) {
			final AdvertiseResponseDTO adsResponseDTO = advertisementInfos.get(i);
			AdvertisementItemView adsItemView = new AdvertisementItemView(context);
			// Ads with empty content get no row, yet they stay in advertisementInfos. For example,
			// 3 ads with one empty give 2 rows, but a list browse report still covers all 3.
			if (!TextUtils.isEmpty(adsResponseDTO.getContent())) {
				adsItemView.setAdvertiseTitle(adsResponseDTO.getContent());
				adsItemView.setAdvertiseImg(adsResponseDTO.getImageUrl());
				adsItemView.setAdvertiseName(adsResponseDTO.getName());
				adsItemView.setIsPublicAd(adsResponseDTO.isIsPublicAd());
				adsItemView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener is checked at click time, so setAdvertiseClick still takes
						// effect after the rows are built.
						if (advertiseClick != null) {
							advertiseClick.advertiseOnClick(adsResponseDTO, productType);
						} else {
							// Dispatches to any subclass override, such as the authorId variant.
							clickAdvertise(adsResponseDTO, productType);
						}
					}
				});
				adsContainerLL.addView(adsItemView);
			}
		}
		// Fires even when no row was added, because the list was empty or every ad was skipped.
		if (advertiseShow != null) {
			advertiseShow.advertiseShowing(AdvertisementView.this, position);
		}
	}

	/**
	 * Uses product type 2.
	 */
	public void FillDataByContentPage(final List<AdvertiseResponseDTO> advertisementInfos) {
		FillDataByContentPage(advertisementInfos , 2);
	}

	private void setAnimationListener(Animation anim) {
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reads listener and position when the animation ends, so a setAdvertiseShow call
				// made during the animation applies.
				if (advertiseShow != null) {
					advertiseShow.advertiseShowing(AdvertisementView.this, position);
				}
			}
		});
	}

	/**
	 * 如果只展示一次的，就不用管position，如果是多次广告展示，用position来记录请求编排序
	 *
	 * @param advertiseShow
	 * @param position
	 */
	public void setAdvertiseShow(AdvertiseShow advertiseShow, int position) {
		this.advertiseShow = advertiseShow;
		this.position = position;
	}

	public void setAdvertiseShow(AdvertiseShow advertiseShow) {
		setAdvertiseShow(advertiseShow, -1);
	}

	public interface AdvertiseShow {
		void advertiseShowing(AdvertisementView paramView, int position);
	}

	public void startLoadAdvertise(int productType) {
		AdvertiseLoadManager.loadAdvertise(context, productType);
	}

	/**
	 * If the view is already on screen, it loads now. Otherwise it checks before each draw.
	 */
	public void listenAdsInscreen() {
		if (AdvertisementUtils.isViewInScreen(this)) {
			startLoadAdvertise(2);
		} else {
			getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							if (AdvertisementUtils.isViewInScreen(AdvertisementView.this)) {
								startLoadAdvertise(2);
								// Removed after the first on-screen check so the load happens
								// once. Returning true lets the pending draw go ahead.
								getViewTreeObserver().removeOnPreDrawListener(this);
							}
							return true;
						}
					});
		}
	}

	/**
	 * Reports only after a single ad has been filled. adsNum 0 selects the single-ad path.
	 */
	public void browseAdvertise(int productType) {
		if (advertisebean != null) {
			browseAdvertise(productType, 0);
		}

	}

	public void browseAdvertise(int productType, int adsNum) {
		// Any non-zero adsNum reports the whole list. The value is not used otherwise.
		if (adsNum == 0) {
			AdvertiseOperateManager.getInstance().browseAdvertise(context, advertisebean, productType);
		} else {
			AdvertiseOperateManager.getInstance().browseAdvertise(context, advertisementInfos, productType);
		}
	}

	public void clickAdvertise(int productType) {
		// Uses the ad from FillDataByFirstPage. Nothing is reported if none has been filled.
		clickAdvertise(advertisebean, productType);
	}

	public void clickAdvertise(AdvertiseResponseDTO advertisebean, int productType) {
		if (advertisebean != null) {
			AdvertiseOperateManager.getInstance().clickAdvertise(context, advertisebean, productType);
		}
	}

	public AdvertiseClick getAdvertiseClick() {
		return advertiseClick;
	}

	public void setAdvertiseClick(AdvertiseClick advertiseClick) {
		this.advertiseClick = advertiseClick;
	}

	public interface AdvertiseClick {
		void advertiseOnClick(AdvertiseResponseDTO advertisebean, int productType);
	}
	
	/**
	 * Also called at the start of FillDataByContentPage.
	 */
	public void clearOldAdvertiseView(){
		if(adsContainerLL!=null){
			adsContainerLL.removeAllViews();
		}
	}
}
