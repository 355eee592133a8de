// Stand-in for the Renren SDK (com.renn.rennsdk), written for this project: the answer to a request: the values that were handed to the Renren app.
package com.renn.rennsdk;

import android.os.Bundle;

public class RennResponse {
	private final Bundle sent;

	RennResponse(Bundle sent) {
		this.sent = sent;
	}

	@Override
	public String toString() {
		return "RennResponse " + sent;
	}
}
