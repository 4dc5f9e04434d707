/*
 * Shows one purchase's round details taken from the hosting activity's intent, fetches the user's
 * full list of numbers for that round, and lets a winner start a share post with a photo. initView
 * fills the header from intent extras and keeps qhId and lucky_num in fields. init then requests
 * the numbers for qhId, and onNetEnd renders them; when lucky_num is among them it is highlighted
 * and the "晒单" title button appears. Pressing that button opens a camera/gallery popup, and the
 * chosen photo comes back through onActivityResult, which opens AddDbShareFragment in StubActivity
 * with the photo and qhId.
 */
package com.rl.ls.fragment.duobao;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.SelectPicPopupWindow;
import com.ui.abs.AbsTitleNetFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class DbBuyDetailFragment extends AbsTitleNetFragment {

	private TextView txt_name;
	private TextView txt_no;
	private TextView txt_time;
	private TextView txt_lucky_num;
	private TextView txt_count;
	private TextView txt_num_all;
	/**
	 * Winning number from the intent. An empty value or "0" means the round is not yet drawn, and
	 * onNetEnd compares it against the fetched numbers.
	 */
	private String lucky_num;
	/**
	 * Round id from the intent, used both for the numbers request and as an extra for the share
	 * screen.
	 */
	private String qhId;
	private LinearLayout ll_content;
	/**
	 * Recreated each time initPopubWindow runs; the click listener dismisses it before acting.
	 */
	SelectPicPopupWindow menuWindow; // 弹出框

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_txt;
	}

	@Override
	protected int getBodyView() {
		return R.layout.detail_db_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 7;
	}

	@Override
	protected boolean onPageBack() {
		return false;
	}

	@Override
	protected boolean onPageNext() {
		// The title button opens the photo-source popup. Its text starts empty in initTitle and
		// becomes "晒单" only in onNetEnd, for a winner.
		initPopubWindow();
		return false;
	}

	@Override
	protected void initTitle() {
		setTitleText("夺宝详情");
		setTitleBtn("");
	}

	@Override
	protected void initView(View v) {
		ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
		txt_name = (TextView) v.findViewById(R.id.txt_name);
		txt_no = (TextView) v.findViewById(R.id.txt_no);
		txt_time = (TextView) v.findViewById(R.id.txt_time);
		txt_lucky_num = (TextView) v.findViewById(R.id.txt_lucky_num);
		txt_count = (TextView) v.findViewById(R.id.txt_count);
		txt_num_all = (TextView) v.findViewById(R.id.txt_num_all);

		// Read here so that getNumbs, run from init, has the round id for its request.
		qhId = getActivity().getIntent().getStringExtra("qhId");

		String name = getActivity().getIntent().getStringExtra("name");
		String qh = getActivity().getIntent().getStringExtra("qh");
		String time = getActivity().getIntent().getStringExtra("time");
		lucky_num = getActivity().getIntent().getStringExtra("num");
		String count = getActivity().getIntent().getStringExtra("count");
		txt_name.setText(name);
		txt_no.setText(qh);
		txt_time.setText(time);
		// time is epoch milliseconds as a string, so "0" shows the epoch start in the device's
		// time zone and an empty value shows "未揭晓". A non-numeric value makes Long.parseLong throw
		// NumberFormatException.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (StringUtils.isNotEmpty(time)) {
			Date date = new Date(Long.parseLong(time));
			String format = format2.format(date);
			txt_time.setText(format);
		} else {
			txt_time.setText("未揭晓");
		}
		// "0" is treated the same as a missing number, so the round counts as undrawn.
		if (StringUtils.isNotEmpty(lucky_num) && !"0".equals(lucky_num)) {
			txt_lucky_num.setText(lucky_num);
		} else {
			txt_lucky_num.setText("未揭晓");
		}
		txt_count.setText(count);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		getNumbs();
	}

	/**
	 * The source name is null, so onNetEnd does not filter by source; any response with flag 1 is
	 * parsed for resultObj.luckyNums.
	 */
	private void getNumbs() {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.getDbNumbs(getActivity(), qhId), null, this);
	}

	/**
	 * Colors only the first occurrence of keyWord. For example, string "1000012 1000035" with
	 * keyWord "1000035" gives indexOf 8 and a span over 8..15. When keyWord is absent, the text is
	 * returned unstyled. Both arguments must be non-null.
	 */
	public static CharSequence matcherSearchText(int color, String string,
			String keyWord) {
		SpannableStringBuilder builder = new SpannableStringBuilder(string);
		int indexOf = string.indexOf(keyWord);
		if (indexOf != -1) {
			builder.setSpan(new ForegroundColorSpan(color), indexOf, indexOf
					+ keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return builder;
	}

	// 底部弹出框监听
	private void initPopubWindow() {
		// 实例化SelectPicPopupWindow
		menuWindow = new SelectPicPopupWindow(getActivity(), itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(ll_content, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 图片弹出框
	private final int REQUEST_CODE_INITIAL_PIC_FROM_CAMERA = 1; // 拍照
	/**
	 * Both request codes are matched in onActivityResult; they only need to differ from each
	 * other.
	 */
	private final int REQUEST_CODE_INITIAL_PIC_FROM_GALLERY = 2; // 从图片库获取图片
	// 为弹出窗口实现监听类
	private final View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dismissed first so the popup closes whichever button was hit, including ids with no
			// case.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 构建Intent
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes to image.jpg in the external storage root, and
				// onActivityResult rebuilds the same path, so the two must change together.
				Uri imageUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "image.jpg"));

				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

				// 调用startActivityForResult()方法
				startActivityForResult(openCameraIntent,
						REQUEST_CODE_INITIAL_PIC_FROM_CAMERA);
				break;
			case R.id.btn_pick_photo:
				// 构建Intent
				Intent intent = new Intent(Intent.ACTION_PICK);
				// 设置选择类型为图片类型
				intent.setType("image/*");
				// 打开图片选择
				startActivityForResult(intent,
						REQUEST_CODE_INITIAL_PIC_FROM_GALLERY);
				break;
			default:
				break;
			}

		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Activity activity = getActivity();
		// 判断requestCode是否为REQUEST_CODE_INITIAL_PIC_FROM_CAMERA和REQUEST_CODE_INITIAL_PIC_FROM_GALLERY
		// 并且resultCode==Activity.RESULT_OK，如果条件成立，则进入下面的逻辑；
		if (resultCode == -1) {
			String path;
			if (requestCode == REQUEST_CODE_INITIAL_PIC_FROM_CAMERA) {
				// 获得File
				path = Environment.getExternalStorageDirectory()
						+ "/image.jpg";

				// The camera branch hands over a file path with type "xiangji", while the gallery
				// branch hands over the content uri with type "xiangce", so the share screen must
				// read the extra that matches the type.
				Intent it = new Intent(getActivity(), StubActivity.class);
				it.putExtra("fragment", AddDbShareFragment.class.getName());
				it.putExtra("path", path);
				it.putExtra("qhId", qhId);
				it.putExtra("type", "xiangji");
				getActivity().startActivity(it);

			} else if (requestCode == REQUEST_CODE_INITIAL_PIC_FROM_GALLERY) {
				// 获得图片在手机中的URI
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(uri, proj, null,
						null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					// column_index is -1 when the provider has no DATA column, and moveToFirst is
					// false for an empty cursor; either case skips reading the path.
					if (column_index >= 0 && cursor.moveToFirst()) {
						// 获得图片在的路径
						path = cursor.getString(column_index);
					}
				}
				Intent it = new Intent(getActivity(), StubActivity.class);
				it.putExtra("fragment", AddDbShareFragment.class.getName());
				it.putExtra("uri", uri);
				it.putExtra("qhId", qhId);
				it.putExtra("type", "xiangce");
				getActivity().startActivity(it);
			}

		}
		// Runs after any launch, so the base class still sees every result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onNetEnd(String sourceName, int flag, NetResponse response) {
		String luckyNums = "";
		// Only flag 1 responses are parsed. Other flags, and JSON errors (which are printed),
		// leave txt_num_all unchanged, and super.onNetEnd runs in every case.
		if (1 == flag) {
			try {
				String body = response.body.toString();
				JSONObject j = new JSONObject(body);
				JSONObject jj = j.getJSONObject("resultObj");
				luckyNums = jj.getString("luckyNums");
				// Repeats initView's drawn-round checks. When the lucky number is inside
				// luckyNums, the "晒单" button turns on and the list is shown with that number in
				// red; otherwise the plain list is shown.
				if (StringUtils.isNotEmpty(lucky_num) && !"0".equals(lucky_num)
						&& luckyNums.contains(lucky_num)) {
					setTitleBtn("晒单");
					// The cast holds because matcherSearchText always returns a
					// SpannableStringBuilder.
					SpannableStringBuilder builder = (SpannableStringBuilder) matcherSearchText(
							Color.RED, luckyNums, lucky_num);
					txt_num_all.setText(builder);
				} else {
					txt_num_all.setText(luckyNums);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onNetEnd(sourceName, flag, response);
	}
}
