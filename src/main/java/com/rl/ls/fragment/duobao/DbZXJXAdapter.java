/*
 * Binds latest-draw goods to grid cells and opens a detail screen when a cell is tapped. Each cell
 * shows either a ten-minute countdown (status 1) or the lucky number (status 2), together with
 * picture, name and issue number. setData swaps in a new backing list and addData appends to it.
 * getView and onItemClick both index into that same list by position.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.countdownview.CountdownView;

import java.util.ArrayList;

/**
 * 最新揭晓商品adapter
 */
public class DbZXJXAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private ArrayList<DbQHGoodsBean> datas = new ArrayList<DbQHGoodsBean>();
	private Context mContext;
	private ImageLoaderHm<ImageView> mImageLoader;

	public DbZXJXAdapter(Context mContext, ImageLoaderHm<ImageView> mImageLoaderHm) {
		this.mContext = mContext;
		this.mImageLoader = mImageLoaderHm;
	}

	/**
	 * The caller's list becomes the backing list itself, so later addData calls append into that
	 * same object.
	 */
	public void setData(ArrayList<DbQHGoodsBean> datas) {
		this.datas.clear();
		this.datas = datas;
		notifyDataSetChanged();
	}
	
	public void addData(ArrayList<DbQHGoodsBean> datas) {
		// If the backing list is null, for example after setData(null), the incoming list is
		// adopted instead of appended.
		if(this.datas != null){
			this.datas.addAll(datas);
		}else{
			this.datas = datas;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public DbQHGoodsBean getItem(int position) {
		return datas == null ? null : datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		// Any exception while binding is printed and swallowed, so a bad record leaves the cell
		// partly filled instead of breaking the whole list.
		try {
			HoldChild hc = null;
			if (view == null) {
				hc = new HoldChild();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_db_zxjx, null);
				hc.ll_ing_zxjx = (LinearLayout) view.findViewById(R.id.ll_ing_zxjx);
				hc.ll_finish_zxjx = (LinearLayout) view.findViewById(R.id.ll_finish_zxjx);
				hc.iv_pic_zxjx = (ImageView) view.findViewById(R.id.iv_pic_zxjx);
				hc.tv_name_zxjx = (TextView) view.findViewById(R.id.tv_name_zxjx);
				hc.tv_luckNum_zxjx = (TextView) view.findViewById(R.id.tv_luckNum_zxjx);
				hc.tv_qihao_zxjx = (TextView) view.findViewById(R.id.tv_qihao_zxjx);
				hc.cv_jishi_zxjx = (CountdownView) view.findViewById(R.id.cv_jishi_zxjx);
				view.setTag(hc);
			}
			// The holder is read back from the tag for both freshly inflated and recycled views.
			hc = (HoldChild) view.getTag();
			DbQHGoodsBean i = datas.get(position);
			switch (i.status){
				case 1:
					// 从结束时间起倒计时10分钟
					long nowTime = System.currentTimeMillis();
					String sendNewsDate = i.endTime;
					// endTime must be a numeric millisecond string; anything else throws here, and
					// the outer catch skips the rest of this cell's binding.
					long date = Long.parseLong(sendNewsDate);
					long time = 10*60*1000;
					// Remaining time is 10 minutes minus the time elapsed since endTime. For
					// example, an endTime 4 minutes ago gives 600000 - 240000 = 360000 ms. After
					// more than 10 minutes the value is negative and is still passed to start.
					long tmp = nowTime - date;
					time = time - tmp;
					hc.cv_jishi_zxjx.start(time);
					hc.cv_jishi_zxjx.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
						@Override
						public void onEnd(CountdownView cv) {
						}
					});
					hc.ll_ing_zxjx.setVisibility(View.VISIBLE);
					hc.ll_finish_zxjx.setVisibility(View.GONE);
					break;
				case 2:
					hc.tv_luckNum_zxjx.setText("幸运号码：" + i.luckyNum);
					hc.ll_ing_zxjx.setVisibility(View.GONE);
					hc.ll_finish_zxjx.setVisibility(View.VISIBLE);
					break;
				// For any other status, both layouts keep whatever visibility the recycled view
				// last had.
				default:
					break;
			}
			// 设置期号
			String qh = i.issue;
			
			// 设置图片
			if (!mImageLoader.DisplayImage(i.gUrl, hc.iv_pic_zxjx, false)) {
				hc.iv_pic_zxjx.setImageResource(R.drawable.pic_no01);
			}

			// 设置商品名称
			hc.tv_name_zxjx.setText(i.name);

			// 期号
			hc.tv_qihao_zxjx.setText("期号:"+qh);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The record's id is passed as qhid along with its status to DbGoodsDetailFragment, which
		// StubActivity hosts.
		DbQHGoodsBean datas = getItem(position);

		// 点击后开启详情界面
		Intent i = new Intent(mContext, StubActivity.class);
		i.putExtra("fragment", DbGoodsDetailFragment.class.getName());
		Bundle bundle = new Bundle();
		bundle.putString("qhid", datas.id);
		bundle.putInt("status", datas.status);
		i.putExtras(bundle);
		mContext.startActivity(i);
	}

	private class HoldChild {
		private LinearLayout ll_ing_zxjx;
		private LinearLayout ll_finish_zxjx;
		private ImageView iv_pic_zxjx;
		private TextView tv_luckNum_zxjx;
		private TextView tv_name_zxjx;
		private TextView tv_qihao_zxjx;
		private CountdownView cv_jishi_zxjx;
	}
}
