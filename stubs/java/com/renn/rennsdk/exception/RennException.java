// Stand-in for the Renren SDK (com.renn.rennsdk), written for this project: thrown when a request cannot be made at all (no parameters, client not initialised).
package com.renn.rennsdk.exception;

public class RennException extends Exception {
	public RennException(String message) {
		super(message);
	}
}
