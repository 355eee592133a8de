/*
 * Holds one shared list of tabs and hands it to a registered layout callback, which builds the tab
 * menu. Callers first register a callback with setUpdateTableLayout, then pass the tabs and a view
 * to setTableOrder. The list size decides which callback method runs.
 */
package com.jh.news.v4.table;

import android.view.View;

import com.jh.paymentcomponent.web.CusTomTable;

import java.util.List;

public class TableManager {
	private static TableManager manager ;
	
	public static final int TABLETYPE_HOME = 0;
	public static final int TABLETYPE_REVELATIONS = 1;
	public static final int TABLETYPE_GOLD =2;
	public static final int TABLETYPE_MORE = 3;
	public static final int TABLETYPE_CUSTOM = 4;
	public IUpdateTableLayout getUpdateTableLayout() {
		return updateTableLayout;
	}
	public void setUpdateTableLayout(IUpdateTableLayout updateTableLayout) {
		this.updateTableLayout = updateTableLayout;
	}
	private List<CusTomTable> tables;
	private IUpdateTableLayout updateTableLayout;
	private TableManager() {
		
	}
	
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static TableManager getTableManager(){
		if(manager == null){
			manager = new TableManager();
		}
		return manager;
	}
	
	
	/**
	 * Stores the list and then redraws at once, so a callback registered after this call gets
	 * nothing until setTableOrder is called again.
	 */
	public void setTableOrder(List<CusTomTable> tables,View view){
		this.tables = tables;
		updateTableLayout(tables,view);
	}
	
	public int[] getTableOrder(){
		return new int[5];
	}
	
	public CusTomTable getCusTomTable(){
		return null;
	}
	
	
	
	
	
	/**
	 * A list of 4 tabs goes to initMenuHasNotCustomTable and a list of 5 goes to
	 * initMenuHasCustomTable. A null list, any other size, or no registered callback does nothing.
	 */
	private void updateTableLayout(List<CusTomTable> tableList,View view){
		if(tableList != null){
			if(tableList.size() == 4){//没有自定义
				if(updateTableLayout != null){
					updateTableLayout.initMenuHasNotCustomTable(tableList,view);
				}
			}else if(tableList.size() == 5){//有了自定义
				if(updateTableLayout != null){
					updateTableLayout.initMenuHasCustomTable(tableList,view);
				}
			}
		}
	}
	
	
	public interface IUpdateTableLayout{
		
		void initMenuHasNotCustomTable(List<CusTomTable> tableList,View view);
		void initMenuHasCustomTable(List<CusTomTable> tableList,View view);
	}
}
