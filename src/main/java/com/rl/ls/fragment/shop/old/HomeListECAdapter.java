/*
 * Binds goods items to grid cells showing a picture, a name, an original price and a current
 * price, and opens the goods detail screen when a cell is tapped. The list is replaced by setData
 * or extended by addData, and each of these notifies the grid; clear empties the list without
 * notifying. getView reuses cells through a HoldChild holder kept in the view tag. onItemClick
 * maps grid positions past four header rows onto list indices.
 */
package com.rl.ls.fragment.shop.old;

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

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.tools.Utils;

import java.util.ArrayList;

/**
 * 首页列表适配器
 */
public class HomeListECAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private LayoutInflater mLayoutInflater;
    private ImageLoaderHm<View> mImageLoader;
    private Context mContext;
    private ArrayList<HomeListECBean.Item> datas = new ArrayList<HomeListECBean.Item>();

    public HomeListECAdapter(Context context, ImageLoaderHm<View> mImageLoaderHm) {
        mLayoutInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mImageLoader = mImageLoaderHm;
    }

    /**
     * A different list replaces the held one after the old list is emptied. Passing the same list
     * only refreshes the grid, because clearing it first would erase its contents.
     */
    public void setData(ArrayList<HomeListECBean.Item> allDatas) {
        if (datas != allDatas) {
            datas.clear();
        }
        datas = allDatas;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<HomeListECBean.Item> allDatas) {
        datas.addAll(allDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }
    /**
     * Does not notify, so the grid keeps showing its old rows until the next addData, setData or
     * notifyDataSetChanged.
     */
    public void clear(){
        this.datas.clear();
    }
    @Override
    public HomeListECBean.Item getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        HoldChild h;
        try {
            // A new cell is inflated only when none is recycled; its child views are found once
            // and cached in the tag.
            if (v == null) {
                h = new HoldChild();
                v = mLayoutInflater.inflate(R.layout.list_item_homeec, null);
                h.pic = (ImageView) v.findViewById(R.id.pic);
                h.name = (TextView) v.findViewById(R.id.title);
                h.oriPrise = (TextView) v.findViewById(R.id.oldPrice);
                h.prise = (TextView) v.findViewById(R.id.newPrice);
                v.setTag(h);
            } else {
                h = (HoldChild) v.getTag();
            }
            HomeListECBean.Item item = datas.get(position);
            h.name.setText(item.name);
            // Prices are formatted by Utils.getPrice and prefixed with the yuan sign, and the
            // original price is drawn struck through.
            h.oriPrise.setText("￥" + Utils.getPrice(item.oriPrise));
            h.prise.setText("￥" + Utils.getPrice(item.prise));
            h.oriPrise.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );//中划线
            mImageLoader = new ImageLoaderHm<View>(mContext, 750);
            //加载图片
            if (!mImageLoader.DisplayImage(item.gUrl, h.pic, false)) {
                h.pic.setImageResource(R.drawable.pic_bg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
    private class HoldChild {
        ImageView pic;
        TextView name,oriPrise,prise;
    }
    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long id) {
        // Position counts the grid's header rows, so 4 is subtracted to get the data index;
        // positions below 4 are header rows and are ignored.
        if (position >= 4) {
            HomeListECBean.Item item = getItem(position - 4);
            Intent i = new Intent();
            i.setClass(mContext, GoodsInfoAct.class);
            i.putExtra("id", item.id);
            mContext.startActivity(i);
        }
    }
}
