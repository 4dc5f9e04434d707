/*
 * Shows the items of an existing order as rows with a picture, title, offer price, quantity text
 * and a value in the total slot, built from EnsureOrderInfoItem entries. Each row's ll layout gets
 * a tap listener that opens the goods detail screen with the item's entity name and SKU. setData,
 * addData and clear change the backing list and trigger a redraw. getView binds rows from that
 * list through a cached HoldChild.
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
import com.rl.model.EnsureOrderInfo.EnsureOrderInfoItem;
import com.rl.tools.Utils;
import com.rl.ui.home.GoodsInfoAct;

import java.util.ArrayList;

public class OrderBuyShowListAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener{

    private LayoutInflater mLayoutInflater;
    /**
     * Backing list for every count and lookup; it starts empty, so getCount is 0 before any data
     * is set.
     */
    private ArrayList<EnsureOrderInfoItem> datas = new ArrayList<EnsureOrderInfoItem>();
    private Context mContext;
    private ImageLoaderHm<View> mImageLoader;

    public OrderBuyShowListAdapter(Context context, ImageLoaderHm<View> imageLoader) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader = imageLoader;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later addData or clear calls also change the
     * caller's list.
     */
    public void setData(ArrayList<EnsureOrderInfoItem> allDatas) {
        this.datas = allDatas;
        notifyDataSetChanged();
    }

    public void addData(ArrayList<EnsureOrderInfoItem> allDatas) {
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
    public EnsureOrderInfoItem getItem(int position) {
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
            // Child views are inflated and looked up only for a new row; a recycled row reuses the
            // holder in its tag.
            if (v == null) {
                HoldChild h = new HoldChild();
                v = mLayoutInflater.inflate(R.layout.list_item_order_ensure_show, null);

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
                    // The list is read when the tap happens, so if the list has changed since
                    // binding, the captured index may name another item.
                    EnsureOrderInfoItem a = getItem(position);
                    Intent intent = new Intent(mContext, GoodsInfoAct.class);
                    // The detail screen receives entityName and skuNum under the same extra keys
                    // the goods adapters in this package use.
                    intent.putExtra("commodityEntityName", a.entityName);
                    intent.putExtra("sku", a.skuNum);
                    mContext.startActivity(intent);
                }
            });
            EnsureOrderInfoItem a = getItem(position);
            h.title.setText(a.title);
            // The price goes through Utils.getPrice and is shown with a ￥ prefix.
            h.offerPrice.setText("￥" + Utils.getPrice(a.offerPrice));
            // The total view is filled from offerPrice too, formatted the same way.
            h.total.setText("￥" + Utils.getPrice(a.offerPrice));
            // nums is the argument to the buy_order_quantity format string.
            String allQuantity = mContext.getResources().getString(R.string.buy_order_quantity, a.nums);
            h.quantity.setText(allQuantity);
            
            // A relative picUrl is rewritten inside the item, so the server prefix is added only
            // once per item.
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
     * item's fields.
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
