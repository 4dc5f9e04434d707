/*
 * Shows the goods of one category: each row binds a DbGoodsBean.Item's first picture, its name and
 * the progress of its first issue (qhs index 0). Tapping the row body opens DbGoodsDetailFragment
 * in StubActivity for that issue. Tapping the buy button checks for a session and then either
 * prompts for login or hands the item to the listener set by setGMClickListener. setData and
 * addData replace or extend the list and redraw it.
 */
package com.rl.ls.fragment.duobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.dialog.AlertDialog;

import java.util.ArrayList;

public class DbFLGoodsAdapter extends BaseAdapter {

    private ImageLoaderHm<ImageView> mImageLoader;
    private Context mContext;
    private ArrayList<DbGoodsBean.Item> datas = new ArrayList<DbGoodsBean.Item>();
    /**
     * Receives buy-button clicks from logged-in users, with the row's item as the clicked view's
     * tag; while it is null, such clicks do nothing.
     */
    private View.OnClickListener mGMClickListener;

    public DbFLGoodsAdapter(Context context, ImageLoaderHm<ImageView> mImageLoaderHm) {
        this.mContext = context;
        this.mImageLoader = mImageLoaderHm;
    }

    /**
     * 设置立即购买按钮的监听事件
     */
    public void setGMClickListener(View.OnClickListener listener) {
        this.mGMClickListener = listener;
    }

    /**
     * 设置数据
     */
    public void setData(ArrayList<DbGoodsBean.Item> datas) {
        // The previously held list is cleared before the reference is swapped to the caller's
        // list.
        this.datas.clear();
        this.datas = datas;

        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addData(ArrayList<DbGoodsBean.Item> datas) {

        // Appends when a list is held; if setData stored null, the given list is adopted instead.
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
    public DbGoodsBean.Item getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View v = convertView;
        HoldChild item = null;
        try {
            if (v == null) {
                item = new HoldChild();
                LayoutInflater mInflater = LayoutInflater.from(mContext);
                v = mInflater.inflate(R.layout.item_db_fl_goods, null);
                item.iv_pic_flgoods = (ImageView) v.findViewById(R.id.iv_pic_flgoods);
                item.tv_name_flgoods = (TextView) v.findViewById(R.id.tv_name_flgoods);
                item.pb_jindu_flgoods = (ProgressBar) v.findViewById(R.id.pb_jindu_flgoods);
                item.tv_zongxu_flgoods = (TextView) v.findViewById(R.id.tv_zongxu_flgoods);
                item.tv_shengyu_flgoods = (TextView) v.findViewById(R.id.tv_shengyu_flgoods);
                item.btn_goumai_flgoods = (Button) v.findViewById(R.id.btn_goumai_flgoods);
                v.setTag(item);
            }
            item = (HoldChild) v.getTag();
            final DbGoodsBean.Item dbFenLeiBean = datas.get(i);
            // Both values come from the first issue, and DbGoodsBean.parseArrayJson drops items
            // that have no issue, so index 0 exists for parsed items. Example: numb 100 and
            // schedule 37 put the bar at 37 of 100 and show "总需100" and "剩余63".
            int progress = dbFenLeiBean.qhs.get(0).schedule;
            int max = dbFenLeiBean.qhs.get(0).numb;
            int shengyu = max - progress;
            // The parser adds a placeholder when an item has no pictures, so pics index 0 exists;
            // a false return from the loader puts the fallback picture in place.
            if (!mImageLoader.DisplayImage(dbFenLeiBean.pics.get(0).gUrl, item.iv_pic_flgoods, false)) {
                item.iv_pic_flgoods.setImageResource(R.drawable.pic_no01);
            }
            item.tv_name_flgoods.setText(dbFenLeiBean.name);
            item.pb_jindu_flgoods.setMax(max);
            item.pb_jindu_flgoods.setProgress(progress);
            item.tv_zongxu_flgoods.setText("总需" + max);
            item.tv_shengyu_flgoods.setText("剩余" + shengyu);
            // The listener is set again on every bind, so a recycled row always opens the item it
            // currently shows.
            v.findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, StubActivity.class);
                    intent.putExtra("fragment", DbGoodsDetailFragment.class.getName());
                    Bundle bundle = new Bundle();
                    // The detail screen receives the first issue's id and its status.
                    bundle.putString("qhid", dbFenLeiBean.qhs.get(0).id);
                    bundle.putInt("status",dbFenLeiBean.qhs.get(0).status);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });

            item.btn_goumai_flgoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = AccountShare.getSessionId(mContext);
                    // An empty session id means the user is not logged in: the dialog's button
                    // opens LoginFragment, and the buy listener is not called.
                    if (StringUtils.isEmpty(userId)) {
                        AlertDialog dialog = new AlertDialog(mContext).builder().setMsg("请登录后操作~")
                                .setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Model.startNextAct(mContext, LoginFragment.class.getName());
                                    }
                                });
                        dialog.show();
                        return;
                    }

                    if (mGMClickListener != null) {
                        // The item travels as the button's tag, while the row view's own tag still
                        // holds the HoldChild.
                        view.setTag(dbFenLeiBean);
                        mGMClickListener.onClick(view);
                    }
                }
            });

        } catch (Exception e) {
            // Any exception while binding is printed, and the row is returned filled only as far
            // as binding got.
            e.printStackTrace();
        }
        return v;
    }

    /**
     * Caches the row's six views so that recycled rows skip findViewById.
     */
    private class HoldChild {
        ImageView iv_pic_flgoods;
        TextView tv_name_flgoods;
        ProgressBar pb_jindu_flgoods;
        TextView tv_zongxu_flgoods;
        TextView tv_shengyu_flgoods;
        Button btn_goumai_flgoods;
    }
}
