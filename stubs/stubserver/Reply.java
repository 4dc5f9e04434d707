package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (it stands in for the community server). Builds the two answer
 * shapes: the path-style {"flag":..,"msg":..} and the cosmos-style
 * {"result":{domain:{command:{"object":{..},"list":[[..],..]}}}}.
 */
public final class Reply {

	private Reply() {
	}

	/** A map of the given keys and values, in order: map("a", 1, "b", 2). */
	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int k = 0; k + 1 < keysAndValues.length; k += 2) {
			m.put(String.valueOf(keysAndValues[k]), keysAndValues[k + 1]);
		}
		return m;
	}

	/** {"flag":flag,"msg":msg}; add more keys with put. */
	public static Map<String, Object> flag(int flag, String msg) {
		return map("flag", flag, "msg", msg);
	}

	/** The answer to the request's domain and command: its object and any lists. */
	public static Map<String, Object> cosmos(Request req, Map<String, Object> object, List<?>... lists) {
		String domain = req.param("domain", "");
		Map<String, Object> command = map("object", object, "list", new ArrayList<Object>(Arrays.asList(lists)));
		return map("result", map(domain, map(req.param("command"), command)));
	}
}
