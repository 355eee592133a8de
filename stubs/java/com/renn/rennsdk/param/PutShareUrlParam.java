// Stand-in for the Renren SDK (com.renn.rennsdk), written for this project: the values of a link share, handed to the Renren app as Intent extras.
package com.renn.rennsdk.param;

import com.renn.rennsdk.RennParam;

public class PutShareUrlParam extends RennParam {
	public PutShareUrlParam() {
		super("publish_share");
	}

	public void setComment(String comment) {
		values.putString("text", comment);
	}

	public void setUrl(String url) {
		values.putString("url", url);
	}
}
