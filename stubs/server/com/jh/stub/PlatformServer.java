/*
 * Stand-in for the platform's HTTP services (CBC, BRC, APP, FileServer, ...), which can't be had here.
 * One small in-memory server on 127.0.0.1: its state is seeded from stubs/server/data and every
 * answer is computed from that state and the request. Each area adds its endpoints with register().
 */
package com.jh.stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class PlatformServer {

	public static final int PORT = 8380;

	/** A request as an endpoint sees it. */
	public static class Request {
		public final String path;
		public final String query;
		public final byte[] body;
		public final Map<String, String> headers = new HashMap<>();
		/** Headers the endpoint adds to its answer (such as Set-Cookie). */
		public final Map<String, String> responseHeaders = new HashMap<>();
		/** The signed-in user named by the ApplicationContext header, or null. */
		public State.User user;

		Request(String path, String query, byte[] body) {
			this.path = path;
			this.query = query;
			this.body = body;
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The body as a JSON object; an empty body is an empty object. */
		public JsonObject json() {
			String text = text().trim();
			return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
		}

		public String param(String name) {
			if (query != null) {
				for (String pair : query.split("&")) {
					int eq = pair.indexOf('=');
					if (eq > 0 && pair.substring(0, eq).equals(name)) {
						return java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
					}
				}
			}
			return null;
		}
	}

	/** Thrown by an endpoint for what it doesn't hold: HTTP 404. */
	public static class NotFound extends Exception {
		public NotFound(String what) {
			super(what);
		}
	}

	/** What an endpoint answers: an object sent as JSON, a String sent as it is, or raw bytes. */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	private static final Gson GSON = new com.google.gson.GsonBuilder().disableHtmlEscaping().create();

	public final State state;
	/** The message server that replies and notices are pushed through. */
	public MessageServer messages;
	private final HttpServer http;
	/** What clients connect to: it hands each request on to http (see Front). */
	private final Front front;
	private final Map<String, Endpoint> open = new HashMap<>();
	private final Map<String, Endpoint> secured = new HashMap<>();

	public PlatformServer(int port, State state) throws IOException {
		this.state = state;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		front = new Front(port, http.getAddress());
		SignIn.register(this);
		Behaviour.register(this);
		AppUpdate.register(this);
		Feedback.register(this);
		Share.register(this);
		AppFeedback.register(this);
		Upload.register(this);
		Organisation.register(this);
		Interests.register(this);
		Ads.register(this);
		GoldPay.register(this);
		Mall.register(this);
		Gold.register(this);
		Game.register(this);
		News.register(this);
		UserInfos.register(this);
		Square.register(this);
		AdMessages.register(this);
		NewsComments.register(this);
		NewsFavours.register(this);
		NewsUsers.register(this);
		NewsSearch.register(this);
		Disclose.register(this);
	}

	public static PlatformServer start(int port) throws IOException {
		PlatformServer server = new PlatformServer(port, State.seeded());
		server.http.start();
		server.front.start();
		return server;
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException ignored) {
		}
		http.stop(0);
	}

	/** An endpoint any client may call. */
	public void open(String path, Endpoint endpoint) {
		open.put(path, endpoint);
	}

	/** An endpoint that needs a valid session in the ApplicationContext header (else HTTP 401). */
	public void secured(String path, Endpoint endpoint) {
		secured.put(path, endpoint);
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
			Request request = new Request(path, exchange.getRequestURI().getRawQuery(),
					readAll(exchange.getRequestBody()));
			exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
			request.user = sessionUser(request.headers.get("applicationcontext"));
			Endpoint endpoint = open.get(path);
			if (endpoint == null && (endpoint = secured.get(path)) != null && request.user == null) {
				send(exchange, 401, "session invalid".getBytes(StandardCharsets.UTF_8));
				return;
			}
			if (endpoint == null) {
				send(exchange, 404, path.getBytes(StandardCharsets.UTF_8));
				return;
			}
			Object answer;
			try {
				answer = endpoint.handle(request);
			} catch (NotFound e) {
				send(exchange, 404, e.getMessage().getBytes(StandardCharsets.UTF_8));
				return;
			}
			request.responseHeaders.forEach(exchange.getResponseHeaders()::set);
			String range = request.headers.get("range");
			if (answer instanceof byte[] && range != null && range.startsWith("bytes=")) {
				byte[] whole = (byte[]) answer;
				int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
				if (from >= whole.length) {
					send(exchange, 416, new byte[0]);
					return;
				}
				send(exchange, 206, java.util.Arrays.copyOfRange(whole, from, whole.length));
				return;
			}
			byte[] data = answer instanceof byte[] ? (byte[]) answer
					: (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
			if ("gzip".equals(request.headers.get("accept-encoding"))) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
					gzip.write(data);
				}
				data = zipped.toByteArray();
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			send(exchange, 200, data);
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private State.User sessionUser(String header) {
		if (header == null) {
			return null;
		}
		try {
			JsonObject context = JsonParser.parseString(
					new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8)).getAsJsonObject();
			return state.sessionUser(context.get("SessionId").getAsString());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] data) throws IOException {
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(data);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}

	public static void main(String[] args) throws IOException {
		PlatformServer server = start(PORT);
		server.messages = MessageServer.start(MessageServer.PORT);
		System.out.println("platform stand-in on 127.0.0.1:" + PORT + ", messages on " + MessageServer.PORT);
	}
}
