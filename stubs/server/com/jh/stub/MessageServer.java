/*
 * Stand-in for the platform's message server (the message centre's socket router on port 4888),
 * which can't be had here. It speaks the same wire format as the app's native socket client
 * (stubs/native/jni_socket_api.c): big-endian u32 length of the rest, u16 field count, per field
 * (u16 key length, key, u32 value length, value), then u32 data length and data.
 * It keeps who is online, pushes messages (kept pending until acknowledged), relays chat messages
 * between users, answers online-user queries and keeps squares (group chats): who joined, and every
 * message relayed in each, which the square's history serves. Everything lives in memory.
 */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class MessageServer {

	public static final int PORT = 4888;

	private static final int MAX_PACKET = 64 * 1024 * 1024;
	private static final Charset GBK = Charset.forName("GBK");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** A packet: ordered key/value fields plus a data body. */
	public static class Packet {
		public final Map<String, byte[]> fields = new LinkedHashMap<>();
		public byte[] data = new byte[0];

		public Packet set(String key, String value) {
			fields.put(key, value.getBytes(StandardCharsets.UTF_8));
			return this;
		}

		public Packet setBytes(String key, byte[] value) {
			fields.put(key, value);
			return this;
		}

		/** The value as UTF-8 text, or null if the key is missing. */
		public String get(String key) {
			byte[] value = fields.get(key);
			return value == null ? null : new String(value, StandardCharsets.UTF_8);
		}

		public byte[] getBytes(String key) {
			return fields.get(key);
		}

		byte[] encode() {
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(body);
				out.writeShort(fields.size());
				for (Map.Entry<String, byte[]> field : fields.entrySet()) {
					byte[] key = field.getKey().getBytes(StandardCharsets.UTF_8);
					out.writeShort(key.length);
					out.write(key);
					out.writeInt(field.getValue().length);
					out.write(field.getValue());
				}
				out.writeInt(data.length);
				out.write(data);
				out.flush();
				ByteArrayOutputStream whole = new ByteArrayOutputStream(body.size() + 4);
				new DataOutputStream(whole).writeInt(body.size());
				body.writeTo(whole);
				return whole.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}

		static Packet read(DataInputStream in) throws IOException {
			int length = in.readInt();
			if (length < 0 || length > MAX_PACKET) {
				throw new IOException("bad packet length " + length);
			}
			byte[] body = new byte[length];
			in.readFully(body);
			DataInputStream fieldsIn = new DataInputStream(new java.io.ByteArrayInputStream(body));
			Packet packet = new Packet();
			int count = fieldsIn.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				byte[] key = new byte[fieldsIn.readUnsignedShort()];
				fieldsIn.readFully(key);
				int valueLength = fieldsIn.readInt();
				if (valueLength < 0 || valueLength > length) {
					throw new IOException("bad value length " + valueLength);
				}
				byte[] value = new byte[valueLength];
				fieldsIn.readFully(value);
				packet.fields.put(new String(key, StandardCharsets.UTF_8), value);
			}
			int dataLength = fieldsIn.readInt();
			if (dataLength < 0 || dataLength > length) {
				throw new IOException("bad data length " + dataLength);
			}
			packet.data = new byte[dataLength];
			fieldsIn.readFully(packet.data);
			return packet;
		}
	}

	/** A (userId, appId) pair. */
	private static final class Reg {
		final String userId;
		final String appId;

		Reg(String userId, String appId) {
			this.userId = userId;
			this.appId = appId;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Reg && ((Reg) o).userId.equals(userId) && ((Reg) o).appId.equals(appId);
		}

		@Override
		public int hashCode() {
			return Objects.hash(userId, appId);
		}
	}

	/** A message pushed to a user and not yet acknowledged. */
	private static final class Pending {
		final String id;
		final Reg to;
		final String msgType;
		final String content;

		Pending(String id, Reg to, String msgType, String content) {
			this.id = id;
			this.to = to;
			this.msgType = msgType;
			this.content = content;
		}
	}

	/** One client connection. Its registrations are guarded by the server's lock. */
	private final class Conn implements Runnable {
		final Socket socket;
		final OutputStream out;
		/** Registrations with the time (epoch ms) each came online. */
		final Map<Reg, Long> regs = new LinkedHashMap<>();
		volatile boolean closed;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		/** Writes the packet; a broken connection is dropped quietly. */
		void send(Packet packet) {
			byte[] bytes = packet.encode();
			try {
				synchronized (out) {
					out.write(bytes);
					out.flush();
				}
			} catch (IOException e) {
				drop(this);
			}
		}

		boolean hasUser(String userId) {
			for (Reg reg : regs.keySet()) {
				if (reg.userId.equals(userId)) {
					return true;
				}
			}
			return false;
		}

		@Override
		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (!closed) {
					handle(this, Packet.read(in));
				}
			} catch (IOException | RuntimeException e) {
				// the client went away or sent garbage: drop it quietly
			} finally {
				drop(this);
			}
		}
	}

	private final ServerSocket serverSocket;
	private final Set<Conn> conns = new LinkedHashSet<>();
	private final Map<String, Pending> pending = new LinkedHashMap<>();
	/** Who joined each square, and what was relayed in it, by square id. */
	private final Map<String, Set<String>> squareMembers = new LinkedHashMap<>();
	private final Map<String, List<SquareMessage>> squareMessages = new LinkedHashMap<>();
	private volatile boolean stopped;

	private MessageServer(ServerSocket serverSocket) {
		this.serverSocket = serverSocket;
	}

	/** Listens on 127.0.0.1:port; an accept thread plus one reader thread per connection. */
	public static MessageServer start(int port) throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		MessageServer server = new MessageServer(socket);
		Thread acceptor = new Thread(server::acceptLoop, "message-server-accept");
		acceptor.setDaemon(true);
		acceptor.start();
		return server;
	}

	/** Closes the listening socket and every connection. */
	public void stop() {
		stopped = true;
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
		List<Conn> all;
		synchronized (this) {
			all = new ArrayList<>(conns);
		}
		for (Conn conn : all) {
			drop(conn);
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	private void acceptLoop() {
		while (!stopped) {
			try {
				Socket socket = serverSocket.accept();
				socket.setTcpNoDelay(true);
				Conn conn = new Conn(socket);
				synchronized (this) {
					if (stopped) {
						socket.close();
						continue;
					}
					conns.add(conn);
				}
				Thread reader = new Thread(conn, "message-server-conn-" + socket.getPort());
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				if (stopped) {
					return;
				}
			}
		}
	}

	private void drop(Conn conn) {
		synchronized (this) {
			conns.remove(conn);
			conn.regs.clear();
		}
		conn.closed = true;
		try {
			conn.socket.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	// ---- push API ---------------------------------------------------------------------------

	/**
	 * Pushes a message of msgType (BUSI_MSG, USER_MSG, UP_MSG, SYS_MSG, ...) to (userId, appId).
	 * Delivered now to every live connection of that pair, else when it registers; it stays
	 * pending (and is re-sent on each registration) until acknowledged. Returns the message id.
	 */
	public synchronized String push(String userId, String appId, String msgType, String content) {
		Pending message = new Pending(UUID.randomUUID().toString(), new Reg(userId, appId), msgType, content);
		pending.put(message.id, message);
		for (Conn conn : new ArrayList<>(conns)) {
			if (conn.regs.containsKey(message.to)) {
				conn.send(pushPacket(message));
			}
		}
		return message.id;
	}

	public synchronized boolean isOnline(String userId, String appId) {
		Reg reg = new Reg(userId, appId);
		for (Conn conn : conns) {
			if (conn.regs.containsKey(reg)) {
				return true;
			}
		}
		return false;
	}

	private static Packet pushPacket(Pending message) {
		return new Packet()
				.set("xns", "XNS_MSG")
				.set("cmd", "PUSH_MESSAGE")
				.set("msgtype", message.msgType)
				.set("appid", message.to.appId)
				.set("msgid", GSON.toJson(Collections.singletonList(message.id)))
				.set("reback", "1")
				.setBytes("msg", GSON.toJson(Collections.singletonList(Collections.singletonList(message.content)))
						.getBytes(GBK));
	}

	// ---- protocol ---------------------------------------------------------------------------

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}

	private synchronized void handle(Conn conn, Packet packet) {
		if (conn.closed) {
			return;
		}
		String xns = orEmpty(packet.get("xns"));
		String cmd = orEmpty(packet.get("cmd"));
		if (xns.equals("XNS_ROUTER")) {
			switch (cmd) {
			case "REGISTER_CLIENT":
				register(conn, packet);
				break;
			case "ADD_APP":
				addApp(conn, new Reg(orEmpty(packet.get("userid")), orEmpty(packet.get("appid"))));
				break;
			case "REMOVE_APP":
				conn.regs.remove(new Reg(orEmpty(packet.get("userid")), orEmpty(packet.get("appid"))));
				break;
			case "HEARTBEAT":
				conn.send(new Packet().set("xns", "XNS_ROUTER").set("cmd", "HEARTBEAT").set("ret", "1"));
				break;
			case "ACK":
				ack(conn, packet.get("msgid"));
				break;
			default:
				break;
			}
		} else if (xns.equals("XNS_SQUARE_MSG")) {
			square(conn, packet, cmd);
		} else if (xns.equals("XNS_CHAT_MSG")) {
			switch (cmd) {
			case "SEND_MSG":
				chat(conn, packet);
				break;
			case "GET_ONLINE_USER":
				onlineUsers(conn, packet);
				break;
			default:
				break;
			}
		}
	}

	private void register(Conn conn, Packet packet) {
		String userId = orEmpty(packet.get("userid"));
		String appId = orEmpty(packet.get("appid"));
		for (Conn other : new ArrayList<>(conns)) {
			if (other != conn && other.hasUser(userId)) {
				other.regs.keySet().removeIf(reg -> reg.userId.equals(userId));
				other.send(new Packet().set("xns", "XNS_ROUTER").set("cmd", "REGISTER_CLIENT").set("ret", "2"));
			}
		}
		conn.send(new Packet()
				.set("xns", "XNS_ROUTER")
				.set("cmd", "REGISTER_CLIENT")
				.set("ret", "1")
				.set("userid", userId)
				.set("appid", appId));
		addApp(conn, new Reg(userId, appId));
	}

	private void addApp(Conn conn, Reg reg) {
		if (conn.closed) {
			return;
		}
		conn.regs.putIfAbsent(reg, System.currentTimeMillis());
		for (Pending message : new ArrayList<>(pending.values())) {
			if (message.to.equals(reg)) {
				conn.send(pushPacket(message));
			}
		}
	}

	/** msgid is a JSON array of ids as pushed, or a single plain id. */
	private void ack(Conn conn, String msgIds) {
		if (msgIds == null) {
			return;
		}
		List<String> ids = new ArrayList<>();
		try {
			JsonElement parsed = JsonParser.parseString(msgIds);
			if (parsed.isJsonArray()) {
				for (JsonElement id : (JsonArray) parsed) {
					ids.add(id.getAsString());
				}
			} else {
				ids.add(parsed.getAsString());
			}
		} catch (RuntimeException e) {
			ids.add(msgIds.trim());
		}
		for (String id : ids) {
			Pending message = pending.get(id);
			if (message != null && conn.hasUser(message.to.userId)) {
				pending.remove(id);
			}
		}
	}

	private void chat(Conn conn, Packet packet) {
		String toUid = orEmpty(packet.get("touid"));
		byte[] msg = packet.getBytes("msg");
		Packet relay = new Packet()
				.set("xns", "XNS_CHAT_MSG")
				.set("cmd", "PUSH_MSG")
				.set("fromuid", orEmpty(packet.get("fromuid")))
				.set("touid", toUid)
				.set("appid", orEmpty(packet.get("appid")))
				.set("sendtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.setBytes("msg", msg == null ? new byte[0] : msg);
		int delivered = 0;
		for (Conn other : new ArrayList<>(conns)) {
			if (other.hasUser(toUid)) {
				other.send(relay);
				if (!other.closed) {
					delivered++;
				}
			}
		}
		conn.send(new Packet()
				.set("xns", "XNS_CHAT_MSG")
				.set("cmd", "SEND_MSG")
				.set("ret", delivered > 0 ? "1" : "0")
				.set("msgid", orEmpty(packet.get("msgid")))
				.set("msgtype", "CHAT_MSG")
				.set("reback", "0")
				.setBytes("msg", new byte[0]));
	}

	// ---- squares ----------------------------------------------------------------------------

	/** A message relayed in a square: its id, the sender's JSON body and when it was relayed (epoch ms). */
	public static final class SquareMessage {
		public final String msgId;
		public final String body;
		public final long time;

		SquareMessage(String msgId, String body, long time) {
			this.msgId = msgId;
			this.body = body;
			this.time = time;
		}
	}

	/** What was relayed in the square so far, oldest first. */
	public synchronized List<SquareMessage> squareHistory(String squareId) {
		return new ArrayList<>(squareMessages.getOrDefault(squareId, Collections.emptyList()));
	}

	public synchronized boolean inSquare(String squareId, String userId) {
		return squareMembers.getOrDefault(squareId, Collections.emptySet()).contains(userId);
	}

	/** JOIN_SQUARE, QUIT_SQUARE and SEND_MSG of a user this connection holds; only members send. */
	private void square(Conn conn, Packet packet, String cmd) {
		String userId = orEmpty(packet.get("userid"));
		String squareId = orEmpty(packet.get("squareid"));
		String msgId = orEmpty(packet.get("msgid"));
		Set<String> members = squareMembers.computeIfAbsent(squareId, k -> new LinkedHashSet<>());
		boolean ok = !squareId.isEmpty() && conn.hasUser(userId);
		switch (cmd) {
		case "JOIN_SQUARE":
			if (ok) {
				members.add(userId);
			}
			break;
		case "QUIT_SQUARE":
			ok = ok && members.remove(userId);
			break;
		case "SEND_MSG":
			ok = ok && members.contains(userId);
			if (ok) {
				byte[] msg = packet.getBytes("msg") == null ? new byte[0] : packet.getBytes("msg");
				squareMessages.computeIfAbsent(squareId, k -> new ArrayList<>())
						.add(new SquareMessage(msgId, new String(msg, GBK), System.currentTimeMillis()));
				Packet push = squarePacket("PUSH_MSG", squareId, msgId).setBytes("msg", msg);
				for (Conn other : new ArrayList<>(conns)) {
					for (String member : members) {
						if (!member.equals(userId) && other.hasUser(member)) {
							other.send(push);
							break;
						}
					}
				}
			}
			break;
		default:
			return;
		}
		conn.send(squarePacket(cmd, squareId, msgId).set("ret", ok ? "1" : "0"));
	}

	/** A square packet as the client's handlers take it: with a message id, a type and a msg field. */
	private static Packet squarePacket(String cmd, String squareId, String msgId) {
		return new Packet()
				.set("xns", "XNS_SQUARE_MSG")
				.set("cmd", cmd)
				.set("squareid", squareId)
				.set("msgid", msgId)
				.set("msgtype", "SQUARE_MSG")
				.set("reback", "0")
				.setBytes("msg", new byte[0]);
	}

	private void onlineUsers(Conn conn, Packet packet) {
		String appId = orEmpty(packet.get("appid"));
		Map<String, Long> since = new LinkedHashMap<>();
		for (Conn other : conns) {
			for (Map.Entry<Reg, Long> reg : other.regs.entrySet()) {
				if (reg.getKey().appId.equals(appId)) {
					since.merge(reg.getKey().userId, reg.getValue(), Math::min);
				}
			}
		}
		List<List<Object>> userIds = new ArrayList<>();
		for (Map.Entry<String, Long> user : since.entrySet()) {
			List<Object> entry = new ArrayList<>();
			entry.add(user.getKey());
			entry.add(user.getValue());
			userIds.add(entry);
		}
		conn.send(new Packet()
				.set("xns", "XNS_CHAT_MSG")
				.set("cmd", "GET_ONLINE_USER")
				.set("appid", appId)
				.set("ret", "1")
				.set("userids", GSON.toJson(userIds)));
	}
}
