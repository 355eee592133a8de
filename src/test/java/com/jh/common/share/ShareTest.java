package com.jh.common.share;

import static com.jh.test.Ui.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jh.common.about.activity.ShareToFriendActivity;
import com.jh.common.app.activity.R;
import com.jh.common.share.Control.ShareAppIdController;
import com.jh.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class ShareTest extends AppTest {

	/** Installs an app with an activity that takes shared images. */
	private static void install(String packageName, String activity) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(pm).installPackage(info);
		ComponentName share = new ComponentName(packageName, activity);
		shadowOf(pm).addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		shadowOf(pm).addIntentFilterForActivity(share, filter);
	}

	@Test
	public void theAppIsSharedToEachInstalledPlatform() throws Exception {
		install("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
		install("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
		install("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		install("im.yixin", "im.yixin.activity.share.ShareToSnsActivity");
		install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity");
		install("com.renren.mobile.android", "com.renren.mobile.android.publisher.InputPublisherActivity");
		ShareAppIdController.setShareAppId(RuntimeEnvironment.getApplication(), "rrAppId", "168802");
		ShareAppIdController.setShareAppId(RuntimeEnvironment.getApplication(), "rrApiKey", "renren-key");
		ShareAppIdController.setShareAppId(RuntimeEnvironment.getApplication(), "rrSecretKey", "renren-secret");

		ShareToFriendActivity friends = Robolectric.buildActivity(ShareToFriendActivity.class).setup().get();
		GridView grid = (GridView) friends.findViewById(R.id.shareview_grade);
		ListAdapter platforms = grid.getAdapter();
		List<String> shared = new ArrayList<String>();
		Intent edit = null;
		for (int i = 0; i < platforms.getCount(); i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.shareviewitembtn).performClick();
			Intent share = nextStarted(friends);
			String target = share.getComponent() != null ? share.getComponent().getClassName() : share.getPackage();
			if (target == null && share.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
				target = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage();
			}
			shared.add(target);
			if (ShareEditActivity.class.getName().equals(target)) {
				edit = share;
			}
		}
		assertEquals(shared.toString(), 6, shared.size());
		assertTrue(shared.toString(), shared.contains("com.tencent.mm"));
		assertTrue(shared.toString(), shared.contains("com.sina.weibo"));
		assertTrue(shared.toString(), shared.contains("com.tencent.mobileqq"));
		assertTrue(shared.toString(), shared.contains("im.yixin"));
		assertTrue(shared.toString(), shared.contains("com.android.mms"));
		assertTrue(shared.toString(), shared.contains(ShareEditActivity.class.getName()));
		// RenRen's editor offers the shared picture back
		ShareEditActivity editor = Robolectric.buildActivity(ShareEditActivity.class, edit).setup().get();
		assertEquals(editor.getString(R.string.share_getoldpic), ((TextView) editor.findViewById(R.id.share_get_oldpic)).getText().toString());
	}
}
