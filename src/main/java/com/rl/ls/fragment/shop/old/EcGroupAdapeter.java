/*
 * Backs a goods list with EcGroupBean.Item rows, each showing a picture, a name, a spec line and a
 * newest marker that is shown only for items flagged isTop. After setData(null) the list reference
 * is null: getCount and getItem treat that as empty, and addData then adopts the list it is given.
 * setData keeps the caller's list itself, so later addData calls append into it.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.utils.StringUtils;

import java.util.ArrayList;

public class EcGroupAdapeter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private  ImageLoaderHm<ImageView> mImageLoader;
    private ArrayList<EcGroupBean.Item> list = new ArrayList<EcGroupBean.Item>();
    public EcGroupAdapeter(Context c, ImageLoaderHm<ImageView> mi) {
        mLayoutInflater = LayoutInflater.from(c);
        mContext = c;
        mImageLoader = mi;
    }
    public void setData(ArrayList<EcGroupBean.Item> items) {
        list = items;
        notifyDataSetChanged();
    }
    /**
     * Appends after the earlier rows; the parser flags the first three entries of each response,
     * so every appended page brings three more isTop rows.
     */
    public void addData(ArrayList<EcGroupBean.Item> items) {
       if(list!=null){
    	   list.addAll(items);
       }else{
    	 list = items;  
       }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return list==null ? 0 : list.size();
    }
    @Override
    public EcGroupBean.Item getItem(int position) {
        return list==null ? null : list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            if (v == null) {
                HoldChild h = new HoldChild();
                v = mLayoutInflater.inflate(R.layout.list_item_group, null);

                h.pic = (ImageView) v.findViewById(R.id.pic);
                h.pic_new = (ImageView) v.findViewById(R.id.pic_new);
                h.name = (TextView) v.findViewById(R.id.name);
                h.norms = (TextView) v.findViewById(R.id.norms);
                v.setTag(h);
            }
            HoldChild h = (HoldChild) v.getTag();
            EcGroupBean.Item item = list.get(position);
            // The marker image is set on every bind, and its visibility follows isTop, so a
            // recycled view never keeps the previous row's state.
            h.pic_new.setBackgroundResource(R.drawable.pic_zuixin);
			if(item.isTop){
				h.pic_new.setVisibility(View.VISIBLE);
			}else{
				h.pic_new.setVisibility(View.GONE);
			}
            h.name.setText(item.name);
			// The spec line shows the name when title is empty.
			if(StringUtils.isNotEmpty(item.title)){
				h.norms.setText(item.title);
			}else{
				h.norms.setText(item.name);
			}
			// When the loader returns false, the placeholder replaces whatever picture a recycled
			// view held.
			if (!mImageLoader.DisplayImage(item.gUrl, h.pic, false)) {
				h.pic.setImageResource(R.drawable.pic_no02);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }
    private class HoldChild {
    	ImageView pic;//产品图片
    	ImageView pic_new;//是否是新的标记
        TextView name;//产品名字
        TextView norms;//产品规格
    }
}
