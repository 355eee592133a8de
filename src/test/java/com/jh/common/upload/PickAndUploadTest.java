package com.jh.common.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.jh.common.about.activity.DisclaimerActivity;
import com.jh.common.about.listener.SelectImageOnClickListener;
import com.jh.common.cache.FileCache;
import com.jh.common.exception.POAException;
import com.jh.net.JHHttpClient;
import com.jh.test.AppTest;
import com.jh.test.Host;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Callable;

public class PickAndUploadTest extends AppTest {

	@Test
	public void anImageIsPickedFromTheGalleryOrTheCamera() throws Exception {
		Host.registerMediaStore();
		Activity host = Robolectric.buildActivity(DisclaimerActivity.class).setup().get();
		SelectImageOnClickListener select = SelectImageOnClickListener.getInstance(host);
		View gallery = new View(host);
		gallery.setTag(SelectImageOnClickListener.FILE);
		select.onClick(gallery);
		ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("/sdcard/DCIM/a.jpg",
				select.getFilePath(pick.requestCode, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg"))));
		try {
			select.getFilePath(pick.requestCode, null);
			fail("nothing was picked");
		} catch (POAException expected) {
		}

		View camera = new View(host);
		camera.setTag(SelectImageOnClickListener.CAMERA);
		select.onClick(camera);
		ShadowActivity.IntentForResult shot = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// the photo is written to a new file of the image cache
		assertTrue(select.getFilePath(shot.requestCode, null).startsWith(
				FileCache.getInstance(host).getAbsoluteFile(FileCache.FileEnum.IMAGE)));
	}

	@Test
	public void anInterruptedUploadResumesAndTheUrlServesTheFile() throws Exception {
		byte[] data = new byte[3 * 1024 * 1024];
		new Random(7).nextBytes(data);
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tip.jpg");
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		final String[] result = new String[1];
		UploadListener listener = new UploadListener() {
			public void success(String tag, String url) {
				result[0] = url;
			}

			public void failed(String tag, Exception e) {
				result[0] = "failed";
			}

			public void setUpAllSize(float size) {
			}

			public void setUploadedSize(float size) {
			}
		};
		UpLoadService.getInstance().executeRetryUploadTask(file.getPath(), "tip.jpg", "upload-1", listener);
		Robolectric.buildService(UploadAndroidService.class, Host.startedService(UploadAndroidService.class)).create()
				.startCommand(0, 1);
		// the connection drops after the first chunks
		Wait.until(new Callable<Boolean>() {
			public Boolean call() {
				return server.state.uploads.isEmpty() ? null : true;
			}
		});
		UpLoadService.getInstance().cancelAll();
		String partial = server.state.uploads.keySet().iterator().next();
		Thread.sleep(500);
		assertTrue(server.state.uploads.get(partial).received() < data.length);

		UpLoadService.getInstance().executeRetryUploadTask(file.getPath(), "tip.jpg", "upload-1", listener);
		Robolectric.buildService(UploadAndroidService.class, Host.startedService(UploadAndroidService.class)).create()
				.startCommand(0, 1);
		String url = Wait.until(new Callable<String>() {
			public String call() {
				return result[0];
			}
		});
		assertTrue(url, url.endsWith(partial));
		assertArrayEquals(data, new JHHttpClient().getDataFromURL(url));
	}
}
