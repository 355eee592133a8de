/*
 * Holds the part table name and its column names as string constants.
 */
package com.jh.news.v4;

public class TablePart {

	public final static String tableName = "table_part";
	
	public final static String partId = "partId";
	public final static String partName = "partName";
	public final static String paperId = "paperId";
	public final static String paperName = "paperName";
	/**
	 * The Order constant names the column "Orders", and IsPoint names the lower-case "ispoint".
	 */
	public final static String Order = "Orders";
	public final static String IsPoint = "ispoint";
	public final static String OrderStatus = "OrderStatus";
	
	public final static String ParentId = "parentId";
}
