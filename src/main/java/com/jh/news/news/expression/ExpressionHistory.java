/*
 * Tracks emoji picked while writing and stores only those still present in the text that is sent.
 * saveTempExpressionHistory records each picked string with its image id and pick time in a map
 * keyed by string. saveExpressionHistory keeps the records whose string appears in the final input
 * and passes them to ExpressionHistoryDBHelper.insert, and getExpressionHistory returns what the
 * helper selects.
 */
package com.jh.news.news.expression;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ExpressionHistory {

	private void log(String str){
	}
	
	private HashMap<String, Object[]> tempExpressionHistory;
	private ExpressionHistoryDBHelper dbHelper;
	
	public ExpressionHistory(Context context) {
		tempExpressionHistory=new HashMap<String, Object[]>();
		dbHelper = new ExpressionHistoryDBHelper(context);
	}
	/**
	 * 保存表情
	 * @param input
	 * void
	 */
	public void saveExpressionHistory(String input){
		// Nothing is written for empty input or when nothing was picked. The map is not cleared
		// here, so a later save still checks earlier picks.
		if ((!TextUtils.isEmpty(input))&&(!tempExpressionHistory.isEmpty())) {
			ArrayList<Object[]> data=new ArrayList<Object[]>();
			Set<Map.Entry<String, Object[]>> key = tempExpressionHistory.entrySet();
			for (Map.Entry<String, Object[]> entry : key) {
				String tempStr=entry.getKey();
				// A plain substring check, so a pick counts if its string occurs anywhere in the
				// input.
				if (input.contains(tempStr)) {
					data.add(entry.getValue());
				}
			}
			dbHelper.insert(data);
		}
	}
	/**
	 * 临时保存表情,发送的时候，进行处理
	 * @param str
	 * @param imgid
	 * void
	 */
	public void saveTempExpressionHistory(String str,int imgid){
		// Record layout is [image id, string, pick time in milliseconds]; picking the same string
		// again replaces its record and refreshes the time.
		Object[] obj=new Object[3];
		obj[0]=imgid;
		obj[1]=str;
		obj[2]=System.currentTimeMillis();
		
		tempExpressionHistory.put(str,obj);
		log("saveTempExpressionHistory: str "+str+" imgid: "+imgid);
	}
	/**
	 * 获取表情历史记录
	 * @return
	 * Object[]
	 */
	public Object[] getExpressionHistory(){
		return dbHelper.select();
	}
	
}
