/*
 * Binds topic items to a RecyclerView, each row showing a rounded image and the topic's content
 * text. Rows are inflated from recycler_item in onCreateViewHolder and filled in onBindViewHolder,
 * which loads the first image through the shared ImageLoaderHm. Tapping the image opens
 * TopicDetailFragment in StubActivity with the topic's id. setData swaps the whole list and
 * redraws every row.
 */
package com.rl.ls.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.utils.LogTracker;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<TopicBean> mDatas;
	private OnItemClickLitener mOnItemClickLitener;
	private OnItemTouch mTouchEvent;
	private ImageLoaderHm<ImageView> mImageLoaderHm;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	public void setOnItemTouch(OnItemTouch mTouchEvent){
		this.mTouchEvent = mTouchEvent;
	}

	public GalleryAdapter(Context context, List<TopicBean> datas, ImageLoaderHm<ImageView> mImageLoaderHm) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mDatas = datas;
		this.mImageLoaderHm = mImageLoaderHm;
	}
	/**
	 * Replaces the list reference rather than copying it, then redraws every row.
	 */
	public void setData(ArrayList<TopicBean> items) {
		mDatas = items;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// mDatas must not be null, because the count is read directly from it.
		return mDatas.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ViewHolder(View arg0) {
			super(arg0);
		}
		public XCRoundRectImageView mImg;
		public TextView mTxt;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = mInflater.inflate(R.layout.recycler_item, parent, false);
		ViewHolder vh = new ViewHolder(view);
		vh.mImg = (XCRoundRectImageView) view.findViewById(R.id.item_image);
		vh.mTxt = (TextView) view.findViewById(R.id.item_text);
		return vh;
	}

	@Override
	public void onBindViewHolder(final ViewHolder vh, final int position) {
		// A null or empty content shows the placeholder text instead.
		String content = mDatas.get(position).content;
		if (StringUtils.isNotEmpty(content)) {
			vh.mTxt.setText(content);
		} else {
			vh.mTxt.setText("暂无标题描述~~");
		}
		// Only the first image is used, so every topic must have at least one htImgs entry or
		// binding fails.
		String url = mDatas.get(position).htImgs.get(0).imgUrl;
		// When DisplayImage returns false, the recycler_normal drawable is shown in place of the
		// image.
		boolean b = mImageLoaderHm.DisplayImage(url, vh.mImg, false);
		if (!b) {
			vh.mImg.setImageResource(R.drawable.recycler_normal);
		}
		// A new listener is attached on every bind; it keeps the bound position and reads the item
		// from mDatas when the click happens.
		vh.mImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTracker.traceE("图片点击" + mDatas.get(position).id);
				Intent intent = new Intent(mContext, StubActivity.class);
				intent.putExtra("fragment", TopicDetailFragment.class.getName());
				intent.putExtra("id", mDatas.get(position).id);
				mContext.startActivity(intent);
			}
		});
	}

	public interface OnItemClickLitener {
		void onItemClick(View view, int position);
	}
	public interface OnItemTouch{
		void onItemTouchEvent(View view ,int position,boolean b);
	}

}
