// Stand-in for the Yixin (im.yixin) open SDK, written for this project: when Yixin announces it started, registers the receiver's app id and tells the subclass.
package im.yixin.sdk.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.yixin.sdk.channel.YXMessageProtocol;

public abstract class YXAPIBaseBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		YXAPIFactory.createYXAPI(context, getAppId()).registerApp();
		onAfterYixinStart(new YXMessageProtocol(intent));
	}

	protected abstract String getAppId();

	protected abstract void onAfterYixinStart(YXMessageProtocol protocol);
}
