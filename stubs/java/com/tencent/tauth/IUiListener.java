// Stand-in for the Tencent QQ open SDK (com.tencent.tauth), written for this project: the share callback the app implements.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
