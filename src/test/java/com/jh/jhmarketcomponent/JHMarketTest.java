package com.jh.jhmarketcomponent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.WebView;

import com.jh.common.about.activity.DisclaimerActivity;
import com.jh.jhmarketcomponent.activity.JHMarketActivity;
import com.jh.test.AppTest;
import com.jh.test.Ui;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

public class JHMarketTest extends AppTest {

	@Test
	public void theMarketPageLoadsDownloadsApksAndClosesFromThePage() throws Exception {
		Activity settings = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		JHMarketActivity.startJHMarket(settings);
		JHMarketActivity market = Robolectric.buildActivity(JHMarketActivity.class, Ui.nextStarted(settings)).setup().get();
		WebView page = (WebView) market.findViewById(R.id.custom_webview);
		assertEquals("http://127.0.0.1:8380/", shadowOf(page).getLastLoadedUrl());

		// a link to another page opens in the browser
		String detail = "http://127.0.0.1:8380/market/app.html";
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, detail);
		Intent browse = Ui.nextStarted(market);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(Uri.parse(detail), browse.getData());

		// an .apk is downloaded by the system with its notification
		String apk = "http://127.0.0.1:8380/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=news-2.0.apk";
		shadowOf(page).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 8192);
		DownloadManager downloads = (DownloadManager) market.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		Cursor enqueued = downloads.query(new DownloadManager.Query());
		enqueued.moveToFirst();
		long id = enqueued.getLong(enqueued.getColumnIndex(DownloadManager.COLUMN_ID));
		ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(id));
		assertEquals(Uri.parse(apk), request.getUri());
		assertEquals("应用下载", request.getTitle().toString());
		assertEquals(DownloadManager.Request.VISIBILITY_VISIBLE, request.getNotificationVisibility());

		// the page's own close button
		((JHMarketActivity.IBackPage) shadowOf(page).getJavascriptInterface("backAndroid")).clickOnAndroid();
		assertTrue(market.isFinishing());
	}
}
