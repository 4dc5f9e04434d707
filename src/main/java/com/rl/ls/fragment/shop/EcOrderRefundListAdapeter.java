/*
 * Binds refund lines (EcOrderRefundBean) to rows of list_item_ec_order_detail. Each row shows the
 * refund state, picture, spec, unit price, count and line total. Tapping a row opens the RefundTwo
 * screen through StubActivity. Data arrives through setData or addData, which keep the given list
 * and redraw.
 */
package com.rl.ls.fragment.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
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

public class EcOrderRefundListAdapeter extends BaseAdapter
{
	private Context mContext;
	private ImageLoaderHm<ImageView> mImageLoaderHm;
	/**
	 * May become null through setData; getCount then reports no rows.
	 */
	private ArrayList<EcOrderRefundBean> ebList = new ArrayList<EcOrderRefundBean>();

	public EcOrderRefundListAdapeter(Context context, ImageLoaderHm<ImageView> mImageLoaderHm)
	{
		this.mContext = context;
		this.mImageLoaderHm = mImageLoaderHm;
	}

	public void setData(ArrayList<EcOrderRefundBean> items)
	{
		ebList = items;
		notifyDataSetChanged();
	}

	public void addData(ArrayList<EcOrderRefundBean> items)
	{
		if (ebList != null)
			ebList.addAll(items);
		else
			ebList = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return ebList == null ? 0 : ebList.size();
	}

	@Override
	public EcOrderRefundBean getItem(int position)
	{
		return ebList == null ? null : ebList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewHolder h;
		if (v == null)
		{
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
		}
		else
		{
			h = (ViewHolder) v.getTag();
		}

		// 数据显示
		final EcOrderRefundBean eBean = getItem(position);

		// Hides the logistics button while keeping its space in the layout.
		h.btn_ckwl.setVisibility(View.INVISIBLE);

		h.title.setText(eBean.goodsName);

		int state = eBean.gstate;

		// Maps the gstate codes -2, -3, -4, -9, -10 and -11 to status texts; other values leave
		// gserve untouched.
		if (state == -2)
		{
			h.gserve.setText("等待商家处理");
		}
		else if (state == -3)
		{
			h.gserve.setText("待退货");
		}
		else if (state == -4)
		{
			h.gserve.setText("退款中");
		}
		else if (state == -9)
		{
			h.gserve.setText("退款完成");
		}
		else if (state == -10)
		{
			h.gserve.setText("已取消退款");
		}
		else if (state == -11)
		{
			h.gserve.setText("拒绝退款");
		}

		
		String url = eBean.fUrl;

		// Falls back to the placeholder image when DisplayImage returns false; with a null url the
		// picture view is left as it was.
		if (url != null)
		{
			if (!mImageLoaderHm.DisplayImage(url, h.pic, false))
			{
				h.pic.setImageResource(R.drawable.pic_no01);
			}
		}
		
		// An empty or missing spec is shown as 无规格.
		if (StringUtils.isNotEmpty(eBean.ggvalue))
		{
			h.norms.setText(eBean.ggvalue);
		}
		else
		{
			h.norms.setText("无规格");
		}
		
		
		h.price.setText("￥" + eBean.price);
		h.count.setText("x" + eBean.num);
		h.all_numbs.setText("合计：");

		DecimalFormat df = new DecimalFormat("0.00");

		// The line total is unit price times count, e.g. 12.5 x 3 = 37.5, which the two-decimal
		// format shows as ￥37.50.
		double pp = eBean.price * eBean.num;

		String dStr = df.format(pp);// 保留两位数

		h.all_prices.setText("￥" + dStr);

		h.ln_zone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(mContext, StubActivity.class);
				// Passes the line's id, image url, name, unit price and count under the keys
				// detailid, url, gname, cost and num.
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

	/**
	 * Caches the row's child views so lookups happen only when a row is first inflated.
	 */
	class ViewHolder
	{
		ImageView pic;// 图片
		TextView title;// 产品名称
		TextView gserve; // 服务状态
		TextView norms;// 规格
		TextView price;// 价格
		TextView count;// 数量

		TextView all_numbs;
		TextView all_prices;// 合计价格

		Button btn_ckwl;
		LinearLayout ln_zone;

	}
}
