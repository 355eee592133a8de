package com.jh.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.Callable;

/**
 * What the device does for the app in these tests: its started services, media store and alarms.
 */
public final class Host {

	/** Waits for the app to start a service of that class and returns its intent. */
	public static Intent startedService(final Class<?> service) throws Exception {
		return Wait.until(new Callable<Intent>() {
			public Intent call() {
				Intent started;
				while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
					if (started.getComponent().getClassName().equals(service.getName())) {
						return started;
					}
				}
				return null;
			}
		});
	}

	/** The system's media store, as far as it answers a file scan (camera intents ask it). */
	public static class MediaStoreProvider extends android.content.ContentProvider {
		private int scanned;

		public boolean onCreate() {
			return true;
		}

		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable("out", android.net.Uri.parse("content://media/external/file/" + (++scanned)));
			return out;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			return null;
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection,
				String[] selectionArgs) {
			return 0;
		}
	}

	public static void registerMediaStore() {
		org.robolectric.Robolectric.setupContentProvider(MediaStoreProvider.class, android.provider.MediaStore.AUTHORITY);
	}

	/** Fires every scheduled alarm once, as the alarm clock would. */
	public static void fireAlarms() throws Exception {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			shadowOf(alarms).fireAlarm(alarm);
		}
	}
}
