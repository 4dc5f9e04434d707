/*
 * Once set up, it fetches one activity's detail with the stored user's depid and id plus the
 * activity id from the intent, tagged "detail". Flag 1 fills the screen, -1 renews the session and
 * closes the screen, and any other flag shows the server's msg. The sign-up list toggles with a
 * button. The code line and QR image appear only when the detail carries a code.
 */
package com.rl.ls.fragment.jjr;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.alonginfo.myqrcode.QRCodeUtil;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.rl.rendavio.ImageLoaderHm;
import com.ui.abs.AbsTitleNetFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我参与的活动详情：报名人数和报名人、报名码及其二维码（到场签到时出示）、时间、地点和内容。
 * 活动 id 在 "id" 里
 */
public class DetailWcydFragment extends AbsTitleNetFragment implements View.OnClickListener {

	private ImageView hdxq_bg_img;
	private TextView hdxq_txt_num;
	private Button btn_show;
	/**
	 * Gets one inflated row per sign-up, rebuilt on each detail reply.
	 */
	private LinearLayout ln_people;
	private LinearLayout ln_code;
	private TextView hdxq_txt_code;
	private LinearLayout ln_ma;
	private ImageView img_erweima;
	private TextView hdxq_txt_addr;
	private TextView hdxq_txt_time;
	private TextView hdxq_wd_content;

	private String id;
	/**
	 * Built in initView with 750 passed as given. show uses its DisplayImage result to decide on
	 * the fallback picture.
	 */
	private ImageLoaderHm<View> mImageLoaderHm;
	/**
	 * Shared by both ends of the time range, in the device's default time zone.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}

	@Override
	protected int getBodyView() {
		return R.layout.hdxq_wd_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 3;
	}

	@Override
	protected void initTitle() {
		setTitleText("我参与的活动");
	}

	@Override
	protected void initView(View v) {
		hdxq_bg_img = (ImageView) v.findViewById(R.id.hdxq_bg_img);
		hdxq_txt_num = (TextView) v.findViewById(R.id.hdxq_txt_num);
		btn_show = (Button) v.findViewById(R.id.btn_show);
		ln_people = (LinearLayout) v.findViewById(R.id.ln_people);
		ln_code = (LinearLayout) v.findViewById(R.id.ln_code);
		hdxq_txt_code = (TextView) v.findViewById(R.id.hdxq_txt_code);
		ln_ma = (LinearLayout) v.findViewById(R.id.ln_ma);
		img_erweima = (ImageView) v.findViewById(R.id.img_erweima);
		hdxq_txt_addr = (TextView) v.findViewById(R.id.hdxq_txt_addr);
		hdxq_txt_time = (TextView) v.findViewById(R.id.hdxq_txt_time);
		hdxq_wd_content = (TextView) v.findViewById(R.id.hdxq_wd_content);
		btn_show.setOnClickListener(this);
		mImageLoaderHm = new ImageLoaderHm<View>(getActivity(), 750);
		// Read in initView, before init sends the request that needs it.
		id = getActivity().getIntent().getStringExtra("id");
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// The superclass sets up first, then the detail request goes out once. Unlike the
		// newest-activity screen, nothing reloads on resume.
		super.init(savedInstanceState);
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.jjr,
				MyNetRequestConfig.getWcydDetail(getActivity(), AccountShare.getUserBean(getActivity()).depid, id,
						AccountShare.getUserBean(getActivity()).id), "detail", this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_show:
			// 报名人列表展开 / 收起
			if (ln_people.getVisibility() == View.VISIBLE) {
				// Switches on the current visibility, so the label and the list stay in step
				// whatever state the layout starts in.
				ln_people.setVisibility(View.GONE);
				btn_show.setText("查看报名人");
			} else {
				ln_people.setVisibility(View.VISIBLE);
				btn_show.setText("收起");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetEnd(String netId, int type, NetResponse netResponse) {
		// The superclass sees every reply first. After that, only a type-1 reply to "detail" is
		// read, and only while the fragment is still attached.
		super.onNetEnd(netId, type, netResponse);
		// getActivity() is null once the fragment is detached, so a late reply is dropped before
		// it touches any views.
		if (!"detail".equals(netId) || 1 != type || getActivity() == null) {
			return;
		}
		try {
			JSONObject j = new JSONObject(netResponse.body.toString());
			int flag = j.getInt("flag");
			if (flag == 1) {
				show(j.getJSONObject("resultObj"));
			} else if (flag == -1) {
				// Renews the session without reopening the main screen, then closes this one; the
				// user has to open it again.
				Model.updateSessionId(getActivity(), false);
				getActivity().finish();
			} else {
				// Any other flag shows the server's msg. A reply without msg throws, and the error
				// is only logged.
				ToastManager.getInstance(getActivity()).showText(j.getString("msg"));
			}
		} catch (JSONException e) {
			// A malformed body or a missing required field stops the fill midway, and views set
			// before the failure keep their new text.
			e.printStackTrace();
		}
	}

	private void show(JSONObject hd) throws JSONException {
		setTitleText(hd.getString("title"));
		// A missing time becomes 0, which formats as the start of the epoch in local time.
		hdxq_txt_time.setText("活动时间：" + df.format(new Date(hd.optLong("activityTime"))) + " 至 "
				+ df.format(new Date(hd.optLong("endTime"))));
		hdxq_txt_addr.setText("活动地点：" + hd.getString("address"));
		hdxq_wd_content.setText(hd.getString("content"));
		JSONArray people = hd.optJSONArray("people");
		// A missing people array counts as zero and shows 报名人数：0人.
		int n = people == null ? 0 : people.length();
		hdxq_txt_num.setText("报名人数：" + n + "人");
		// Clears old rows first, so a repeated reply does not stack duplicates.
		ln_people.removeAllViews();
		for (int k = 0; k < n; k++) {
			JSONObject p = people.getJSONObject(k);
			// Inflated with the parent but not attached, so the row keeps its layout params, then
			// added explicitly.
			View row = LayoutInflater.from(getActivity()).inflate(R.layout.item_hd_people, ln_people, false);
			((TextView) row.findViewById(R.id.name)).setText(p.getString("name"));
			((TextView) row.findViewById(R.id.phone)).setText(p.getString("phone"));
			ln_people.addView(row);
		}
		String code = hd.optString("code");
		// An empty or missing code hides both the code line and the QR block.
		if (StringUtils.isNotEmpty(code)) {
			ln_code.setVisibility(View.VISIBLE);
			ln_ma.setVisibility(View.VISIBLE);
			hdxq_txt_code.setText(code);
			// Renders the code text as a 400 by 400 image.
			Bitmap qr = QRCodeUtil.createQRImage(code, 400, 400, null, null);
			img_erweima.setImageBitmap(qr);
		} else {
			ln_code.setVisibility(View.GONE);
			ln_ma.setVisibility(View.GONE);
		}
		String img = hd.optString("imageId");
		// Falls back to the built-in picture when there is no image id or when DisplayImage
		// returns false.
		if (StringUtils.isEmpty(img) || !mImageLoaderHm.DisplayImage(img, hdxq_bg_img, false)) {
			hdxq_bg_img.setImageResource(R.drawable.pic_huodong);
		}
	}
}
