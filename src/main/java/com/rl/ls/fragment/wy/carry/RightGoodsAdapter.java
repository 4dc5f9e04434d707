/*
 * Feeds a sectioned goods list: each GoodsBean is one section, headed by its kindle name, with one
 * row per item. A row shows the image, monthly sales, star rating, name, price, and either a
 * quantity stepper or an unavailable panel. The plus and minus buttons change the item's count in
 * place in the shared list. They then report the section and position to the DetailGoodsFragment
 * held by MyApp and redraw this list and leftKindleAdapter. Plus also starts a ball animation
 * through the fragment passed to the constructor.
 */
package com.rl.ls.fragment.wy.carry;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.MyApp;
import com.rl.ls.R;

import java.util.List;

public class RightGoodsAdapter extends SectionedBaseAdapter {
	private Context mContext;
	private List<GoodsBean> list;
	/**
	 * Loads item images; when DisplayImage returns false, the row falls back to the placeholder.
	 */
	private ImageLoaderHm<View> mImageLoaderHm;
	private LeftKindleAdapter leftKindleAdapter;
	private DetailGoodsFragment detailGoodsFragment;
	
	public RightGoodsAdapter(Context mContext, List<GoodsBean> list2,
			ImageLoaderHm<View> mImageLoaderHm,LeftKindleAdapter leftKindleAdapter, DetailGoodsFragment detailGoodsFragment) {
		this.mContext = mContext;
		this.list = list2;
		this.mImageLoaderHm = mImageLoaderHm;
		this.leftKindleAdapter = leftKindleAdapter;
		this.detailGoodsFragment = detailGoodsFragment;
	}

	@Override
	public Object getItem(int section, int position) {
		return list.get(section).items.get(position);
	}
	

	@Override
	public long getItemId(int section, int position) {
		// Positions restart in each section, so an id is unique only within its section.
		return position;
	}


	@Override
	public int getSectionCount() {
		return list.size();

	}

	@Override
	public int getCountForSection(int section) {
		return list.get(section).items.size();

	}

	@Override
	public View getItemView(final int section, final int position, View convertView,
			final ViewGroup parent) {
		final GoodsBean.Item item = list.get(section).items.get(position);
		final ViewHolder holder;
		// Rows are recycled with the holder kept in the view tag, so every field and both
		// listeners are set again on each call to match the current item.
		if (convertView==null) {
			
			convertView = View.inflate(mContext,R.layout.list_item_goods_new, null);
			holder = new ViewHolder();
			holder.click_num = (RelativeLayout)convertView.findViewById(R.id.click_num);
			holder.click_null = (RelativeLayout)convertView.findViewById(R.id.click_null);
			holder.img_goods = (ImageView)convertView.findViewById(R.id.img_goods);
			holder.item_goods_name =(TextView)convertView.findViewById(R.id.item_goods_name);
			holder.item_goods_price =(TextView)convertView.findViewById(R.id.item_goods_price);
			holder.item_goods_price_add = (ImageView)convertView.findViewById(R.id.item_goods_price_add);
			holder.item_goods_price_num =(TextView)convertView.findViewById(R.id.item_goods_price_num);
			holder.item_gooads_price_min =(ImageView)convertView.findViewById(R.id.item_goods_price_min);
			holder.item_goods_star = (RatingBar)convertView.findViewById(R.id.item_goods_star);
			holder.item_goods_saleNum = (TextView)convertView.findViewById(R.id.item_goods_saleNum);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		/**---------------------------------初始化数据-----------------------------------*/
		//1,设置图片
		String imgUrl = item.sImg;
		// The literal text "null" counts as no image, just like null or an empty string.
		if (imgUrl==null||"null".equals(imgUrl)||"".equals(imgUrl)) {
			holder.img_goods.setImageResource(R.drawable.pic_goods_bg);
		}else{
			boolean displayImage = mImageLoaderHm.DisplayImage(
					imgUrl, holder.img_goods, false);
			if (!displayImage) {
				holder.img_goods.setImageResource(R.drawable.pic_goods_bg);
			}
		}
		
		//1.5设置单位
		String unit = item.unit;
		if (unit==null||"null".equals(unit)||unit.length()==0) {
			unit="份";
		}
				
		//2,设置月销量
		if (item.saleNum!=null&&!"".equals(item.saleNum)&&!"null".equals(item.saleNum)) {
			holder.item_goods_saleNum.setText("月售 "+item.saleNum+" "+unit);
		}else{
			holder.item_goods_saleNum.setText("");
		}
		// 3,设置星级
		holder.item_goods_star.setRating(0);
		// The rating is reset to 0 just above so a recycled row does not keep the previous item's
		// stars; prize_score must parse as a float.
		if (item.prize_score!=null&&!"".equals(item.prize_score)&&!"null".equals(item.prize_score)) {
			float star = Float.valueOf(item.prize_score);
			holder.item_goods_star.setRating(star);	
		}
		
		//设置是否可以点餐
		int num = item.store;
		int st = item.state;
		// Stock and state must both be above 0 for the stepper to show; otherwise the unavailable
		// panel replaces it.
		if (num<=0||st<=0) {//库存>0,状态>0可以做点餐
			holder.click_num.setVisibility(View.GONE);
			holder.click_null.setVisibility(View.VISIBLE);
		}else{
			holder.click_num.setVisibility(View.VISIBLE);
			holder.click_null.setVisibility(View.GONE);
		}
		
		//4,设置商品名称
		holder.item_goods_name.setText(item.name);
		//5,设置商品价格
		holder.item_goods_price.setText(item.price+"");
		//6,绑定事件
		holder.item_goods_price_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//7,数量加一
				int count = item.count;
				count++;
				// This is the same object as item, so the new count is seen by everyone holding
				// the list. The fragment is told only after the count is stored, so it reads the
				// new value.
				list.get(section).items.get(position).count = count;
				//提交数据
				MyApp.getInstense().getDetailGoodsFragment().setPriceCount(section,position);
				holder.item_goods_price_num.setVisibility(View.VISIBLE);
				holder.item_goods_price_num.setVisibility(View.VISIBLE);
				notifyDataSetChanged();
				leftKindleAdapter.notifyDataSetChanged();
				
				//8，开启动画
				int[] startLocation = new int[2];// 一个整型数组，用来存储按钮的在屏幕的X、Y坐标
				v.getLocationInWindow(startLocation);// 这是获取购买按钮的在屏幕的X、Y坐标（这也是动画开始的坐标）
				ImageView ball = new ImageView(mContext);// 动画用的小球
				ball.setImageResource(R.drawable.ball);// 设置小球的图片
				detailGoodsFragment.setAnim(ball, startLocation);
			}

		
		
		});
		
		holder.item_gooads_price_min.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Count never drops below 0, yet the fragment and both lists are still refreshed
				// when it is already 0.
				int count = item.count;
					if (count>0) {
						count--;
						item.count = count;
					}
				notifyDataSetChanged();
				leftKindleAdapter.notifyDataSetChanged();
				MyApp.getInstense().getDetailGoodsFragment().setPriceCount(section,position);
			}
		});
		
		holder.item_goods_price_num.setText(item.count+"");
		// With no units chosen, only the plus button shows.
		if (item.count<1) {
			holder.item_goods_price_num.setVisibility(View.INVISIBLE);
			holder.item_gooads_price_min.setVisibility(View.INVISIBLE);
		}else{
			holder.item_goods_price_num.setVisibility(View.VISIBLE);
			holder.item_gooads_price_min.setVisibility(View.VISIBLE);
		}
		return convertView;
		
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		GoodsBean.Kindle kindle = list.get(section).kindle;
		LeftViewHolder holder;
		if (convertView==null) {
			holder = new LeftViewHolder();
			convertView = View.inflate(mContext,R.layout.header_item, null);
			holder.titleName =(TextView)convertView.findViewById(R.id.textItem);
			convertView.setTag(holder);
			
		}else {
			holder = (LeftViewHolder)convertView.getTag();
		}
		// Concatenation with "" makes a null kindle name show as "null".
		holder.titleName.setText(kindle.kindleName+"");
		return convertView;
	}

	
	class ViewHolder{
		RelativeLayout click_num;
		RelativeLayout click_null;
		ImageView   img_goods;
		TextView    item_goods_name;
		TextView   item_goods_price;
		ImageView   item_goods_price_add;
		TextView    item_goods_price_num;
		ImageView   item_gooads_price_min;
		RatingBar   item_goods_star;
		TextView    item_goods_saleNum;
	}
	
	class LeftViewHolder{
		TextView titleName;
	}

}
