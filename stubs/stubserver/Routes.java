package stubserver;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the server replacement (it stands in for the community server). The handlers by
 * "path" parameter (the same for /wy/app/view, /jjr/view and /andApp/view) and by "domain" plus
 * "command" (the same for cosmos.json and those views). Registering a name twice is an error, so
 * two areas cannot take the same call unnoticed.
 */
public final class Routes {

	private final Map<String, Handler> paths = new HashMap<String, Handler>();
	private final Map<String, Handler> commands = new HashMap<String, Handler>();
	private final Map<String, Handler> pages = new HashMap<String, Handler>();

	/** A call sent with path=name (a trailing "?" is dropped before the look-up). */
	public void path(String name, Handler handler) {
		put(paths, name, handler);
	}

	/** A call sent with domain and command; a null domain takes calls sent without a domain. */
	public void command(String domain, String command, Handler handler) {
		put(commands, key(domain, command), handler);
	}

	/** A cosmos page view: sent with cosmosPageName=name and no command. */
	public void page(String name, Handler handler) {
		put(pages, name, handler);
	}

	Handler pageHandler(String name) {
		return pages.get(name);
	}

	Handler pathHandler(String name) {
		return paths.get(name);
	}

	Handler commandHandler(String domain, String command) {
		Handler h = commands.get(key(domain, command));
		return h != null ? h : commands.get(key(null, command));
	}

	private static String key(String domain, String command) {
		return (domain == null ? "" : domain) + "/" + command;
	}

	private static void put(Map<String, Handler> map, String key, Handler handler) {
		if (map.put(key, handler) != null) {
			throw new IllegalStateException("registered twice: " + key);
		}
	}
}
