/*
 * Receives the class name passed to PublicActivityChangeManager.activityChanged.
 */
package com.jh.common.application;

public interface PublicActivityChangedCallBack
{
	void show(String targetClass);
}
