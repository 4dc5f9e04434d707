/*
 * Refund request screen for one order item. initView reads the order ids and goods details from
 * the activity intent, shows them and computes the refund amount once. Tapping confirm checks the
 * reason length and posts a refund request tagged "confirm", and onNetEnd handles that reply. The
 * shared orders-update flag is cleared in init and set again only after a successful submit;
 * ListEcOrderUnpayFragment checks this flag in onResume.
 */
package com.rl.ls.fragment.shop;

import android.os.Bundle;
import android.view.View;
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

/**
 * 申请退货/款
 */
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
	
	
	/**
	 * These come from the intent extras and go unchanged into the refund request; each is null if
	 * its extra is absent.
	 */
	private String orderid;
	private String detailid;
	
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_img;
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
		pic = (ImageView)v.findViewById(R.id.pic);
		title = (TextView)v.findViewById(R.id.title);
		price = (TextView)v.findViewById(R.id.price);
		count = (TextView)v.findViewById(R.id.count);
		re_price = (TextView)v.findViewById(R.id.re_price);
		re_reason = (EditText)v.findViewById(R.id.re_reason);
		re_remark = (EditText)v.findViewById(R.id.re_remark);
		confirm = (TextView)v.findViewById(R.id.confirm);
		
        mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(),750);
        
        orderid = getActivity().getIntent().getStringExtra("orderid");
        detailid = getActivity().getIntent().getStringExtra("detailid");
        
		String url = getActivity().getIntent().getStringExtra("url");
		String g_name = getActivity().getIntent().getStringExtra("gname");
		// Missing cost, num or finalPay extras default to 0.
		double g_cost = getActivity().getIntent().getDoubleExtra("cost", 0);
		int g_num = getActivity().getIntent().getIntExtra("num", 0);
		double finalPay = getActivity().getIntent().getDoubleExtra("finalPay", 0);
		// A null url leaves pic as laid out; when DisplayImage returns false, pic shows pic_bg
		// instead.
		if(url!=null){
			boolean bln = mImageLoaderHm.DisplayImage(url,pic,false);
			if(!bln){
				pic.setImageResource(R.drawable.pic_bg);
			}
		}
		title.setText(g_name);
		price.setText(g_cost+"");
		count.setText(g_num+"");
		//当前购买的总额
		DecimalFormat df = new DecimalFormat("0.00");
		double pp = g_cost*g_num;
		// The refund is finalPay when it is positive and not above cost times quantity; otherwise
		// it is cost times quantity. For example, cost 12.5 and num 2 give 25.00, finalPay 20
		// gives 20.00, and finalPay 0 or 30 gives 25.00.
		double pr = (finalPay<=pp && finalPay>0)?finalPay:pp;
		// Formatted once with two decimals; the same string is displayed and later sent by
		// confirm.
		final String dStr = df.format(pr);
		re_price.setText(dStr+"");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm(dStr);
			}
		});
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		// Cleared when the screen opens, so the order list does not reload unless a refund submit
		// succeeds.
		AppShare.setOrdersUpdate(getActivity(), false);//不要自动刷新
		super.init(savedInstanceState);
	}

	private void confirm(final String pr){
		String reason = re_reason.getText().toString().trim();
		// The reason must have at least 5 characters after trimming; shorter input only shows a
		// toast and sends nothing.
		if(reason.length()<5){
			ToastManager.getInstance(getActivity()).showText("退款原因描述最少5个字");
			return;
		}else{
			String remark = re_remark.getText().toString().trim();
			String refundMondy = pr+"";
			RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.EC,
					MyNetRequestConfig.EcOrderRefund(getActivity(), orderid,
							detailid, refundMondy, reason, remark), "confirm", this);
		}		
	}

	@Override
	public void onNetEnd(String netId, int type, NetResponse netResponse) {
		// Only a reply with id "confirm" and type 1 is handled here, and every reply still goes on
		// to super.onNetEnd.
		if("confirm".equals(netId) && 1==type){
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				// msg is read before the flag check, so a reply without msg throws here and skips
				// the success branch too. Any exception is caught and dropped, which leaves the
				// screen open with no toast.
				String msg = j.getString("msg");
				if(flag==1){
					ToastManager.getInstance(getActivity()).showText("提交成功，等待商家处理");
					// Setting the flag before finish makes the order list reload when it resumes.
					AppShare.setOrdersUpdate(getActivity(), true);//自动刷新
					getActivity().finish();
				}else{
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (Exception e) {}
		}
		super.onNetEnd(netId, type, netResponse);
	}
	
}
