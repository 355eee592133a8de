package com.jh.common.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jh.common.app.application.AddressConfig;
import com.jh.common.app.application.AppSystem;
import com.jh.common.bean.ContextDTO;
import com.jh.common.location.JHLocationService;
import com.jh.news.com.utils.NewsApplication;
import com.jh.news.start.activity.InitAcitivity;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class StartupTest extends AppTest {

	@Test
	public void startLogsInAnonymouslyFetchesFrequencyAndUploadsTheDevice() throws Exception {
		final PublicApplication app = (PublicApplication) RuntimeEnvironment.getApplication();
		assertTrue(app instanceof NewsApplication);
		assertEquals("http://127.0.0.1:8380/", AddressConfig.getInstance().getBRCAddress());
		assertEquals(app, AppSystem.getInstance().getContext());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof PublicApplication.CrashHandler);

		// the frequency answer starts location capture
		Host.startedService(JHLocationService.class);
		assertTrue(ContextDTO.contextInit());
		assertTrue(server.messages.isOnline(ContextDTO.getUserId(), AppSystem.getInstance().getAppId()));
		// the device is described to the platform once
		String uploaded = Wait.until(new Callable<String>() {
			public String call() {
				Object rows = server.state.behaviour.get("RecordUserLogin");
				return rows == null ? null : rows.toString();
			}
		});
		assertTrue(uploaded.contains("\"EquipmentOS\":\"android\""));

		// the launcher shows its start page
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(InitAcitivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(InitAcitivity.class, launch).setup();
	}

	@Test
	public void invalidSessionLogsInAgain() throws Exception {
		final String session = ContextDTO.getCurrentSessionId();
		server.state.sessions.remove(session);
		try {
			ContextDTO.getWebClient().request("http://127.0.0.1:8380/Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourFrequencyNew", "");
		} catch (RuntimeException expected) {
		}
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return ContextDTO.contextInit() && !session.equals(ContextDTO.getCurrentSessionId()) ? true : null;
			}
		});
		assertNotEquals(session, ContextDTO.getCurrentSessionId());
	}
}
