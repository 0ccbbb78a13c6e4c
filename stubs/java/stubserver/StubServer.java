/*
 * Stand-in for the tracking platform's HTTP API (a server that can't be had here): a small
 * working replacement on 127.0.0.1. It loads the data files in stubs/data (one JSON file an area:
 * users, terminals, orders, fences, tracks, alarms, adverts, versions, records) and computes every
 * answer from them; changes stay in memory for the life of the server.
 * Run: java stubserver.StubServer <port> [data folder]
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

	/** One endpoint: computes the answer (JSON text, or raw bytes via Request.bytes) for a request. */
	public interface Endpoint {
		Object handle(Request request) throws Exception;
	}

	/** A request as the endpoints see it: path under /api/, headers, query parameters and the JSON body. */
	public static class Request {
		public String method;
		public String path;
		public Headers headers = new Headers();
		public Map<String, String> query = new HashMap<String, String>();
		public JsonObject body;

		public String param(String name) {
			for (Map.Entry<String, String> e : query.entrySet()) {
				if (e.getKey().equalsIgnoreCase(name)) {
					return e.getValue();
				}
			}
			if (body != null) {
				for (Map.Entry<String, JsonElement> e : body.entrySet()) {
					if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) {
						return e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString();
					}
				}
			}
			return null;
		}

		public int intParam(String name, int def) {
			String v = param(name);
			try {
				return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** Raw bytes with a content type, for files the server serves. */
	public static class Bytes {
		public final byte[] data;
		public final String type;

		public Bytes(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	public final Map<String, JsonElement> data = new HashMap<String, JsonElement>();
	public final File dataDir;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private HttpServer http;

	public StubServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		File[] files = dataDir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.getName().endsWith(".json")) {
					String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
					data.put(f.getName().replace(".json", ""), JsonParser.parseString(text));
				}
			}
		}
		// Each area adds its endpoints here.
		AccountApi.register(this);
		AuthApi.register(this);
		TerApi.register(this);
		AlarmApi.register(this);
		OrderApi.register(this);
		MapApi.register(this);
		DetailApi.register(this);
		AdvertApi.register(this);
		DeviceListApi.register(this);
		RecordApi.register(this);
	}

	public void route(String path, Endpoint endpoint) {
		routes.put(path.toLowerCase(), endpoint);
	}

	/** The address the app uses as its API_URL (the app adds "api/"). */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public StubServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = HttpURLConnection.HTTP_OK;
		byte[] out;
		String type = "application/json; charset=utf-8";
		try {
			Request request = new Request();
			request.method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getPath();
			request.path = path.replaceFirst("^/+(api/+)?", "");
			request.headers = exchange.getRequestHeaders();
			parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
			byte[] body = readAll(exchange.getRequestBody());
			if (body.length > 0) {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				if (text.startsWith("{")) {
					request.body = JsonParser.parseString(text).getAsJsonObject();
				} else {
					parseQuery(text, request.query);
				}
			}
			Endpoint endpoint = routes.get(request.path.toLowerCase());
			Object answer = endpoint == null ? null : endpoint.handle(request);
			if (answer == null) {
				status = HttpURLConnection.HTTP_NOT_FOUND;
				out = "{\"IsSuccess\":false,\"Msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
			} else if (answer instanceof Bytes) {
				out = ((Bytes) answer).data;
				type = ((Bytes) answer).type;
			} else {
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = HttpURLConnection.HTTP_INTERNAL_ERROR;
			out = ("{\"IsSuccess\":false,\"Msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, out.length);
		OutputStream os = exchange.getResponseBody();
		os.write(out);
		os.close();
	}

	private static void parseQuery(String raw, Map<String, String> into) throws UnsupportedEncodingException {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) > 0) {
			buffer.write(chunk, 0, n);
		}
		return buffer.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		File dir = new File(args.length > 1 ? args[1] : "stubs/data");
		StubServer server = new StubServer(dir).start(port);
		System.out.println("stub server on " + server.url());
	}
}
