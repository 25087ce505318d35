// Stand-in: part of the replacement of the app's own HTTP API server (stubs/server, see LdServer).
package com.quaneno.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Replacement of the app's own HTTP API server (a stand-in: the real one is not to be had).
 * It keeps its data in memory, loads it from the seed files under seed/ at start, and
 * answers each "/webservice/..." call from that data and the request. A call is a POST
 * whose form field "action" holds the params as JSON or as a map's "{k=v, k=v}" text;
 * the answer is {"status", "msg", "data"}. Files (pictures, audio, video, documents) are
 * served from files/ and from what was uploaded. Repeated slashes in a path count as one
 * (the JDK's HttpServer refuses a path that starts with "//", so this reads HTTP itself:
 * one request a connection).
 */
public class LdServer {

	public static final String SUCCESS = "1";
	public static final String FAILURE = "0";

	/** One call of the API: answers data for the params, or throws Failure. */
	public interface Call {
		Object answer(Map<String, String> params, Map<String, byte[]> files) throws Exception;
	}

	/** A refused call: its status and msg go back to the app. */
	public static class Failure extends Exception {
		public Failure(String msg) {
			super(msg);
		}
	}

	private static LdServer running;

	private final ServerSocket socket;
	private final java.util.concurrent.ExecutorService workers = java.util.concurrent.Executors.newFixedThreadPool(4);
	private final Map<String, Call> calls = new HashMap<String, Call>();
	/** Stored files by normalized path (no leading slash), uploads and seed files alike. */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** Every call received: path and params, newest last. */
	public final java.util.List<Map<String, String>> received = new java.util.ArrayList<Map<String, String>>();
	private int nextId = 1000;

	public final Uploads uploads;
	public final PayCalls pay;
	public final Collections collections;
	public final MusicCalls music;
	public final CircleCalls circle;
	public final FashionCalls fashion;
	public final MedicalCalls medical;
	public final QaCalls qa;
	public final ChatCalls chat;

	/**
	 * Starts the server once in this JVM, on the port the system property "ld.server.port"
	 * names (the app's Constants reads the same property), and returns it.
	 */
	public static synchronized LdServer ensureStarted() {
		if (running == null) {
			try {
				running = new LdServer(Integer.parseInt(System.getProperty("ld.server.port", "8080")));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	public LdServer(int port) throws IOException {
		uploads = new Uploads(this);
		pay = new PayCalls(this);
		collections = new Collections(this);
		music = new MusicCalls(this);
		circle = new CircleCalls(this);
		fashion = new FashionCalls(this);
		medical = new MedicalCalls(this);
		qa = new QaCalls(this);
		chat = new ChatCalls(this);
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(() -> {
			while (!socket.isClosed()) {
				try {
					Socket connection = socket.accept();
					workers.execute(() -> serve(connection));
				} catch (IOException closed) {
					return;
				}
			}
		}, "LdServer");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	/** One HTTP request: method line, headers (lower-case names) and body. */
	private static class Exchange {
		String uri;
		final Map<String, String> headers = new HashMap<String, String>();
		byte[] body = new byte[0];
		OutputStream out;
	}

	private void serve(Socket connection) {
		try (Socket c = connection) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			Exchange ex = new Exchange();
			String[] requestLine = line(in).split(" ");
			ex.uri = requestLine[1];
			for (String header; !(header = line(in)).isEmpty();) {
				int colon = header.indexOf(':');
				ex.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
			}
			if (ex.headers.containsKey("content-length")) {
				ex.body = in.readNBytes(Integer.parseInt(ex.headers.get("content-length")));
			} else if ("chunked".equalsIgnoreCase(ex.headers.get("transfer-encoding"))) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				for (int size; (size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) > 0; line(in)) {
					body.write(in.readNBytes(size));
				}
				ex.body = body.toByteArray();
			}
			ex.out = c.getOutputStream();
			handle(ex);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != '\n';) {
			if (b < 0) {
				throw new IOException("connection closed");
			}
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString(StandardCharsets.UTF_8);
	}

	public void register(String name, Call call) {
		calls.put(name, call);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** The JSON seed of one area, from seed/NAME.json on the class path. */
	public static JSONObject seed(String name) {
		try {
			return new JSONObject(new String(read(LdServer.class.getResourceAsStream("/seed/" + name + ".json")),
					StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(Exchange ex) throws IOException {
		int query = ex.uri.indexOf('?');
		String path = URLDecoder.decode(query < 0 ? ex.uri : ex.uri.substring(0, query), StandardCharsets.UTF_8)
				.replaceAll("/+", "/");
		try {
			byte[] body = ex.body;
			if (path.startsWith("/webservice/") && calls.containsKey(path.substring("/webservice/".length()))) {
				Map<String, String> form = new LinkedHashMap<String, String>();
				Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
				if (query >= 0) {
					parseUrlEncoded(ex.uri.substring(query + 1), form);
				}
				String type = ex.headers.get("content-type");
				if (type != null && type.startsWith("multipart/form-data")) {
					Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), form, parts);
				} else {
					parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
				}
				Map<String, String> params = new LinkedHashMap<String, String>(form);
				if (form.containsKey("action")) {
					params.putAll(parseAction(form.get("action")));
				}
				Map<String, String> logged = new LinkedHashMap<String, String>(params);
				logged.put("path", path);
				synchronized (received) {
					received.add(logged);
				}
				answer(ex, path.substring("/webservice/".length()), params, parts);
			} else {
				byte[] file = file(path.substring(1));
				if (file == null) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, contentType(path), file);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void answer(Exchange ex, String name, Map<String, String> params, Map<String, byte[]> parts)
			throws IOException {
		JSONObject result = new JSONObject();
		try {
			Object data;
			synchronized (this) {
				data = calls.get(name).answer(params, parts);
			}
			result.put("status", SUCCESS);
			result.put("msg", "成功");
			result.put("data", data == null ? new JSONObject() : data);
		} catch (Failure f) {
			putQuietly(result, "status", FAILURE);
			putQuietly(result, "msg", f.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			putQuietly(result, "status", FAILURE);
			putQuietly(result, "msg", String.valueOf(e));
		}
		send(ex, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A stored file: uploads first, then files/ on the class path; the picture size folder is ignored,
	 * and a picture path asked for at the root (the originals) is looked up under image/.
	 */
	public byte[] file(String path) throws IOException {
		path = path.replaceFirst("^image/(midd|mini)/", "image/");
		if (!path.startsWith("image/") && file("image/" + path) != null) {
			return file("image/" + path);
		}
		synchronized (files) {
			if (files.containsKey(path)) {
				return files.get(path);
			}
		}
		InputStream in = LdServer.class.getResourceAsStream("/files/" + path);
		return in == null ? null : read(in);
	}

	public void putFile(String path, byte[] data) {
		synchronized (files) {
			files.put(path, data);
		}
	}

	/** The params of the "action" field: JSON, or a map's "{k=v, k=v}" text. */
	static Map<String, String> parseAction(String action) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String text = action.trim();
		try {
			JSONObject json = new JSONObject(text);
			for (java.util.Iterator<String> it = json.keys(); it.hasNext();) {
				String key = it.next();
				params.put(key, json.optString(key));
			}
			return params;
		} catch (JSONException notJson) {
			if (text.startsWith("{") && text.endsWith("}")) {
				text = text.substring(1, text.length() - 1);
			}
			for (String pair : text.split(", ")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1));
				}
			}
			return params;
		}
	}

	private static void parseUrlEncoded(String text, Map<String, String> into) {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** One page of a list answer: echoes now_page and always carries "list". */
	public static JSONObject page(JSONArray all, Map<String, String> params) throws JSONException {
		int nowPage = Math.max(1, parseInt(params.get("now_page"), 1));
		int size = Math.max(1, parseInt(params.get("page_size"), 10));
		JSONArray list = new JSONArray();
		for (int i = (nowPage - 1) * size; i < Math.min(all.length(), nowPage * size); i++) {
			list.put(all.get(i));
		}
		JSONObject data = new JSONObject();
		data.put("now_page", String.valueOf(nowPage));
		data.put("list", list);
		return data;
	}

	public static int parseInt(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** The param, or a Failure naming it when it is missing or empty. */
	public static String need(Map<String, String> params, String name) throws Failure {
		String value = params.get(name);
		if (value == null || value.isEmpty()) {
			throw new Failure("缺少参数 " + name);
		}
		return value;
	}

	private static void putQuietly(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg")) return "image/jpeg";
		if (path.endsWith(".mp3")) return "audio/mpeg";
		if (path.endsWith(".mp4")) return "video/mp4";
		if (path.endsWith(".html")) return "text/html; charset=utf-8";
		return "application/octet-stream";
	}

	private static void send(Exchange ex, int code, String type, byte[] body) throws IOException {
		ex.out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		ex.out.write(body);
		ex.out.flush();
	}

	static byte[] read(InputStream in) {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
