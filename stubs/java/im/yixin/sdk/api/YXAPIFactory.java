// Stand-in for the Yixin (im.yixin) open SDK, written for this project: asks the PackageManager whether im.yixin is installed and hands shares to it with an ACTION_SEND Intent.
package im.yixin.sdk.api;

import android.content.Context;
import android.content.Intent;

import com.jh.stub.share.ShareApps;

public class YXAPIFactory {
	private YXAPIFactory() {
	}

	public static IYXAPI createYXAPI(Context context, String appId) {
		return new Api(context, appId);
	}

	private static class Api implements IYXAPI {
		private static final String YIXIN_PACKAGE = "im.yixin";

		private final Context context;
		private final String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp() {
			return appId != null && appId.length() > 0 && ShareApps.isInstalled(context, YIXIN_PACKAGE);
		}

		@Override
		public boolean sendRequest(BaseReq req) {
			if (!(req instanceof SendMessageToYX.Req) || !ShareApps.isInstalled(context, YIXIN_PACKAGE)) {
				return false;
			}
			SendMessageToYX.Req send = (SendMessageToYX.Req) req;
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setPackage(YIXIN_PACKAGE);
			intent.setType("text/plain");
			intent.putExtra("appId", appId);
			intent.putExtra("transaction", send.transaction);
			intent.putExtra("scene", send.scene);
			YXMessage message = send.message;
			if (message != null) {
				intent.putExtra("title", message.title);
				intent.putExtra("description", message.description);
				intent.putExtra("thumbData", message.thumbData);
				if (message.messageData instanceof YXWebPageMessageData) {
					intent.putExtra("url", ((YXWebPageMessageData) message.messageData).webPageUrl);
				}
			}
			return ShareApps.start(context, intent);
		}
	}
}
