package com.jh.advertisement;

import static com.jh.test.Ui.loginScreen;
import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.jh.advertisement.activity.CustomHtmlUrlActivity;
import com.jh.advertisement.bean.AdvertiseResponseDTO;
import com.jh.advertisement.manager.AdsContentPageCallBackManager;
import com.jh.advertisement.manager.AdsFisrtPageCallBackManager;
import com.jh.advertisement.manager.AdvertiseLoadManager;
import com.jh.advertisement.manager.IAdsContentPageCallBack;
import com.jh.advertisement.manager.IAdsFisrtPageCallBack;
import com.jh.advertisement.view.AdsViewForIndieApp;
import com.jh.advertisement.view.AdvertisementView;
import com.jh.advertisement.view.R;
import com.jh.paymentcomponent.web.CusTomTable;
import com.jh.stub.Ads;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AdsTest extends AppTest {

	private static final String USER = "7c0a1f3e-0001-4000-8000-000000000001";

	/** What the ad callbacks of a screen received: the ads, or the failure message. */
	private static class Received implements IAdsFisrtPageCallBack, IAdsContentPageCallBack, AdvertisementView.AdvertiseShow {
		volatile Object result;
		String saveLocation;
		int index = -2;
		int shownAt = -2;

		public void loadAdsSuccess(AdvertiseResponseDTO ad, String saveLocation) {
			this.saveLocation = saveLocation;
			result = ad;
		}

		public void loadAdsSuccess(List<AdvertiseResponseDTO> list, int index) {
			this.index = index;
			result = list;
		}

		public void loadAdsFailed(String errorMessage) {
			result = errorMessage;
		}

		public void advertiseShowing(AdvertisementView view, int position) {
			shownAt = position;
		}

		Object get() throws Exception {
			return Wait.until(new Callable<Object>() {
				public Object call() {
					return result;
				}
			});
		}
	}

	private static Activity screen() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** The ads the content page of a news loads, as its banner asks for them. */
	@SuppressWarnings("unchecked")
	private static List<AdvertiseResponseDTO> contentAds(AdsViewForIndieApp banner, Received received) throws Exception {
		AdsContentPageCallBackManager.getInstance().setCurrentActivity(received);
		banner.listenAdsInscreen(3);
		return (List<AdvertiseResponseDTO>) received.get();
	}

	private static List<Ads.Activation> activations(final int count) throws Exception {
		return Wait.until(new Callable<List<Ads.Activation>>() {
			public List<Ads.Activation> call() {
				return server.state.activations.size() >= count ? server.state.activations : null;
			}
		});
	}

	private static String goldToast() throws Exception {
		return Wait.until(new Callable<String>() {
			public String call() {
				Toast toast = ShadowToast.getLatestToast();
				return toast == null || toast.getView() == null ? null : ((TextView) toast.getView().findViewById(R.id.goldnum_tv)).getText().toString();
			}
		});
	}

	@Test
	public void theStartPageAdIsDownloadedAndShown() throws Exception {
		Received received = new Received();
		AdsFisrtPageCallBackManager.getInstance().setCurrentActivity(received);
		AdvertiseLoadManager.loadAdvertise(screen(), 0);
		AdvertiseResponseDTO ad = (AdvertiseResponseDTO) received.get();
		assertEquals("ad-0001", ad.getADId());
		assertArrayEquals(server.state.files.get("ad-start.png"), Files.readAllBytes(Paths.get(received.saveLocation)));

		AdvertisementView banner = new AdvertisementView(screen());
		banner.FillDataByFirstPage(ad, received.saveLocation);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void theContentPageBannerListsItsAdsAndAnEmptyAnswerFails() throws Exception {
		AdsViewForIndieApp banner = new AdsViewForIndieApp(screen());
		Received received = new Received();
		banner.setAdvertiseShow(received, 3);
		List<AdvertiseResponseDTO> ads = contentAds(banner, received);
		assertEquals(3, received.index);
		banner.FillDataByContentPage(ads);
		ViewGroup items = (ViewGroup) banner.findViewById(R.id.adsitem_container_ll);
		assertEquals(2, items.getChildCount());
		assertEquals("爱心助学，一元捐一本书", ((TextView) items.getChildAt(0).findViewById(R.id.advertise_tv)).getText().toString());
		assertEquals("点击链接赠送金币哦!", ((TextView) items.getChildAt(0).findViewById(R.id.advertise_name)).getText().toString());
		assertEquals("开心小铺", ((TextView) items.getChildAt(1).findViewById(R.id.advertise_name)).getText().toString());
		assertEquals(3, received.shownAt);

		List<Ads.Ad> held = new ArrayList<Ads.Ad>(server.state.ads.values());
		server.state.ads.clear();
		try {
			Received none = new Received();
			AdsContentPageCallBackManager.getInstance().setCurrentActivity(none);
			banner.listenAdsInscreen(4);
			assertEquals("获取广告数据为空", none.get());
		} finally {
			for (Ads.Ad ad : held) {
				server.state.ads.put(ad.ADId, ad);
			}
		}
	}

	@Test
	public void viewsAreRecordedAndPayGoldOnceToASignedInUserOnly() throws Exception {
		AdsViewForIndieApp banner = new AdsViewForIndieApp(screen());
		List<AdvertiseResponseDTO> ads = contentAds(banner, new Received());
		banner.FillDataByContentPage(ads);
		int before = server.state.activations.size();
		banner.browseAdvertise(2);
		for (Ads.Activation view : activations(before + 2).subList(before, before + 2)) {
			assertTrue(view.IsAnon);
			assertEquals(0, view.ActivateType);
			assertEquals(0, view.Gold);
		}

		loginScreen("13800000001", "123456");
		long balance = server.state.wallets.get(USER).Balance;
		int trades = server.state.wallets.get(USER).Trades.size();
		// the second ad pays nothing for a view: it writes no trade of 0 gold in the statement
		server.state.ads.get(ads.get(1).getADId()).ViewGold = 0;
		try {
			banner.browseAdvertise(2);
			assertEquals("+5", goldToast());
			assertEquals(balance + 5, server.state.wallets.get(USER).Balance);
			assertEquals(trades + 1, server.state.wallets.get(USER).Trades.size());

			ShadowToast.reset();
			banner.browseAdvertise(2);
			activations(before + 6);
			assertEquals(balance + 5, server.state.wallets.get(USER).Balance);
			assertNull(ShadowToast.getLatestToast());
		} finally {
			server.state.ads.get(ads.get(1).getADId()).ViewGold = 5;
		}
	}

	@Test
	public void aClickOpensTheAdsPageAndIsRecordedOnceThePageHasLoaded() throws Exception {
		loginScreen("13800000001", "123456");
		Activity news = screen();
		AdsViewForIndieApp banner = new AdsViewForIndieApp(news);
		List<AdvertiseResponseDTO> ads = contentAds(banner, new Received());
		banner.FillDataByContentPage(ads);
		int before = server.state.activations.size();
		((ViewGroup) banner.findViewById(R.id.adsitem_container_ll)).getChildAt(1).performClick();

		Intent open = nextStarted(news);
		assertEquals(CustomHtmlUrlActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("商品列表", ((CusTomTable) open.getSerializableExtra("custom")).getName());
		CustomHtmlUrlActivity page = Robolectric.buildActivity(CustomHtmlUrlActivity.class, open).setup().get();
		WebView web = (WebView) page.findViewById(R.id.custom_webview);
		assertEquals(ads.get(1).getURL(), shadowOf(web).getLastLoadedUrl());
		assertEquals(before, server.state.activations.size());

		shadowOf(web).getWebViewClient().onPageFinished(web, ads.get(1).getURL());
		Ads.Activation click = activations(before + 1).get(before);
		assertEquals("ad-0003", click.ADId);
		assertEquals(1, click.ActivateType);
		assertEquals(USER, click.UserId);
		assertEquals("+10", goldToast());
	}
}
