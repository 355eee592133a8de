package com.jh.stub;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Another user's device on the message server, speaking its wire format as the app's native client does.
 */
public class Peer implements Closeable {

	private static final Charset GBK = Charset.forName("GBK");
	public final String userId;
	public final String appId;
	private final Socket socket;
	private final OutputStream out;
	private final ConcurrentLinkedQueue<MessageServer.Packet> received = new ConcurrentLinkedQueue<MessageServer.Packet>();

	private Peer(String userId, String appId) throws IOException {
		this.userId = userId;
		this.appId = appId;
		socket = new Socket(InetAddress.getLoopbackAddress(), MessageServer.PORT);
		out = socket.getOutputStream();
		Thread reader = new Thread(new Runnable() {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
					while (true) {
						received.add(MessageServer.Packet.read(in));
					}
				} catch (IOException e) {
					// closed
				}
			}
		}, "peer-" + userId);
		reader.setDaemon(true);
		reader.start();
	}

	/** Connects and registers the user in the app. */
	public static Peer connect(String userId, String appId) throws Exception {
		Peer peer = new Peer(userId, appId);
		peer.send(new MessageServer.Packet().set("xns", "XNS_ROUTER").set("cmd", "REGISTER_CLIENT")
				.set("userid", userId).set("appid", appId));
		peer.next("XNS_ROUTER", "REGISTER_CLIENT");
		return peer;
	}

	public synchronized void send(MessageServer.Packet packet) throws IOException {
		out.write(packet.encode());
		out.flush();
	}

	/** Sends a chat message (its JSON body) to another user. */
	public void chat(String toUid, String msgId, String body) throws IOException {
		send(new MessageServer.Packet().set("xns", "XNS_CHAT_MSG").set("cmd", "SEND_MSG").set("fromuid", userId)
				.set("touid", toUid).set("appid", appId).set("msgid", msgId).setBytes("msg", body.getBytes(GBK)));
	}

	/** Joins, quits or sends a message (its JSON body) to a square, and waits for the server's answer. */
	public MessageServer.Packet square(String cmd, String squareId, String msgId, String body) throws Exception {
		send(new MessageServer.Packet().set("xns", "XNS_SQUARE_MSG").set("cmd", cmd).set("userid", userId)
				.set("appid", appId).set("squareid", squareId).set("msgid", msgId).setBytes("msg", body.getBytes(GBK)));
		return next("XNS_SQUARE_MSG", cmd);
	}

	/** The first packet of that kind received and not yet taken, or null. */
	public MessageServer.Packet poll(String xns, String cmd) {
		for (MessageServer.Packet packet : received) {
			if (xns.equals(packet.get("xns")) && cmd.equals(packet.get("cmd")) && received.remove(packet)) {
				return packet;
			}
		}
		return null;
	}

	/** Waits up to ten seconds for a packet of that kind (of the server's own doing, not the app's). */
	public MessageServer.Packet next(String xns, String cmd) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			MessageServer.Packet packet = poll(xns, cmd);
			if (packet != null) {
				return packet;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no " + xns + " " + cmd + " for " + userId);
	}

	/** The text of a packet's msg field as the app writes it. */
	public static String msg(MessageServer.Packet packet) {
		return new String(packet.getBytes("msg"), GBK);
	}

	public void close() throws IOException {
		socket.close();
	}
}
