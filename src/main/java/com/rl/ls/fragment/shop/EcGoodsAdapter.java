/*
 * Shows goods as grid cells with a name and a first picture, and opens GoodsInfoAct with the goods
 * id when an item is clicked. setData swaps in a list, addData appends to it and clear empties it,
 * and each of these refreshes the view. getView wraps all binding in a try block, so a row that
 * fails is returned partly bound instead of stopping the list.
 */
package com.rl.ls.fragment.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.fragment.shop.EcGoodsBean.Item;
import com.rl.ls.view.XCRoundRectImageView;

import java.util.ArrayList;

/**
 * desc: 交电商品展示适配器
 */
public class EcGoodsAdapter extends BaseAdapter implements OnItemClickListener {

    private ArrayList<Item> datas = new ArrayList<Item>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ImageLoaderHm<View> mImageLoader;

    public EcGoodsAdapter(Context context, ImageLoaderHm<View> imageLoader) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mImageLoader = imageLoader;
    }


    /**
     * Clears the old list first, unless allDatas is that same list, and then takes the caller's
     * list.
     */
    public void setData(ArrayList<Item> allDatas) {
        if (datas != allDatas) {
            datas.clear();
        }
        // The adapter now holds the caller's list itself, so later addData and clear calls change
        // that list, and allDatas must not be null.
        this.datas = allDatas;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Item> allDatas) {
        // Appends to whichever list setData stored last, so the caller's list grows too.
        datas.addAll(allDatas);
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public Item getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            HoldChild holdchild = null;
            if (null == view) {
                holdchild = new HoldChild();
                view = mLayoutInflater.inflate(R.layout.item_gridview_normal, null);
                holdchild.name = (TextView) view.findViewById(R.id.name);
                holdchild.url = (XCRoundRectImageView) view.findViewById(R.id.url);
                view.setTag(holdchild);
            }

            // The holder is read from the tag for both new and recycled views.
            holdchild = (HoldChild) view.getTag();
            Item mItem = getItem(position);
            holdchild.name.setSingleLine();
            holdchild.name.setText(mItem.name);
            //加载图片
            String url = mItem.mDsgoodspicList.isEmpty() ? null : mItem.mDsgoodspicList.get(0).gUrl;
            // A null url skips the loader, and a false result from DisplayImage also shows
            // pic_no01.
            if (url == null || !mImageLoader.DisplayImage(url, holdchild.url, false)) {
                holdchild.url.setImageResource(R.drawable.pic_no01);// 默认图片无
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转产品详情页面.
        Item item = getItem(position);
        Intent intent = new Intent(mContext, GoodsInfoAct.class);
        // Uses the same "id" extra key that the cart adapter uses to open GoodsInfoAct.
        intent.putExtra("id",item.id);
        mContext.startActivity(intent);
    }

    private class HoldChild {
        XCRoundRectImageView url;
        TextView name;
    }


}
