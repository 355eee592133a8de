package com.jh.common.collect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jh.common.about.activity.DisclaimerActivity;
import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

public class BehaviourCollectionTest extends AppTest {

	@Test
	public void visitsPastTheThresholdArePostedAndDeleted() throws Exception {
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
