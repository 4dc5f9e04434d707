/*
 * Shows the details of one refund request for an order item and lets the user cancel it or enter
 * return-shipment info. initView fills the goods header from the launching Intent's extras and
 * requests the refund detail. onNetEnd dispatches on the tags "detail", "confirm" and "cancel".
 * refundId is set only by a successful detail response and gates both the cancel dialog and the
 * shipment submit. A successful confirm or cancel marks orders as updated in AppShare and reloads
 * the detail. The shipment popup is built on first use and dims the activity window until it is
 * dismissed.
 */
package com.rl.ls.fragment.shop;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.DialogHelper;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

/**
 * Network results for every request arrive in onNetEnd, because each call passes this fragment as
 * the callback.
 */
public class RefundTwo extends AbsTitleNetFragment {

	private ImageView pic;
	private TextView title;
	private TextView price;
	private TextView count;

	private TextView re_price;
	private TextView re_reason;
	private TextView re_remark;

	private TextView cancel;

	private LinearLayout ll_re_way;
	private TextView re_time;
	private TextView re_state;

	private LinearLayout ll_kd;
	private TextView re_kdedit;// 显示编辑或者查询

	private TextView re_address;
	private TextView re_linkType;
	private TextView re_kdcom;
	private TextView re_kdnum;
	private TextView re_way;

	private ImageLoaderHm<ImageView> mImageLoaderHm;
	/**
	 * Server id of the refund. It is null until a detail response has been parsed far enough to
	 * set it.
	 */
	private String refundId;
	/**
	 * Order-detail id read from the "detailid" extra. It is reused for every detail reload after a
	 * confirm or cancel.
	 */
	private String detailid;
	private String orderid;
	/**
	 * Shipment-entry popup created by initPopubWindow on first use and kept for later openings; cv
	 * holds its inflated content view.
	 */
	private PopupWindow ppwd;
	private View cv;
	private EditText ppwd_kdcom;
	private EditText ppwd_kdnum;
	private TextView ppwd_cancel;
	private TextView ppwd_submit;

	/**
	 * No-data view, shown when the detail request fails or its response can't be parsed.
	 */
	private View tip;

	@Override
	protected int getTitleView() {

		return R.layout.titlebar_normal_img;
	}

	@Override
	protected int getBodyView() {

		return R.layout.detail_refund_two_fragment;
	}

	@Override
	protected int getTitleBarType() {

		return 3;
	}

	@Override
	protected boolean onPageBack() {

		return false;
	}

	@Override
	protected boolean onPageNext() {

		return false;
	}

	@Override
	protected void initTitle() {

		super.setTitleText("退款详情");
	}

	@Override
	protected void initView(View v) {

		pic = (ImageView) v.findViewById(R.id.pic);
		title = (TextView) v.findViewById(R.id.title);
		price = (TextView) v.findViewById(R.id.price);
		count = (TextView) v.findViewById(R.id.count);
		re_price = (TextView) v.findViewById(R.id.re_price);
		re_reason = (TextView) v.findViewById(R.id.re_reason);
		re_remark = (TextView) v.findViewById(R.id.re_remark);
		cancel = (TextView) v.findViewById(R.id.cancel);
		re_time = (TextView) v.findViewById(R.id.re_time);
		re_state = (TextView) v.findViewById(R.id.re_state);
		ll_kd = (LinearLayout) v.findViewById(R.id.ll_kd);
		re_kdedit = (TextView) v.findViewById(R.id.re_kdedit);
		re_address = (TextView) v.findViewById(R.id.re_address);
		re_linkType = (TextView) v.findViewById(R.id.re_linkType);
		re_kdcom = (TextView) v.findViewById(R.id.re_kdcom);
		re_kdnum = (TextView) v.findViewById(R.id.re_kdnum);
		ll_re_way = (LinearLayout) v.findViewById(R.id.ll_re_way);
		re_way = (TextView) v.findViewById(R.id.re_way);

		tip = v.findViewById(R.id.nodata_tip);

		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);

		// Missing extras fall back to defaults: cost 0.00 and num 0 make the header read "0.0" and
		// "0".
		detailid = getActivity().getIntent().getStringExtra("detailid");
		String url = getActivity().getIntent().getStringExtra("url");
		String gname = getActivity().getIntent().getStringExtra("gname");
		double cost = getActivity().getIntent().getDoubleExtra("cost", 0.00);
		int num = getActivity().getIntent().getIntExtra("num", 0);

		// When DisplayImage returns false, the placeholder drawable is shown; a null url leaves
		// the layout's image untouched.
		if (url != null) {
			boolean isLoading = mImageLoaderHm.DisplayImage(url, pic, false);
			if (!isLoading) {
				ImageView image = (ImageView) pic;
				image.setImageResource(R.drawable.pic_bg);
			}
		}

		title.setText(gname);
		// Concatenation uses Java's default double formatting, so 12.5 shows "12.5" and 12 shows
		// "12.0".
		price.setText(cost + "");
		count.setText(num + "");

		getDetail(detailid);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Taps before the first successful detail response are ignored because refundId is
				// still null.
				if (refundId != null) {
					DialogHelper.showQuestionDialog(getActivity(), "提示",
							"是否取消申请？", new DialogHelper.OnClickYesListener() {

								@Override
								public void onClickYes() {
									cancle(refundId);

								}
							}, new DialogHelper.OnClickNoListener() {

								@Override
								public void onClickNo() {

								}
							});
				}

			}
		});

	}

	@Override
	protected void init(Bundle b) {
		// Clears the orders-updated flag on entry. Confirm and cancel set it to true after
		// success, so the flag records whether this screen changed an order.
		AppShare.setOrdersUpdate(getActivity(), false);
		super.init(b);
	}

	/**
	 * 获取详情
	 */
	private void getDetail(String id) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderRefundDetail(getActivity(), id),
				"detail", this);
	}

	/**
	 * 提交退货快递信息
	 */
	private void confirm(String id) {
		// Both fields are trimmed, so input made only of spaces counts as empty; it is rejected
		// with a toast while the popup stays open.
		String kdcom = ppwd_kdcom.getText().toString();
		kdcom = kdcom.trim();
		String kdnum = ppwd_kdnum.getText().toString();
		kdnum = kdnum.trim();
		if (kdcom.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("快递公司名称不能为空");
		} else if (kdnum.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("快递单号不能为空");
		} else {
			// Dismissing first also restores the window alpha through the popup's dismiss
			// listener.
			ppwd.dismiss();
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
					MyNetRequestConfig.EcOrderRefundNote(getActivity(), id,
							kdcom, kdnum), "confirm", this);
		}
	}

	/**
	 * 取消
	 */
	private void cancle(String id) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderRefundCancel(getActivity(), id),
				"cancel", this);
	}

	private void initPopubWindow() {
		// Only the popup and its view are created once. The field lookups and listeners below run
		// on every call, replacing the earlier listeners.
		if (ppwd == null) {
			cv = View.inflate(getActivity(), R.layout.popwindow_kuaidi, null);
			ppwd = new PopupWindow(cv,
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		ppwd_kdcom = (EditText) cv.findViewById(R.id.ppwd_kdcom);
		ppwd_kdnum = (EditText) cv.findViewById(R.id.ppwd_kdnum);
		ppwd_cancel = (TextView) cv.findViewById(R.id.ppwd_cancel);
		ppwd_submit = (TextView) cv.findViewById(R.id.ppwd_submit);

		ColorDrawable cd = new ColorDrawable(0000000000);
		// 设置弹出窗体的背景
		ppwd.setBackgroundDrawable(cd);

		// Dims the whole activity window to half opacity while the popup is open; the dismiss
		// listener sets it back to 1.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);

		// Focusable lets the EditTexts take keyboard input. Outside touches, together with the
		// background drawable set above, dismiss the popup.
		ppwd.setOutsideTouchable(true);
		ppwd.setFocusable(true);
		ppwd.update();
		ppwd.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);

			}
		});
		ppwd_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ppwd.dismiss();
			}
		});
		ppwd_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Blocks submitting before refundId has been loaded.
				if (StringUtils.isNotEmpty(refundId)) {
					confirm(refundId);
				} else {
					ToastManager.getInstance(getActivity()).showText("暂时不能提交，请重试");
				}
			}
		});
		ppwd.showAtLocation(cv, Gravity.CENTER, 0, 0);

	}

	@Override
	public void onNetEnd(String tag, int flag, NetResponse result) {

		// Each tag is handled only when flag is 1. Every result still reaches super.onNetEnd at
		// the end.
		if ("detail".equals(tag) && 1 == flag) {
			try {
				String json = result.body.toString();
				JSONObject j = new JSONObject(json);
				// The envelope's "flag" 1 means success. -2 shows a failure toast and closes the
				// activity. Any other value shows the server's "msg" and the no-data tip.
				int sta = j.getInt("flag");
				String msg = j.getString("msg");
				if (sta == 1) {

					JSONObject obj = j.getJSONObject("resultObj");

					// getString throws when a key is missing, which lands in the catch and shows
					// the no-data tip. refundId is assigned first, so it can already be set when a
					// later key is absent.
					refundId = obj.getString("id");
					String refundMondy = obj.getString("refundMondy");
					String refundAddress = obj.getString("refundAddress");
					String linkType = obj.getString("linkType");
					String reason = obj.getString("reason");
					String remark = obj.getString("remark");
					int state = obj.getInt("state");
					obj.optLong("createTime");
					String dealTime = obj.optString("dealTime");
					String kuaidiCom = obj.getString("kuaidiCom");
					String kuaidiNum = obj.getString("kuaidiNum");
					String refundType = obj.getString("refundType");
					re_address.setText(refundAddress + "");
					re_linkType.setText(linkType + "");

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");

					if (StringUtils.isNotEmpty(dealTime)) {
						// dealTime is read as epoch milliseconds. A non-numeric value throws
						// NumberFormatException, which the catch below turns into the no-data tip.
						Date cl = new Date(Long.valueOf(dealTime));
						String clsj = simpleDateFormat.format(cl);
						re_time.setText(clsj);
					} else {
						re_time.setText("暂时无法获得");
					}
					re_reason.setText(reason);
					if (StringUtils.isNotEmpty(remark)) {
						re_remark.setText(remark);
					} else {
						re_remark.setText("用户未填写");
					}
					re_price.setText(refundMondy);
					if (StringUtils.isNotEmpty(refundType)) {
						re_way.setText(refundType);
					} else {
						re_way.setText("暂时无法获得");
					}
					// Maps the refund state to a label and sets cancel visibility. A state not
					// listed leaves both as they were. Only -2 hides the shipment block here.
					switch (state) {
					case -2:
						re_state.setText("用户申请退货");
						ll_kd.setVisibility(View.GONE);
						cancel.setVisibility(View.VISIBLE);
						break;
					case -3:
						re_state.setText("等待用户填写退货单");
						cancel.setVisibility(View.VISIBLE);
						// Shown each time the detail loads in state -3, including the reload after
						// a cancel that fails to change the state.
						DialogUtil.showDefaultDialog(getActivity(), "请您填写退货快递物流的相关信息");
						break;
					case -4:
						re_state.setText("等待商家收到退货处理");
						cancel.setVisibility(View.VISIBLE);
						break;
					case -9:
						re_state.setText("退款完成");
						cancel.setVisibility(View.GONE);
						break;
					case -10:
						re_state.setText("用户取消退款");
						cancel.setVisibility(View.GONE);
						break;
					case -11:
						re_state.setText("商家拒绝退款");
						cancel.setVisibility(View.GONE);
						break;
					default:
						break;
					}
					// In state -3 the shipment link opens the entry popup. Otherwise it becomes a
					// tracking link when a company or number is known, or the block is hidden.
					if (state == -3) {
						re_kdedit.setText("编辑");
						
						re_kdedit.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								initPopubWindow();

							}

						});
					} else {
						// The block is hidden only when both values are empty; one present value
						// is enough to show it.
						if (StringUtils.isEmpty(kuaidiCom)
								&& StringUtils.isEmpty(kuaidiNum)) {
							ll_kd.setVisibility(View.GONE);
						} else {
							re_kdcom.setText(kuaidiCom);
							re_kdnum.setText(kuaidiNum);
							re_kdedit.setText("退货查询");
							re_kdedit.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View view) {
									// The listener captures this response's kuaidiCom and
									// kuaidiNum. They are appended to the query without URL
									// encoding.
									String linkUrl = "http://m.kuaidi100.com/index_all.html?type="
											+ kuaidiCom + "&postid=" + kuaidiNum;
									// Opens WebFragment inside StubActivity, passing the fragment
									// class name, the URL and the page title as extras.
									Intent i = new Intent(getActivity(),
											StubActivity.class);
									i.putExtra("fragment",
											WebFragment.class.getName());
									i.putExtra("url", linkUrl);
									i.putExtra("txt", "快递查询");
									getActivity().startActivity(i);
								}
							});
						}

					}
				} else if (sta == -2) {
					ToastManager.getInstance(getActivity()).showText("获取订单失败，请稍后重试");
					tip.setVisibility(View.VISIBLE);
					getActivity().finish();
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
					tip.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				tip.setVisibility(View.VISIBLE);
			}
		}
		if ("confirm".equals(tag) && 1 == flag) {

			try {
				String json = result.body.toString();
				JSONObject j = new JSONObject(json);
				int sta = j.getInt("flag");
				String msg = j.getString("msg");

				// On success, marks orders as updated and reloads the detail so the state label
				// and shipment block follow the server.
				if (sta == 1) {
					DialogUtil.showDefaultDialog(getActivity(), "操作成功,等待商家处理");
					AppShare.setOrdersUpdate(getActivity(), true);
					getDetail(detailid);

				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}

			} catch (Exception e) {

				// Any parse failure, including a non-JSON body or a missing "flag" or "msg", ends
				// in this generic failure toast.
				ToastManager.getInstance(getActivity()).showText("操作失败，请稍后再试");
			}
		}
		if ("cancel".equals(tag) && 1 == flag) {
			try {
				String json = result.body.toString();
				JSONObject j = new JSONObject(json);
				int sta = j.getInt("flag");
				String msg = j.getString("msg");

				if (sta == 1) {
					ToastManager.getInstance(getActivity()).showText("操作成功");
					// Hidden at once; the detail reload then sets visibility again from the new
					// state.
					cancel.setVisibility(View.GONE);
					AppShare.setOrdersUpdate(getActivity(), true);
					getDetail(detailid);
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}

			} catch (Exception e) {

				// Same fallback as for confirm: a body that can't be parsed shows a generic
				// cancel-failure toast.
				ToastManager.getInstance(getActivity()).showText("取消失败，请稍后再试");
			}
		}

		// Passed on after the tag handling above, whatever the tag or flag.
		super.onNetEnd(tag, flag, result);
	}

}
