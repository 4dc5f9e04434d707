/*
 * Shows a plain list of strings, one per row in a single text view. setDatas replaces the whole
 * list. There is no append, so every update passes the full set of records.
 */
package com.rl.ls.fragment.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rl.ls.R;

import java.util.ArrayList;

public class DsDetailAdpter extends BaseAdapter {
    private ArrayList<String> datas = new ArrayList<String>();
    private Context mContext;

    public DsDetailAdpter(Context c) {
        mContext = c;
    }

    public void setDatas(ArrayList<String> records) {
        // Keeps the caller's list reference. Passing null makes getCount report 0 rows.
        datas = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View item = v;
        if (item == null) {
            item = LayoutInflater.from(mContext).inflate(
                    R.layout.list_item_ds_record, null);
        }
        TextView txt01 = (TextView) item.findViewById(R.id.txt01);
        // Binds the string at this position directly, with no formatting.
        txt01.setText(datas.get(position));
        return item;
    }
}
