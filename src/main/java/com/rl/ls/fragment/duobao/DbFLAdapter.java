/*
 * Shows the category list: each row binds one DbFLBean.Item's picture and name, and the same
 * object also serves as the list's item-click listener. Data arrives through setData or addData,
 * and both call notifyDataSetChanged so the list redraws. getCount and getItem treat a null list
 * as empty. A click sends the tapped category's id and name to StubActivity, asking it to host
 * DbFLGoodsFragment.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;

import java.util.ArrayList;

/**
 * 夺宝分类适配器
 *
 */
public class DbFLAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {


    private Context mContext;

    private ImageLoaderHm<ImageView> mImageLoader;

    /**
     * Starts empty rather than null, but setData may later store whatever list the caller passes,
     * including null.
     */
    private ArrayList<DbFLBean.Item> datas = new ArrayList<DbFLBean.Item>();

    public DbFLAdapter(Context mContext, ImageLoaderHm<ImageView> mImageLoaderHm) {
        this.mContext = mContext;
        this.mImageLoader = mImageLoaderHm;
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<DbFLBean.Item> datas) {

        // Keeps the caller's list itself, not a copy, so a later addData appends into that same
        // list.
        this.datas = datas;

        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(ArrayList<DbFLBean.Item> datas) {

        if (this.datas != null) {
            this.datas.addAll(datas);
        } else {
            this.datas = datas;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public DbFLBean.Item getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; onItemClick relies on the position instead.
        return 0;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        HoldChild item = null;
        try {
            // The two views are inflated and looked up only for a fresh row; a recycled row reuses
            // the HoldChild stored in its tag.
            if (v == null) {
                item = new HoldChild();
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                v = mInflater.inflate(R.layout.item_db_fl, null);
                item.iv_pic_fl = (ImageView) v.findViewById(R.id.iv_pic_fl);
                item.tv_name_fl = (TextView) v.findViewById(R.id.tv_name_fl);

                v.setTag(item);
            }
            item = (HoldChild) v.getTag();
            DbFLBean.Item dbFenLeiBean = datas.get(i);
            //加载图片
            if (!mImageLoader.DisplayImage(dbFenLeiBean.picUrl, item.iv_pic_fl, false)) {
                item.iv_pic_fl.setImageResource(R.drawable.pic_no01);
            }
            item.tv_name_fl.setText(dbFenLeiBean.name);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    private class HoldChild {
        /**
         * 图片
         */
        ImageView iv_pic_fl;
        /**
         * 名字
         */
        TextView tv_name_fl;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one before indexing, so position 1 opens datas index 0.
        DbFLBean.Item dbFenLeiBean = datas.get(position - 1);
        Intent goodLists = new Intent(mContext, StubActivity.class);
        goodLists.putExtra("fragment", DbFLGoodsFragment.class.getName());
        goodLists.putExtra("kindId", dbFenLeiBean.id);
        goodLists.putExtra("kindName", dbFenLeiBean.name);
        mContext.startActivity(goodLists);
    }
}
