// Stand-in for the Renren SDK (com.renn.rennsdk), written for this project: holds the request callback type the app implements.
package com.renn.rennsdk;

public final class RennExecutor {
	private RennExecutor() {
	}

	public interface CallBack {
		void onSuccess(RennResponse response);

		void onFailed(String errorCode, String errorMessage);
	}
}
