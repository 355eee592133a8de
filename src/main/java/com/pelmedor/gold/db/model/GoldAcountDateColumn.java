/*
 * Name constants for the goldacountchildtable table, with describe, money, date and otherside
 * columns plus a goldacountid column.
 */
package com.pelmedor.gold.db.model;

public class GoldAcountDateColumn {
  public static final  String GOLDACOUNTCHILDTABLENAME = "goldacountchildtable";

  public static final  String GOLDACOUNTCHILDDESCRIBECOLUMN = "describe";

  public static final  String GOLDACOUNTCHILDMONEYCOLUMN = "money";

  public static final  String GOLDACOUNTCHILDDATECOLUMN = "date";

  public static final  String GOLDACOUNTCHILDOTHERSIDECOLUMN = "otherside";

  public static final  String GOLDACOUNTID = "goldacountid";

}
