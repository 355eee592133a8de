/*
 * Starts the Activity of the given class from the given context with an explicit Intent.
 */
package com.jh.news.news.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {
    public static void show(Context context, Class classname) {
        Intent intent = new Intent();
        intent.setClass(context, classname);
        context.startActivity(intent);
    }
}
