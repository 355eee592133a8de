/*
 * Holds storage paths along with encoding, paging and timing constants, and maps a logical
 * drawable name to the resource id for the current theme. getDrawableResId reads the theme index
 * from CommonUtils and hands the name to one of four private lookups. Each lookup matches the same
 * four names to its own theme's variant.
 */
package com.jh.news.com.utils;

import android.content.Context;

import com.jh.common.app.util.CommonUtils;
import com.jh.news.R;

/**
 * 说明: 常量及动态加载资源
 */
public class Common {
	
	/**
	 * Not final, unlike the other paths, so it can be reassigned at runtime.
	 */
	public static String photoNativePath = "/sdcard/news/photo/";
	//运行数据存放目录
	public static final String PROGRAMME_DIR = "/mnt/sdcard/news/";
	
	//编码格式
	public static final String ENCODEFORMAT = "UTF-8";
	
	//默认分页数量
	public static final int LIST_COUNT = 20;
	
	//字节转换常量
	public static final int BYTE_SWITCH = 1024;
	
	//线程睡眠默认3秒
	public static final int SLEEP_TIME = 3 * 1000;
	
	/**
	 * 根据传入的参数及当前的主题信息。获取相对应的drawable资源id
	 *@param drawableName
	 *@return int
	 */
	public static int getDrawableResId(Context context, String drawableName){
		// Stays 0 when the theme index is outside 1 to 4 or the name is unknown. 0 is not a valid
		// Android resource id, so a result of 0 means no match.
		int id = 0;
		int resIndex = CommonUtils.getThemeIndex(context);
			switch(resIndex){
				// Index 1 uses the set documented as red, whose resources carry no suffix; 2 is
				// green, 3 blue and 4 black. For example, theme 3 with "columntitlebg" yields
				// R.drawable.columntitlebg_blue.
				case 1:{
					id = getResIdThemeRead(drawableName);
					break;	
				}
				case 2:{
					id = getResIdThemeGreen(drawableName);
					break;
				}
				case 3:{
					id = getResIdThemeBlue(drawableName);
					break;
				}
				case 4:{
					id = getResIdThemeBlack(drawableName);
					break;
				}
			}
		return id;
	}
	
	/**
	 * 根据资源名称返回黑色主题的相应id
	 *@return int
	 */
	private static int getResIdThemeBlack(String drawableName){
		int id = 0 ;
		// equals is called on the name, so a null name throws NullPointerException. Matching is
		// exact and case-sensitive.
		if(drawableName.equals("selector_activity_about_havemsg")){//关于，意见反馈中方有新信息时的图标
			id = R.drawable.selector_activity_about_havemsg_black;
			
		}else if(drawableName.equals("columntitlebg")){//更多页面的色块
			id = R.drawable.columntitlebg_black;
			
		}else if(drawableName.equals("logout_selector")){//登录按钮
			id = R.drawable.logout_selector_black;
			
		}else if(drawableName.equals("search_btn_normal")){//搜索按钮
			// The name search_btn_normal resolves to a selector resource, not a single-state
			// drawable.
			id = R.drawable.search_btn_selector_black;
			
		}
		return id;
	}
	
	/**
	 * 根据资源名称返回红色主题的相应id
	 *@return int
	 */
	private static int getResIdThemeRead(String drawableName){
		// Resolves the same four names as the other themes, to the unsuffixed resources.
		int id = 0 ;
		if(drawableName.equals("selector_activity_about_havemsg")){//关于，意见反馈中方有新信息时的图标
			id = R.drawable.selector_activity_about_havemsg;
			
		}else if(drawableName.equals("columntitlebg")){//更多页面的色块
			id = R.drawable.columntitlebg;
			
		}else if(drawableName.equals("logout_selector")){//登录按钮
			id = R.drawable.logout_selector;
			
		}else if(drawableName.equals("search_btn_normal")){//搜索按钮
			id = R.drawable.search_btn_selector;
			
		}
		return id;
	}
	/**
	 * 根据资源名称返回蓝色主题的相应id
	 *@return int
	 */
	private static int getResIdThemeBlue(String drawableName){
		int id = 0 ;
		if(drawableName.equals("selector_activity_about_havemsg")){//关于，意见反馈中方有新信息时的图标
			id = R.drawable.selector_activity_about_havemsg_blue;
			
		}else if(drawableName.equals("columntitlebg")){//更多页面的色块
			id = R.drawable.columntitlebg_blue;
			
		}else if(drawableName.equals("logout_selector")){//登录按钮
			id = R.drawable.logout_selector_blue;
			
		}else if(drawableName.equals("search_btn_normal")){//搜索按钮
			id = R.drawable.search_btn_selector_blue;
			
		}
		return id;
	}
	
	/**
	 * 根据资源名称返回绿色主题的相应id
	 *@return int
	 */
	private static int getResIdThemeGreen(String drawableName){
		int id = 0 ;
		if(drawableName.equals("selector_activity_about_havemsg")){//关于，意见反馈中方有新信息时的图标
			id = R.drawable.selector_activity_about_havemsg_green;
			
		}else if(drawableName.equals("columntitlebg")){//更多页面的色块
			id = R.drawable.columntitlebg_green;
			
		}else if(drawableName.equals("logout_selector")){//登录按钮
			id = R.drawable.logout_selector_green;
			
		}else if(drawableName.equals("search_btn_normal")){//搜索按钮
			id = R.drawable.search_btn_selector_green;
			
		}
		return id;
	}
	
}
