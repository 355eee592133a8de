package com.jh.news.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jh.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command (README "Start"): the host's part only. The stand-in servers are up (AppTest), Robolectric
 * has created the manifest's application; this opens the launcher as the device does, lets the clock run,
 * opens each activity the app starts until the home screen is up, and prints (the texts on screen) and pictures each.
 */
public class Start extends AppTest {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		File dir = new File("target/screens");
		dir.mkdirs();
		for (int screens = 0; next != null && screens < 5; screens++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, next).setup().get();
			// the app's clock and threads run until it starts another screen; the screen is shown after two seconds
			next = null;
			for (int second = 0; second < 8 && next == null; second++) {
				if (second == 2) {
					print(activity, new File(dir, screens + "-" + type.getSimpleName() + ".png"));
				}
				Thread.sleep(300);
				ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
				next = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private void print(Activity activity, File png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		for (String text : texts) {
			System.out.println("   " + text);
		}
		int width = root.getWidth() > 0 ? root.getWidth() : 480;
		int height = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("   -> " + png.getPath());
	}

	private static void texts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new android.graphics.Rect())) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
