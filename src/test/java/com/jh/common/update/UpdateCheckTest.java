package com.jh.common.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.jh.app.util.ConcurrenceExcutor;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.stub.State;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

public class UpdateCheckTest extends AppTest {

	@After
	public void restore() throws Exception {
		State.App app = release();
		app.VersionCode = 2;
		app.MinVersionCode = 1;
		app.IsValidApp = 1;
		ContextDTO.setContext(null);
	}

	private static State.App release() {
		return server.state.apps.get(AppSystem.getInstance().getAppId());
	}

	/** Runs the check as the check-update button does and says which way it went. */
	private static String check() throws Exception {
		final String[] outcome = new String[1];
		ConcurrenceExcutor.getInstance().addTask(new ClickUpdateTask(RuntimeEnvironment.getApplication()) {
			public void normalUpdate() {
				outcome[0] = "normal " + getUpdateinfo().getNewVersion();
			}

			public void noUpdate() {
				outcome[0] = "none";
			}

			public void forceUpdate() {
				outcome[0] = "forced";
				super.forceUpdate();
			}

			public void success() {
				super.success();
				if (getUpdateinfo().getIsValidApp() == 0) {
					outcome[0] = "invalid";
				}
			}
		});
		return Wait.until(new Callable<String>() {
			public String call() {
				return outcome[0];
			}
		});
	}

	@Test
	public void aReleaseTheServerCallsInvalidMarksTheAppInvalid() throws Exception {
		release().IsValidApp = 0;
		assertEquals("invalid", check());
		assertEquals(false, new AppValidSetting(RuntimeEnvironment.getApplication()).isValid());
	}

	@Test
	public void aForcedUpdateDownloadsAndInstallsThePackage() throws Exception {
		ForceUpdate.getInstance().context = RuntimeEnvironment.getApplication();
		release().MinVersionCode = 2;
		assertEquals("forced", check());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("强制更新版本", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = Wait.until(new Callable<Intent>() {
			public Intent call() {
				return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
		});
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(8192, new java.io.File(install.getData().getPath()).length());
		assertTrue(install.getData().getPath().endsWith("force.apk"));
	}
}
