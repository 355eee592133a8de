package com.jh.common.app.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import com.jh.net.JHHttpClient;

/**
 * 应用的全局信息：上下文、应用标识(assets中的appId.xml)和assets中的配置
 */
public class AppSystem {

	private static AppSystem instance = new AppSystem();

	private Context context;

	public static AppSystem getInstance() {
		return instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public String getAppId() {
		return readXMLFromAssets("appId.xml", "appId");
	}

	public String getAppPackageId() {
		return readXMLFromAssets("appId.xml", "appPackageId");
	}

	public String getAccessToken() {
		return readXMLFromAssets("appId.xml", "accessToken");
	}

	public String getRefreshToken() {
		return readXMLFromAssets("appId.xml", "refreshToken");
	}

	/**
	 * 安装来源：AndroidManifest中的meta-data app_key
	 */
	public String getAppSource() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("app_key");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getVersionCode() {
		try {
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public String getPackageName() {
		return context.getPackageName();
	}

	public String getAPPName() {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * 读取assets中xml文件里 &lt;note id="id" value="..."/&gt; 的value
	 */
	public String readXMLFromAssets(String fileName, String id) {
		return readXMLListFromAssets(fileName, "note").get(id);
	}

	/**
	 * 读取assets中xml文件里所有名为tag的元素，id对应value
	 */
	public HashMap<String, String> readXMLListFromAssets(String fileName, String tag) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			InputStream in = context.getAssets().open(fileName);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
					if (type == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
						map.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "value"));
					}
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * assets中文本文件的内容
	 */
	public String getContentFromAssects(Context context, String fileName) {
		try {
			return new String(JHHttpClient.readStream(context.getAssets().open(fileName)), "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}
}
