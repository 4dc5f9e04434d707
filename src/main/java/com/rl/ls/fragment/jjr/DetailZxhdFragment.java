/*
 * Fetches the detail of one newest activity on every resume, tagged "detail". It keeps the title,
 * address, time, end time and sign-up state from that reply, and those fields gate the sign-up
 * button and sharing. Sharing opens the system chooser and sends a second request tagged "share".
 * Flag -1 on either reply renews the session and closes the screen.
 */
package com.rl.ls.fragment.jjr;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.rl.rendavio.ImageLoaderHm;
import com.ui.abs.AbsTitleNetFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新活动详情：活动图片、时间、地点、已报名人数和内容；"我要报名"打开 HdbmFragment，
 * 标题栏的分享按钮把活动分享出去并领取分享积分。活动 id 在 "id" 里
 */
public class DetailZxhdFragment extends AbsTitleNetFragment implements View.OnClickListener {

	private ImageView hdxq_bg_img;
	private TextView hdxq_txt_time;
	private TextView hdxq_txt_addr;
	private TextView hdxq_txt_num;
	private TextView hdxq_zx_content;
	private Button hdxq_btn_con;
	private Button hdxq_btn_can;

	private String id;
	/**
	 * Read once from the stored user in initView and reused by every detail request.
	 */
	private String depid;
	/** 活动标题，详情取到之前为 null */
	private String title;
	/**
	 * Kept from the last detail for the share text.
	 */
	private String address;
	/**
	 * Already formatted as "yyyy-MM-dd HH:mm 至 yyyy-MM-dd HH:mm", ready for the share text.
	 */
	private String time;
	/**
	 * End in epoch milliseconds. It is 0 when the detail has none, and since 0 is before now, the
	 * activity then counts as ended.
	 */
	private long endTime;
	/** 当前用户已报名 */
	private boolean isBaoming;
	/**
	 * Built in initView with 750 passed as given. show uses its DisplayImage result to decide on
	 * the fallback picture.
	 */
	private ImageLoaderHm<View> mImageLoaderHm;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_zxhd_fengxiang;
	}

	@Override
	protected int getBodyView() {
		return R.layout.hdxq_zx_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected void initTitle() {
		setTitleText("活动详情");
		setTitleBtnImg(R.drawable.icon_fenxiang);
	}

	@Override
	protected void initView(View v) {
		hdxq_bg_img = (ImageView) v.findViewById(R.id.hdxq_bg_img);
		hdxq_txt_time = (TextView) v.findViewById(R.id.hdxq_txt_time);
		hdxq_txt_addr = (TextView) v.findViewById(R.id.hdxq_txt_addr);
		hdxq_txt_num = (TextView) v.findViewById(R.id.hdxq_txt_num);
		hdxq_zx_content = (TextView) v.findViewById(R.id.hdxq_zx_content);
		hdxq_btn_con = (Button) v.findViewById(R.id.hdxq_btn_con);
		hdxq_btn_can = (Button) v.findViewById(R.id.hdxq_btn_can);
		hdxq_btn_con.setOnClickListener(this);
		hdxq_btn_can.setOnClickListener(this);
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		id = getActivity().getIntent().getStringExtra("id");
		depid = AccountShare.getUserBean(getActivity()).depid;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 每次回到页面都重新取详情，报名回来后人数和报名状态随之更新
		getDetail();
	}

	/**
	 * Uses the same "detail" tag on every call, so a reload and the first load are handled the
	 * same way.
	 */
	private void getDetail() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.jjr,
				MyNetRequestConfig.getZxhdDetail(getActivity(), depid, id), "detail", this);
	}

	/** 分享活动：交给系统的分享面板，并领取当天的分享积分 */
	@Override
	protected boolean onPageNext() {
		// A null title means no detail has arrived yet, so there is nothing to share.
		if (title == null) {
			ToastManager.getInstance(getActivity()).showText("活动信息加载中");
			return false;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, title + "\n" + time + "\n" + address);
		getActivity().startActivity(Intent.createChooser(send, "分享活动"));
		// The points request goes out right after the chooser opens, whether or not the user
		// actually picks an app and shares.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.jjr,
				MyNetRequestConfig.afterShare(getActivity()), "share", this);
		// Returns false on both paths, whether or not the share ran.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hdxq_btn_con:
			// Checks run in order: not loaded, then ended, then already signed up. The sign-up
			// screen opens only when all three pass.
			if (title == null) {
				ToastManager.getInstance(getActivity()).showText("活动信息加载中");
			} else if (endTime < System.currentTimeMillis()) {
				ToastManager.getInstance(getActivity()).showText("活动已结束");
			} else if (isBaoming) {
				ToastManager.getInstance(getActivity()).showText("您已报名该活动");
			} else {
				Intent i = new Intent(getActivity(), StubActivity.class);
				i.putExtra("fragment", HdbmFragment.class.getName());
				// The sign-up screen reads the activity id under "hdid", not under the "id" this
				// screen reads.
				i.putExtra("hdid", id);
				getActivity().startActivity(i);
			}
			break;
		case R.id.hdxq_btn_can:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetEnd(String netId, int type, NetResponse netResponse) {
		super.onNetEnd(netId, type, netResponse);
		// Unlike the joined-activity screen, replies are read here for both tags once the type and
		// attachment checks pass.
		if (1 != type || getActivity() == null) {
			return;
		}
		try {
			JSONObject j = new JSONObject(netResponse.body.toString());
			int flag = j.getInt("flag");
			// Checked before the tag, so an expired session on either request renews it and closes
			// the screen.
			if (flag == -1) {
				Model.updateSessionId(getActivity(), false);
				getActivity().finish();
			} else if ("detail".equals(netId)) {
				if (flag == 1) {
					show(j.getJSONObject("resultObj"));
				} else {
					// A failed detail only shows msg. Fields from an earlier success stay, so the
					// buttons keep acting on them.
					ToastManager.getInstance(getActivity()).showText(j.getString("msg"));
				}
			} else if ("share".equals(netId)) {
				// 领到积分或当天已领过，都告诉用户
				ToastManager.getInstance(getActivity()).showText(j.getString("msg"));
			}
		} catch (JSONException e) {
			// Fields already assigned in show keep their new values when a later field fails to
			// parse.
			e.printStackTrace();
		}
	}

	private void show(JSONObject hd) throws JSONException {
		title = hd.getString("title");
		address = hd.getString("address");
		endTime = hd.optLong("endTime");
		// Missing times become 0 and format as the start of the epoch in local time.
		time = df.format(new Date(hd.optLong("activityTime"))) + " 至 " + df.format(new Date(endTime));
		// Only the string "1" counts as signed up; any other or missing value does not.
		isBaoming = "1".equals(hd.optString("isBaoming"));
		setTitleText(title);
		hdxq_txt_time.setText("活动时间：" + time);
		hdxq_txt_addr.setText("活动地点：" + address);
		String num = "已报名" + hd.optInt("num") + "人";
		// The points note appears only for a positive jifen. num 12 with jifen 5 gives
		// 已报名12人，报名可获得5积分, while jifen 0 gives 已报名12人.
		if (hd.optInt("jifen") > 0) {
			num += "，报名可获得" + hd.optInt("jifen") + "积分";
		}
		hdxq_txt_num.setText(num);
		String content = hd.getString("content");
		String remark = hd.optString("remark");
		// A remark, when present, goes after the content with a blank line between them.
		hdxq_zx_content.setText(StringUtils.isEmpty(remark) ? content : content + "\n\n" + remark);
		// Ended wins over signed up, so when both hold the button reads 活动已结束. The button is
		// re-enabled in the open case because the same view is reused across reloads.
		if (endTime < System.currentTimeMillis()) {
			hdxq_btn_con.setText("活动已结束");
			hdxq_btn_con.setEnabled(false);
		} else if (isBaoming) {
			hdxq_btn_con.setText("已报名");
			hdxq_btn_con.setEnabled(false);
		} else {
			hdxq_btn_con.setText("我要报名");
			hdxq_btn_con.setEnabled(true);
		}
		String img = hd.optString("imageId");
		// Falls back to the built-in picture when there is no image id or when DisplayImage
		// returns false.
		if (StringUtils.isEmpty(img) || !mImageLoaderHm.DisplayImage(img, hdxq_bg_img, false)) {
			hdxq_bg_img.setImageResource(R.drawable.pic_huodong);
		}
	}
}
