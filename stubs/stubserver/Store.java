package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the server replacement (it stands in for the community server's database). The data
 * lives in memory as named tables of rows; each row is a Map of field to value. reset() reloads
 * every table from seed.json, beside this class on the classpath. A table that the seed does not
 * hold starts empty the first time it is used. All methods lock the store, and the server runs
 * each handler while holding the same lock.
 */
public final class Store {

	private static final String SEED = "seed.json";

	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<String, List<Map<String, Object>>>();

	Store() {
		reset();
	}

	@SuppressWarnings("unchecked")
	public synchronized void reset() {
		tables.clear();
		Map<String, Object> seed = (Map<String, Object>) Json.parse(readSeed());
		for (Map.Entry<String, Object> e : seed.entrySet()) {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Object row : (List<Object>) e.getValue()) {
				rows.add((Map<String, Object>) row);
			}
			tables.put(e.getKey(), rows);
		}
	}

	/** The live rows of a table, in seed and insert order. */
	public synchronized List<Map<String, Object>> table(String name) {
		List<Map<String, Object>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, Object>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row whose field has the given value (compared as text), or null. */
	public synchronized Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (same(row.get(field), value)) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose field has the given value (compared as text). */
	public synchronized List<Map<String, Object>> findAll(String table, String field, Object value) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(table)) {
			if (same(row.get(field), value)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds a row; one without an "id" gets the next number above the table's numeric ids. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		if (row.get("id") == null) {
			long max = 0;
			for (Map<String, Object> r : table(table)) {
				try {
					max = Math.max(max, Long.parseLong(String.valueOf(r.get("id"))));
				} catch (NumberFormatException e) {
					// ids that are not numbers do not count
				}
			}
			row.put("id", String.valueOf(max + 1));
		}
		table(table).add(row);
		return row;
	}

	/** Starts a session for the user and returns its id. */
	public synchronized String newSession(Object userId) {
		String id = UUID.randomUUID().toString().replace("-", "");
		Map<String, Object> session = new LinkedHashMap<String, Object>();
		session.put("id", id);
		session.put("userId", String.valueOf(userId));
		insert("sessions", session);
		return id;
	}

	/** The user whose session this is, or null when the session is unknown or missing. */
	public synchronized Map<String, Object> sessionUser(String sessionId) {
		if (sessionId == null) {
			return null;
		}
		Map<String, Object> session = find("sessions", "id", sessionId);
		return session == null ? null : find("users", "id", session.get("userId"));
	}

	private static boolean same(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	private static String readSeed() {
		try (InputStream in = Store.class.getResourceAsStream(SEED)) {
			if (in == null) {
				throw new IllegalStateException("stubserver/" + SEED + " is not on the classpath");
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
