/*
 * Runs NewsDBHelper.insertAndDelete on a background thread of its own. The constructor stores its
 * arguments and then calls start, so creating the object is enough to begin the work; calling
 * start a second time would throw IllegalThreadStateException.
 */
package com.jh.news.news.db;

import com.jh.news.news.model.ReturnNewsDTO;

import java.util.List;

public class NewsDBHelperCtrol extends Thread {

	private NewsDBHelper dbHelper;
	private List<ReturnNewsDTO> deletenewsDTOs;
	private List<ReturnNewsDTO> insertnewsDTOs;
	private String partid;
	
	public NewsDBHelperCtrol(NewsDBHelper dbhelper,List<ReturnNewsDTO> deletenewsDTOs,List<ReturnNewsDTO> insertnewsDTOs,String partid){
		dbHelper = dbhelper;
		this.deletenewsDTOs = deletenewsDTOs;
		this.insertnewsDTOs = insertnewsDTOs;
		this.partid = partid;
		start();
	}


	@Override
	public void run() {
		dbHelper.insertAndDelete(deletenewsDTOs, insertnewsDTOs, partid);
	}
	
	
}
