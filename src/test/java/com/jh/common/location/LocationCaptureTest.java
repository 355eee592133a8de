package com.jh.common.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.jh.common.collect.BehaviourLocationDTONew;
import com.jh.common.collect.DBCollectOperation;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

public class LocationCaptureTest extends AppTest {

	@Test
	public void aFixIsGeocodedAndSaved() throws Exception {
		// the application starts location capture once it has the collection frequency
		Intent start = Host.startedService(JHLocationService.class);
		Thread.sleep(200); // the system creates the service a moment after the start call returns
		Robolectric.buildService(JHLocationService.class, start).create().startCommand(0, 1);

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(31.2304);
		fix.setLongitude(121.4737);
		fix.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(fix);

		final DBCollectOperation db = DBCollectOperation.getInstance(RuntimeEnvironment.getApplication());
		List<BehaviourLocationDTONew> saved = Wait.until(new Callable<List<BehaviourLocationDTONew>>() {
			public List<BehaviourLocationDTONew> call() {
				List<BehaviourLocationDTONew> list = db.getLocationList();
				return list == null || list.isEmpty() ? null : list;
			}
		});
		BehaviourLocationDTONew row = saved.get(saved.size() - 1);
		assertEquals("31.2304", row.getLatitude());
		assertEquals(true, row.getLocationInfoDescription().startsWith("上海市"));
	}
}
