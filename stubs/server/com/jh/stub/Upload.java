/*
 * Stand-in for the file server's chunked upload (FileManage/UploadFile). Chunks arrive in order, each
 * saying where it starts (StartPosition) and how big the whole file is (FileSize); the first one opens
 * a temp file under a new name, later ones name it (FilePath header, or the fileUrl query of a resumed
 * upload). Every answer is that name as a JSON string; once the last byte is in, the file is kept in
 * State.files under the same name, which GetFile serves. A chunk that doesn't start where the bytes
 * received so far end, or names no open upload, is refused (HTTP 500).
 */
package com.jh.stub;

import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Upload {

	static final String UPLOAD_FILE = "/Pelmedor.JAP.BaseApp.FileServer.UI/FileManage/UploadFile";

	/** An upload under way: the temp file so far. */
	public static class Partial {
		/** The temp file's name, which becomes the stored file's name. */
		public final String Name;
		/** The client's name for the file (UploadFileName). */
		public final String FileName;
		public final long FileSize;
		final ByteArrayOutputStream data = new ByteArrayOutputStream();

		Partial(String name, String fileName, long fileSize) {
			Name = name;
			FileName = fileName;
			FileSize = fileSize;
		}

		public synchronized long received() {
			return data.size();
		}
	}

	/** A chunk the server won't take: answered with HTTP 500, as the real file server fails. */
	static class Refused extends IllegalStateException {
		Refused(String why) {
			super(why);
		}
	}

	static void register(PlatformServer server) {
		State state = server.state;
		server.open(UPLOAD_FILE, request -> {
			long start = number(request.headers.get("startposition"), "StartPosition");
			long size = number(request.headers.get("filesize"), "FileSize");
			byte[] chunk = request.body;
			Partial upload = open(state, request, start, size);
			synchronized (upload) {
				if (state.uploads.get(upload.Name) != upload) {
					throw new Refused("upload " + upload.Name + " is closed");
				}
				if (start != upload.data.size()) {
					throw new Refused("chunk starts at " + start + " but " + upload.data.size() + " bytes are in");
				}
				if (size != upload.FileSize) {
					throw new Refused("FileSize " + size + " is not the upload's " + upload.FileSize);
				}
				if (start + chunk.length > size) {
					throw new Refused("chunk ends past FileSize " + size);
				}
				upload.data.write(chunk);
				if (upload.data.size() == upload.FileSize) {
					state.files.put(upload.Name, upload.data.toByteArray());
					state.uploads.remove(upload.Name);
				}
			}
			return new JsonPrimitive(upload.Name);
		});
	}

	/** The upload this chunk belongs to: the one it names, or a new one for a first chunk. */
	private static Partial open(State state, PlatformServer.Request request, long start, long size) {
		String header = request.headers.get("filepath");
		String query = request.param("fileUrl");
		if (empty(header) && empty(query)) {
			if (start != 0) {
				throw new Refused("a new upload must start at 0, not " + start);
			}
			if (size < 0) {
				throw new Refused("FileSize " + size);
			}
			String fileName = request.headers.get("uploadfilename");
			fileName = empty(fileName) ? "" : URLDecoder.decode(fileName, StandardCharsets.UTF_8);
			Partial upload = new Partial(UUID.randomUUID().toString().replace("-", "") + extension(fileName),
					fileName, size);
			state.uploads.put(upload.Name, upload);
			return upload;
		}
		Partial byHeader = empty(header) ? null : named(state, header);
		Partial byQuery = empty(query) ? null : named(state, query);
		if (!empty(header) && byHeader == null || !empty(query) && byQuery == null) {
			throw new Refused("no upload under way named " + (byHeader == null ? header : query));
		}
		if (byHeader != null && byQuery != null && byHeader != byQuery) {
			throw new Refused("FilePath " + header + " and fileUrl " + query + " name different uploads");
		}
		return byHeader != null ? byHeader : byQuery;
	}

	/** The open upload a client names; a resumed client may send the name still URL-encoded. */
	private static Partial named(State state, String name) {
		Partial upload = state.uploads.get(name);
		if (upload == null) {
			try {
				upload = state.uploads.get(URLDecoder.decode(name, StandardCharsets.UTF_8));
			} catch (IllegalArgumentException e) {
				// not encoded
			}
		}
		return upload;
	}

	/** The file name's extension (".jpg"), if it has a plain one, so the stored name keeps it. */
	private static String extension(String fileName) {
		int dot = fileName.lastIndexOf('.');
		String ext = dot < 0 ? "" : fileName.substring(dot);
		return ext.matches("\\.[A-Za-z0-9]{1,8}") ? ext.toLowerCase() : "";
	}

	private static long number(String header, String name) {
		try {
			return Long.parseLong(header.trim());
		} catch (RuntimeException e) {
			throw new Refused("bad " + name + " header: " + header);
		}
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}
}
