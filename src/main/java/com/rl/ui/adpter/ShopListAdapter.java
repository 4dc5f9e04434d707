/*
 * Drives a shopping-cart list whose rows show a cart item with a select toggle, minus/add quantity
 * buttons, a delete button, a price and an image. Tapping a row's czone area opens GoodsInfoAct
 * for that item. mSelectRows holds the rowIDs of selected rows: setDatas resets it to every row,
 * setRows replaces it, and getView reads it to pick the xz_02 or xz_01 image. Add, minus, delete
 * and choose clicks are handed to caller-set listeners, with the clicked view tagged with the
 * CartItem (or with mSelectRows for choose). Clicks do nothing until those listeners are
 * registered.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormenix.cosmos.core.client.constants.Constants;
import com.rl.R;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.model.Carts;
import com.rl.tools.Utils;
import com.rl.ui.home.GoodsInfoAct;

import java.util.ArrayList;

public class ShopListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

    private ArrayList<Carts.CartItem> datas = new ArrayList<>();
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private ImageLoaderHm<ImageView> mImageLoaderHm;
    /**
     * A TextView owned by the caller, written only when the last selected row is deselected.
     */
    private TextView price;
    private View.OnClickListener mAddOnClickListener, mMinusOnClickListener, mDeleteOnClickListener, mChooseClickListener;

    /**
     * A row counts as selected when its rowID is contained here, so rows with the same rowID share
     * one selected state.
     */
    private ArrayList<String> mSelectRows = new ArrayList<>();

    public ShopListAdapter(Context context, ImageLoaderHm<ImageView> imageLoaderHm, TextView price){
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoaderHm = imageLoaderHm;
        this.price = price;
    }

    /**
     * Replaces the data and selects every row, so a list of three items puts three rowIDs into
     * mSelectRows. A null list leaves the selection empty and makes getCount return 0.
     */
    public void setDatas(ArrayList<Carts.CartItem> aD){
        datas = aD;
        mSelectRows.clear();
        if(datas != null){
            for (int i = 0; i < datas.size(); i++) {
                mSelectRows.add(datas.get(i).rowID);
            }
        }
        notifyDataSetChanged();
    }

    public void setAddOnClickListener(View.OnClickListener l){
        mAddOnClickListener = l;
    }

    public void setMinusOnClickListener(View.OnClickListener l){
        mMinusOnClickListener = l;
    }

    public void setDeleteOnClickListener(View.OnClickListener l){
        mDeleteOnClickListener = l;
    }

    public void setChooseClickListener(View.OnClickListener l){
        mChooseClickListener = l;
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up on the next redraw.
     */
    public ArrayList<String> getRows(){
        return mSelectRows;
    }

    /**
     * The old list is cleared before the field is replaced, which also empties any list a caller
     * got earlier from getRows. The passed list is then used directly.
     */
    public void setRows(ArrayList<String> aD){
        mSelectRows.clear();
        mSelectRows = aD;
        notifyDataSetChanged();
    }

    @Override
    public int getCount(){
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Carts.CartItem getItem(int position){
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position){
        // Every row reports id 0, so clicks rely on positions captured in getView rather than ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent){
        View v = convertView;
        try{
            if(v == null){
                HoldChild holder = new HoldChild();
                v = mLayoutInflater.inflate(R.layout.list_item_shop, null);
                holder.pic = (ImageView) v.findViewById(R.id.pic);
                holder.choose = (LinearLayout) v.findViewById(R.id.choose);
                holder.choosePic = (TextView) v.findViewById(R.id.choosePic);
                holder.title = (TextView) v.findViewById(R.id.title);
                holder.color = (TextView) v.findViewById(R.id.color);
                holder.size = (TextView) v.findViewById(R.id.size);
                holder.count = (TextView) v.findViewById(R.id.count);
                holder.price = (TextView) v.findViewById(R.id.price);
                holder.minus = (TextView) v.findViewById(R.id.minus);
                holder.add = (TextView) v.findViewById(R.id.add);
                holder.delete = (TextView) v.findViewById(R.id.delete);
                holder.czone = (LinearLayout) v.findViewById(R.id.czone);
                v.setTag(holder);
            }
            final HoldChild holder = (HoldChild) v.getTag();
            // Listeners are set again on every bind because row views are recycled. Each one
            // captures this bind's final position, so a click acts on the row currently shown.
            holder.czone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Carts.CartItem cartItem = getItem(position);
                    Intent intent = new Intent(mContext, GoodsInfoAct.class);
                    intent.putExtra("commodityEntityName", cartItem.commodityEntityName);
                    intent.putExtra("sku", cartItem.skuNum);
                    mContext.startActivity(intent);
                }
            });
            final Carts.CartItem mCart = getItem(position);
            // Picks the selected (xz_02) or unselected (xz_01) background for the toggle by
            // looking up the row's rowID in mSelectRows.
            if(mSelectRows.contains(mCart.rowID)){
                holder.choosePic.setBackground(mContext.getResources().getDrawable(R.drawable.xz_02));
            }else{
                holder.choosePic.setBackground(mContext.getResources().getDrawable(R.drawable.xz_01));
            }
            holder.choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Carts.CartItem cartsItem = datas.get(position);
                    // A selected row is removed and an unselected one is added. Deselecting the
                    // last selected row is a special case: the adapter redraws, writes the price
                    // text and returns without calling mChooseClickListener. In the other cases
                    // the adapter does not redraw itself, so the toggle image changes only once
                    // notifyDataSetChanged is called elsewhere.
                    if(mSelectRows.contains(cartsItem.rowID)){
                        //如果已经有了，就剔除
                        if(mSelectRows.size() == 1){
                            mSelectRows.remove(cartsItem.rowID);
                            notifyDataSetChanged();
                            price.setText("\u951f?");
                            return;
                        }else{
                            mSelectRows.remove(cartsItem.rowID);
                        }
                    }else{
                        mSelectRows.add(cartsItem.rowID);
                    }
                    if(mChooseClickListener != null){
                        view.setTag(mSelectRows);
                        mChooseClickListener.onClick(view);
                    }
                }
            });
            holder.title.setText(mCart.title);
            String picUrl = mCart.picUrl;
            // Unlike SearchAdapter, the prefixed URL stays in a local variable and the CartItem
            // keeps its relative picUrl. A null picUrl is passed to DisplayImage unchanged.
            if(picUrl != null && !picUrl.startsWith("http")){
                picUrl = Constants.server("http://203.0.113.19:88") + "/" + mCart.picUrl;
            }
            if(!mImageLoaderHm.DisplayImage(picUrl, holder.pic, false)){
                holder.pic.setImageResource(R.drawable.pic_bg);
            }
            holder.count.setText("" + mCart.quantity);
            holder.minus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Carts.CartItem cartsItem = datas.get(position);
                    if(mMinusOnClickListener != null){
                        // The CartItem is put in the clicked view's tag so one shared listener can
                        // tell which row was pressed. Add and delete use the same pattern.
                        view.setTag(cartsItem);
                        mMinusOnClickListener.onClick(view);
                    }
                }
            });
            holder.add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Carts.CartItem cartsItem = datas.get(position);
                    if(mAddOnClickListener != null){
                        view.setTag(cartsItem);
                        mAddOnClickListener.onClick(view);
                    }
                }
            });
            // offerPrice is turned into a string, formatted by Utils.getPrice and prefixed with
            // the yuan sign.
            holder.price.setText("￥"+Utils.getPrice(mCart.offerPrice + ""));
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Carts.CartItem cartsItem = datas.get(position);
                    if(mDeleteOnClickListener != null){
                        view.setTag(cartsItem);
                        mDeleteOnClickListener.onClick(view);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Left empty, because row taps are handled by the czone listener set in getView.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private class HoldChild{
        ImageView pic;
        TextView choosePic, title, color, size, count, price, add, minus, delete;
        LinearLayout choose, czone;
    }

}
