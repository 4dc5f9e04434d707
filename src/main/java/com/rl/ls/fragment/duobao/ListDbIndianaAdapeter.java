/*
 * Renders the user's draw entries, one row per DbIndianaBean with the goods image, name, issue and
 * total count. Rows with status 2 show the lucky user's nickname, purchase count and lucky number;
 * all others show a countdown and a buy button. Tapping the row body opens DbBuyDetailFragment
 * inside StubActivity, and the buy button opens DbGoodsDetailFragment. Each passes fields of that
 * row's bean as extras. Row views are recycled through a ViewHolder kept in the view tag.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.rl.ls.countdownview.CountdownView;
import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

public class ListDbIndianaAdapeter  extends BaseAdapter
{
    private final Context mContext;  
    /**
     * Image loader handed in by the fragment rather than created here.
     */
    private final ImageLoaderHm<ImageView> mImageLoaderHm;
    private ArrayList<DbIndianaBean> tbList = new ArrayList<DbIndianaBean>();
	
    public ListDbIndianaAdapeter(Context context,ImageLoaderHm<ImageView> imageLoader) 
    {
        mContext = context;
        mImageLoaderHm = imageLoader;
    }

	public void setData(ArrayList<DbIndianaBean> items) 
	{
		tbList = items;
		this.notifyDataSetChanged();
	}
	public void addData(ArrayList<DbIndianaBean> items) 
	{
		if (tbList != null) {
			tbList.addAll(items);
		}else
			tbList = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return tbList == null ? 0 : tbList.size();
	}

	@Override
	public DbIndianaBean getItem(int position) 
	{
		return tbList == null ? null : tbList.get(position);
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
		if (v == null) {
			h = new ViewHolder();
			v = View.inflate(mContext, R.layout.item_db_note, null);
			h.img_good = (ImageView) v.findViewById(R.id.img_good);
			h.txt_name = (TextView) v.findViewById(R.id.txt_name);
			h.txt_no = (TextView) v.findViewById(R.id.txt_no);
			h.txt_num = (TextView) v.findViewById(R.id.txt_num);
			h.ll_content = (LinearLayout) v.findViewById(R.id.ll_content);
			h.ll_lucky_pers = (LinearLayout) v.findViewById(R.id.ll_lucky_pers);
			h.txt_lucky_name = (TextView) v.findViewById(R.id.txt_lucky_name);
			h.txt_lucky_count = (TextView) v.findViewById(R.id.txt_lucky_count);
			h.ll_time = (LinearLayout) v.findViewById(R.id.ll_time);
			h.txt_time = (CountdownView) v.findViewById(R.id.txt_time);
			h.ll_lucky_num = (LinearLayout) v.findViewById(R.id.ll_lucky_num);
			h.txt_lucky_num = (TextView) v.findViewById(R.id.txt_lucky_num);
			h.btn_buy = (Button) v.findViewById(R.id.btn_buy);
			v.setTag(h);
		}else{
			h = (ViewHolder) v.getTag();
		}
		final DbIndianaBean dbBean = getItem(position);
		//加载图片
		if (StringUtils.isNotEmpty(dbBean.fUrl)) {
			// Falls back to pic_no01 both when there is no URL and when DisplayImage returns
			// false.
			if (!mImageLoaderHm.DisplayImage(dbBean.fUrl,h.img_good,false)) 
				h.img_good.setImageResource(R.drawable.pic_no01);
		}else
			h.img_good.setImageResource(R.drawable.pic_no01);
		h.txt_name.setText(dbBean.goodsname);
		h.txt_no.setText(dbBean.issue);
		h.txt_num.setText(dbBean.totalnum);
		// Listeners are rebuilt on every bind so they capture this position's bean. Otherwise a
		// recycled row would open the item it showed before.
		h.ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StubActivity.class);
				intent.putExtra("fragment", DbBuyDetailFragment.class.getName());
				intent.putExtra("qhId", dbBean.qhId);
				intent.putExtra("name", dbBean.goodsname);
				intent.putExtra("qh", dbBean.issue);
				// These extras go under the key qhId, while the buy intent below uses qhid, so
				// each target fragment must read its own key.
				intent.putExtra("time", dbBean.finishTime);
				intent.putExtra("num", dbBean.luckyNum);
				intent.putExtra("count", dbBean.totalnum);
				mContext.startActivity(intent);
			}
		});
		
		// Each branch sets the visibility of all four groups, because a recycled row may still
		// carry the other state's layout.
		if ( dbBean.status == 2) {
			h.ll_lucky_pers.setVisibility(View.VISIBLE);
			h.ll_lucky_num.setVisibility(View.VISIBLE);
			h.ll_time.setVisibility(View.GONE);
			h.btn_buy.setVisibility(View.GONE);
			h.txt_lucky_name.setText(dbBean.nickName);
			h.txt_lucky_count.setText(dbBean.buyNum);
			h.txt_lucky_num.setText(dbBean.luckyNum);
		}else
		{
			h.ll_time.setVisibility(View.VISIBLE);
			h.btn_buy.setVisibility(View.VISIBLE);
			h.ll_lucky_pers.setVisibility(View.GONE);
			h.ll_lucky_num.setVisibility(View.GONE);
			// endTime is epoch milliseconds as text, and the countdown is ten minutes minus the
			// time elapsed since then. For example, an endTime 3 minutes ago gives 600000 − 180000
			// = 420000 ms, so the view counts down from 7 minutes.
			if (StringUtils.isNotEmpty(dbBean.endTime)) {
				long time = System.currentTimeMillis();
				long endTime =  Long.parseLong(dbBean.endTime);
				time = time - endTime;
				time = 10*60*1000-time;
				h.txt_time.start(time);
			}else{
				// INVISIBLE keeps the timer's space in the row, unlike GONE.
				h.ll_time.setVisibility(View.INVISIBLE);
			}
		}
		
		// The listener is set for every row, including status 2 rows where the button is hidden.
		h.btn_buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(mContext, StubActivity.class);
				i.putExtra("fragment", DbGoodsDetailFragment.class.getName());
				Bundle bundle = new Bundle();
				bundle.putString("qhid", dbBean.qhId);
				bundle.putInt("status", dbBean.status);
				i.putExtras(bundle);
				mContext.startActivity(i);
			}
		});
		return v;
	}
	
	class ViewHolder
	{
		ImageView img_good;
		TextView txt_name;
		TextView txt_no;
		TextView txt_num;
		LinearLayout ll_content;
		LinearLayout ll_lucky_pers;
		TextView txt_lucky_name;
		TextView txt_lucky_count;
		LinearLayout ll_time;
		CountdownView txt_time;
		LinearLayout ll_lucky_num;
		TextView txt_lucky_num;
		Button btn_buy;
	}
}
