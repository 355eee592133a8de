package com.jh.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jh.common.bean.ContextDTO;
import com.jh.common.login.ILoginService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * What the user sees and does in these tests.
 */
public final class Ui {

	/** Waits for that toast. */
	public static String toast(final String expected) throws Exception {
		return Wait.until(new Callable<String>() {
			public String call() {
				return expected.equals(ShadowToast.getTextOfLatestToast()) ? expected : null;
			}
		});
	}

	/** Waits for the activity to start another one. */
	public static Intent nextStarted(final Activity activity) throws Exception {
		return Wait.until(new Callable<Intent>() {
			public Intent call() {
				return startedNow(activity);
			}
		});
	}

	/**
	 * The screen started since the last look, if any. The home's ad lottery is left aside: it pops up by itself some
	 * seconds after the start, whatever the user does meanwhile.
	 */
	public static Intent startedNow(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null && next.getComponent() != null && com.pelmedor.gold.lottery.adlottery.LotteryDialogNew.class
				.getName().equals(next.getComponent().getClassName())) {
			next = shadowOf(activity).getNextStartedActivity();
		}
		return next;
	}

	/** Waits for the activity to finish. */
	public static void finished(final Activity activity) throws Exception {
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing() ? true : null;
			}
		});
	}

	/** Waits for the screen's picture captcha to show and returns its code, as the user reads it. */
	public static String captcha(final Activity activity, final com.jh.stub.PlatformServer server) throws Exception {
		return Wait.until(new Callable<String>() {
			public String call() {
				android.widget.ImageView picture = (android.widget.ImageView) activity
						.findViewById(com.jh.common.test.R.id.captcha_iv);
				return picture.getDrawable() == null ? null : server.state.lastCaptchaCode();
			}
		});
	}

	/** Starts the app from its launcher, lets the start page count down, and opens the home screen it starts. */
	@SuppressWarnings("unchecked")
	public static Activity home() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		final Activity start = org.robolectric.Robolectric.buildActivity(
				com.jh.news.start.activity.InitAcitivity.class, launch).setup().get();
		Intent home = Wait.until(new Callable<Intent>() {
			public Intent call() {
				org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
				return startedNow(start);
			}
		});
		return org.robolectric.Robolectric.buildActivity(
				(Class<Activity>) Class.forName(home.getComponent().getClassName()), home).setup().get();
	}

	/** Logs in through the login screen, as the user does. */
	public static void loginScreen(String account, String password) throws Exception {
		com.jh.common.login.LoginActivity login = org.robolectric.Robolectric
				.buildActivity(com.jh.common.login.LoginActivity.class).setup().get();
		((android.widget.EditText) login.findViewById(com.jh.common.test.R.id.load_account)).setText(account);
		((android.widget.EditText) login.findViewById(com.jh.common.test.R.id.load_password)).setText(password);
		login.findViewById(com.jh.common.test.R.id.load_buttong).performClick();
		finished(login);
	}

	/** Logs in as the login screen does, off the UI thread, and returns the user id. */
	public static String logIn(final String account, final String password) throws Exception {
		final String[] userId = new String[1];
		final RuntimeException[] refused = new RuntimeException[1];
		Thread thread = new Thread() {
			public void run() {
				try {
					ILoginService.getIntance().login(RuntimeEnvironment.getApplication(), account, password);
					userId[0] = ContextDTO.getUserId();
				} catch (RuntimeException e) {
					refused[0] = e;
				}
			}
		};
		thread.start();
		thread.join();
		if (refused[0] != null) {
			throw refused[0];
		}
		return userId[0];
	}
}
