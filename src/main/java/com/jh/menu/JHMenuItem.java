/*
 * Holds one menu entry; DefaultMenuClickHandler reads its fields to pick a route, in the order
 * package, invokeClassName with optional constructor, invokeActivity, then URL, with name, id and
 * moreentry deciding whether the discover route is used instead.
 */
package com.jh.menu;

import java.util.HashMap;

public class JHMenuItem {

    public static final String SUBMENU = "submenu";

    /**
     * App package; when non-blank it takes priority over every other target.
     */
    private String Package;

    /**
     * Extra key/value pairs; starts empty, and the setter replaces the whole map.
     */
    private HashMap<String, String> customValues = new HashMap<String, String>();

    private int order;

    /**
     * Must trim to "0" for the normal routes; any other value sends the item to viewDiscover.
     */
    private String moreentry;

    /**
     * Class used by the reflection routes, including viewDiscover.
     */
    private String invokeClassName;

    private String icon;

    private String name;

    private String invokeActivity;

    /**
     * The id "discover" also sends the item to viewDiscover.
     */
    private String id;

    /**
     * Name of a static no-argument method on invokeClassName whose result receives the
     * viewActivity call.
     */
    private String constructor;

    private String URL;
    
    public String getPackage() {
		return Package;
	}

	public void setPackage(String package1) {
		Package = package1;
	}

    public HashMap<String, String> getCustomValues() {
	return customValues;
    }

    public void setCustomValues(HashMap<String, String> customValues) {
	this.customValues = customValues;
    }

    public int getOrder() {
	return order;
    }

    public void setOrder(int order) {
	this.order = order;
    }

    public String getMoreentry() {
	return moreentry;
    }

    public void setMoreentry(String moreentry) {
	this.moreentry = moreentry;
    }

    public String getInvokeClassName() {
	return invokeClassName;
    }

    public void setInvokeClassName(String invokeClassName) {
	this.invokeClassName = invokeClassName;
    }

    public String getIcon() {
	return icon;
    }

    public void setIcon(String icon) {
	this.icon = icon;
    }

    public String getName() {
	return name;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getInvokeActivity() {
	return invokeActivity;
    }

    public void setInvokeActivity(String invokeActivity) {
	this.invokeActivity = invokeActivity;
    }

    public String getId() {
	return id;
    }

    public void setId(String id) {
	this.id = id;
    }

    public String getConstructor() {
	return constructor;
    }

    public void setConstructor(String constructor) {
	this.constructor = constructor;
    }

    /**
     * Leaves out Package and customValues.
     */
    @Override
    public String toString() {
	return "JHMenuItem [invokeClassName=" + invokeClassName + ", icon="
		+ icon + ", name=" + name + ", constructor=" + constructor
		+ ", invokeActivity=" + invokeActivity + ", id=" + id
		+ ", URL=" + URL + ", moreentry=" + moreentry + ", order="
		+ order + "]";
    }

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}
}
