package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The mall screens' own cosmos page (com.rl.ui): appOrderEnsure, the order confirmation of
 * TallyOrderAct, with the user's addresses (block addressList, list 0) and the chosen cart rows
 * as a cosmos order (block cartInfo, object "order"). The rest of the mall is CosmosApi's.
 */
final class MallUiApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.page("appOrderEnsure", MallUiApi::orderEnsure);
	}

	private static Object orderEnsure(Request req) {
		Map<String, Object> user = CosmosApi.user(req);
		if (user == null) {
			return CosmosApi.needLogin();
		}
		List<String> chosen = CosmosApi.ids(req.param("ordItemIds"));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> item : CosmosApi.cart(req, user)) {
			if (chosen.contains(String.valueOf(item.get("id")))) {
				rows.add(item);
			}
		}
		List<Object> addresses = new ArrayList<Object>();
		for (Map<String, Object> a : req.store().findAll("mallAddresses", "userId", user.get("id"))) {
			addresses.add(CosmosApi.addressRow(req.store(), a));
		}
		return Reply.map("page", CosmosApi.page(req.param("cosmosPageName"),
				"addressList", CosmosApi.block(Reply.map(), addresses),
				"cartInfo", CosmosApi.block(Reply.map("order",
						CosmosApi.orderJson(req.store(), "cart" + user.get("id"), rows, null)))));
	}
}
