package com.jh.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jh.common.bean.ContextDTO;
import com.jh.stub.PlatformServer;
import com.jh.test.AppTest;

import org.junit.Test;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public class JHHttpClientTest extends AppTest {

	private static final String BASE = "http://127.0.0.1:" + PlatformServer.PORT + "/";
	private static final String LOGIN = BASE + "Pelmedor.AMP.App.SV.UserAppSV.svc/UserLogin";
	private static final String FREQUENCY = BASE + "Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/GetBehaviourFrequencyNew";

	private static String login(String account, String password) {
		return new JHHttpClient().request(LOGIN, "{\"dto\":{\"Account\":\"" + account + "\",\"Password\":\""
				+ password + "\",\"AppId\":\"app\",\"AccountType\":0}}");
	}

	@Test
	public void postCarriesBodyAndSessionHeaderAndGzipAnswerComesBack() throws Exception {
		ContextDTO.setContext(login("13800000001", "123456"));
		assertEquals("7c0a1f3e-0001-4000-8000-000000000001", ContextDTO.getUserId());

		String frequency = ContextDTO.getWebClient().requestGzip(FREQUENCY, "");
		assertTrue(frequency, frequency.contains("\"LocationRecordTime\":30"));
	}

	@Test
	public void invalidSessionCallsTheHandler() throws Exception {
		ContextDTO.setContext(login("13800000001", "123456"));
		JHHttpClient client = ContextDTO.getWebClient();
		server.state.endSessions(server.state.accounts.get("13800000001"));
		final AtomicInteger calls = new AtomicInteger();
		JHHttpClient.setSessionHandler(new JHHttpClient.SessionInvalideHandler() {
			@Override
			public void process() {
				calls.incrementAndGet();
			}
		});
		try {
			client.request(FREQUENCY, "");
			fail();
		} catch (JHConnectionException expected) {
			assertEquals(1, calls.get());
		} finally {
			JHHttpClient.setSessionHandler(null);
		}
	}

	@Test
	public void brokenConnectionIsRetriedThenFails() throws Exception {
		final ServerSocket socket = new ServerSocket(0);
		final AtomicInteger accepted = new AtomicInteger();
		Thread acceptor = new Thread() {
			public void run() {
				try {
					while (true) {
						Socket s = socket.accept();
						accepted.incrementAndGet();
						s.close();
					}
				} catch (Exception ignored) {
				}
			}
		};
		acceptor.start();
		JHHttpClient client = new JHHttpClient();
		client.setRetryTimes(3);
		try {
			client.request("http://127.0.0.1:" + socket.getLocalPort() + "/x", "{}");
			fail();
		} catch (JHNetIOException expected) {
			assertEquals(3, accepted.get());
		} finally {
			socket.close();
		}
	}
}
