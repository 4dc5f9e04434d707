/*
 * Supplies goods rows to a list or grid. Each row shows a picture, a title, the current price and
 * a struck-through old price, and tapping a row opens the goods detail screen for that item. Data
 * arrives through setData, addData or clear, and each of them asks the attached view to redraw.
 * getView then binds rows from the backing list, reusing each row's cached child views through the
 * HoldChild holder. onItemClick, called once this adapter is registered as a view's item-click
 * listener, uses the clicked position directly as an index into the same list.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class GoodsListAdapter extends BaseAdapter implements OnItemClickListener{

    private LayoutInflater mLayoutInflater;
    /**
     * Backing list for every count and lookup; it starts empty, so getCount is 0 before any data
     * is set.
     */
    private ArrayList<Goods> datas = new ArrayList<Goods>();
    private Context mContext;
    private ImageLoaderHm<View> mImageLoader;

    public GoodsListAdapter(Context context, ImageLoaderHm<View> imageLoader) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader = imageLoader;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later addData or clear calls change
     * that same list.
     */
    public void setData(ArrayList<Goods> allDatas) {
        this.datas = allDatas;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Goods> allDatas) {
        this.datas.addAll(allDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void clear() {
        this.datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public Goods getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException from ArrayList.get.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            // Only a new row is inflated and has its child views looked up; a recycled convertView
            // already carries its HoldChild as its tag.
            if (v == null) {
                HoldChild h = new HoldChild();
                v = mLayoutInflater.inflate(R.layout.list_item_new_today, null);

                h.pic = (ImageView) v.findViewById(R.id.pic);
                h.title = (TextView) v.findViewById(R.id.title);
                h.newPrice = (TextView) v.findViewById(R.id.newPrice);
                h.oldPrice = (TextView) v.findViewById(R.id.oldPrice);
                v.setTag(h);
            }
            HoldChild h = (HoldChild) v.getTag();
            Goods a = getItem(position);
            h.title.setText(a.title);
            h.newPrice.setText("￥" + Utils.getPrice(a.newPrice));
            h.oldPrice.setText("￥" + Utils.getPrice(a.oldPrice));
            h.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加入删除线
            // The relative path is rewritten inside the Goods object, so the server prefix is
            // added only once. For example, "a/b.jpg" becomes the Constants.server(...) result
            // plus "/a/b.jpg", and the next bind sees a path starting with "http" and leaves it
            // alone.
            if(!a.imagPath.startsWith("http")){
                a.imagPath= Constants.server("http://203.0.113.10:88") + "/" + a.imagPath;
            }
            // When DisplayImage returns false, the row shows the pic_bg placeholder.
            if(!mImageLoader.DisplayImage(a.imagPath, h.pic, false)){
                h.pic.setImageResource(R.drawable.pic_bg);
            }
            
        } catch (Exception e) {
            // Any failure while binding, such as a null image path, is only logged, and the row is
            // returned as far as it was filled.
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
        Goods a = getItem(position);
        Intent i = new Intent();
        i.setClass(mContext, GoodsInfoAct.class);
        i.putExtra("commodityEntityName", a.commodityEntityName);
        i.putExtra("sku", a.sku);
        mContext.startActivity(i);
    }

    /**
     * View holder stored as each row's tag, so binding skips repeated findViewById calls.
     */
    private class HoldChild {
        public ImageView pic;
        public TextView title;
        public TextView newPrice;
        public TextView oldPrice;

    }
}
