/*
 * Names the income_rank table and its columns; the strings must match the CREATE TABLE statement
 * in RankDBHelper.
 */
package com.pelmedor.gold.db.model;

public class RankColumn {
  public static final String TABLE = "income_rank";
//主键自增
  public static final String COLUMN_ID = "_id";
//用户姓名
  public static final String COLUMN_USERNAME = "username";
//用户收入
  public static final String COLUMN_INCOME = "income";
//收入排行
  public static final String COLUMN_RANK = "rank";
//收入排行变化
  public static final String COLUMN_TREND = "trend";
}
