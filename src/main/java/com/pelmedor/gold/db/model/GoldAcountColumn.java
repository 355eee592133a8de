/*
 * Name constants for the goldacounttable table: an _id key plus date, income and pay columns.
 */
package com.pelmedor.gold.db.model;

public class GoldAcountColumn {
    public static final String GOLDACOUNTTABLENAME = "goldacounttable";

    public static final String ID = "_id";

    public static final String GOLDACOUNTDATECOLUMN = "date";

    public static final String GOLDACOUNTINCOMECOLUMN = "income";

    public static final String GOLDACOUNTPAYCOLUMN = "pay";

}
