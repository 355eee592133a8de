/*
 * A download listener that also receives a speed text with its unit.
 */
package com.jh.common.download;

public interface SpeedDownloadListener extends DownloadListener{
	/**
	 * 设置下载速度(带单位)
	 * @param speed
	 */
	void setSpeed(String speed);
}
