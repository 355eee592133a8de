/*
 * Callback for code that must run after a logout.
 */
package com.jh.common.login;

public interface DoAfterLogout {

	public void doAfterLogout();
}
