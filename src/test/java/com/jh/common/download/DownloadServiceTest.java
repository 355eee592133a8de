package com.jh.common.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.test.AppTest;
import com.jh.test.Wait;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class DownloadServiceTest extends AppTest {

	private static final String FILES = "http://127.0.0.1:8380/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/GetFile?fileURL=";

	/** Records what the service reports, in order. */
	static class Recorder implements DownloadListener {
		final List<String> events = new ArrayList<String>();

		public void success(String srcUrl, String savePath) {
			events.add("success " + new File(savePath).length());
		}

		public void failed(String srcUrl, Exception e) {
			events.add("failed");
		}

		public void setDownloadedSize(float size) {
			events.add("at " + (int) size);
		}

		public void setDownAllSize(float size) {
			events.add("of " + (int) size);
		}

		String last() throws Exception {
			return Wait.until(new Callable<String>() {
				public String call() {
					String last = events.isEmpty() ? "" : events.get(events.size() - 1);
					return last.startsWith("success") || last.equals("failed") ? last : null;
				}
			});
		}
	}

	@Test
	public void downloadReportsProgressThenSuccess() throws Exception {
		server.state.files.put("report.txt", new byte[20000]);
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
		Recorder recorder = new Recorder();
		DownloadService.getInstance().executeDownloadTask(FILES + "report.txt", target.getPath(), recorder);
		assertEquals("success 20000", recorder.last());
		assertEquals("of 20000", recorder.events.get(0));
		assertEquals("at 20000", recorder.events.get(recorder.events.size() - 2));
	}

	@Test
	public void advanceDownloadResumesAPartialFileAndAFailureDeletesIt() throws Exception {
		byte[] data = new byte[10000];
		data[9999] = 7;
		server.state.files.put("resume.bin", data);
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "resume.bin");
		java.io.FileOutputStream partial = new java.io.FileOutputStream(target);
		partial.write(new byte[4000]);
		partial.close();
		Recorder recorder = new Recorder();
		DownloadService.getInstance().executeAdvanceDownloadTask(FILES + "resume.bin", target.getPath(), recorder);
		assertEquals("success 10000", recorder.last());
		assertEquals("of 10000", recorder.events.get(0));
		assertTrue(DownloadDBCache.getInstance(RuntimeEnvironment.getApplication())
				.queryCache(FILES + "resume.bin", target.getPath(), null).status == 0);

		File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.bin");
		recorder = new Recorder();
		DownloadService.getInstance().executeAdvanceDownloadTask(FILES + "missing.bin", missing.getPath(), null,
				recorder, true, 2);
		assertEquals("failed", recorder.last());
		assertFalse(missing.exists());
	}
}
