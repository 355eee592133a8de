/*
 * Type with a viewActivity(Context) method, the name and signature the click handler looks up.
 */
package com.jh.menu;

import android.content.Context;

public interface IGotoActivity {
public void viewActivity(Context context);
}
