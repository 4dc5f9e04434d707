package stubserver;

/**
 * Part of the server replacement (it stands in for the community server). One class per area of
 * the app implements this and registers the calls of that area; StubServer.APIS lists them.
 */
public interface Api {
	void register(Routes routes);
}
