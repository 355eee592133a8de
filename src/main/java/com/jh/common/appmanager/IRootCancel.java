/*
 * AppManager calls cancel during app exit, after stopping services.
 */
package com.jh.common.appmanager;

/**
 * 根Activity 执行exit规则的接口
 */
public interface IRootCancel {

	void cancel();
}
