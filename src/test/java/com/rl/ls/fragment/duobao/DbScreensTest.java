/*
 * Opens each duobao screen the way the app does, through DbTestBase.open, signed in as user 1.
 * waitFor polls until the server's answers reach the views, and the checks cover both the screen
 * and the stub store. Activities that a screen starts are not run: a test reads their extras and
 * opens the next fragment itself.
 */
package com.rl.ls.fragment.duobao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.rl.ls.R;
import com.rl.ls.storage.AccountShare;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;

/**
 * The duobao screens that build so far, each shown as the app opens it, against the server
 * replacement: the calculation, past rounds, paying an order, recharges, red packets and shares.
 */
public class DbScreensTest extends DbTestBase {

	@Test
	public void calculationOfTheLuckyNumber() {
		// Opens round 1's detail with status 2 and waits until the winner's name arrives from the
		// server.
		View d = open(new DbGoodsDetailFragment(), "qhid", "1", "status", 2);
		waitFor(() -> "张明".equals(text(d, R.id.tv_detail_name_yjx)));
		d.findViewById(R.id.btn_detail_jsxq_yjx).performClick();
		// The calculation button only starts an activity. Its extras are passed straight to
		// DbJSXQFragment to show the screen it would host.
		android.content.Intent i = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
		View v = open(new DbJSXQFragment(), "qhid", i.getStringExtra("qhid"), "numbA", i.getStringExtra("numbA"), "sscNum", i.getStringExtra("sscNum"),
				"sscQh", i.getStringExtra("sscQh"), "luckyNum", i.getStringExtra("luckyNum"));
		assertEquals("10000001", text(v, R.id.tv_hm_jsxq));
		assertEquals("00000", text(v, R.id.tv_xyhm_jsxq));
		v.findViewById(R.id.tv_zhankai_jsxq).performClick();
		LinearLayout times = (LinearLayout) v.findViewById(R.id.ll_content);
		// Expanding the list loads the time records; the seed gives four of them.
		waitFor(() -> times.getChildCount() == 4);
		assertEquals("李华", text(times.getChildAt(0), R.id.tv_nickname_jsxq));
		// the time as numbA adds it, HHmmssSSS: 李华's 1765090000000 is 40 s and 0 ms into its minute
		assertTrue(text(times.getChildAt(0), R.id.tv_time2_jsxq).endsWith("40000"));
		// numbA is the sum of the times listed, and the lucky number 10000001 + (numbA + sscNum) mod 10
		long sum = 0;
		// Both this check and the earlier one on 10000001 hold only when the sum ends in 0, since
		// 10000001 + 0 = 10000001.
		for (int k = 0; k < 4; k++) {
			sum += Long.parseLong(text(times.getChildAt(k), R.id.tv_time2_jsxq));
		}
		assertEquals(String.valueOf(sum), text(v, R.id.tv_shuzhi_jsxq));
		assertEquals(String.valueOf(10000001 + sum % 10), text(v, R.id.tv_hm_jsxq));
	}

	@Test
	public void pastRoundsOfAGoods() {
		View v = open(new DbWQJXFragment(), "goodsId", "1");
		waitFor(() -> rows(v).getCount() == 1);
		assertEquals("10000001", text(row(v, 0), R.id.tv_xyhm_wqjx));
		assertEquals("张明", text(row(v, 0), R.id.tv_name_wqjx));
	}

	@Test
	public void payingAnOrderByAlipayOrWechatStaysUnpaid() {
		// 8.0 goes in as a Double extra, and the screen formats it as ￥8.00. type goes in as a
		// Boolean.
		View v = open(new DbPayChooseNew(), "id", "8", "price", 8.0, "type", true);
		assertEquals("￥8.00", text(v, R.id.pay_numb));
		v.findViewById(R.id.wxbtn).performClick();
		v.findViewById(R.id.confirm_choose).performClick();
		// After choosing WeChat and confirming, the payment ends unfinished. Order 8 keeps state
		// 0, the last result is stored as "fail", and the screen closes.
		waitFor(() -> "支付未完成".equals(toast()));
		assertEquals(0L, ((Number) store().find("dbOrders", "id", "8").get("state")).longValue());
		assertEquals("fail", AccountShare.getLast(context));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rechargeRecords() {
		View v = open(new ListDbRechargeFragment());
		waitFor(() -> rows(v).getCount() == 2);
		assertEquals("10", text(row(v, 0), R.id.txt_money));
		assertEquals("微信充值", text(row(v, 0), R.id.txt_remark));
	}

	@Test
	public void redPacketsByState() {
		View v = open(new ListDbHongbaoFragment());
		waitFor(() -> rows(v).getCount() == 1);
		assertEquals("￥2", text(row(v, 0), R.id.txt_min));
		// Switches the state filter. The wait needs the ￥5 row as well, because the old ￥2 list
		// also has one row.
		v.findViewById(R.id.order_rb3).performClick();
		waitFor(() -> rows(v).getCount() == 1 && "￥5".equals(text(row(v, 0), R.id.txt_min)));
		assertEquals("满20元可用", text(row(v, 0), R.id.txt_condition));
	}

	@Test
	public void postAShareWithThreePhotos() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		File dir = new File(sd, "wjb");
		dir.mkdirs();
		Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// "../image.jpg" lands in the storage root as image.jpg, the file that the path extra
		// names. 1.png and 2.png sit in wjb.
		for (String name : new String[] {"../image.jpg", "1.png", "2.png"}) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		View v = open(new AddDbShareFragment(), "qhId", "1", "path", new File(sd, "image.jpg").getPath(), "type", "xiangji");
		// Waits until the screen has added a third file to wjb beside the two seeded ones.
		waitFor(() -> dir.listFiles().length == 3);
		((android.widget.EditText) v.findViewById(R.id.txt01)).setText("手环到手");
		((android.widget.EditText) v.findViewById(R.id.txt02)).setText("第一次中奖，开心");
		// The title button posts the share. pic3Id pointing at a stored upload shows that the
		// third photo was sent.
		v.findViewById(com.galnevan.framework.R.id.title_btn).performClick();
		waitFor(() -> "晒单分享成功".equals(toast()));
		Map<String, Object> share = store().find("dbShares", "title", "手环到手");
		assertEquals("1", share.get("qhId"));
		assertTrue(store().find("wyUploads", "id", share.get("pic3Id")) != null);
	}
}
