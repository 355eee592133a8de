package com.jh.test;

import android.graphics.BitmapFactory;

import com.jh.common.bean.ContextDTO;
import com.jh.stub.PlatformServer;
import com.jh.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test of the running app: the stand-in servers are up before the application starts, each test
 * begins once the start has opened its session, and ends logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static PlatformServer server;

	@BeforeClass
	public static void servers() {
		server = Stubs.platform();
	}

	@Before
	public void started() throws Exception {
		// Robolectric's native runtime loads its JNI class references on the first file-descriptor call; made
		// first by the app's image loader on a worker thread, it aborts the JVM (Class not found: java/nio/...)
		BitmapFactory.decodeFile("/dev/null");
		Wait.forSession();
	}

	@After
	public void logout() throws Exception {
		ContextDTO.setContext(null);
	}
}
