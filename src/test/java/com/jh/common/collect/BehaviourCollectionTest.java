package com.jh.common.collect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jh.common.about.activity.DisclaimerActivity;
import com.jh.common.bean.ContextDTO;
import com.jh.stub.PlatformServer;
import com.jh.stub.Stubs;
import com.jh.test.Host;
import com.jh.test.Wait;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BehaviourCollectionTest {

	@BeforeClass
	public static void servers() {
		Stubs.platform();
	}

	@After
	public void logout() throws Exception {
		ContextDTO.setContext(null);
	}

	@Test
	public void visitsPastTheThresholdArePostedAndDeleted() throws Exception {
		PlatformServer server = Stubs.platform();
		Host.registerLauncher();
		Intent upload = null;
		for (int i = 0; i < 300 && upload == null; i++) {
			Robolectric.buildActivity(DisclaimerActivity.class).setup().destroy();
			Intent started;
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				if (started.getSerializableExtra("infoType") == DBCollectOperation.UploadInfoType.operation) {
					upload = started;
				}
			}
		}
		assertTrue(upload != null);
		final DBCollectOperation db = DBCollectOperation.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(db.getOperationList().get(0).getInterfaceName().equals(DisclaimerActivity.class.getName()));

		Robolectric.buildService(CollectService.class, upload).create().startCommand(0, 1);
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				List<BehaviourOperateDTO> left = db.getOperationList();
				return left == null || left.isEmpty() ? true : null;
			}
		});
		assertTrue(server.state.behaviour.get("RecordUserBehaviour").toString().contains(DisclaimerActivity.class.getName()));
	}
}
