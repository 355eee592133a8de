/*
 * Eagerly created singleton that holds one callback at a time, and setting a new one replaces the
 * old. activityChanged passes a class name to it and is ignored while no callback is set.
 */
package com.jh.common.application;

public class PublicActivityChangeManager
{
	private PublicActivityChangedCallBack activity;

	public void setCurrentActivity(PublicActivityChangedCallBack activity)
	{
		this.activity = activity;
	}

	private static PublicActivityChangeManager instance = new PublicActivityChangeManager();

	private PublicActivityChangeManager()
	{

	}

	public static PublicActivityChangeManager getInstance()
	{
		return instance;
	}

	public void activityChanged(String className)
	{
		if (activity != null)
		{
			activity.show(className);
		}
	}
}
