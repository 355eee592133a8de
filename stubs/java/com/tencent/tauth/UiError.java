// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), written for this project: the error reported when a share cannot be handed to QQ.
package com.tencent.tauth;

public class UiError {
	private final int errorCode;
	private final String errorMessage;

	UiError(int errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		return "UiError " + errorCode + ": " + errorMessage;
	}
}
