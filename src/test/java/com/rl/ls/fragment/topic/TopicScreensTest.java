/*
 * Drives the forum screens through StubActivity with a fragment extra and checks what they show
 * against the server replacement's store(). One activity runs at a time: open keeps its controller
 * in a field, and close tears it down after each test, so tests that switch screens destroy the
 * old one first. Rows are found by laying the whole window out at 480 by 2400 and searching the
 * list's children for text. screenshot renders a screen to a PNG under target/screenshots, which
 * the NATIVE graphics mode draws with real pixels.
 */
package com.rl.ls.fragment.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.rl.ls.R;
import com.rl.ls.ServerTestBase;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.view.MyRecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * One test per forum job, each driven from its screen the way Model.startNextAct opens
 * it (StubActivity with the "fragment" extra), against the server replacement.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicScreensTest extends ServerTestBase {

	/**
	 * Holds the current test's activity; open replaces it without destroying the old one, which is
	 * why tests destroy it themselves before opening another.
	 */
	private ActivityController<StubActivity> controller;

	@After
	public void close() {
		// Stays null in tests that never open a screen.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private void signIn() {
		// Signs user 1 in by session id only; tests that skip it run signed out.
		AccountShare.setSessionId(RuntimeEnvironment.getApplication(), store().newSession("1"));
	}

	private Activity open(Class<?> fragment, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class);
		intent.putExtra("fragment", fragment.getName());
		// Extras come as string key, value pairs, and a trailing key without a value is skipped.
		for (int k = 0; k + 1 < extras.length; k += 2) {
			intent.putExtra(extras[k], extras[k + 1]);
		}
		controller = Robolectric.buildActivity(StubActivity.class, intent).setup();
		return controller.get();
	}

	/** The row of the list that shows the text, laid out by the list itself. */
	private static View row(ListView list, String text) {
		// Layout comes first so that the list creates children for its rows; only rows that fit in
		// the 2400 pixels are searched.
		layout(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (hasText(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static void layout(View v) {
		View root = v.getRootView();
		// Measures the root rather than the list, so the list takes its size from its parents;
		// 2400 pixels leaves room for more rows than a phone screen.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 2400);
	}

	private static boolean hasText(View v, String text) {
		// Matches with contains, so part of a longer text is enough, and hidden views are searched
		// too.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// The list must already have its adapter, since a null one is not checked.
		return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Presses the positive button of the question dialog that DialogHelper shows. */
	private static void answerYes() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		// No looper idling follows the click, so callers wait for its effect with waitFor.
		d.findViewById(R.id.btn_pos).performClick();
	}

	private static void confirmPopup(String hint) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(p);
		View content = p.getContentView();
		// The latest popup's message must equal hint exactly before its ppwd_submit is pressed.
		assertEquals(hint, ((TextView) content.findViewById(R.id.txt_cue)).getText().toString());
		content.findViewById(R.id.ppwd_submit).performClick();
	}

	private static void screenshot(Activity a, String name) throws Exception {
		View decor = a.getWindow().getDecorView();
		// A fixed 480 by 800 layout gives every screenshot the same size; the directory is created
		// when missing, and the file is overwritten on each run.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void homeShowsBannersHotTopicsAndKinds() throws Exception {
		Activity a = open(TopicFragment.class);
		HeaderGridView grid = (HeaderGridView) a.findViewById(R.id.list_topic);
		MyRecyclerView hot = (MyRecyclerView) a.findViewById(R.id.id_recyclerview_horizontal);
		// The grid wraps its adapter for header views, and only the wrapped one holds the four
		// kinds.
		ListAdapter kinds = ((WrapperListAdapter) grid.getAdapter()).getWrappedAdapter();
		// Waits for the kinds and the horizontal hot strip together, since either may fill first.
		waitFor(() -> kinds.getCount() == 4 && hot.getChildCount() > 0);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) a.findViewById(R.id.viewPager);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		screenshot(a, "topic_home");
		assertTrue(hasText(grid, "邻里互助"));
		assertTrue(hasText(hot, "周末小区组织义务清扫"));

		// a kind opens its topic list, a hot topic its detail
		View kind = kinds.getView(0, null, grid);
		// The kind view is built from the adapter, and its pic click starts the kind list with id
		// 1.
		kind.findViewById(R.id.pic).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ListTopicKindFragment.class.getName(), next.getStringExtra("fragment"));
		assertEquals("1", next.getStringExtra("id"));
		hot.getChildAt(0).findViewById(R.id.item_image).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicDetailFragment.class.getName(), next.getStringExtra("fragment"));
		assertEquals("1", next.getStringExtra("id"));

		// a finger drag from the second topic's picture moves the strip to the left
		int left = hot.getChildAt(0).getLeft();
		// All the events share one time, and x goes 200 → 150 → 50 at y 50, a 150-pixel drag to
		// the left, so the first child's left edge must move below where it was.
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 200 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 50 }, { MotionEvent.ACTION_UP, 50 } }) {
			hot.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], 50, 0));
		}
		assertTrue(hot.getChildAt(0).getLeft() < left);
	}

	@Test
	public void readATopicAndCommentOnIt() throws Exception {
		signIn();
		// The 邻里互助 kind list (id 1) shows two topics and is destroyed before the detail opens, so
		// only one activity runs at a time.
		Activity list = open(ListTopicKindFragment.class, "title", "邻里互助", "id", "1");
		ListView rows = (ListView) list.findViewById(R.id.listView1);
		waitFor(() -> rows(rows) == 2);
		assertTrue(hasText(row(rows, "电梯里捡到一串钥匙"), "王芳"));
		controller.pause().stop().destroy();

		Activity a = open(TopicDetailFragment.class, "id", "1");
		ListView comments = (ListView) a.findViewById(R.id.listView1);
		// The detail shows three comments, one of them a reply.
		waitFor(() -> rows(comments) == 3);
		assertTrue(hasText(comments, "周末小区组织义务清扫"));
		// a reply names the author of the comment it answers
		View reply = row(comments, "上午九点");
		assertEquals(View.VISIBLE, reply.findViewById(R.id.huifuNameLin).getVisibility());
		assertEquals("王芳", ((TextView) reply.findViewById(R.id.huifuName)).getText().toString());

		// ll_pinglun opens the send bar; sending stores the comment, toasts 评论成功, adds a fourth
		// row and sets the bar back to INVISIBLE.
		a.findViewById(R.id.ll_pinglun).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_send_msg).getVisibility());
		((EditText) a.findViewById(R.id.input)).setText("我也去");
		a.findViewById(R.id.send).performClick();
		waitFor(() -> ShadowToast.showedToast("评论成功") && rows(comments) == 4);
		screenshot(a, "topic_detail");
		assertTrue(hasText(row(comments, "我也去"), "张明"));
		assertEquals(1, store().findAll("topicComments", "content", "我也去").size());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.ll_send_msg).getVisibility());
	}

	@Test
	public void likeAndDeleteMyTopic() throws Exception {
		signIn();
		// id mine lists the signed-in user's own topics, and the title comes from the extra.
		Activity a = open(ListTopicKindFragment.class, "title", "我的话题", "id", "mine");
		assertEquals("我的话题", ((TextView) a.findViewById(com.galnevan.framework.R.id.title_text)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.listView1);
		waitFor(() -> rows(list) == 2);

		// The first like of topic 6 stores one topicUps row.
		row(list, "楼下新开的面馆").findViewById(R.id.ll_zan).performClick();
		waitFor(() -> ShadowToast.showedToast("点赞成功"));
		assertEquals(1, store().findAll("topicUps", "huatiId", "6").size());
		// a topic is liked once per user: the server refuses the second like
		row(list, "楼下新开的面馆").findViewById(R.id.ll_zan).performClick();
		waitFor(() -> ShadowToast.showedToast("您已经赞过该话题了"));
		assertEquals(1, store().findAll("topicUps", "huatiId", "6").size());

		// The delete button shows on the user's own topic; after the yes answer the popup
		// confirms, and the row leaves both the list and the store.
		View del = row(list, "楼下新开的面馆").findViewById(R.id.btn_del);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		answerYes();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		confirmPopup("该话题删除成功");
		waitFor(() -> rows(list) == 1);
		assertNull(store().find("topics", "id", "6"));
		screenshot(a, "topic_mine");
	}

	@Test
	public void postATopicWithAPhoto() throws Exception {
		signIn();
		// Writes a real 40 by 30 PNG into the cache dir so that the page can read the picked photo
		// from its file Uri.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Built by hand because open only takes string extras, while the uri must go in as a
		// Parcelable Uri.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StubActivity.class);
		intent.putExtra("fragment", TopicAddFragment.class.getName());
		intent.putExtra("uri", Uri.fromFile(photo));
		intent.putExtra("type", "xiangce");
		controller = Robolectric.buildActivity(StubActivity.class, intent).setup();
		Activity a = controller.get();
		LinearLayout pics = (LinearLayout) a.findViewById(R.id.picContent);
		// picContent reaching two children shows that the picked photo was added.
		waitFor(() -> pics.getChildCount() == 2);

		a.findViewById(R.id.opt_kind).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		LinearLayout items = (LinearLayout) sheet.findViewById(R.id.lLayout_content);
		// The kind sheet lists four kinds; the one reading 二手闲置 is clicked, and the store must
		// record it as kindId 2.
		assertEquals(4, items.getChildCount());
		for (int i = 0; i < items.getChildCount(); i++) {
			if ("二手闲置".equals(((TextView) items.getChildAt(i)).getText().toString())) {
				items.getChildAt(i).performClick();
			}
		}
		assertEquals("二手闲置", ((TextView) a.findViewById(R.id.opt_kind_name)).getText().toString());
		((EditText) a.findViewById(R.id.txt02)).setText("闲置书架，自取");
		// The title button posts the topic: it is stored for user 1 with one image, the page
		// finishes and AppShare's topic update flag is set.
		a.findViewById(com.galnevan.framework.R.id.title_btn).performClick();
		waitFor(() -> ShadowToast.showedToast("话题发布成功"));
		Map<String, Object> topic = store().find("topics", "content", "闲置书架，自取");
		assertEquals("2", topic.get("kindId"));
		assertEquals("1", topic.get("userId"));
		assertEquals(1, ((java.util.List<?>) topic.get("imgUrls")).size());
		assertTrue(a.isFinishing());
		assertTrue(AppShare.isTopicUpdate(a));
	}

	@Test
	public void searchTopics() throws Exception {
		Activity a = open(TopicSearchFragment.class);
		ListView list = (ListView) a.findViewById(R.id.listView1);
		EditText box = (EditText) a.findViewById(R.id.searchContent);
		// the page asks once on opening, with the box still empty, and the server wants words
		waitFor(() -> ShadowToast.showedToast("请输入搜索内容"));
		assertEquals(0, rows(list));
		// the user taps the box (Robolectric's activity reports its focus only when told) and types
		box.requestFocus();
		shadowOf(a).setCurrentFocus(box);
		box.setText("橘猫");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// One topic matches 橘猫.
		waitFor(() -> rows(list) == 1);
		assertTrue(hasText(row(list, "橘猫"), "王芳"));
		screenshot(a, "topic_search");
	}

	@Test
	public void signedOutRowsAskForLoginAndOfferNoDelete() throws Exception {
		// With an empty id and no session the list shows six rows, and the delete buttons are
		// GONE.
		Activity a = open(ListTopicKindFragment.class, "title", "精选话题", "id", "");
		ListView list = (ListView) a.findViewById(R.id.listView1);
		waitFor(() -> rows(list) == 6);
		View row = row(list, "橘猫");
		assertEquals(View.GONE, row.findViewById(R.id.btn_del).getVisibility());
		// A like while signed out opens the login dialog and changes nothing: the count stays 1
		// and topic 3 keeps its one topicUps row.
		row.findViewById(R.id.ll_zan).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(hasText(d.getWindow().getDecorView(), "请登录后操作~"));
		assertEquals("1", ((TextView) row.findViewById(R.id.txt_zan)).getText().toString());
		assertEquals(1, store().findAll("topicUps", "huatiId", "3").size());
	}

	@Test
	public void messageCentreTakesBackAFavourite() throws Exception {
		signIn();
		Activity menu = open(TopicMsgFragment.class);
		// msg_shoucang starts ListTopicOptFragment; the menu is destroyed and that same intent is
		// started, so the list gets the extras the menu set.
		menu.findViewById(R.id.msg_shoucang).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(ListTopicOptFragment.class.getName(), next.getStringExtra("fragment"));
		controller.pause().stop().destroy();

		controller = Robolectric.buildActivity(StubActivity.class, next).setup();
		Activity a = controller.get();
		assertEquals("收藏", ((TextView) a.findViewById(com.galnevan.framework.R.id.title_text)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.listView1);
		waitFor(() -> rows(list) == 1);
		View cancel = row(list, "儿童自行车").findViewById(R.id.btn_cancel);
		assertEquals("取消收藏", ((TextView) cancel).getText().toString());
		screenshot(a, "topic_favourites");
		// Cancelling the only favourite empties the list, shows the empty tip and removes user 1's
		// topicFavorites rows.
		cancel.performClick();
		answerYes();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		confirmPopup("已取消收藏");
		waitFor(() -> rows(list) == 0);
		assertEquals("新话题正在等着您创建~~~", ((TextView) a.findViewById(R.id.txt_tip)).getText().toString());
		assertTrue(store().findAll("topicFavorites", "userId", "1").isEmpty());
	}
}
