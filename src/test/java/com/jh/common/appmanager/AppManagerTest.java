package com.jh.common.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.jh.common.test.R;
import com.jh.common.update.AppValidSetting;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.util.concurrent.Callable;

public class AppManagerTest extends AppTest {

	@Test
	public void anInvalidAppWipesItsDataAndExits() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final File data = new File(app.getFilesDir(), "news.cache");
		assertTrue(data.createNewFile());

		AppManager.getInstance().invalid();
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.invalid_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowProcess.wasKilled(android.os.Process.myPid()) ? true : null;
			}
		});
		assertFalse(data.exists());
		assertFalse(new AppValidSetting(app).isValid());
	}
}
