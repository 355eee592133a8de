package com.jh.news.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.jh.news.R;
import com.jh.news.more.activity.PhotoLoadManagerActivity;
import com.jh.news.usercenter.model.UserSettingHelper;
import com.jh.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PhotoLoadSettingTest extends AppTest {

	@Test
	public void theChosenImageModeIsTheOnlyOneAndIsShownAgain() throws Exception {
		ActivityController<PhotoLoadManagerActivity> controller = Robolectric.buildActivity(PhotoLoadManagerActivity.class).setup();
		PhotoLoadManagerActivity screen = controller.get();
		screen.findViewById(R.id.alwaysimage_rl).performClick();
		screen.findViewById(R.id.onlywifiimage_rl).performClick();
		assertFalse(((CheckBox) screen.findViewById(R.id.alwaysimage)).isChecked());
		assertEquals(2, UserSettingHelper.getLoadImageType_onlywifi(screen));
		assertEquals(0, UserSettingHelper.getLoadImageType_always(screen));
		assertEquals(0, UserSettingHelper.getLoadImageType_noAlways(screen));
		controller.pause().stop().destroy();

		PhotoLoadManagerActivity again = Robolectric.buildActivity(PhotoLoadManagerActivity.class).setup().get();
		assertTrue(((CheckBox) again.findViewById(R.id.onlywifiimage)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.alwaysnoimage)).isChecked());
	}
}
