/*
 * Backs a list of search results in which each Goods row shows its title, new price,
 * struck-through old price and an image, and tapping a row opens GoodsInfoAct for that item.
 * Callers feed rows through setData (replace), addData (append) or clear, and each of these calls
 * notifyDataSetChanged so the list redraws. getView recycles row views through a HoldChild tag.
 * onItemClick only runs if it is registered on the same list as the adapter.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.Goods;
import com.rl.tools.Utils;
import com.rl.ui.home.GoodsInfoAct;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    /**
     * Starts empty, so getCount returns 0 before any setData call. After setData this field is the
     * caller's own list, so later addData calls append into that list.
     */
    private ArrayList<Goods> datas = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ImageLoaderHm<View> mImageLoader;

    public SearchAdapter(Context context, ImageLoaderHm<View> imageLoader){
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader = imageLoader;
    }

    public void setData(ArrayList<Goods> allDatas){
        // Clearing is skipped when the same list is passed back, because clearing it would empty
        // the very data about to be shown. A different list causes the old one to be cleared,
        // which also empties it for anyone else holding it.
        if(datas != allDatas){
            datas.clear();
        }
        datas = allDatas;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Goods> allDatas){
        datas.addAll(allDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return datas.size();
    }

    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public Goods getItem(int position){
        return datas.get(position);
    }

    @Override
    public long getItemId(int position){
        // Every row reports id 0, so ids cannot tell rows apart, and onItemClick looks rows up by
        // position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        View v = convertView;
        try{
            // A null convertView means there is no row to recycle. One is inflated and its child
            // views are cached in a HoldChild tag, so later reuse skips findViewById.
            if(v == null){
                HoldChild holder = new HoldChild();
                v = mLayoutInflater.inflate(R.layout.list_item_new_today, null);
                holder.pic = (ImageView) v.findViewById(R.id.pic);
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.newPrice = (TextView) v.findViewById(R.id.newPrice);
                holder.oldPrice = (TextView) v.findViewById(R.id.oldPrice);
                v.setTag(holder);
            }
            HoldChild holder = (HoldChild) v.getTag();
            final Goods goods = getItem(position);
            holder.title.setText(goods.title);
            holder.newPrice.setText("￥"+Utils.getPrice(goods.newPrice));
            holder.oldPrice.setText("￥"+Utils.getPrice(goods.oldPrice));
            // setFlags replaces all of the paint's flags with strike-through, and it is reapplied
            // on every bind, including recycled rows.
            holder.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A relative path gets the server base and a slash prefixed, so a path such as a/b.jpg
            // becomes base + "/a/b.jpg". The result is written back into the Goods object, so
            // later binds of the same item skip this branch. A null imagPath throws here, and the
            // catch leaves the row partly bound.
            if(!goods.imagPath.startsWith("http")){
                goods.imagPath = Constants.server("http://203.0.113.19:88") + "/" + goods.imagPath;
            }
            // When DisplayImage returns false, the pic_bg placeholder is shown instead.
            if(!mImageLoader.DisplayImage(goods.imagPath, holder.pic, false)){
                holder.pic.setImageResource(R.drawable.pic_bg);
            }

        }catch (Exception e){
            // Any binding failure is only printed, and the view is still returned, so it may show
            // content left over from a recycled row.
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // The item is found by position and its commodityEntityName and sku are passed as extras
        // under those keys.
        Goods myGoods = getItem(position);
        Intent intent = new Intent();
        intent.setClass(mContext, GoodsInfoAct.class);
        intent.putExtra("commodityEntityName", myGoods.commodityEntityName);
        intent.putExtra("sku", myGoods.sku);
        mContext.startActivity(intent);
    }
    
    private class HoldChild{
        ImageView pic;
        TextView title, newPrice, oldPrice;
    }

}
