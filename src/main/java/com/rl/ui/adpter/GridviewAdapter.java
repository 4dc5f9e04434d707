/*
 * Shows category entries as tiles with a name and an image, and opens the goods list screen for
 * the tapped category by passing its name. setData replaces the contents of the adapter's own
 * list, addData appends to it and clear empties it, and each of them then triggers a redraw.
 * getView binds a tile from that list through a cached HoldChild, and onItemClick uses the clicked
 * position as the list index.
 */
package com.rl.ui.adpter;

import android.content.Context;
import android.content.Intent;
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
import com.rl.model.Classfy;
import com.rl.ui.home.GoodsListAct;

import java.util.ArrayList;

public class GridviewAdapter extends BaseAdapter implements OnItemClickListener{

    private LayoutInflater mLayoutInflater;
    /**
     * Owned by the adapter: setData copies entries into it, so this list object is never replaced.
     */
    private ArrayList<Classfy> datas = new ArrayList<Classfy>();
    private Context mContext;
    private ImageLoaderHm<View> mImageLoader;

    public GridviewAdapter(Context context, ImageLoaderHm<View> imageLoader) {
        mLayoutInflater = LayoutInflater.from(context);
        mContext = context;
        mImageLoader = imageLoader;
    }

    public void setData(ArrayList<Classfy> allDatas) {
        // Clears the adapter's own list and copies the new entries into it, so a caller's list
        // is never emptied.
        datas.clear();
        this.datas.addAll(allDatas);
        notifyDataSetChanged();
    }

    public void addData(ArrayList<Classfy> allDatas) {
        // Appends after the current entries; duplicates are kept.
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
    public Classfy getItem(int position) {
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
            // Child views are inflated and looked up only for a new tile; recycled tiles reuse the
            // holder in their tag.
            if (v == null) {
                HoldChild h = new HoldChild();
                v = mLayoutInflater.inflate(R.layout.list_item_one_classfy, null);

                h.name = (TextView) v.findViewById(R.id.name);
                h.url = (ImageView) v.findViewById(R.id.url);
                v.setTag(h);
            }
            HoldChild h = (HoldChild) v.getTag();
            Classfy a = getItem(position);
            h.name.setText(a.name);
            // The prefixed address is built in a local, so the Classfy entry keeps its relative
            // url and the prefix is rebuilt on each bind. For example, "c/1.png" becomes the
            // Constants.server(...) result plus "/c/1.png".
            String url = a.url;
            if(!url.startsWith("http")){
                url= Constants.server("http://203.0.113.10:88") + "/" + a.url;
            }
            // A false result from DisplayImage puts the pic_bg placeholder in the tile.
            if(!mImageLoader.DisplayImage(url, h.url, false)){
                h.url.setImageResource(R.drawable.pic_bg);
            }
            
        } catch (Exception e) {
            // Binding errors, such as a null url, are only logged, and the tile is returned as far
            // as it was filled.
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View v, int position, long arg3) {
        Classfy a = getItem(position);
        Intent i = new Intent(mContext , GoodsListAct.class);
        // The category name is the only value passed to the goods list screen.
        i.putExtra("name", a.name);
        mContext.startActivity(i);
        
    }

    /**
     * Cached child views of one tile, kept as its tag.
     */
    private class HoldChild {
        public TextView name;
        public ImageView url;

    }
}
