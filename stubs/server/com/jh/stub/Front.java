/* Stand-in plumbing, the platform's front door: the app's URLs often put "//" after the host, which the JDK server refuses outright ("Bad request URI"), so each request passes through here with its path's leading slashes folded into one. */
package com.jh.stub;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Front implements Closeable {

	private final ServerSocket listener = new ServerSocket();
	private final InetSocketAddress backend;
	private final Set<Socket> open = ConcurrentHashMap.newKeySet();

	Front(int port, InetSocketAddress backend) throws IOException {
		this.backend = backend;
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress("127.0.0.1", port));
	}

	void start() {
		daemon(() -> {
			while (!listener.isClosed()) {
				try {
					Socket client = listener.accept();
					Socket server = new Socket(backend.getAddress(), backend.getPort());
					open.add(client);
					open.add(server);
					daemon(() -> requests(client, server));
					daemon(() -> answers(server, client));
				} catch (IOException e) {
					// closed, or the backend is gone: nothing to serve
				}
			}
		});
	}

	/** Client to server: request by request, the path folded, the body passed on as it is. */
	private void requests(Socket client, Socket server) {
		try {
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = server.getOutputStream();
			String head;
			while ((head = head(in)) != null) {
				String[] lines = head.split("\r\n", -1);
				String[] request = lines[0].split(" ", 3);
				if (request.length == 3 && request[1].startsWith("//")) {
					lines[0] = request[0] + " " + request[1].replaceFirst("^/+", "/") + " " + request[2];
				}
				out.write(String.join("\r\n", lines).getBytes(StandardCharsets.ISO_8859_1));
				long length = 0;
				boolean chunked = false;
				for (String line : lines) {
					String lower = line.toLowerCase();
					if (lower.startsWith("content-length:")) {
						length = Long.parseLong(line.substring(15).trim());
					} else if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) {
						chunked = true;
					}
				}
				if (chunked) { // no framing kept: the rest of the connection goes through as it is
					in.transferTo(out);
					break;
				}
				for (byte[] buffer = new byte[8192]; length > 0;) {
					int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
					if (n < 0) {
						break;
					}
					out.write(buffer, 0, n);
					length -= n;
				}
				out.flush();
			}
			server.shutdownOutput();
		} catch (IOException | RuntimeException e) {
			close(client, server);
		}
	}

	/** Server to client: the answers as they are; when the server ends, so does the connection. */
	private void answers(Socket server, Socket client) {
		try {
			server.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
			// one side closed
		}
		close(client, server);
	}

	/** A request head up to and with its blank line, or null at the end of the stream. */
	private static String head(InputStream in) throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int c, matched = 0;
		while ((c = in.read()) >= 0) {
			head.write(c);
			matched = c == "\r\n\r\n".charAt(matched) ? matched + 1 : (c == '\r' ? 1 : 0);
			if (matched == 4) {
				return head.toString(StandardCharsets.ISO_8859_1);
			}
		}
		return null;
	}

	private void close(Socket... sockets) {
		for (Socket socket : sockets) {
			open.remove(socket);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void daemon(Runnable body) {
		Thread thread = new Thread(body, "platform-front");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void close() throws IOException {
		listener.close();
		for (Socket socket : open) {
			close(socket);
		}
	}
}
