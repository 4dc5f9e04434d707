/*
 * Shows the details of a refund request. initView fills in goods data from the intent extras and
 * asks the server for the refund detail with the tag "detail". onNetEnd fills the fields from that
 * reply, stores the refund id, and uses the returned state to choose the status text, whether the
 * cancel button shows, and how the express-delivery row behaves. A "cancel" request is sent after
 * a confirm dialog, and a "confirm" request sends carrier and tracking number from a popup. On
 * success, either reply marks the orders as changed and reloads the detail, so the screen redraws
 * from new server data.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.rl.ls.utils.DialogHelper.OnClickNoListener;
import com.rl.ls.utils.DialogHelper.OnClickYesListener;
import com.rl.ls.utils.StringUtils;
import com.ui.abs.AbsTitleNetFragment;
import com.ui.views.DialogUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class RefundTwo extends AbsTitleNetFragment {

	private ImageView pic;
	private TextView title;
	private TextView price;
	private TextView count;
	private TextView re_price;
	private TextView re_reason;
	private TextView re_remark;
	private TextView cancel;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	/**
	 * detailid is kept so the detail can be requested again after a confirm or cancel succeeds.
	 */
	private String detailid;
	private TextView re_state;
	private TextView re_time;
	private LinearLayout ll_kd;
	private TextView re_kdedit;
	private TextView re_kdcom;
	private TextView re_kdnum;
	/**
	 * The popup and its inflated view are created once and reused every time it opens.
	 */
	private PopupWindow ppwd;
	private View cv;
	private EditText ppwd_kdcom;
	private EditText ppwd_kdnum;
	private TextView ppwd_cancel;
	private TextView ppwd_submit;
	/**
	 * Set only by a successful detail reply; the cancel and submit actions check it before sending
	 * anything.
	 */
	private String refundId;
	private LinearLayout ll_re_way;
	private TextView re_way;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_rizufang;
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
		setTitleText("退款详情");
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
		re_kdcom = (TextView) v.findViewById(R.id.re_kdcom);
		re_kdnum = (TextView) v.findViewById(R.id.re_kdnum);
		ll_re_way = (LinearLayout) v.findViewById(R.id.ll_re_way);
		re_way = (TextView) v.findViewById(R.id.re_way);

		mImageLoaderHm = new ImageLoaderHm<ImageView>(this.getActivity(), 750);

		detailid = getActivity().getIntent().getStringExtra("detailid");
		String url = getActivity().getIntent().getStringExtra("url");
		String gname = getActivity().getIntent().getStringExtra("gname");
		double pp = getActivity().getIntent().getDoubleExtra("cost", 0);
		int num = getActivity().getIntent().getIntExtra("num", 0);
		if (url != null) {
			if (!mImageLoaderHm.DisplayImage(url, pic, false)) {
				pic.setImageResource(R.drawable.pic_bg);
			}
		}
		title.setText(gname);
		price.setText(pp + "");
		count.setText("" + num);
		// The request is asynchronous; until its reply arrives, refundId stays null and the cancel
		// button does nothing.
		getDetail(detailid);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// This guard covers taps made before the detail reply has arrived.
				if (refundId != null) {
					DialogHelper.showQuestionDialog(getActivity(), "提示",
							"是否取消申请？", new OnClickYesListener() {
								public void onClickYes() {
									cancle(refundId);
								}
							}, new OnClickNoListener() {
								public void onClickNo() {

								}
							});

				}

			}
		});
	}

	private void getDetail(String id) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderRefundDetail(getActivity(), id),
				"detail", this);
	}

	private void confirm(String id) {
		// Both fields are trimmed, so input made only of blanks counts as empty and is refused.
		String kdcom = ppwd_kdcom.getText().toString().trim();
		String kdnum = ppwd_kdnum.getText().toString().trim();
		if (kdcom.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("快递公司名称不能为空");
		}

		else if (kdnum.length() == 0) {
			ToastManager.getInstance(getActivity()).showText("快递单号不能为空");
		} else {
			// The popup is closed before the request is sent; its dismiss listener also brings the
			// window alpha back to 1.
			ppwd.dismiss();
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
					MyNetRequestConfig.EcOrderRefundNote(getActivity(), id,
							kdcom, kdnum), "confirm", this);

		}
	}

	private void cancle(String id) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
				MyNetRequestConfig.EcOrderRefundCancel(getActivity(), id),
				"cancel", this);
	}

	/**
	 * 填写快递信息
	 */
	private void initPopubWindow() {
		// Only the first call builds the popup; later calls reuse it, look up the same child views
		// again and set the listeners again.
		if (ppwd == null) {
			cv = View.inflate(getActivity(), R.layout.popwindow_kuaidi, null);
			ppwd = new PopupWindow(cv, WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
		}
		ppwd_kdcom = (EditText) cv.findViewById(R.id.ppwd_kdcom);
		ppwd_kdnum = (EditText) cv.findViewById(R.id.ppwd_kdnum);
		ppwd_cancel = (TextView) cv.findViewById(R.id.ppwd_cancel);
		ppwd_submit = (TextView) cv.findViewById(R.id.ppwd_submit);

		// 实例化一个透明的ColorDrawable
		ColorDrawable cd = new ColorDrawable(0x000000);
		ppwd.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getActivity().getWindow()
				.getAttributes();
		// Dims the activity window to half opacity while the popup is shown; the dismiss listener
		// below sets it back to 1.
		lp.alpha = 0.5f;
		getActivity().getWindow().setAttributes(lp);
		ppwd.setOutsideTouchable(true);
		// Being focusable lets the EditText fields in the popup take input, and a tap outside the
		// popup dismisses it.
		ppwd.setFocusable(true);
		ppwd.update();
		ppwd.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

				WindowManager.LayoutParams lp = getActivity().getWindow()
						.getAttributes();
				lp.alpha = 1f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		ppwd_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ppwd.dismiss();
			}
		});
		ppwd_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submitting needs the refund id from the detail reply; without it, the user is
				// asked to try again.
				if (StringUtils.isNotEmpty(refundId)) {
					confirm(refundId);
				} else {
					ToastManager.getInstance(getActivity()).showText(
							"暂时不能提交，请重试");
				}
			}
		});
		ppwd.showAtLocation(cv, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Each reply id is handled separately. An exception inside any of these blocks stops that
		// block, so field updates after the failing step are skipped.
		if ("detail".equals(id) && type == 1) {
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				String msg = j.getString("msg");
				if (flag == 1) {
					JSONObject obj = j.getJSONObject("resultObj");
					// Stored for later cancel and express-info requests.
					refundId = obj.getString("id");
					String refundMondy = obj.getString("refundMondy");
					String reason = obj.getString("reason");
					String remark = obj.getString("remark");
					int state = obj.getInt("state");
					obj.optLong("createTime");
					String dealTime = obj.optString("dealTime");
					String kuaidiCom = obj.getString("kuaidiCom");
					String kuaidiNum = obj.getString("kuaidiNum");
					String refundType = obj.getString("refundType");
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					if (StringUtils.isNotEmpty(dealTime)) {
						// dealTime is read as milliseconds since the epoch. A value that is not a
						// number throws here, and the catch then skips every field update after
						// this point.
						Date cl = new Date(Long.valueOf(dealTime));
						String clsj = format.format(cl);
						re_time.setText(clsj);
					} else {
						re_time.setText("暂时无法获得");
					}
					re_reason.setText(reason);
					// An empty remark shows a placeholder text saying the user left none.
					if (StringUtils.isNotEmpty(remark)) {
						re_remark.setText(remark);
					} else {
						re_remark.setText("用户未填写");
					}
					re_price.setText(refundMondy);
					if (StringUtils.isNotEmpty(refundType)) {
						re_way.setText((refundType));
					} else {
						re_way.setText("暂时无法获得");
					}
					// The server sends negative states, so negating maps them to the cases: state
					// -3 becomes case 3, which keeps cancel visible and asks for the return
					// shipping details. Other values leave the status text and the cancel button
					// as they were.
					switch (state * (-1)) {// 订单的状态
					case 2:
						re_state.setText("用户申请退货");
						// This case hides the express row here; the branch below can also hide it
						// in other states.
						ll_kd.setVisibility(View.GONE);
						cancel.setVisibility(View.VISIBLE);
						break;
					case 3:
						re_state.setText("等待用户填写退货单");
						cancel.setVisibility(View.VISIBLE);
						DialogUtil.showDefaultDialog(getActivity(), "请您填写退货快递物流的相关信息");
						break;
					case 4:
						re_state.setText("等待商家收到退货处理");
						cancel.setVisibility(View.VISIBLE);
						break;
					case 11:
						re_state.setText("商家拒绝退款");
						cancel.setVisibility(View.GONE);
						break;
					case 10:
						re_state.setText("用户取消退款");
						cancel.setVisibility(View.GONE);
						break;
					case 9:
						re_state.setText("退款完成");
						cancel.setVisibility(View.GONE);
						break;
					default:
						break;
					}

					// The edit action exists only in state -3. In any other state, the row is
					// hidden when both carrier fields are empty; otherwise it shows them with a
					// tracking lookup.
					if (state == -3) {
						re_kdedit.setText("编辑");
						re_kdedit.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								initPopubWindow();
							}
						});
					} else if (StringUtils.isEmpty(kuaidiCom)
							&& StringUtils.isEmpty(kuaidiNum)) {
						ll_kd.setVisibility(View.GONE);
					} else {
						re_kdcom.setText(kuaidiCom);
						re_kdnum.setText(kuaidiNum);
						re_kdedit.setText("退货查询");
						re_kdedit.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Builds a tracking-query address from the carrier and number,
								// then opens it in WebFragment, hosted by StubActivity, under an
								// express-query title.
								String linkUrl = "http://m.kuaidi100.com/index_all.html?type="
										+ kuaidiCom + "&postid=" + kuaidiNum;
								Intent i = new Intent(getActivity(),
										StubActivity.class);
								i.putExtra("fragment", WebFragment.class
										.getName());
								i.putExtra("url", linkUrl);
								i.putExtra("txt", "快递查询");
								getActivity().startActivity(i);

							}
						});
					}

				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
			}
		}

		// A successful shipping-note submission shows a dialog, marks the orders as changed and
		// reloads the detail, so the state and express fields refresh.
		if ("confirm".equals(id) && type == 1) {
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				String msg = j.getString("msg");
				if (flag == 1) {
					DialogUtil.showDefaultDialog(getActivity(), "操作成功,等待商家处理");
					AppShare.setOrdersUpdate(getActivity(), true);
					getDetail(detailid);
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
			}
		}

		if ("cancel".equals(id) && type == 1) {
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				String msg = j.getString("msg");
				if (flag == 1) {
					ToastManager.getInstance(getActivity()).showText("操作成功");
					// The cancel button is hidden at once; the reloaded detail then sets it again
					// according to the new state.
					cancel.setVisibility(View.GONE);
					AppShare.setOrdersUpdate(getActivity(), true);
					getDetail(detailid);
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
			}
		}
		// The base handler runs for every reply, whether or not one of the ids above matched.
		super.onNetEnd(id, type, netResponse);
	}

}
