/*
 * Binds refund lines, one EcOrderRefundBean per row. Each row shows the good, its spec, unit price
 * and quantity, a refund state label, and a line total computed on the device. setData and addData
 * work on the caller's list itself. A row tap opens RefundTwo through StubActivity with the line's
 * details as extras.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class EcOrderRefundListAdapeter extends BaseAdapter {
	private ArrayList<EcOrderRefundBean> ebList = new ArrayList<EcOrderRefundBean>();
	private Context mContext;
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	public EcOrderRefundListAdapeter(Context context,
			ImageLoaderHm<ImageView> imageLoader) {
		this.mContext = context;
		this.mImageLoaderHm = imageLoader;
	}

	/**
	 * 赋值数据
	 * 
	 * @param items
	 */
	public void setData(ArrayList<EcOrderRefundBean> items) {
		this.ebList = items;
		this.notifyDataSetChanged();
	}

	/**
	 * 添加数据
	 * 
	 * @param items
	 */
	public void addData(ArrayList<EcOrderRefundBean> items) {
		if (this.ebList != null) {
			this.ebList.addAll(items);
		} else {
			this.ebList = items;
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return ebList == null ? 0 : ebList.size();
	}

	@Override
	public EcOrderRefundBean getItem(int position) {
		return ebList == null ? null : ebList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		LinearLayout ln_zone;
		ImageView pic;
		TextView title;
		TextView gserve;//状态
		TextView norms;
		TextView price;
		TextView count;
		TextView all_numbs;
		TextView all_prices;

		Button btn_ckwl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		View v = convertView;
		if (v == null) {
			h = new ViewHolder();
			v = View.inflate(mContext, R.layout.list_item_ec_order_detail, null);
			h.ln_zone = (LinearLayout) v.findViewById(R.id.ln_zone);
			h.pic = (ImageView) v.findViewById(R.id.pic);
			h.title = (TextView) v.findViewById(R.id.title);
			h.gserve = (TextView) v.findViewById(R.id.gserve);

			h.norms = (TextView) v.findViewById(R.id.norms);
			h.price = (TextView) v.findViewById(R.id.price);
			h.count = (TextView) v.findViewById(R.id.count);
			h.all_numbs = (TextView) v.findViewById(R.id.all_numbs);
			h.all_prices = (TextView) v.findViewById(R.id.all_prices);

			h.btn_ckwl = (Button) v.findViewById(R.id.btn_ckwl);

			v.setTag(h);
		} else {
			h = (ViewHolder) v.getTag();

		}
		
		final EcOrderRefundBean eBean = getItem(position);

		// INVISIBLE hides the logistics button on every bind but keeps its layout space, so no row
		// in this list shows it.
		h.btn_ckwl.setVisibility(View.INVISIBLE);

		h.title.setText(eBean.goodsName);

		int state = eBean.gstate;
		// 退款状态
		if (state == -2) {
			h.gserve.setText("等待商家处理");
		} else if (state == -3) {
			h.gserve.setText("待退货");			
		} else if (state == -4) {
			h.gserve.setText("退款中");

		} else if (state == -9) {
			h.gserve.setText("退款完成");
		} else if (state == -10) {
			h.gserve.setText("已取消退款");
		} else if (state == -11) {
			h.gserve.setText("拒绝退款");
		}

		String url = eBean.fUrl;
		if (url != null && !mImageLoaderHm.DisplayImage(url, h.pic, false))
			h.pic.setImageResource(R.drawable.pic_no01);

		// When StringUtils.isNotEmpty rejects ggvalue, a fixed no-spec label is shown instead.
		if (StringUtils.isNotEmpty(eBean.ggvalue)) {
			h.norms.setText(eBean.ggvalue);
		} else {
			h.norms.setText("无规格");
		}
		h.price.setText("￥" + eBean.price);
		h.count.setText("x" + eBean.num);

		h.all_numbs.setText("合计：");

		// The line total is price times quantity with two decimals. For example, 19.99 × 3
		// evaluates to 59.970000000000006 in double arithmetic and prints as 59.97. The unit price
		// above is concatenated without formatting.
		DecimalFormat df = new DecimalFormat("0.00");
		double pp = eBean.price * eBean.num;
		String dStr = df.format(pp);
		h.all_prices.setText("￥" + dStr);

		h.ln_zone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// 详情
				Intent i = new Intent(mContext, StubActivity.class);
				// The extras carry the line id as detailid, the image URL as url, the name as
				// gname, the unit price as cost and the quantity as num.
				i.putExtra("fragment", RefundTwo.class.getName());

				i.putExtra("detailid", eBean.id);
				i.putExtra("url", eBean.fUrl);
				i.putExtra("gname", eBean.goodsName);
				i.putExtra("cost", eBean.price);
				i.putExtra("num", eBean.num);

				mContext.startActivity(i);

			}
		});

		return v;
	}
}
