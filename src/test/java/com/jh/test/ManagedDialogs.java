package com.jh.test;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Android's managed dialogs as the platform runs them: Robolectric's own showDialog asks only
 * onCreateDialog(id), where Android asks onCreateDialog(id, args), which the app's screens override.
 */
@Implements(Activity.class)
public class ManagedDialogs extends ShadowActivity {

	@RealObject
	private Activity real;

	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		return reflector(Platform.class, real).showDialog(id, args);
	}

	@Implementation
	protected void dismissDialog(int id) {
		reflector(Platform.class, real).dismissDialog(id);
	}

	@Implementation
	protected void removeDialog(int id) {
		reflector(Platform.class, real).removeDialog(id);
	}

	@ForType(Activity.class)
	interface Platform {
		@Direct
		boolean showDialog(int id, Bundle args);

		@Direct
		void dismissDialog(int id);

		@Direct
		void removeDialog(int id);
	}
}
