package com.jh.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The news reading screens in these tests: the news a part's list shows, and the screens a click opens.
 */
public final class ReadingScreens {

	/** The app's own task, as the device lists it to the app (the ad lottery and the push handler ask for the top one). */
	public static void appTask() {
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = task.topActivity = new ComponentName(app, com.jh.news.start.activity.InitAcitivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
	}

	/** Taps the home's menu button once the home shows its first part: the menu closes as that part opens. */
	public static void openMenu(final Activity home) throws Exception {
		Wait.until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return ((com.jh.news.v4.HomePaperActivity) home).getBaseFragment() != null ? true : null;
			}
		});
		home.findViewById(com.jh.news.R.id.slidmenubut).performClick();
	}

	/** Clicks the row of that title in a list of the screen, as the user does, and returns the screen it starts. */
	public static Intent clickNews(Activity screen, String title) throws Exception {
		clickRow(screen, title);
		return Ui.nextStarted(screen);
	}

	/** Waits for a row that shows the text in a list of the screen and clicks it. */
	public static void clickRow(final Activity screen, final String text) throws Exception {
		Wait.until(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return clickRowNow(screen, text) ? true : null;
			}
		});
	}

	/** Clicks the row that shows the text in a list of the screen, if there is one. */
	public static boolean clickRowNow(Activity screen, String text) {
		for (AdapterView<?> list : lists(screen.getWindow().getDecorView(), new java.util.ArrayList<AdapterView<?>>())) {
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = adapter.getView(i, null, list);
				if (shows(row, text)) {
					list.performItemClick(row, i, adapter.getItemId(i));
					return true;
				}
			}
		}
		return false;
	}

	/** Waits for a shown dialog that holds the view and returns it. */
	public static android.app.Dialog dialogWith(final int id) throws Exception {
		return Wait.until(new java.util.concurrent.Callable<android.app.Dialog>() {
			public android.app.Dialog call() {
				java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
				for (int i = shown.size() - 1; i >= 0; i--) {
					if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
						return shown.get(i);
					}
				}
				return null;
			}
		});
	}

	/** Opens the screen the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent)
				.setup().get();
	}

	/** Whether the view or one inside it shows the text. */
	public static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	private static java.util.List<AdapterView<?>> lists(View view, java.util.List<AdapterView<?>> found) {
		if (view instanceof AdapterView && view.isShown()) {
			found.add((AdapterView<?>) view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			lists(((ViewGroup) view).getChildAt(i), found);
		}
		return found;
	}

	/** The device's media store, as far as the app asks it about pictures: a query by path, and an insert. */
	public static class Pictures extends android.content.ContentProvider {
		public static final java.util.List<android.content.ContentValues> inserted = new java.util.ArrayList<android.content.ContentValues>();

		public boolean onCreate() {
			return true;
		}

		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
				String[] selectionArgs, String sortOrder) {
			android.database.MatrixCursor found = new android.database.MatrixCursor(projection);
			for (android.content.ContentValues values : inserted) {
				if (selectionArgs != null && selectionArgs[0].equals(values.getAsString(android.provider.MediaStore.MediaColumns.DATA))) {
					found.addRow(new Object[projection.length]);
				}
			}
			return found;
		}

		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			inserted.add(values);
			return android.net.Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
		}

		public String getType(android.net.Uri uri) {
			return null;
		}

		public int delete(android.net.Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	public static void registerPictures() {
		Pictures.inserted.clear();
		Robolectric.setupContentProvider(Pictures.class, android.provider.MediaStore.AUTHORITY);
	}
}
