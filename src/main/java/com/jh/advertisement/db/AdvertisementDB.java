/*
 * Records ad submissions in a local SQLite table and checks for an earlier matching record.
 * insertAdvertisement stores the ad ID, user ID, activate type and the current date as a string.
 * hasAdvertisementDB looks for a row matching all four of these, and deleteAdvertisementInfos
 * empties the table. All three use the shared executor from AdvertisementDBHelper.
 */
package com.jh.advertisement.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.jh.advertisement.bean.AdsSubmitRequestDTO;
import com.jh.advertisement.util.AdvertisementUtils;
import com.jh.persistence.db.DBExcutor;

import java.util.Date;

public class AdvertisementDB {

    /**
     * Adds one row per call and does not check for an existing row; hasAdvertisementDB is the
     * check for an earlier one.
     */
    public static void insertAdvertisement(Context content, AdsSubmitRequestDTO advertiseitem) {
        ContentValues values = null;

        values = new ContentValues();
        values.put("advertiseId", advertiseitem.getADId());
        values.put("usrId", advertiseitem.getUserId());
        values.put("activateType", advertiseitem.getActivateType());
        // hasAdvertisementDB compares this string for exact equality with the value
        // dateToString(new Date()) gives at query time.
        values.put("sumbitDate", AdvertisementUtils.dateToString(new Date()));

        AdvertisementDBHelper.getExcutor(content).insert(
                AdvertisementDBHelper.AdvertisementDBName, null, values);

    }

    /**
     * Returns true when no row matches this ad, user, activate type and the current date string,
     * and false when one does. For example, right after insertAdvertisement for the same record,
     * it returns false as long as dateToString gives the same string.
     */
    public static boolean hasAdvertisementDB(Context content, AdsSubmitRequestDTO advertiseitem) {

        DBExcutor dbUtil = AdvertisementDBHelper.getExcutor(content);
        // The activate type is joined into the selection as an int, while the other three values
        // are passed as bound arguments.
        Cursor cursor = dbUtil.query(AdvertisementDBHelper.AdvertisementDBName, null,
                "advertiseId=? AND usrId=? And sumbitDate=? AND activateType=" + advertiseitem.getActivateType(),
                new String[]{advertiseitem.getADId(), advertiseitem.getUserId(), AdvertisementUtils.dateToString(new Date())}, null, null, null);
        boolean hasDB = cursor.moveToFirst();
        cursor.close();
        return hasDB ? false : true;
    }

    /**
     * A null where clause deletes every row in the table.
     */
    public static void deleteAdvertisementInfos(Context content) {

        AdvertisementDBHelper.getExcutor(content).delete(
                AdvertisementDBHelper.AdvertisementDBName, null, null);
    }

}
