/*
 * Turns the stored theme index into a style resource, and setTheme applies that style to an
 * activity.
 */
package com.jh.style;

import android.app.Activity;
import android.content.Context;

import com.jh.common.app.util.CommonUtils;
import com.jh.common.test.R;

public class ThemeSetting {

	public static void setTheme(Activity activity) {
		activity.setTheme(getThemeId(activity));
	}
	
	public static int getThemeId(Context con) {
		int themeID = CommonUtils.getThemeIndex(con);
		switch (themeID) {
		case 1:
			return R.style.ThemeRed;
		case 2:
			return R.style.ThemeGreen;
		case 3:
			return R.style.ThemeBlue;
		case 4:
			return R.style.ThemeBlack;
		// Index 1 and any unrecognised index both give the red theme.
		default:
			return R.style.ThemeRed;
		}
	}
}
