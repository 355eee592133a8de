/*
 * Single-method callback signalling completion, taking no arguments and returning nothing.
 */
package com.jh.app.util;

public interface AllTaskFinish {

	void  finish();
}
