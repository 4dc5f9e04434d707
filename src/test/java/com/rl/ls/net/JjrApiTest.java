package com.rl.ls.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fwrestnet.NetApi;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetRequest;
import com.fwrestnet.NetResponse;
import com.rl.ls.ServerTestBase;
import com.rl.ls.net.data.CardBean;
import com.rl.ls.net.data.CardDetailBean;
import com.rl.ls.net.data.CityListBean;
import com.rl.ls.net.data.HdBean;
import com.rl.ls.net.data.JfBean;
import com.rl.ls.net.data.LocLouPanBean;
import com.rl.ls.net.data.LouPanBean;
import com.rl.ls.net.data.MyYuYueBean;
import com.rl.ls.net.data.QjzsBean;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The broker and sales calls (jjr) and the posts' calls, sent through the app's request factories. */
public class JjrApiTest extends ServerTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() {
		signInAs("1", "101");
		LocLouPanBean lp = new LocLouPanBean();
		lp.id = "1";
		lp.name = "绿城·御园";
		AccountShare.setLocLouPanBean(context, lp);
	}

	private void signInAs(String userId, String depid) {
		UserBean user = new UserBean();
		user.id = userId;
		user.depid = depid;
		AccountShare.setUserBean(context, user);
		AccountShare.setSessionId(context, store().newSession(userId));
	}

	/** The user's points as the stored log adds up (type 3 takes away). */
	private static long points(String userId) {
		long sum = 0;
		for (Map<String, Object> p : store().findAll("jjrPoints", "userId", userId)) {
			long n = ((Number) p.get("dealNum")).longValue();
			sum += "3".equals(p.get("dealType")) ? -n : n;
		}
		return sum;
	}

	private String callText(NetApi api, NetRequest request) {
		final NetResponse[] got = new NetResponse[1];
		final int[] type = new int[1];
		RestNetCallHelper.callNet(context, api, request, "t", new NetCallBack() {
			@Override
			public void onNetStart(String taskId) {
			}

			@Override
			public void onNetNoStart(String taskId) {
			}

			@Override
			public void onNetEnd(String taskId, int netCode, NetResponse netResponse) {
				type[0] = netCode;
				got[0] = netResponse;
			}
		});
		waitFor(() -> got[0] != null);
		assertEquals(1, type[0]);
		return got[0].body.toString();
	}

	private JSONObject call(NetApi api, NetRequest request) throws Exception {
		return new JSONObject(callText(api, request));
	}

	private JSONObject jjr(NetRequest request) throws Exception {
		return call(MyNetApiConfig.jjr, request);
	}

	private static byte[] download(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	@Test
	public void cityIdFindsTheLocatedCityAndRefusesAnUnknownOne() throws Exception {
		JSONObject found = jjr(MyNetRequestConfig.getCityId(context, "济南市"));
		assertEquals(1, found.getInt("flag"));
		assertEquals("2", found.getJSONArray("resultObj").getJSONObject(0).getString("id"));
		assertEquals("2", jjr(MyNetRequestConfig.getCityId(context, "济南")).getJSONArray("resultObj")
				.getJSONObject(0).getString("id"));
		JSONObject none = jjr(MyNetRequestConfig.getCityId(context, "拉萨市"));
		assertEquals(0, none.getInt("flag"));
		assertEquals("该城市暂未开通", none.getString("msg"));
	}

	@Test
	public void citiesGetThePinyinInitialOfTheirName() throws Exception {
		CityListBean clb = CityListBean.parseListJson(callText(MyNetApiConfig.jjr, MyNetRequestConfig.cityList(context, 1, 1000)));
		StringBuilder initials = new StringBuilder();
		for (CityListBean.Item item : clb.items) {
			initials.append(item.firstLetter);
		}
		// 哈尔滨 济南 北京 长春 大连 上海 青岛 沈阳 天津 广州 西安
		assertEquals("HJBCDSQSTGX", initials.toString());
	}

	@Test
	public void projectsOfACityCarryTheirCityNameAndPhone() throws Exception {
		LouPanBean lp = LouPanBean.parseListJson(callText(MyNetApiConfig.jjr, MyNetRequestConfig.louPanList(context, 1, 1000, "2")));
		assertEquals(2, lp.items.size());
		assertEquals("绿城·御园", lp.items.get(0).name);
		assertEquals("济南市", lp.items.get(0).cityName);
		assertEquals("0531-88000001", lp.items.get(0).mobile);
		assertEquals(0, LouPanBean.parseListJson(callText(MyNetApiConfig.jjr,
				MyNetRequestConfig.louPanList(context, 1, 1000, "3"))).items.size());
	}

	@Test
	public void projectPagesFallBackToTheCommonPageAndTheVideoIsAPage() throws Exception {
		assertTrue(jjr(MyNetRequestConfig.getWebConent(context, "2")).getJSONObject("resultObj").getString("content")
				.contains("绿城·御园占地"));
		// the points rules are one page for every project
		assertTrue(jjr(MyNetRequestConfig.getWebConent(context, "8")).getJSONObject("resultObj").getString("content")
				.contains("积分规则"));
		String video = jjr(MyNetRequestConfig.getWebConent(context, "6")).getJSONObject("resultObj").getString("content");
		assertTrue(video.startsWith("http://127.0.0.1:"));
		assertTrue(new String(download(video), "UTF-8").contains("<video"));
		LocLouPanBean other = new LocLouPanBean();
		other.id = "2";
		AccountShare.setLocLouPanBean(context, other);
		assertEquals("", jjr(MyNetRequestConfig.getWebConent(context, "2")).getJSONObject("resultObj").getString("content"));
	}

	@Test
	public void floorPlansWithoutRoomsAreDroppedAndARoomGivesAPngPanorama() throws Exception {
		QjzsBean qb = QjzsBean.parseListJson(callText(MyNetApiConfig.jjr, MyNetRequestConfig.qjzsList(context, 1, 10)));
		assertEquals(2, qb.items.size());
		assertEquals("A户型 三室两厅 128㎡", qb.items.get(0).name);
		assertEquals(3, qb.items.get(0).childrens.size());
		JSONObject image = jjr(MyNetRequestConfig.getQjzsUrl(context, qb.items.get(0).childrens.get(1).id));
		String url = image.getJSONArray("resultObj").getJSONObject(0).getString("url");
		byte[] png = download(url);
		assertEquals((byte) 0x89, png[0]);
		assertEquals('P', png[1]);
		assertEquals(0, jjr(MyNetRequestConfig.getQjzsUrl(context, "99")).getInt("flag"));
	}

	private static String day(int plusDays, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plusDays);
		return new SimpleDateFormat("yyyy-M-d").format(c.getTime()) + " " + hour;
	}

	@Test
	public void bookingIsStoredPendingWithACodeAndListedUnderPending() throws Exception {
		JSONObject ok = jjr(MyNetRequestConfig.yuYueUp(context, "张明", "13800000001", "1", day(1, 10), day(1, 11), "1", "101"));
		assertEquals(1, ok.getInt("flag"));
		Map<String, Object> row = store().find("jjrAppointments", "id", ok.getJSONObject("resultObj").getString("id"));
		assertEquals("1", row.get("status"));
		assertEquals("1", row.get("isAccompany"));
		assertTrue(String.valueOf(row.get("code")).startsWith("YY"));
		MyYuYueBean pending = MyYuYueBean.parseListJson(callText(MyNetApiConfig.jjr, MyNetRequestConfig.myyList(context, 1, 10, "1")));
		assertEquals(2, pending.totalRecords);
		// soonest first: the new booking (tomorrow) before the seeded one in 2030
		assertEquals(row.get("code"), pending.items.get(0).code);
		assertEquals(1, MyYuYueBean.parseListJson(callText(MyNetApiConfig.jjr, MyNetRequestConfig.myyList(context, 1, 10, "-1"))).totalRecords);
	}

	@Test
	public void bookingRulesRefuseAPastDayAnEndBeforeTheStartAndNoProject() throws Exception {
		int before = store().table("jjrAppointments").size();
		assertEquals("预约日期不能小于当前日期", jjr(MyNetRequestConfig.yuYueUp(context, "张明", "13800000001", "2",
				day(-1, 10), day(-1, 11), "1", "101")).getString("msg"));
		assertEquals("开始时间不能大于结束时间", jjr(MyNetRequestConfig.yuYueUp(context, "张明", "13800000001", "2",
				day(1, 15), day(1, 11), "1", "101")).getString("msg"));
		assertEquals("请选择楼盘", jjr(MyNetRequestConfig.yuYueUp(context, "张明", "13800000001", "2",
				day(1, 10), day(1, 11), null, "101")).getString("msg"));
		assertEquals("请选择预约时间", jjr(MyNetRequestConfig.yuYueUp(context, "张明", "13800000001", "2",
				"0-0-0 10", "0-0-0 11", "1", "101")).getString("msg"));
		assertEquals(before, store().table("jjrAppointments").size());
	}

	@Test
	public void signUpGivesTheActivityPointsOnceAndShowsUnderJoined() throws Exception {
		long before = points("1");
		JSONObject ok = jjr(MyNetRequestConfig.hdAddPeople(context, "2", "张明,13800000001;王芳,13900000002", "1", "1"));
		assertEquals(1, ok.getInt("flag"));
		assertEquals("10", ok.getString("resultObj"));
		assertEquals(before + 10, points("1"));
		assertEquals(before + 10, jjr(MyNetRequestConfig.getJfNum(context)).getJSONObject("resultObj").getLong("jifen"));
		JfBean jf = JfBean.parseListJson(callText(MyNetApiConfig.jjr, MyNetRequestConfig.jfList(context)));
		assertEquals("报名活动：绿城·御园 夏日亲子嘉年华", jf.items.get(0).logDetail);

		assertEquals("您已报名该活动", jjr(MyNetRequestConfig.hdAddPeople(context, "1", "张明,13800000001", "1", "1")).getString("msg"));
		HdBean joined = HdBean.parseListJson(callText(MyNetApiConfig.jjr, MyNetRequestConfig.getWcyd(context, "101", "1")));
		assertEquals("1", joined.items.get(0).id);
		JSONObject detail = jjr(MyNetRequestConfig.getWcydDetail(context, "101", "1", "1")).getJSONObject("resultObj");
		assertTrue(detail.getString("code").startsWith("HD"));
		assertEquals("王芳", detail.getJSONArray("people").getJSONObject(1).getString("name"));
		assertEquals(2, jjr(MyNetRequestConfig.getZxhdDetail(context, "101", "1")).getJSONObject("resultObj").getInt("num"));
	}

	@Test
	public void signUpRulesRefuseABadPhoneAWrongCountAndAnEndedActivity() throws Exception {
		assertEquals("请核实11位手机号", jjr(MyNetRequestConfig.hdAddPeople(context, "1", "张明,1380000", "1", "1")).getString("msg"));
		assertEquals("报名人数不符", jjr(MyNetRequestConfig.hdAddPeople(context, "2", "张明,13800000001", "1", "1")).getString("msg"));
		assertEquals("活动已结束，无法报名", jjr(MyNetRequestConfig.hdAddPeople(context, "1", "张明,13800000001", "1", "3")).getString("msg"));
		assertTrue(store().findAll("jjrSignups", "activityId", "1").isEmpty());
	}

	@Test
	public void latestActivitiesAreTheOnesNotEndedSoonestFirst() throws Exception {
		HdBean latest = HdBean.parseListJson(callText(MyNetApiConfig.jjr, MyNetRequestConfig.getHdAct(context)));
		assertEquals(2, latest.items.size());
		assertEquals("1", latest.items.get(0).id);
		assertEquals("2", latest.items.get(1).id);
		HdBean all = HdBean.parseListJson(callText(MyNetApiConfig.jjr, MyNetRequestConfig.getZxhd(context, "101")));
		assertEquals(3, all.items.size());
		assertTrue(download(all.items.get(0).imageId).length > 100);
	}

	@Test
	public void sharingEarnsPointsOnceADay() throws Exception {
		JSONObject first = jjr(MyNetRequestConfig.afterShare(context));
		assertEquals(1, first.getInt("flag"));
		assertEquals(5, first.getInt("resultObj"));
		assertEquals(0, jjr(MyNetRequestConfig.afterShare(context)).getInt("flag"));
		assertEquals(30, points("1"));
	}

	@Test
	public void aLostSessionGetsFlagMinus1() throws Exception {
		AccountShare.setSessionId(context, "gone");
		assertEquals(-1, jjr(MyNetRequestConfig.getJfNum(context)).getInt("flag"));
		assertEquals(-1, call(MyNetApiConfig.common, MyNetRequestConfig.cardList(context, "sb", "1", 1, 10)).getInt("flag"));
	}

	@Test
	public void aNewPostIsListedFirstAndCanBeLikedOnceAndCommented() throws Exception {
		JSONObject added = call(MyNetApiConfig.common_post, MyNetRequestConfig.cardAdd(context, "停车位", "地下车库还有车位吗", ""));
		assertEquals(1, added.getInt("flag"));
		String id = added.getJSONObject("resultObj").getString("id");
		CardBean list = CardBean.parseListJson(callText(MyNetApiConfig.common, MyNetRequestConfig.cardList(context, "sb", "1", 1, 10)));
		assertEquals(3, list.items.size());
		assertEquals("停车位", list.items.get(0).title);

		assertEquals(1, call(MyNetApiConfig.common, MyNetRequestConfig.cardZan(context, "1", id)).getInt("flag"));
		assertEquals("您已经赞过了", call(MyNetApiConfig.common, MyNetRequestConfig.cardZan(context, "1", id)).getString("msg"));
		assertEquals(1, call(MyNetApiConfig.common, MyNetRequestConfig.cardHuifu(context, "sb", "1", id, "有的", "")).getInt("flag"));
		signInAs("21", "101");
		String commentId = store().findAll("jjrPostComments", "postId", id).get(0).get("id").toString();
		assertEquals(1, call(MyNetApiConfig.common, MyNetRequestConfig.cardHuifu(context, "sb", "21", id, "在B区", commentId)).getInt("flag"));

		CardDetailBean d = CardDetailBean.parseDetailJson(callText(MyNetApiConfig.common, MyNetRequestConfig.cardDetail(context, id, "1")));
		assertEquals(1, d.upNum);
		assertEquals(2, d.items.size());
		assertEquals("张明", d.items.get(1).commentUser);
		assertEquals("李华", d.items.get(1).userName);
	}

	@Test
	public void onlyTheAuthorDeletesAPostAndItsCommentsGoWithIt() throws Exception {
		// post 1 is 李华's
		assertEquals("只能删除自己的帖子", call(MyNetApiConfig.common, MyNetRequestConfig.cardDelete(context, "sb", "1", "1")).getString("msg"));
		signInAs("21", "101");
		CardBean mine = CardBean.parseMyListJson(callText(MyNetApiConfig.common, MyNetRequestConfig.cardMyList(context, "sb", "21", 1, 10)));
		assertEquals(1, mine.totalRecords);
		assertEquals(1, call(MyNetApiConfig.common, MyNetRequestConfig.cardDelete(context, "sb", "21", "1")).getInt("flag"));
		assertNull(store().find("jjrPosts", "id", "1"));
		assertTrue(store().findAll("jjrPostComments", "postId", "1").isEmpty());
		assertEquals(0, call(MyNetApiConfig.common, MyNetRequestConfig.cardDetail(context, "1", "1")).getInt("flag"));
	}

	@Test
	public void postPicturesComeFromTheUploadsTheyName() throws Exception {
		store().insert("wyUploads", stubserver.Reply.map("id", "u7", "url", "/upload/u7/a.png"));
		JSONObject added = call(MyNetApiConfig.common_post, MyNetRequestConfig.cardAdd(context, "晒图", "新家", "u7,missing"));
		JSONObject detail = call(MyNetApiConfig.common, MyNetRequestConfig.cardDetail(context,
				added.getJSONObject("resultObj").getString("id"), "1"));
		JSONArray upload = detail.getJSONObject("resultObj").getJSONArray("resultList").getJSONObject(0).getJSONArray("upload");
		assertEquals(1, upload.length());
		assertTrue(upload.getJSONObject(0).getString("url").endsWith("/upload/u7/a.png"));
		assertFalse(upload.getJSONObject(0).getString("url").startsWith("/"));
		assertNotNull(added);
	}
}
