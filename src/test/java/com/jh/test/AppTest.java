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

	/**
	 * As in a new process on a new device: the app's singletons hold no screen or database of an earlier test, and the
	 * device runs the app's task (Robolectric lists none, where the ad lottery and the push handlers ask for the top one).
	 */
	@Before
	public void started() throws Exception {
		newProcess();
		// Robolectric's native runtime loads its JNI class references on the first file-descriptor call; made
		// first by the app's image loader on a worker thread, it aborts the JVM (Class not found: java/nio/...)
		BitmapFactory.decodeFile("/dev/null");
		Wait.forSession();
	}

	/** What a new process of the app starts from: its singletons hold nothing of an earlier start. */
	public static void newProcess() throws Exception {
		for (Class<?> type : new Class<?>[] { com.jh.menu.MenuBinder.class, com.jh.news.v4.PartListDBHelper.class,
				com.jh.news.imageandtest.db.OneLevelColumnHelper.class, com.jh.news.v4.HomeSharedPrefreshUtil.class,
				com.jh.news.v4.ads.ADsArrangementManager.class, com.jh.news.v4.HomePaperActivity.class }) {
			for (java.lang.reflect.Field field : type.getDeclaredFields()) {
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && !java.lang.reflect.Modifier.isFinal(field.getModifiers())) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// the app manager, made once a process, holds that process's application
		com.jh.common.appmanager.AppManager.getInstance().setContext(org.robolectric.RuntimeEnvironment.getApplication());
		ReadingScreens.appTask();
	}

	@After
	public void logout() throws Exception {
		ContextDTO.setContext(null);
	}
}
