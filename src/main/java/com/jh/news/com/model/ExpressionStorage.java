/*
 * Keeps two in-memory tables that map emoticon text, taken from the app's string resources, to
 * drawable resource ids: spirit_map for the expression_ set and yellow_map for the numbered
 * express_ set. The single instance from getInstance fills both tables in its constructor, using
 * the context held by AppSystem. The two getters refill a table whenever it is null or empty. Two
 * helpers read an asset file of comma-separated lines, resolve the first field to a drawable id
 * with Resources.getIdentifier, and pair it with the second field. They return either two parallel
 * lists or a TreeMap keyed by that second field.
 */
package com.jh.news.com.model;

import android.content.Context;
import android.content.res.Resources;

import com.jh.common.app.application.AppSystem;
import com.jh.news.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The constructor is private, so the only instance comes from getInstance, and every caller shares
 * the tables it holds.
 */
public class ExpressionStorage {
	
	/**
	 * Keys are the localized texts of the expression_ strings and values are the matching drawable
	 * ids. There are up to 81 entries; a text that repeats overwrites the earlier id. TreeMap
	 * keeps keys in String natural order, so iteration is lexicographic rather than the order of
	 * the puts.
	 */
	private TreeMap<String, Integer> spirit_map;
	
	/**
	 * Same shape as spirit_map, built from the express_1 to express_60 pairs, so it holds at most
	 * 60 entries.
	 */
	private TreeMap<String, Integer> yellow_map;
	
	/**
	 * Returns the live map rather than a copy. A rebuild assigns a new TreeMap, so any reference
	 * taken before the rebuild keeps pointing at the old map.
	 */
	public TreeMap<String, Integer> getSpirit_map() {
		if (spirit_map == null || spirit_map.size() <= 0) {
			// The rebuild depends on AppSystem already holding a context.
			Context ctx = AppSystem.getInstance().getContext();
			setSpiritMap_string(ctx);
		}
		return spirit_map;
	}
	
	
	/**
	 * Same lazy refill as getSpirit_map, applied to yellow_map.
	 */
	public TreeMap<String, Integer> getYellow_map() {
		if (yellow_map == null || yellow_map.size() <= 0) {
			Context ctx = AppSystem.getInstance().getContext();
			setYellowMap_string(ctx);
		}
		return yellow_map;
	}


	/**
	 * Called only from the first getInstance call. It fills both tables eagerly, so the getters
	 * normally return without rebuilding.
	 */
	private ExpressionStorage() {
		Context ctx = AppSystem.getInstance().getContext();
		Resources mResources = ctx.getResources();
		String pkg = ctx.getPackageName() + ":drawable/";

		/**
		 * 中文转表情
		 */
		setSpiritMap_string(ctx);
		setYellowMap_string(ctx);
	}
	
	// 读取表情配置文件，每行为 "资源名,表情文本"

	public Object[] getEmojiFile(Context ctx,String file, Resources mResources, String pkg) {
		// Returns {labels, ids} as two Lists of equal length, where index i of one matches index i
		// of the other. Lines are read as UTF-8. The trimmed first field is appended to pkg and
		// resolved, and the trimmed second field becomes the label. Returns null if opening or
		// reading the asset throws IOException.
		BufferedReader reader = null;
		InputStream inputStream = null;
		try {
			 List<String> mLabelList = new ArrayList<String>();
			 List<Integer> mResList = new ArrayList<Integer>();

			 String[] values;
			// An asset path that does not exist throws IOException here, which leads to the null
			// result.
			inputStream = ctx.getResources().getAssets().open(file);
			reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String temp = null;
			// readLine gives null at end of stream. An empty file therefore yields two empty
			// lists, not null.
			while ((temp = reader.readLine()) != null) {
				// A line whose name resolves must contain a comma. Without one, values has a
				// single element and values[1] throws ArrayIndexOutOfBoundsException, which the
				// IOException catch does not handle. Text after a second comma is dropped from the
				// label.
				values = temp.split(",");
				 // For pkg "<package>:drawable/" and the line "abc, xyz", the lookup name is
				 // "<package>:drawable/abc". Because that name is fully qualified, the type and
				 // package arguments are null.
				 int resId = mResources.getIdentifier(pkg+values[0].trim(), null, null);
				// getIdentifier returns 0 for an unknown name. Skipping such lines adds to neither
				// list, which keeps the two lists in step.
				if (resId > 0) {
					mResList.add(resId);
					mLabelList.add(values[1].trim());
				}
			}

			// The finally block still runs after this return, so the streams are closed before the
			// caller receives the array.
			return new Object[]{mLabelList,mResList};
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// An IOException from either close is only printed and does not replace the method's
			// result.
			try {
				if (reader != null) {
					reader.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		// Reached only after an IOException, because a successful read returns inside the try.
		return null;
	}

	/**
	 * 表情中文名到图片资源的映射
	 */
	public void setSpiritMap_string(Context ctx) {
		// Builds a fresh map instead of clearing the old one. Keys come from ctx.getString, so
		// they follow the resources in effect at build time.
		spirit_map = new TreeMap<String,Integer>();
		spirit_map.put(ctx.getString(R.string.expression_hi), R.drawable.expression_hi);
		spirit_map.put(ctx.getString(R.string.expression_hold), R.drawable.expression_hold);
		spirit_map.put(ctx.getString(R.string.expression_no), R.drawable.expression_no);
		spirit_map.put(ctx.getString(R.string.expression_ok), R.drawable.expression_ok);
		spirit_map.put(ctx.getString(R.string.expression_aixin), R.drawable.expression_aixin);
		spirit_map.put(ctx.getString(R.string.expression_baibai), R.drawable.expression_baibai);
		spirit_map.put(ctx.getString(R.string.expression_bishi), R.drawable.expression_bishi);
		spirit_map.put(ctx.getString(R.string.expression_bizui), R.drawable.expression_bizui);
		spirit_map.put(ctx.getString(R.string.expression_bianbian), R.drawable.expression_bianbian);
		spirit_map.put(ctx.getString(R.string.expression_cahan), R.drawable.expression_cahan);
		spirit_map.put(ctx.getString(R.string.expression_caidao), R.drawable.expression_caidao);
		spirit_map.put(ctx.getString(R.string.expression_chifan), R.drawable.expression_chifan);
		spirit_map.put(ctx.getString(R.string.expression_chuidi), R.drawable.expression_chuidi);
		spirit_map.put(ctx.getString(R.string.expression_ziya), R.drawable.expression_ziya);
		spirit_map.put(ctx.getString(R.string.expression_daku), R.drawable.expression_daku);
		spirit_map.put(ctx.getString(R.string.expression_danxin), R.drawable.expression_danxin);
		spirit_map.put(ctx.getString(R.string.expression_danding), R.drawable.expression_danding);
		spirit_map.put(ctx.getString(R.string.expression_dangao), R.drawable.expression_dangao);
		spirit_map.put(ctx.getString(R.string.expression_daodian), R.drawable.expression_daodian);
		spirit_map.put(ctx.getString(R.string.expression_deyi), R.drawable.expression_deyi);
		spirit_map.put(ctx.getString(R.string.expression_diantou), R.drawable.expression_diantou);
		spirit_map.put(ctx.getString(R.string.expression_ding), R.drawable.expression_ding);
		spirit_map.put(ctx.getString(R.string.expression_fendou), R.drawable.expression_fendou);
		spirit_map.put(ctx.getString(R.string.expression_fennu), R.drawable.expression_fennu);
		spirit_map.put(ctx.getString(R.string.expression_ganga), R.drawable.expression_ganga);
		spirit_map.put(ctx.getString(R.string.expression_geili), R.drawable.expression_geili);
		spirit_map.put(ctx.getString(R.string.expression_guzhang), R.drawable.expression_guzhang);
		spirit_map.put(ctx.getString(R.string.expression_guangbo), R.drawable.expression_guangbo);
		spirit_map.put(ctx.getString(R.string.expression_guilian), R.drawable.expression_guilian);
		spirit_map.put(ctx.getString(R.string.expression_haipa), R.drawable.expression_haipa);
		spirit_map.put(ctx.getString(R.string.expression_hanyan), R.drawable.expression_hanyan);
		spirit_map.put(ctx.getString(R.string.expression_hengheng), R.drawable.expression_hengheng);
		spirit_map.put(ctx.getString(R.string.expression_huaixiao), R.drawable.expression_huaixiao);
		spirit_map.put(ctx.getString(R.string.expression_jingya), R.drawable.expression_jingya);
		spirit_map.put(ctx.getString(R.string.expression_jiujie), R.drawable.expression_jiujie);
		spirit_map.put(ctx.getString(R.string.expression_kafei), R.drawable.expression_kafei);
		spirit_map.put(ctx.getString(R.string.expression_kaixin), R.drawable.expression_kaixin);
		spirit_map.put(ctx.getString(R.string.expression_kuangxi), R.drawable.expression_kuangxi);
		spirit_map.put(ctx.getString(R.string.expression_kun), R.drawable.expression_kun);
		spirit_map.put(ctx.getString(R.string.expression_liwu), R.drawable.expression_liwu);
		spirit_map.put(ctx.getString(R.string.expression_luguo), R.drawable.expression_luguo);
		spirit_map.put(ctx.getString(R.string.expression_meigui), R.drawable.expression_meigui);
		spirit_map.put(ctx.getString(R.string.expression_pengxue), R.drawable.expression_pengxue);
		spirit_map.put(ctx.getString(R.string.expression_qian), R.drawable.expression_qian);
		spirit_map.put(ctx.getString(R.string.expression_qianshui), R.drawable.expression_qianshui);
		spirit_map.put(ctx.getString(R.string.expression_qiang), R.drawable.expression_qiang);
		spirit_map.put(ctx.getString(R.string.expression_qie), R.drawable.expression_qie);
		spirit_map.put(ctx.getString(R.string.expression_quanji), R.drawable.expression_quanji);
		spirit_map.put(ctx.getString(R.string.expression_ruo), R.drawable.expression_ruo);
		spirit_map.put(ctx.getString(R.string.expression_se), R.drawable.expression_se);
		spirit_map.put(ctx.getString(R.string.expression_shan), R.drawable.expression_shan);
		spirit_map.put(ctx.getString(R.string.expression_shengbing), R.drawable.expression_shengbing);
		spirit_map.put(ctx.getString(R.string.expression_shengli), R.drawable.expression_shengli);
		spirit_map.put(ctx.getString(R.string.expression_shiwang), R.drawable.expression_shiwang);
		spirit_map.put(ctx.getString(R.string.expression_shiai), R.drawable.expression_shiai);
		spirit_map.put(ctx.getString(R.string.expression_shuai), R.drawable.expression_shuai);
		spirit_map.put(ctx.getString(R.string.expression_sikao), R.drawable.expression_sikao);
		spirit_map.put(ctx.getString(R.string.expression_tiaopi), R.drawable.expression_tiaopi);
		spirit_map.put(ctx.getString(R.string.expression_yinyue), R.drawable.expression_yinyue);
		spirit_map.put(ctx.getString(R.string.expression_touxiao), R.drawable.expression_touxiao);
		spirit_map.put(ctx.getString(R.string.expression_tu), R.drawable.expression_tu);
		spirit_map.put(ctx.getString(R.string.expression_wabi), R.drawable.expression_wabi);
		spirit_map.put(ctx.getString(R.string.expression_weiqu), R.drawable.expression_weiqu);
		spirit_map.put(ctx.getString(R.string.expression_laile), R.drawable.expression_laile);
		spirit_map.put(ctx.getString(R.string.expression_woshou), R.drawable.expression_woshou);
		spirit_map.put(ctx.getString(R.string.expression_wuliao), R.drawable.expression_wuliao);
		spirit_map.put(ctx.getString(R.string.expression_xiexie), R.drawable.expression_xiexie);
		spirit_map.put(ctx.getString(R.string.expression_xinsui), R.drawable.expression_xinsui);
		spirit_map.put(ctx.getString(R.string.expression_puzi), R.drawable.expression_puzi);
		spirit_map.put(ctx.getString(R.string.expression_yewan), R.drawable.expression_yewan);
		spirit_map.put(ctx.getString(R.string.expression_yiwen), R.drawable.expression_yiwen);
		spirit_map.put(ctx.getString(R.string.expression_yumen), R.drawable.expression_yumen);
		spirit_map.put(ctx.getString(R.string.expression_yun), R.drawable.expression_yun);
		spirit_map.put(ctx.getString(R.string.expression_zan), R.drawable.expression_zan);
		spirit_map.put(ctx.getString(R.string.expression_zao), R.drawable.expression_zao);
		spirit_map.put(ctx.getString(R.string.expression_zhadan), R.drawable.expression_zhadan);
		spirit_map.put(ctx.getString(R.string.expression_zouma), R.drawable.expression_zouma);
		spirit_map.put(ctx.getString(R.string.expression_zhutou), R.drawable.expression_zhutou);
		spirit_map.put(ctx.getString(R.string.expression_zhuakuang), R.drawable.expression_zhuakuang);
		spirit_map.put(ctx.getString(R.string.expression_zhouren), R.drawable.expression_zhouren);
		spirit_map.put(ctx.getString(R.string.expression_zuqiu), R.drawable.expression_zuqiu);
	}


	/**
	 * Same approach as setSpiritMap_string, applied to the numbered express_ resources.
	 */
	public void setYellowMap_string(Context ctx) {
		yellow_map = new TreeMap<String,Integer>();
		yellow_map.put(ctx.getString(R.string.express_1), R.drawable.express_1);
		yellow_map.put(ctx.getString(R.string.express_2), R.drawable.express_2);
		yellow_map.put(ctx.getString(R.string.express_3), R.drawable.express_3);
		yellow_map.put(ctx.getString(R.string.express_4), R.drawable.express_4);
		yellow_map.put(ctx.getString(R.string.express_5), R.drawable.express_5);
		yellow_map.put(ctx.getString(R.string.express_6), R.drawable.express_6);
		yellow_map.put(ctx.getString(R.string.express_7), R.drawable.express_7);
		yellow_map.put(ctx.getString(R.string.express_8), R.drawable.express_8);
		yellow_map.put(ctx.getString(R.string.express_9), R.drawable.express_9);
		yellow_map.put(ctx.getString(R.string.express_10), R.drawable.express_10);
		yellow_map.put(ctx.getString(R.string.express_11), R.drawable.express_11);
		yellow_map.put(ctx.getString(R.string.express_12), R.drawable.express_12);
		yellow_map.put(ctx.getString(R.string.express_13), R.drawable.express_13);
		yellow_map.put(ctx.getString(R.string.express_14), R.drawable.express_14);
		yellow_map.put(ctx.getString(R.string.express_15), R.drawable.express_15);
		yellow_map.put(ctx.getString(R.string.express_16), R.drawable.express_16);
		yellow_map.put(ctx.getString(R.string.express_17), R.drawable.express_17);
		yellow_map.put(ctx.getString(R.string.express_18), R.drawable.express_18);
		yellow_map.put(ctx.getString(R.string.express_19), R.drawable.express_19);
		yellow_map.put(ctx.getString(R.string.express_20), R.drawable.express_20);
		yellow_map.put(ctx.getString(R.string.express_21), R.drawable.express_21);
		yellow_map.put(ctx.getString(R.string.express_22), R.drawable.express_22);
		yellow_map.put(ctx.getString(R.string.express_23), R.drawable.express_23);
		yellow_map.put(ctx.getString(R.string.express_24), R.drawable.express_24);
		yellow_map.put(ctx.getString(R.string.express_25), R.drawable.express_25);
		yellow_map.put(ctx.getString(R.string.express_26), R.drawable.express_26);
		yellow_map.put(ctx.getString(R.string.express_27), R.drawable.express_27);
		yellow_map.put(ctx.getString(R.string.express_28), R.drawable.express_28);
		yellow_map.put(ctx.getString(R.string.express_29), R.drawable.express_29);
		yellow_map.put(ctx.getString(R.string.express_30), R.drawable.express_30);
		yellow_map.put(ctx.getString(R.string.express_31), R.drawable.express_31);
		yellow_map.put(ctx.getString(R.string.express_32), R.drawable.express_32);
		yellow_map.put(ctx.getString(R.string.express_33), R.drawable.express_33);
		yellow_map.put(ctx.getString(R.string.express_34), R.drawable.express_34);
		yellow_map.put(ctx.getString(R.string.express_35), R.drawable.express_35);
		yellow_map.put(ctx.getString(R.string.express_36), R.drawable.express_36);
		yellow_map.put(ctx.getString(R.string.express_37), R.drawable.express_37);
		yellow_map.put(ctx.getString(R.string.express_38), R.drawable.express_38);
		yellow_map.put(ctx.getString(R.string.express_39), R.drawable.express_39);
		yellow_map.put(ctx.getString(R.string.express_40), R.drawable.express_40);
		yellow_map.put(ctx.getString(R.string.express_41), R.drawable.express_41);
		yellow_map.put(ctx.getString(R.string.express_42), R.drawable.express_42);
		yellow_map.put(ctx.getString(R.string.express_43), R.drawable.express_43);
		yellow_map.put(ctx.getString(R.string.express_44), R.drawable.express_44);
		yellow_map.put(ctx.getString(R.string.express_45), R.drawable.express_45);
		yellow_map.put(ctx.getString(R.string.express_46), R.drawable.express_46);
		yellow_map.put(ctx.getString(R.string.express_47), R.drawable.express_47);
		yellow_map.put(ctx.getString(R.string.express_48), R.drawable.express_48);
		yellow_map.put(ctx.getString(R.string.express_49), R.drawable.express_49);
		yellow_map.put(ctx.getString(R.string.express_50), R.drawable.express_50);
		yellow_map.put(ctx.getString(R.string.express_51), R.drawable.express_51);
		yellow_map.put(ctx.getString(R.string.express_52), R.drawable.express_52);
		yellow_map.put(ctx.getString(R.string.express_53), R.drawable.express_53);
		yellow_map.put(ctx.getString(R.string.express_54), R.drawable.express_54);
		yellow_map.put(ctx.getString(R.string.express_55), R.drawable.express_55);
		yellow_map.put(ctx.getString(R.string.express_56), R.drawable.express_56);
		yellow_map.put(ctx.getString(R.string.express_57), R.drawable.express_57);
		yellow_map.put(ctx.getString(R.string.express_58), R.drawable.express_58);
		yellow_map.put(ctx.getString(R.string.express_59), R.drawable.express_59);
		yellow_map.put(ctx.getString(R.string.express_60), R.drawable.express_60);
	}

	/**
	 * Parses the same asset format as getEmojiFile but returns one map from label to drawable id.
	 * It never returns null: on IOException it returns the entries read so far, or an empty map if
	 * opening the asset failed.
	 */
	public TreeMap<String, Integer> getEmojiFile_TreeMap(Context ctx,String file, Resources mResources, String pkg) {
		BufferedReader reader = null;
		InputStream inputStream = null;
		TreeMap<String, Integer> treeMap = new TreeMap<String, Integer>();
		try {
			String[] values;
			inputStream = ctx.getResources().getAssets().open(file);
			reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
			String temp = null;
			while ((temp = reader.readLine()) != null) {
				values = temp.split(",");
				int resId = mResources.getIdentifier(pkg+values[0].trim(), null, null);
				if (resId > 0) {
					// A label repeated on a later line overwrites the earlier id, so the map can
					// hold fewer entries than the file has resolvable lines. The comma rule from
					// getEmojiFile also applies to values[1].
					treeMap.put(values[1].trim(), resId);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader!=null) {
					reader.close();
				}
				if (inputStream!=null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return treeMap;
	}


	
	/**
	 * The first call constructs the instance, which loads both tables from resources; later calls
	 * return that same object.
	 */
	public static ExpressionStorage getInstance() {
		if (expressionStorage == null) {
			expressionStorage = new ExpressionStorage();
		}
		
		return expressionStorage;
	}
	
	
	
	/**
	 * Assigned only by getInstance and never cleared in this class.
	 */
	private static ExpressionStorage expressionStorage;
	
	private Object[] spirit;
	
	private Object[] yellow;

	public Object[] getSpirit() {
		return spirit;
	}

	public Object[] getYellow() {
		return yellow;
	}
}
