package com.rl.ls.fragment.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.ls.ServerTestBase;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.ImgTopBean;
import com.rl.ls.storage.AccountShare;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The forum's rules, through the app's own request factories and parsers against the server
 * replacement: what the lists hold, that likes, dislikes and favourites count once per user and
 * can be taken back, that replies name the comment's author, that only the author deletes, and
 * that every change shows in later reads.
 */
public class TopicRulesTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		// User 1 (张明) of the seed.
		AccountShare.setSessionId(context, store().newSession("1"));
	}

	/** Sends through RestNetCallHelper and returns the body of a successful call. */
	private String call(NetRequest request) {
		final NetResponse[] got = new NetResponse[1];
		final int[] type = new int[1];
		RestNetCallHelper.callNet(context, MyNetApiConfig.common, request, "t", new NetCallBack() {
			@Override
			public void onNetStart(String id) {
			}

			@Override
			public void onNetNoStart(String id) {
			}

			@Override
			public void onNetEnd(String id, int netCode, NetResponse netResponse) {
				type[0] = netCode;
				got[0] = netResponse;
			}
		});
		waitFor(() -> got[0] != null);
		assertEquals(1, type[0]);
		return got[0].body.toString();
	}

	private int flag(NetRequest request) throws Exception {
		return new org.json.JSONObject(call(request)).getInt("flag");
	}

	private List<String> ids(NetRequest request) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (TopicBean t : TopicBean.parseDetailJson(call(request))) {
			ids.add(t.id);
		}
		return ids;
	}

	private TopicBean detail(String id) throws Exception {
		return TopicBean.parseDetailJson(call(MyNetRequestConfig.topicDetail(context, id, "1"))).get(0);
	}

	@Test
	public void homeShowsTopicBannersKindsAndHotTopicsWithPictures() throws Exception {
		ImgTopBean banners = ImgTopBean.parseJson(call(MyNetRequestConfig.topicAd(context)));
		assertEquals(3, banners.items.size());
		assertEquals(0, banners.items.get(0).status);
		assertEquals(4, banners.items.get(2).status);

		ArrayList<TopicKindBean.Item> kinds = TopicKindBean.parseArrayJson(call(MyNetRequestConfig.topicKindAllList(context)));
		assertEquals(4, kinds.size());
		assertEquals("邻里互助", kinds.get(0).name);

		ArrayList<TopicBean> hot = TopicBean.parseDetailJson(call(MyNetRequestConfig.topicHotList(context, 1, 10)));
		// topic 1 has the most likes and comments; 4 and 6 have no picture and stay out
		assertEquals("1", hot.get(0).id);
		assertEquals(4, hot.size());
		for (TopicBean t : hot) {
			assertFalse(t.htImgs.isEmpty());
		}
	}

	@Test
	public void kindListPagesThroughItsTopicsNewestFirst() throws Exception {
		assertEquals(List.of("5", "1"), ids(MyNetRequestConfig.topicKindList(context, "1", 1, 10)));
		assertEquals(List.of("6", "5"), ids(MyNetRequestConfig.topicKindList(context, "", 1, 2)));
		assertEquals(List.of("4", "3"), ids(MyNetRequestConfig.topicKindList(context, "", 2, 2)));
		assertTrue(ids(MyNetRequestConfig.topicKindList(context, "", 4, 2)).isEmpty());
	}

	@Test
	public void aLikeCountsOnceUntilTakenBack() throws Exception {
		assertEquals(1, flag(MyNetRequestConfig.topicZan(context, "2")));
		assertEquals(0, flag(MyNetRequestConfig.topicZan(context, "2")));
		assertEquals(1, detail("2").upNum);
		assertTrue(ids(MyNetRequestConfig.topicMyUpList(context, 1, 10)).contains("2"));

		assertEquals(1, flag(MyNetRequestConfig.topicZanCancel(context, "2")));
		assertEquals(0, flag(MyNetRequestConfig.topicZanCancel(context, "2")));
		assertEquals(0, detail("2").upNum);
		assertFalse(ids(MyNetRequestConfig.topicMyUpList(context, 1, 10)).contains("2"));
	}

	@Test
	public void dislikesAndFavouritesShowInMyListsAndCanBeTakenBack() throws Exception {
		assertEquals(1, flag(MyNetRequestConfig.topicCai(context, "4")));
		assertEquals(List.of("4"), ids(MyNetRequestConfig.topicMyDownList(context, 1, 10)));
		assertEquals(2, detail("4").downNum);
		assertEquals(1, flag(MyNetRequestConfig.topicCaiCancel(context, "4")));
		assertTrue(ids(MyNetRequestConfig.topicMyDownList(context, 1, 10)).isEmpty());

		assertEquals(1, flag(MyNetRequestConfig.topicShoucang(context, "5")));
		assertEquals(List.of("5", "2"), ids(MyNetRequestConfig.topicMyCollList(context, 1, 10)));
		assertEquals(1, flag(MyNetRequestConfig.topicCollCancel(context, "2")));
		assertEquals(List.of("5"), ids(MyNetRequestConfig.topicMyCollList(context, 1, 10)));
	}

	@Test
	public void aReplyNamesTheCommentsAuthorAndJoinsMyComments() throws Exception {
		assertEquals(1, flag(MyNetRequestConfig.topicHuifu(context, "1", "九点见", 2, "2")));
		TopicBean t = detail("1");
		assertEquals(4, t.commentNum);
		assertEquals("九点见", t.comments.get(0).content);
		assertEquals("王芳", t.comments.get(0).commentUser);
		assertEquals("张明", t.comments.get(0).userName);

		ArrayList<TopicBean> mine = TopicBean.parseDetailJson(call(MyNetRequestConfig.topicMyCommList(context, 1, 10)));
		assertEquals("1", mine.get(0).id);
		assertEquals("九点见", mine.get(0).comments.get(0).content);

		// a reply to a comment of another topic is refused
		assertEquals(0, flag(MyNetRequestConfig.topicHuifu(context, "3", "x", 2, "1")));
		assertEquals(0, flag(MyNetRequestConfig.topicHuifu(context, "3", "   ", 1, "")));
	}

	@Test
	public void aCommentIsLikedOncePerUser() throws Exception {
		assertEquals(1, flag(MyNetRequestConfig.topicCommZan(context, "1")));
		assertEquals(0, flag(MyNetRequestConfig.topicCommZan(context, "1")));
		assertEquals(1, store().findAll("topicCommentUps", "commentId", "1").size());
	}

	@Test
	public void onlyTheAuthorDeletesATopicAndItLeavesEveryList() throws Exception {
		assertEquals(0, flag(MyNetRequestConfig.topicMyDelete(context, "2")));
		assertEquals(1, flag(MyNetRequestConfig.topicMyDelete(context, "1")));
		assertNull(store().find("topics", "id", "1"));
		assertTrue(store().findAll("topicComments", "huatiId", "1").isEmpty());
		assertEquals(List.of("6"), ids(MyNetRequestConfig.topicMyList(context, 1, 10)));
		assertFalse(ids(MyNetRequestConfig.topicHotList(context, 1, 10)).contains("1"));
		assertEquals(List.of("3"), ids(MyNetRequestConfig.topicMyCommList(context, 1, 10)));
		assertEquals(0, flag(MyNetRequestConfig.topicDetail(context, "1", "1")));
	}

	@Test
	public void aPostedTopicCarriesItsUploadedPictures() throws Exception {
		store().insert("wyUploads", new java.util.LinkedHashMap<String, Object>(
				Map.of("id", "a7", "url", "/upload/a7/a7.png")));
		assertEquals(1, flag(MyNetRequestConfig.topicAdd(context, "2", "闲置书架，自取", "a7")));
		TopicBean t = TopicBean.parseDetailJson(call(MyNetRequestConfig.topicMyList(context, 1, 10))).get(0);
		assertEquals("闲置书架，自取", t.content);
		assertEquals("2", t.kindId);
		assertTrue(t.htImgs.get(0).imgUrl.endsWith("/upload/a7/a7.png"));

		// no kind, no words
		assertEquals(0, flag(MyNetRequestConfig.topicAdd(context, "", "x", "")));
		assertEquals(0, flag(MyNetRequestConfig.topicAdd(context, "2", " ", "")));
	}

	@Test
	public void searchNeedsWordsAndFindsThemInTheText() throws Exception {
		assertEquals(-3, flag(MyNetRequestConfig.topicSearch(context, "", 1, 10)));
		assertEquals(List.of("3"), ids(MyNetRequestConfig.topicSearch(context, "橘猫", 1, 10)));
		assertTrue(ids(MyNetRequestConfig.topicSearch(context, "没有这个词", 1, 10)).isEmpty());
	}

	@Test
	public void withoutASessionNothingChanges() throws Exception {
		AccountShare.setSessionId(context, "");
		assertEquals(-1, flag(MyNetRequestConfig.topicZan(context, "2")));
		assertEquals(-1, flag(MyNetRequestConfig.topicMyList(context, 1, 10)));
		assertEquals(-1, flag(MyNetRequestConfig.topicHuifu(context, "1", "x", 1, "")));
		assertTrue(store().findAll("topicUps", "huatiId", "2").isEmpty());
		assertEquals(4, store().table("topicComments").size());
	}
}
