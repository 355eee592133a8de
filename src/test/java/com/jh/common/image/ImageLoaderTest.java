package com.jh.common.image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

public class ImageLoaderTest extends AppTest {

	@Test
	public void anImageIsDownloadedCachedAndDecodedIntoTheView() throws Exception {
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.state.files.put("red.png", png.toByteArray());
		String url = "http://127.0.0.1:8380/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=red.png";

		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.getInstance(RuntimeEnvironment.getApplication()).load1(view, url, 0, 200, 200);
		Bitmap shown = Wait.until(new Callable<Bitmap>() {
			public Bitmap call() {
				return view.getDrawable() instanceof BitmapDrawable
						&& Boolean.TRUE.equals(view.getTag(com.jh.common.test.R.id.imageload_success))
						? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
			}
		});
		assertEquals(40, shown.getWidth());
		assertEquals(Color.RED, shown.getPixel(5, 5));

		// the second view is served from the memory cache, without the server
		server.state.files.remove("red.png");
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader.getInstance(RuntimeEnvironment.getApplication()).load1(second, url, 0, 200, 200);
		assertEquals(Color.RED, ((BitmapDrawable) second.getDrawable()).getBitmap().getPixel(5, 5));
	}
}
