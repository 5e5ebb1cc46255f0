package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Replacement for the app's backend, which cannot be had: a small working HTTP server on 127.0.0.1
 * (JDK HttpServer and Gson). It reads its products, banks and pages from stubs/server/data.json and
 * keeps everything else (users, codes, tokens, cards, orders, ...) in memory. Every reply is
 * computed from the request and that state; the app's status is the JSON "code", the HTTP status
 * is always 200. An SMS code is written to the log, its stand-in for an SMS gateway.
 * Run: java stub.StubServer [port] (default 18080, the port of the app's "host" string).
 */
public class StubServer {
	public static final int DEFAULT_PORT = 18080;
	private static StubServer running;

	final Gson gson = new Gson();
	final JsonObject data;
	final String base;
	public final Accounts accounts;
	final Shop shop;
	final Cards cards;
	final Pay pay;
	final Assets assets;
	final More more;
	private final HttpServer server;
	private final List<Route> routes = new ArrayList<Route>();
	/** "METHOD path" of every request served, oldest first. */
	public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();

	interface Handler {
		Object handle(Request request) throws Exception;
	}

	static class Route {
		final String method;
		final Pattern pattern;
		final Handler handler;

		Route(String method, String regex, Handler handler) {
			this.method = method;
			this.pattern = Pattern.compile(regex);
			this.handler = handler;
		}
	}

	/** One request: path groups, query and form fields, the bearer token. */
	static class Request {
		Matcher path;
		final Map<String, String> params = new LinkedHashMap<String, String>();
		String token = "";

		String group(int i) {
			return path.group(i);
		}

		String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		int getInt(String name) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** A reply that is not JSON. */
	static class Raw {
		final String type;
		final byte[] body;

		Raw(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	public StubServer(int port, File dataFile) throws IOException {
		data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
		base = "http://127.0.0.1:" + port;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		accounts = new Accounts(this);
		accounts.register();
		shop = new Shop(this);
		shop.register();
		assets = new Assets(this);
		assets.register();
		cards = new Cards(this);
		cards.register();
		pay = new Pay(this);
		pay.register();
		more = new More(this);
		more.register();
	}

	void route(String method, String regex, Handler handler) {
		routes.add(new Route(method, regex, handler));
	}

	/** Starts the server once per process on the default port, with the shipped data file. */
	public static synchronized StubServer startDefault() throws IOException {
		if (running == null) {
			running = new StubServer(DEFAULT_PORT, new File("stubs/server/data.json"));
			running.server.start();
		}
		return running;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StubServer stub = new StubServer(port, new File("stubs/server/data.json"));
		stub.server.start();
		log("listening on " + stub.base);
	}

	static void log(String message) {
		System.out.println("[stub-server] " + message);
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Bearer "))
			request.token = auth.substring(7).trim();
		parseParams(exchange.getRequestURI().getRawQuery(), request.params);
		try (InputStream in = exchange.getRequestBody()) {
			parseParams(new String(in.readAllBytes(), StandardCharsets.UTF_8), request.params);
		}
		String path = exchange.getRequestURI().getPath();
		Object reply = null;
		for (Route route : routes) {
			Matcher m = route.pattern.matcher(path);
			if ((route.method == null || route.method.equals(exchange.getRequestMethod())) && m.matches()) {
				request.path = m;
				try {
					reply = route.handler.handle(request);
				} catch (Exception e) {
					log(path + " failed: " + e);
					reply = result(500, String.valueOf(e.getMessage()));
				}
				if (reply != null) // null: not found here, a later route may answer
					break;
			}
		}
		requests.add(exchange.getRequestMethod() + " " + path);
		log(exchange.getRequestMethod() + " " + path + " " + request.params.keySet());
		Raw raw;
		int status = 200;
		if (reply == null) {
			status = 404;
			raw = new Raw("text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
		} else if (reply instanceof Raw) {
			raw = (Raw) reply;
		} else {
			raw = new Raw("application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", raw.type);
		exchange.sendResponseHeaders(status, raw.body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(raw.body);
		}
	}

	private static void parseParams(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0)
				continue;
			into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}

	/** {"code":code,"msg":msg}, the app's Result. */
	static JsonObject result(int code, Object msg) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		if (msg instanceof JsonElement)
			o.add("msg", (JsonElement) msg);
		else if (msg instanceof Number)
			o.addProperty("msg", (Number) msg);
		else if (msg instanceof Boolean)
			o.addProperty("msg", (Boolean) msg);
		else if (msg != null)
			o.addProperty("msg", msg.toString());
		return o;
	}

	static Raw html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3>" + body + "</body></html>";
		return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** A plain banner image of one colour. */
	static Raw png(String color, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.decode(color).getRGB();
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return new Raw("image/png", out.toByteArray());
	}

	JsonArray array(String name) {
		return data.getAsJsonArray(name);
	}
}
