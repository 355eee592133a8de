/*
 * Reads table.xml from the app's assets and turns each "note" element into a CusTomTable, then
 * returns the list sorted by its order attribute. The pull-parser loop catches errors for each
 * event, so one bad note is skipped and the rest are still read. A failure outside that inner
 * handler ends parsing, and the notes gathered so far are still sorted and returned, which may be
 * an empty list. The parser object is a lazy singleton, and it captures the application context
 * when it is first created.
 */
package com.jh.news.v4.table;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.jh.common.app.application.AppSystem;
import com.jh.paymentcomponent.web.CusTomTable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class TableParser {
	private static TableParser parser;

	private static Context context;

	private TableParser() {

	}

	/**
	 * The context is taken only when the instance is first built, so AppSystem must already hold a
	 * context by then.
	 */
	public static TableParser getParser() {
		if (parser == null) {
			parser = new TableParser();
			context = AppSystem.getInstance().getContext();
		}
		return parser;
	}

	public List<CusTomTable> getCusTomTableFromXML() {
		int eventType;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		List<CusTomTable> cusTomTables = new ArrayList<CusTomTable>();
		InputStream is;
		try {
			is = readTableDataFromFile();
			xmlPullParser.setInput(is, "utf-8");
			eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				try {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:// 开始读取一个新的标签
						if ("note".equalsIgnoreCase(xmlPullParser.getName())) {
							CusTomTable customTable = new CusTomTable();
							// The order attribute is required. If it is missing or not numeric,
							// parseInt throws, the inner catch logs the error, and that note is
							// dropped.
							int order = Integer.parseInt(xmlPullParser.getAttributeValue(null, "order"));
							String type = xmlPullParser.getAttributeValue(null, "tabletype");
							String url = xmlPullParser.getAttributeValue(null, "value");
							String bgStr = xmlPullParser.getAttributeValue(null, "bgorder");
							// Stays -1 when the bgorder attribute is absent or empty.
							int bgOrder = -1;
							String storeAppId = xmlPullParser.getAttributeValue(null, "relationId");
							if (!TextUtils.isEmpty(bgStr)) {
								bgOrder = Integer.parseInt(xmlPullParser.getAttributeValue(null, "bgorder"));
							}
							// nextText returns the element's text as the tab name and leaves the
							// parser on the matching END_TAG, so the next() call below moves past
							// the element.
							String name = xmlPullParser.nextText();
							int tableType = switchType(type);
							customTable.setBgOrder(bgOrder);
							customTable.setCusTomIconType(tableType);
							customTable.setRelationId(storeAppId);
							customTable.setHrefUrl(url);
							customTable.setName(name);
							customTable.setOrder(order);
							cusTomTables.add(customTable);
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = xmlPullParser.next();
				} catch (Exception e) {
					e.printStackTrace();
					eventType = xmlPullParser.next();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return orderList(cusTomTables);
	}

	/**
	 * Matching ignores case, so "Gold" gives TABLETYPE_GOLD (2). A null or unknown type falls back
	 * to TABLETYPE_HOME (0).
	 */
	private int switchType(String type) {
		int tableType = TableManager.TABLETYPE_HOME;
		if ("home".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_HOME;
		} else if ("revelations".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_REVELATIONS;
		} else if ("gold".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_GOLD;
		} else if ("more".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_MORE;
		} else if ("custom".equalsIgnoreCase(type)) {
			tableType = TableManager.TABLETYPE_CUSTOM;
		}
		return tableType;
	}

	/**
	 * Sorts the given list in place in ascending order, so orders 3, 1, 2 become 1, 2, 3.
	 * Collections.sort is stable, so notes with equal orders keep their file order.
	 */
	private List<CusTomTable> orderList(List<CusTomTable> tableList) {
		Collections.sort(tableList, new Comparator<CusTomTable>() {
			public int compare(CusTomTable first, CusTomTable second) {
				return first.getOrder() - second.getOrder();
			}
		});
		return tableList;
	}

	/**
	 * Returns null when the asset cannot be opened; the error is only printed.
	 */
	private InputStream readTableDataFromFile() {
		InputStream inStream = null;
		try {
			inStream = context.getAssets().open("table.xml");
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		return inStream;
	}
}
