package com.jh.common.share;

import android.graphics.drawable.Drawable;

/**
 * Plain holder for one share target: package name, start class, display name, and an icon given as
 * a resource id or a Drawable. The setters do no checking. Unset fields stay null, and resId stays
 * 0.
 */
public class ShareInfo {
	private String packageName;
	private String startClass;
	private String appName;
	private int resId;
	private Drawable resDrawable;
	
	/**
	 * Getter of the property <tt>packageName</tt>
	 * @return  Returns the packageName.
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Setter of the property <tt>packageName</tt>
	 * @param packageName  The packageName to set.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Getter of the property <tt>startClass</tt>
	 * @return  Returns the startClass.
	 */
	public String getStartClass() {
		return startClass;
	}

	/**
	 * Setter of the property <tt>startClass</tt>
	 * @param startClass  The startClass to set.
	 */
	public void setStartClass(String startClass) {
		this.startClass = startClass;
	}

	/**
	 * Getter of the property <tt>appName</tt>
	 * @return  Returns the appName.
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * Setter of the property <tt>appName</tt>
	 * @param appName  The appName to set.
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Getter of the property <tt>resId</tt>
	 * @return  Returns the resId.
	 */
	public int getResId() {
		return resId;
	}

	/**
	 * Setter of the property <tt>resId</tt>
	 * @param resId  The resId to set.
	 */
	public void setResId(int resId) {
		this.resId = resId;
	}


	/**
	 * Getter of the property <tt>resDrawable</tt>
	 * @return  Returns the resDrawable.
	 */
	public Drawable getResDrawable() {
		return resDrawable;
	}


	/**
	 * Setter of the property <tt>resDrawable</tt>
	 * @param resDrawable  The resDrawable to set.
	 */
	public void setResDrawable(Drawable resDrawable) {
		this.resDrawable = resDrawable;
	}

	
}
