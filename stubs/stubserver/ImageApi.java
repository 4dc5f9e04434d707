package stubserver;

import java.util.Map;

/**
 * Part of the server replacement (it stands in for the community server). wy/property/image, the
 * banner images of the pages, told apart by "type". The wy area's WyApi answers this call for the
 * other types; when both are in the build, WyApi's handler hands type "6" to TopicApi.banners and
 * this class leaves StubServer.APIS (one path, one handler). Until then it answers type 6, the
 * topic home's banners, and refuses the types it does not know.
 */
public class ImageApi implements Api {

	@Override
	public void register(Routes routes) {
		routes.path("wy/property/image", ImageApi::images);
	}

	private static Object images(Request req) {
		if ("6".equals(req.param("type", ""))) {
			return TopicApi.banners(req);
		}
		Map<String, Object> answer = Reply.flag(0, "没有该类型的图片");
		return answer;
	}
}
