// Stand-in for the Renren SDK (com.renn.rennsdk), written for this project: the values of a feed post, handed to the Renren app as Intent extras.
package com.renn.rennsdk.param;

import com.renn.rennsdk.RennParam;

public class PutFeedParam extends RennParam {
	public PutFeedParam() {
		super("publish_feed");
	}

	public void setTitle(String title) {
		values.putString("title", title);
	}

	public void setMessage(String message) {
		values.putString("text", message);
	}

	public void setDescription(String description) {
		values.putString("description", description);
	}

	public void setActionName(String actionName) {
		values.putString("actionName", actionName);
	}

	public void setActionTargetUrl(String actionTargetUrl) {
		values.putString("actionUrl", actionTargetUrl);
	}

	public void setImageUrl(String imageUrl) {
		values.putString("imageUrl", imageUrl);
	}

	public void setTargetUrl(String targetUrl) {
		values.putString("url", targetUrl);
	}
}
