/*
 * Backs a goods grid with EcGoodsBean.Item rows, each showing a name and its first picture, and
 * opens GoodsInfoAct with the row's id when a row is clicked. setData adopts the caller's list as
 * the adapter's own. addData and clear change that adopted list in place, so a caller still
 * holding it shares its contents with the adapter. Every change ends with notifyDataSetChanged.
 */
package com.rl.ls.fragment.shop.old;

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

import java.util.ArrayList;

/**
 * 电商商城类型 电商商品主页面
 *
 */
public class EcGoodsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private  ImageLoaderHm<View> mImageLoader;
    private ArrayList<EcGoodsBean.Item> datas = new ArrayList<EcGoodsBean.Item>();

    public EcGoodsAdapter(Context context,ImageLoaderHm<View> mi) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader=mi;
    }
    public void setData(ArrayList<EcGoodsBean.Item> allDatas) {
        // The previous list object is left untouched, since an earlier caller may still hold it.
        datas = allDatas;
        notifyDataSetChanged();
    }
    /**
     * Appends into whatever list setData last adopted, so the caller that passed that list sees
     * the new rows too.
     */
    public void addData(ArrayList<EcGoodsBean.Item> allDatas) {
        datas.addAll(allDatas);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return datas.size();
    }
    /**
     * Empties the current list object itself, which also empties any list a caller handed to
     * setData.
     */
    public void clear(){
        datas.clear();
        notifyDataSetChanged();
    }
    @Override
    public EcGoodsBean.Item getItem(int position) {
        return datas.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            // A row view is inflated only when no recycled one is given; the holder stored as its
            // tag keeps the looked-up child views for reuse.
            if (v == null) {
                HoldChild h = new HoldChild();
                v = mLayoutInflater.inflate(R.layout.list_item_ec_gridvie, null);
                h.name = (TextView) v.findViewById(R.id.name);
                h.url = (ImageView) v.findViewById(R.id.url);
                v.setTag(h);
            }
            HoldChild h = (HoldChild) v.getTag();
            EcGoodsBean.Item item = getItem(position);
            h.name.setText(item.name);
            // Only the first picture is shown; an item with an empty picture list has no url.
            String url=item.mDsgoodspicList.isEmpty()?null:item.mDsgoodspicList.get(0).gUrl;
            // The placeholder is set when there is no url or the loader reports it did not display the url.
            if (url==null||!mImageLoader.DisplayImage(url,h.url, false)) {
				h.url.setImageResource(R.drawable.pic_no01);
			}

        } catch (Exception e) {
            // Any failure while binding is printed and the view is still returned, so that row may
            // be only partly filled.
            e.printStackTrace();
        }

        return v;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) {
        // Only the item id is passed to the detail screen, as the extra named id.
        EcGoodsBean.Item item = getItem(position);
        Intent i=new Intent(mContext,GoodsInfoAct.class);
        i.putExtra("id",item.id);
        mContext.startActivity(i);
    }
    private class HoldChild {
    	TextView name;
        ImageView url;
    }
}
