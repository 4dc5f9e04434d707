/*
 * Lists records showing a remark, update time, num and receivedNum. Rows use one of two layouts
 * chosen by status. Status 0 uses the disabled layout. getViewTypeCount makes the list recycle
 * views only within the same layout.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;
import com.rl.ls.net.data.DsBean.Item;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DsAdpter extends BaseAdapter {
    private ArrayList<Item> datas = new ArrayList<Item>();
    private Context mContext;

    public DsAdpter(Context c) {
        mContext = c;
    }

    public void setData(ArrayList<Item> items) {
        this.datas = items;
        this.notifyDataSetChanged();
    }

    public void addData(ArrayList<Item> items) {
        if (datas != null) {
            datas.addAll(items);
        } else {
            datas = items;
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Item getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    // status 0 uses the disabled layout
    @Override
    public int getItemViewType(int position) {
        Item i = datas.get(position);
        // Status 0 maps to type 1 and any other status maps to type 0.
        return i.status == 0 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types make the list only hand back a recycled view of the same layout. getView
        // relies on this when it reuses v without checking which layout it is.
        return 2;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View item = v;
        if (item == null) {
            if (getItemViewType(position) == 1) {
                item = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_ds_disable, null);
            } else {
                item = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_ds, null);
            }

        }
        TextView txt01 = (TextView) item.findViewById(R.id.txt01);
        TextView txt02 = (TextView) item.findViewById(R.id.txt02);
        TextView txt03 = (TextView) item.findViewById(R.id.txt03);
        TextView txt04 = (TextView) item.findViewById(R.id.txt04);
        Item i = datas.get(position);
        txt01.setText(i.remark);
        // A formatter is built per row. updateTime is read as milliseconds since the epoch in the
        // device time zone, so 0 gives 1970-01-01 00:00:00 in UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(i.updateTime);
        String t = format.format(date);
        txt02.setText(""+t);
        // The numbers are joined to an empty string so they are set as text. An int passed
        // straight to setText would be read as a string resource id.
        txt03.setText(""+i.num);
        txt04.setText(""+i.receivedNum);
        return item;
    }
}
