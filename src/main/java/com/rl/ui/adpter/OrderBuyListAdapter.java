/*
 * Shows the lines of an order to be confirmed, with a picture, title, unit offer price, quantity
 * text and line total for each EnsureOrder. Tapping a row's ll layout opens the goods detail
 * screen with that line's entity name and SKU, through a listener attached inside getView. Data is
 * loaded with setData, addData or clear, each followed by a redraw, and getView binds rows from
 * that list through a cached HoldChild.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.EnsureOrder;
import com.rl.tools.Utils;
import com.rl.ui.home.GoodsInfoAct;

import java.util.ArrayList;

public class OrderBuyListAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener{

    private LayoutInflater mLayoutInflater;
    /**
     * Backing list; setData swaps in the caller's list object, so later addData or clear calls
     * change the caller's list too.
     */
    private ArrayList<EnsureOrder> datas = new ArrayList<EnsureOrder>();
    private Context mContext;
    private ImageLoaderHm<View> mImageLoader;

    public OrderBuyListAdapter(Context context, ImageLoaderHm<View> imageLoader) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader = imageLoader;
    }

    public void setData(ArrayList<EnsureOrder> allDatas) {
        this.datas = allDatas;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<EnsureOrder> allDatas) {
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
    public EnsureOrder getItem(int position) {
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
                v = mLayoutInflater.inflate(R.layout.list_item_order_ensure, null);

                h.picUrl = (ImageView) v.findViewById(R.id.picUrl);
                h.title = (TextView) v.findViewById(R.id.title);
                h.offerPrice = (TextView) v.findViewById(R.id.offerPrice);
                h.quantity = (TextView) v
                        .findViewById(R.id.quantity);
                h.total = (TextView) v
                        .findViewById(R.id.total);
                
                h.ll = (LinearLayout) v
                        .findViewById(R.id.ll);
                
                v.setTag(h);
            }
            HoldChild h = (HoldChild) v.getTag();
            // bound on every call so a recycled row opens its current item
            h.ll.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    // position is fixed when the row is bound, but the list is read at tap time,
                    // so if the list has changed since binding, the same index may name another
                    // item.
                    EnsureOrder a = getItem(position);
                    Intent intent = new Intent(mContext, GoodsInfoAct.class);
                    // The detail screen receives entityName and skuNum under the same extra keys
                    // the goods adapters in this package use.
                    intent.putExtra("commodityEntityName", a.entityName);
                    intent.putExtra("sku", a.skuNum);
                    mContext.startActivity(intent);
                }
            });
            EnsureOrder a = getItem(position);
            h.title.setText(a.title);
            // Prices go through Utils.getPrice and get a ￥ prefix; the total is the order line's
            // own field and is not computed here.
            h.offerPrice.setText("￥" + Utils.getPrice(a.offerPrice));
            h.total.setText("￥" + Utils.getPrice(a.total));
            // The quantity text comes from the buy_order_quantity format string, with quantity as
            // its argument.
            String allQuantity = mContext.getResources().getString(R.string.buy_order_quantity, a.quantity);
            h.quantity.setText(allQuantity);
            
            // A relative picUrl is rewritten inside the EnsureOrder, so the server prefix is added
            // only once per line.
            if(!a.picUrl.startsWith("http")){
                a.picUrl= Constants.server("http://203.0.113.10:88") + "/" + a.picUrl;
            }
            
            // When DisplayImage returns false, the pic_bg placeholder is shown instead.
            if(!mImageLoader.DisplayImage(a.picUrl, h.picUrl, false)){
                h.picUrl.setImageResource(R.drawable.pic_bg);
            }
            
        } catch (Exception e) {
            // Binding errors, such as a null picUrl, are only logged, and the row is returned as
            // far as it was filled.
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
        getItem(position);
    }

    /**
     * Cached child views of one row; ll is the layout that takes the tap, and the others show the
     * line's fields.
     */
    private class HoldChild {
        public ImageView picUrl;
        public TextView title;
        public TextView offerPrice;
        public TextView quantity;
        public TextView total;
        public LinearLayout ll;

    }

    @Override
    public void onClick(View arg0) {
        
    }
}
