package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;

/**
 * The server replacement: it stands in for the community server that the app calls (MyNetApi's
 * views and the cosmos client's cosmos.json). One JDK HttpServer on 127.0.0.1 and a free port,
 * started in-process; it answers every URL path, routing by the "path" parameter, else by
 * "domain" and "command", to the handlers that the APIS register, over an in-memory Store. A
 * handler that answers a byte[] (an image, a page) has it sent as it is, typed by its first bytes.
 * An answer that signs a user in (it carries a sessionId) also sets that session as a cookie.
 */
public final class StubServer {

	/** One line per area of the app. */
	private static final Api[] APIS = {
			new StartApi(),
			new ShopApi(),
			new TopicApi(),
			new JjrApi(),
			new WyApi(),
			new CosmosApi(),
			new MeApi(),
			new MallUiApi(),
			new DbApi(),
	};

	private static HttpServer server;
	private static String base;
	private static Store store;
	private static Routes routes;

	private StubServer() {
	}

	/**
	 * Starts the server once (later calls return the same address), sets the system property
	 * "ls.server" to its address and returns it, e.g. http://127.0.0.1:40123. Call it before any
	 * class that reads the server address is loaded.
	 */
	public static synchronized String start() {
		if (server != null) {
			return base;
		}
		Routes r = new Routes();
		for (Api api : APIS) {
			api.register(r);
		}
		routes = r;
		store = new Store();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		server.createContext("/", StubServer::serve);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("ls.server", base);
		return base;
	}

	/** Reloads the store from the seed. */
	public static void reset() {
		start();
		store.reset();
	}

	public static Store store() {
		start();
		return store;
	}

	private static void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		byte[] raw = null;
		String session = null;
		try {
			Request req = new Request(ex, store);
			Handler h = route(req);
			if (h == null && ex.getRequestURI().getPath().matches(".*\\.(png|jpg)")) {
				// the seed's pictures: one plain placeholder stands for each of them
				raw = StubServer.class.getResourceAsStream("placeholder.png").readAllBytes();
				body = null;
			} else if (h == null) {
				status = 404;
				body = Json.write(Reply.flag(0, "no handler for " + ex.getRequestURI()));
				System.err.println("stubserver: " + body);
			} else {
				Object answer;
				synchronized (store) {
					answer = h.handle(req);
				}
				session = sessionOf(answer);
				if (answer instanceof byte[]) {
					raw = (byte[]) answer;
				}
				body = answer instanceof String ? (String) answer : raw != null ? null : Json.write(answer);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = Json.write(Reply.flag(0, String.valueOf(e)));
		}
		byte[] bytes = raw != null ? raw : body.getBytes("UTF-8");
		String type = raw == null ? null : URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(raw));
		ex.getResponseHeaders().set("Content-Type", raw == null ? "application/json;charset=UTF-8"
				: type != null ? type : "application/octet-stream");
		if (session != null) {
			ex.getResponseHeaders().set("Set-Cookie", MeApi.COOKIE + "=" + session + "; Path=/");
		}
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The sessionId that a sign-in answer carries (at the top or in resultObj); it is also set as the session cookie. */
	private static String sessionOf(Object answer) {
		Object obj = answer instanceof java.util.Map ? ((java.util.Map<?, ?>) answer).get("resultObj") : null;
		Object id = answer instanceof java.util.Map ? ((java.util.Map<?, ?>) answer).get("sessionId") : null;
		if (id == null && obj instanceof java.util.Map) {
			id = ((java.util.Map<?, ?>) obj).get("sessionId");
		}
		return id instanceof String ? (String) id : null;
	}

	private static Handler route(Request req) {
		String path = req.param("path");
		if (path != null) {
			if (path.endsWith("?")) {
				path = path.substring(0, path.length() - 1);
			}
			return routes.pathHandler(path);
		}
		String command = req.param("command");
		if (command == null && req.param("cosmosPageName") != null) {
			return routes.pageHandler(req.param("cosmosPageName"));
		}
		return command == null ? null : routes.commandHandler(req.param("domain"), command);
	}
}
