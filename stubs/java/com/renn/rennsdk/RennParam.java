// Stand-in for the Renren SDK (com.renn.rennsdk), written for this project: common part of request parameters: the values to hand to the Renren app and the scope they need.
package com.renn.rennsdk;

import android.os.Bundle;

public abstract class RennParam {
	protected final Bundle values = new Bundle();
	final String requiredScope;

	protected RennParam(String requiredScope) {
		this.requiredScope = requiredScope;
	}
}
