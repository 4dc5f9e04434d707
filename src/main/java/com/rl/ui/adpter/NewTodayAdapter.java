/*
 * Lists goods in up to three sections ordered by each item's flag, 1, then 2, then 3, and shows a
 * section caption on rows whose firstData is set. Each row also shows a picture, a title, the
 * current price and a struck-through old price. addData merges new items into the list and
 * regroups the whole list by flag, while setData takes a list as given, without regrouping.
 * getView binds rows from the list through a cached HoldChild, and onItemClick shifts the clicked
 * position by two before looking up the item whose detail screen it opens.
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

public class NewTodayAdapter extends BaseAdapter implements OnItemClickListener{

    private LayoutInflater mLayoutInflater;
    /**
     * After addData, this holds only items with flag 1, 2 or 3, grouped in that order.
     */
    private ArrayList<Goods> datas = new ArrayList<Goods>();
    private Context mContext;
    private ImageLoaderHm<View> mImageLoader;

    public NewTodayAdapter(Context context, ImageLoaderHm<View> imageLoader) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader = imageLoader;
    }

    /**
     * Adopts the caller's list object as is, with no regrouping, so its order and firstData
     * markers come from the caller.
     */
    public void setData(ArrayList<Goods> allDatas) {
        this.datas = allDatas;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Goods> allDatas) {
        // Appends the new items, then rebuilds the whole list grouped by flag, keeping each
        // group's relative order. For example, existing flags [2,1] plus new flags [3,1,4] give
        // [1,1,2,3], and the flag-4 item is removed. firstData is not set here, so caption
        // placement depends on values already on the items.
        ArrayList<Goods> newDatas1 = new ArrayList<Goods>();
        ArrayList<Goods> newDatas2 = new ArrayList<Goods>();
        ArrayList<Goods> newDatas3 = new ArrayList<Goods>();
        this.datas.addAll(allDatas);
        for (int i = 0; i < datas.size(); i++) {
            if(datas.get(i).flag == 1){
                newDatas1.add(datas.get(i));
            }else if(datas.get(i).flag == 2){
                newDatas2.add(datas.get(i));
            }else if(datas.get(i).flag == 3){
                newDatas3.add(datas.get(i));
            }
        }
        datas.clear();
        datas.addAll(newDatas1);
        datas.addAll(newDatas2);
        datas.addAll(newDatas3);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    public void clear() {
        // Empties the list but sends no change notice; the view redraws on the next
        // notifyDataSetChanged.
        this.datas.clear();
    }

    @Override
    public Goods getItem(int position) {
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
            // Child views are inflated and looked up only for a new row; a recycled row reuses the
            // holder in its tag.
            if (v == null) {
                HoldChild h = new HoldChild();
                v = mLayoutInflater.inflate(R.layout.list_item_new_today, null);

                h.pic = (ImageView) v.findViewById(R.id.pic);
                h.title = (TextView) v.findViewById(R.id.title);
                h.newPrice = (TextView) v.findViewById(R.id.newPrice);
                h.oldPrice = (TextView) v.findViewById(R.id.oldPrice);
                h.classy = (TextView) v
                        .findViewById(R.id.classy);
                v.setTag(h);
            }
            HoldChild h = (HoldChild) v.getTag();
            Goods a = getItem(position);
            // Visibility is set on both branches because a recycled row may still show the caption
            // from an earlier item.
            if(a.firstData){
                h.classy.setVisibility(View.VISIBLE);
            }else{
                h.classy.setVisibility(View.GONE);
            }
            // Caption text is chosen by flag; for any other flag, the text left on a recycled row
            // stays.
            if(a.flag == 1 ){
                h.classy.setText("今日爆款");
            }else if(a.flag ==2){
                h.classy.setText("特卖专场");
            }else if(a.flag ==3){
                h.classy.setText("全部商品");
            }
            h.title.setText(a.title);
            h.newPrice.setText("￥" + Utils.getPrice(a.newPrice));
            h.oldPrice.setText("￥" + Utils.getPrice(a.oldPrice));
            h.oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //加入删除线
            // The prefixed path is written back into the Goods object, so it is built only once
            // per item. For example, "g/7.jpg" gains the Constants.server(...) result and a slash
            // in front.
            if(!a.imagPath.startsWith("http")){
                a.imagPath= Constants.server("http://203.0.113.10:88") + "/" + a.imagPath;
            }
            
            // When DisplayImage returns false, the pic_bg placeholder is shown instead.
            if(!mImageLoader.DisplayImage(a.imagPath, h.pic, false)){
                h.pic.setImageResource(R.drawable.pic_bg);
            }
            
        } catch (Exception e) {
            // Binding errors, such as a null image path, are only logged, and the row is returned
            // as far as it was filled.
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
        // position counts the list's own rows, so it is shifted by 2 to index the data. Positions
        // 0 and 1 therefore never map to a valid item and are skipped.
        if(position > 1){
            Goods a = getItem(position - 2);
            Intent i = new Intent();
            i.setClass(mContext, GoodsInfoAct.class);
            i.putExtra("commodityEntityName", a.commodityEntityName);
            i.putExtra("sku", a.sku);
            mContext.startActivity(i);
        } 
    }

    /**
     * Cached child views of one row, kept as its tag; classy is the section caption view.
     */
    private class HoldChild {
        public ImageView pic;
        public TextView title;
        public TextView newPrice;
        public TextView oldPrice;
        public TextView classy;

    }
}
