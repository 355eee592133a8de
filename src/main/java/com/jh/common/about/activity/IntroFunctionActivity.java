/*
 * Loads a bundled HTML page, chosen by the device locale, into a WebView. Links that are followed
 * stay inside that WebView. The back key steps through the WebView history before it leaves the
 * screen. A subclass sets its layout first and then calls initView with the WebView's id.
 */
package com.jh.common.about.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jh.common.collect.BaseCollectActivity;

import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public class IntroFunctionActivity extends BaseCollectActivity {

	public WebView contentView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void init() {
	}

	public void initView(int id) {
		String str = "file:///android_asset/";
		String language = Locale.getDefault().getLanguage();
		String county = Locale.getDefault().getCountry();
		// Only en-US, zh-CN and zh-TW have their own asset folder. For example, a de-DE or en-GB
		// device falls through to the en/US page.
		if (language.equals("en") && county.equals("US")) {
			str += Locale.getDefault().getLanguage() + "/" + Locale.getDefault().getCountry()
					+ "/function_introduction.htm";
		} else if (language.equals("zh") && county.equals("CN")) {
			str += Locale.getDefault().getLanguage() + "/" + Locale.getDefault().getCountry()
					+ "/function_introduction.htm";
		} else if (language.equals("zh") && county.equals("TW")) {
			str += Locale.getDefault().getLanguage() + "/" + Locale.getDefault().getCountry()
					+ "/function_introduction.htm";
		} else {
			str += "en/US/function_introduction.htm";
		}

		contentView = (WebView) findViewById(id);
		contentView.getSettings().setJavaScriptEnabled(true);
		contentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Returning true after loadUrl keeps clicked links in this WebView instead of handing them
		// to another app.
		contentView.setWebViewClient(new IntroWebViewClient());
		contentView.loadUrl(str);

	}

	private class IntroWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contentView = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first pops the WebView history. Only when there is no history left does the
		// activity handle the key and close.
		if (keyCode == KeyEvent.KEYCODE_BACK && contentView.canGoBack()) {
			contentView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
