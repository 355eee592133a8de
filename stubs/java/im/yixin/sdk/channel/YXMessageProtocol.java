// Stand-in for the Yixin (im.yixin) open SDK, written for this project: the broadcast Yixin sent when it started, as given to the app's receiver.
package im.yixin.sdk.channel;

import android.content.Intent;

public class YXMessageProtocol {
	private final Intent intent;

	// made by the stand-in YXAPIBaseBroadcastReceiver
	public YXMessageProtocol(Intent intent) {
		this.intent = intent;
	}

	@Override
	public String toString() {
		return "YXMessageProtocol " + intent;
	}
}
