/*
 * Offers one static method, displayProgress, whose body performs no work.
 */
package com.jh.common.download;

public class DownLoadProgress {

	public static void displayProgress() {
	}

}
