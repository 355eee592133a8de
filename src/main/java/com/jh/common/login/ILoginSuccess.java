/*
 * Callback that listeners registered with LoginManager implement to react to a successful login.
 */
package com.jh.common.login;


public interface ILoginSuccess {

	public void success();
}
