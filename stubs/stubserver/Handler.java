package stubserver;

/**
 * Part of the server replacement (it stands in for the community server). Answers one call: a
 * returned String is sent as it is, anything else (Map, List...) as JSON.
 */
public interface Handler {
	Object handle(Request req) throws Exception;
}
