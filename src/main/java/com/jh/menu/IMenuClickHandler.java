/*
 * Acts on a tapped menu item and reports whether it handled it.
 */
package com.jh.menu;

import android.content.Context;

public interface IMenuClickHandler {
	public boolean click(Context context,JHMenuItem item);
}
