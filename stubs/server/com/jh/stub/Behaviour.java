/*
 * Stand-in for BRC's behaviour-collection service (BehaviourManagerSV): hands out the collection
 * frequencies and keeps what the app posts (base64 of the gzipped JSON lists).
 */
package com.jh.stub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

class Behaviour {

	static final String SV = "/Pelmedor.AMP.BRC.SV.BehaviourManagerSV.svc/";

	static void register(PlatformServer server) {
		State state = server.state;
		server.secured(SV + "GetBehaviourFrequencyNew", request -> state.frequency);
		record(server, "RecordUserBehaviour", "behaviourOperates");
		record(server, "RecordUserLocationNew", "behaviourLoations");
		record(server, "RecordUserLogin", "behaviourSessions");
	}

	private static void record(PlatformServer server, String method, String key) {
		server.secured(SV + method, request -> {
			byte[] zipped = Base64.getDecoder().decode(request.json().get(key).getAsString());
			String rows = new String(unzip(zipped), StandardCharsets.UTF_8);
			server.state.behaviour.computeIfAbsent(method, k -> new CopyOnWriteArrayList<>()).add(rows);
			return true;
		});
	}

	private static byte[] unzip(byte[] data) throws IOException {
		try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			return in.readAllBytes();
		}
	}
}
