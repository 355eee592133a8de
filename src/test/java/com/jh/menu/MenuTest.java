package com.jh.menu;

import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.jh.common.interest.FavoriterSet;

import com.jh.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class MenuTest extends AppTest {

	/** A component that a menu entry names by class. */
	public static class Gate implements IGotoActivity {
		static Context opened;

		public static Gate open() {
			return new Gate();
		}

		public void viewActivity(Context context) {
			opened = context;
		}
	}

	private static JHMenuItem entry(String id) {
		JHMenuItem item = new JHMenuItem();
		item.setId(id);
		item.setName(id);
		item.setMoreentry("0");
		item.setInvokeClassName("");
		item.setConstructor("");
		item.setInvokeActivity("");
		item.setURL("");
		item.setPackage("");
		return item;
	}

	@Test
	public void theConfiguredMenusAreReadInOrder() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		MenuConfig.getInstance().init(home);
		List<JHMenuItem> main = MenuConfig.getInstance().getMainMenuItemList();
		assertEquals("gold", main.get(0).getId());
		assertEquals("interest", main.get(1).getId());
		List<MenuGroup> more = MenuConfig.getInstance().getMoreMenuItemList();
		assertEquals(2, more.size());
		assertEquals("org", more.get(0).getItems().get(0).getId());
		assertEquals("website", more.get(1).getItems().get(0).getId());

		// a bound menu view opens what its entry names
		View interest = new View(home);
		MenuBinder.getInstance(home).setClickListener(interest, main.get(1));
		interest.performClick();
		assertEquals(FavoriterSet.class.getName(), nextStarted(home).getComponent().getClassName());
	}

	@Test
	public void eachKindOfEntryIsOpenedItsOwnWay() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		DefaultMenuClickHandler handler = new DefaultMenuClickHandler();

		JHMenuItem method = entry("gate");
		method.setInvokeClassName(Gate.class.getName());
		assertTrue(handler.click(home, method));
		assertSame(home, Gate.opened);

		JHMenuItem factory = entry("gate2");
		factory.setConstructor("open");
		factory.setInvokeClassName(Gate.class.getName());
		Gate.opened = null;
		assertTrue(handler.click(home, factory));
		assertSame(home, Gate.opened);

		JHMenuItem url = entry("site");
		url.setURL("http://127.0.0.1:8380/");
		assertTrue(handler.click(home, url));
		Intent browse = nextStarted(home);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://127.0.0.1:8380/", browse.getDataString());

		JHMenuItem app = entry("weather");
		app.setPackage("com.example.weather");
		app.setURL("http://127.0.0.1:8380/weather.apk");
		assertFalse(handler.click(home, app));
		assertEquals("http://127.0.0.1:8380/weather.apk", nextStarted(home).getDataString());
		PackageInfo weather = new PackageInfo();
		weather.packageName = "com.example.weather";
		weather.applicationInfo = new ApplicationInfo();
		weather.applicationInfo.packageName = "com.example.weather";
		shadowOf(home.getPackageManager()).installPackage(weather);
		ComponentName main = new ComponentName("com.example.weather", "com.example.weather.Main");
		shadowOf(home.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(home.getPackageManager()).addIntentFilterForActivity(main, launcher);
		assertTrue(handler.click(home, app));
		assertEquals(main, nextStarted(home).getComponent());

		JHMenuItem missing = entry("gold");
		missing.setInvokeClassName("com.example.NoSuchComponent");
		assertFalse(handler.click(home, missing));
	}
}
