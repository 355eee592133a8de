/*
 * Process-wide singleton that keeps ILoginSuccess listeners in the order they were added and, on
 * successNotify, calls success on each one.
 */
package com.jh.common.login;

import java.util.ArrayList;
import java.util.List;

public class LoginManager {
	
	private static LoginManager manager = new LoginManager();
	
	public static LoginManager getInstance() {
		return manager;
	}
	
	private List<ILoginSuccess> listeners = new ArrayList<ILoginSuccess>();

	public void addListener(ILoginSuccess listener) {
		listeners.add(listener);
	}
	
	public void removeListener(ILoginSuccess listener) {
		listeners.remove(listener);
	}
	
	public void successNotify() {
		for(ILoginSuccess listener : listeners) {
			listener.success();
		}
	}
	
	
}
