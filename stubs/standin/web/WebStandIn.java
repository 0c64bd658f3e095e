/*
 * Stand-in web server for the outside sites the app reads (the video channel, its oEmbed
 * answers and images), written for this project. It serves a data folder on 127.0.0.1 and
 * makes itself the JVM's HTTP proxy, so requests arrive with absolute URIs.
 *
 *   /api/v2/user/<name>/videos.json?page=N  page N (from 1) of 20 videos from the file at that
 *                                           path, which holds the channel's whole array; [] past
 *                                           the end
 *   /api/oembed.json?url=<video url>        oEmbed object of the video with that "url" in any
 *                                           api/v2/user/<name>/videos.json; 404 if none has it
 *   anything else                           the file at that path under the folder, else 404
 */
package standin.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebStandIn {

	private static final int PAGE_SIZE = 20;
	private static final Pattern VIDEOS_PATH = Pattern.compile("/api/v2/user/([^/]+)/videos\\.json");
	private static final String JSON_TYPE = "application/json; charset=utf-8";

	private final File folder;
	private final HttpServer server;

	private WebStandIn(File folder, HttpServer server) {
		this.folder = folder;
		this.server = server;
	}

	/** Starts serving the folder and sets http.proxyHost/http.proxyPort to this server. */
	public static WebStandIn start(File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final WebStandIn standIn = new WebStandIn(folder.getCanonicalFile(), server);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					standIn.answer(exchange);
				} catch (Exception e) {
					// A page that is not a number is the request's fault; anything else is ours.
					int code = (e instanceof NumberFormatException) ? 400 : 500;
					standIn.send(exchange, code, "text/plain; charset=utf-8",
							String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
		return standIn;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Stops the server and clears the proxy properties if they still name it. */
	public void stop() {
		server.stop(0);
		if (String.valueOf(getPort()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private void answer(HttpExchange exchange) throws IOException, JSONException {
		URI uri = exchange.getRequestURI();
		String path = uri.getPath();
		Matcher videos = VIDEOS_PATH.matcher(path);
		if (videos.matches()) {
			File file = new File(folder, path);
			if (!file.isFile()) {
				send(exchange, 404, null, null);
				return;
			}
			String page = queryParameter(uri, "page");
			int n = (page == null) ? 1 : Integer.parseInt(page.trim());
			JSONArray all = new JSONArray(readText(file));
			JSONArray answer = new JSONArray();
			for (int i = Math.max(0, (n - 1) * PAGE_SIZE); n >= 1 && i < Math.min(all.length(), n * PAGE_SIZE); i++) {
				answer.put(all.get(i));
			}
			send(exchange, 200, JSON_TYPE, answer.toString().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/api/oembed.json")) {
			// Only the url parameter is read here: the maxwidth and maxheight that the oEmbed spec
			// has a provider respect are ignored, so the width and height in the answer come from
			// the video's own fields or else 640 by 360.
			String url = queryParameter(uri, "url");
			JSONObject video = (url == null) ? null : findVideo(url);
			if (video == null) {
				send(exchange, 404, null, null);
				return;
			}
			String host = (uri.getHost() != null) ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
			send(exchange, 200, JSON_TYPE, oembed(video, host).toString().getBytes(StandardCharsets.UTF_8));
		} else {
			File file = new File(folder, path).getCanonicalFile();
			if (!file.isFile() || !file.getPath().startsWith(folder.getPath() + File.separator)) {
				send(exchange, 404, null, null);
				return;
			}
			send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
		}
	}

	private JSONObject findVideo(String url) throws IOException, JSONException {
		File[] users = new File(folder, "api/v2/user").listFiles();
		if (users == null) {
			return null;
		}
		for (File user : users) {
			File file = new File(user, "videos.json");
			if (!file.isFile()) {
				continue;
			}
			JSONArray all = new JSONArray(readText(file));
			for (int i = 0; i < all.length(); i++) {
				JSONObject video = all.getJSONObject(i);
				if (url.equals(video.optString("url", null))) {
					return video;
				}
			}
		}
		return null;
	}

	private JSONObject oembed(JSONObject video, String host) throws JSONException {
		int width = video.optInt("width", 640);
		int height = video.optInt("height", 360);
		JSONObject o = new JSONObject();
		o.put("type", "video");
		o.put("version", "1.0");
		o.put("provider_name", host);
		o.put("provider_url", "http://" + host + "/");
		o.put("title", video.optString("title", ""));
		o.put("author_name", video.optString("user_name", ""));
		o.put("author_url", video.optString("user_url", ""));
		o.put("is_plus", false);
		o.put("html", "<iframe src=\"" + escape(video.optString("url", "")) + "\" width=\"" + width
				+ "\" height=\"" + height + "\" frameborder=\"0\" allowfullscreen></iframe>");
		o.put("width", width);
		o.put("height", height);
		o.put("duration", video.optInt("duration", 0));
		o.put("description", video.optString("description", ""));
		o.put("thumbnail_url", video.optString("thumbnail_large", ""));
		o.put("thumbnail_width", video.optInt("thumbnail_width", width));
		o.put("thumbnail_height", video.optInt("thumbnail_height", height));
		o.put("video_id", video.getLong("id"));
		return o;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static String queryParameter(URI uri, String name) {
		String query = uri.getRawQuery();
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = (eq < 0) ? pair : pair.substring(0, eq);
			if (URLDecoder.decode(key, StandardCharsets.UTF_8).equals(name)) {
				return (eq < 0) ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private static String readText(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	private static String contentType(String name) {
		if (name.endsWith(".png")) {
			return "image/png";
		}
		return name.endsWith(".json") ? JSON_TYPE : "application/octet-stream";
	}

	private void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		if (body == null) {
			body = ("" + code).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=utf-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
