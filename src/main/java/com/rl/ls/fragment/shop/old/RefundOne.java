/*
 * Form for asking a refund on one order line. initView fills in the goods picture, name, unit cost
 * and quantity from the launching intent's extras, and shows cost times quantity as the refund
 * amount. The confirm button passes that amount to confirm, which checks the reason text and sends
 * an EcOrderRefund request tagged "confirm". onNetEnd handles the reply: on success it marks the
 * orders as changed and closes the activity, and otherwise it shows the server's message.
 */
package com.rl.ls.fragment.shop.old;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AppShare;
import com.ui.abs.AbsTitleNetFragment;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class RefundOne extends AbsTitleNetFragment {

	private ImageView pic;
	private TextView title;
	private TextView price;
	private TextView count;
	private TextView re_price;
	private EditText re_reason;
	private EditText re_remark;
	private TextView confirm;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	private String orderid;
	private String detailid;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_wy;
	}

	@Override
	protected int getBodyView() {
		return R.layout.detail_refund_one_fragment;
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
		setTitleText("申请退款");
	}

	@Override
	protected void initView(View v) {

		pic = (ImageView) v.findViewById(R.id.pic);
		title = (TextView) v.findViewById(R.id.title);
		price = (TextView) v.findViewById(R.id.price);
		count = (TextView) v.findViewById(R.id.count);
		re_price = (TextView) v.findViewById(R.id.re_price);
		re_reason = (EditText) v.findViewById(R.id.re_reason);
		re_remark = (EditText) v.findViewById(R.id.re_remark);
		confirm = (TextView) v.findViewById(R.id.confirm);

		mImageLoaderHm = new ImageLoaderHm<ImageView>(this.getActivity(), 750);
		
		// orderid and detailid are kept in fields because confirm needs them later to build the
		// request.
		orderid = getActivity().getIntent().getStringExtra("orderid");
		detailid = getActivity().getIntent().getStringExtra("detailid");
		String url = getActivity().getIntent().getStringExtra("url");
		String gname = getActivity().getIntent().getStringExtra("gname");
		// If the cost or num extra is missing, it defaults to 0, which makes the refund 0.00.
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
		// The format always gives two decimals: a cost of 12.5 with num 3 gives 37.5, which is
		// shown and sent as "37.50".
		DecimalFormat df = new DecimalFormat("0.00");
		double refencemoney = pp * num;
		// The value is final so the click listener can capture it; the amount sent is this string,
		// not the text shown in re_price.
		final String dStr = df.format(refencemoney);
		re_price.setText(
				dStr + "--测试0.01");
		confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String refundMondy = dStr;

				confirm(refundMondy);
			}
		});
	}

	private void confirm(String refundMondy) {
		String reason = re_reason.getText().toString().trim();
		// Length is counted after trimming, so "  ab  " counts as 2 characters and is refused; 5
		// or more characters pass.
		if (reason.length() < 5) {

			ToastManager.getInstance(getActivity()).showText("退款原因描述最少5个字");
		} else {
			String remark = re_remark.getText().toString().trim();
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
					MyNetRequestConfig.EcOrderRefund(getActivity(), orderid,
							detailid, refundMondy, reason, remark), "confirm",
					this);
		}
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// Only replies with type 1 for this fragment's "confirm" id are parsed; every reply still
		// reaches the base handler below.
		if ("confirm".equals(id) && type == 1) {
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				// A flag of 1 means the request was accepted; any other flag shows the server's
				// msg text as it is.
				int flag = j.getInt("flag");
				String msg = j.getString("msg");
				if (flag == 1) {
					ToastManager.getInstance(getActivity()).showText("提交成功，等待商家处理");
					
					// Records in AppShare that the orders changed, then closes the hosting
					// activity.
					AppShare.setOrdersUpdate(getActivity(), true);
					getActivity().finish();
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {
			}
		}
		super.onNetEnd(id, type, netResponse);
	}
}
