package com.jh.stub;

import java.io.IOException;

/**
 * The stand-in servers, started once for all tests.
 */
public final class Stubs {

	private static PlatformServer platform;

	public static synchronized PlatformServer platform() {
		if (platform == null) {
			try {
				platform = PlatformServer.start(PlatformServer.PORT);
				platform.messages = MessageServer.start(MessageServer.PORT);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return platform;
	}
}
