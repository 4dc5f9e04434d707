/*
 * Renders cart rows, each switching between a view mode and an edit mode driven by the item's
 * isRevise flag. Selection is kept as cart item ids in mSelectRows. On each bind, mSelectRows is
 * replaced by the app-wide order id list from MyApp whenever that list is not empty. After each
 * selection change the list is passed to the host's choose listener as the view's tag. Quantity
 * taps change counts only locally and call the host's showPrice() through a cast of the context to
 * ShoppingCarAct. Counts go to the server when edits are confirmed, and the spec button fills and
 * shows the shared update panel.
 */
package com.rl.ls.fragment.shop.old;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.db.AppShare;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.MyApp;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.fragment.shop.ShoppingCarAct;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

//购物车
public class CartListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context mContext;
    private ImageLoaderHm<ImageView> imageLoaderHm;
    private TextView price;
    private View.OnClickListener mDeleteOnClickListener;
    private View.OnClickListener mChooseClickListener;
    private View.OnClickListener mReviseOnClickListener;
    /**
     * Rows to draw; the constructor and setDatas replace it by reference, with no copy.
     */
    private ArrayList<CartListBean.Item> list = new ArrayList<CartListBean.Item>();
    /**
     * Ids of the selected rows; it can be the same object as the app-wide order id list and the
     * host's idList.
     */
    private ArrayList<String> mSelectRows = new ArrayList<String>();
    /**
     * Records what the last edit was: 1 means nothing changed, 2 means a quantity changed, 3 means
     * the spec editor was opened. It is shared by all rows and set back to 1 after a quantity save.
     */
    private int SAVE_TYPE = 1;
    /**
     * Holds the last list read from MyApp in getView.
     */
    private ArrayList<String> idList = new ArrayList<String>();
    public RlBuyViewForUpdateCart buyViewForUpdateCart;


    public CartListAdapter(Context mContext, ImageLoaderHm<ImageView> loader, ArrayList<CartListBean.Item> ls, RlBuyViewForUpdateCart updateCart) {
        this.mContext = mContext;
        this.imageLoaderHm = loader;
        list = ls;
        buyViewForUpdateCart = updateCart;
    }

    @Override
    public int getCount() {
        // A null list draws no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public CartListBean.Item getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
     */
    public void setDatas(ArrayList<CartListBean.Item> ls) {
        list = ls;
    }

    public void setDeleteOnClickListener(View.OnClickListener l) {
        mDeleteOnClickListener = l;
    }

    public void setChooseClickListener(View.OnClickListener l) {
        mChooseClickListener = l;
    }

    public void setReviseOnClickListener(View.OnClickListener l) {
        mReviseOnClickListener = l;
    }

    public ArrayList<String> getRows() {
        return mSelectRows;
    }

    public void setRows(ArrayList<String> checks) {
        // Empties the previous list object in place, and other holders of that object may see the
        // change, before adopting the caller's list.
        mSelectRows.clear();
        mSelectRows = checks;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        final CartListBean.Item it = getItem(position);
        if (convertView == null) {
            h = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.list_item_cart_listitem, null);
            h.pic = (ImageView) convertView.findViewById(R.id.pic);
            h.choose = (LinearLayout) convertView.findViewById(R.id.choose);
            h.choosePic = (TextView) convertView.findViewById(R.id.choosePic);
            h.title = (TextView) convertView.findViewById(R.id.title);
            h.revise = (TextView) convertView.findViewById(R.id.revise);
            h.re_ok = (TextView) convertView.findViewById(R.id.re_ok);
            h.norms = (TextView) convertView.findViewById(R.id.norms);
            h.price = (TextView) convertView.findViewById(R.id.price);
            h.txt_count = (TextView) convertView.findViewById(R.id.txt_count);
            h.ln_count = (LinearLayout) convertView.findViewById(R.id.ln_count);
            h.count = (TextView) convertView.findViewById(R.id.count);
            h.minus = (TextView) convertView.findViewById(R.id.minus);
            h.add = (TextView) convertView.findViewById(R.id.add);
            h.delete = (TextView) convertView.findViewById(R.id.delete);
            h.czone = (LinearLayout) convertView.findViewById(R.id.czone);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // Read on every bind. An empty app-wide list leaves mSelectRows as it was, so clearing it
        // there does not clear the marks by itself.
        idList = MyApp.getInstense().getOrderIdList();
        if (idList.size() > 0) {
            mSelectRows = idList;
        }

        h.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping the picture opens the goods page for this row's goods id.
                Intent intent = new Intent(mContext, GoodsInfoAct.class);
                intent.putExtra("id", it.goodsid);
                mContext.startActivity(intent);
            }
        });
        h.title.setText(it.title);
        h.price.setText("￥" + Utils.getPrice("" + it.prise));

        if (StringUtils.isNotEmpty(it.ggparame)) {
            h.norms.setText(it.ggparame);
        } else {
            // Label for a row with no spec text.
            h.norms.setText("无规格");
        }
        // Tapping the spec fetches the goods details so the update panel can show its spec
        // choices. The tap only works in edit mode, since clickability is set below from isRevise.
        h.norms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v1) {
                String id = it.goodsid;
                RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC, MyNetRequestConfig.ECGoodsInfo(mContext, id), "ECGoodsInfo", new NetCallBack() {

                    @Override
                    public void onNetStart(String id) {

                    }

                    @Override
                    public void onNetNoStart(String id) {
                    }

                    @Override
                    public void onNetEnd(String id, int index, NetResponse netResponse) {
                        String json = netResponse.body.toString();
                        try {
                            JSONObject j = new JSONObject(json);
                            int flag = j.getInt("flag");
                            if (flag == 1) {
                                // Records that the spec panel was opened, so the next confirm asks
                                // the host to reload instead of sending counts.
                                SAVE_TYPE = 3;
                                GoodsInfoBean goodsInfoBean;
                                goodsInfoBean = GoodsInfoBean.parseDetailJson(json);
                                buyViewForUpdateCart.clearView();
                                buyViewForUpdateCart.setType(goodsInfoBean);
                                // The panel gets the cart row id, not the goods id, along with the
                                // row's picture and price.
                                buyViewForUpdateCart.setId(it.id);
                                buyViewForUpdateCart.setHeadPic(it.pUrl);
                                buyViewForUpdateCart.setPrice(it.prise + "");

                                buyViewForUpdateCart.setVis(true);

                            } else {
                                ToastManager.getInstance(mContext).showText(j.getString("msg"));
                            }
                        } catch (Exception e) {
                        }

                    }
                });
            }
        });
        h.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The count has a floor of 1: a tap at 2 makes it 1, and a tap at 1 only shows the
                // "最少数量为1件" minimum notice.
                if (it.numb > 1) {
                    it.numb--;
                    SAVE_TYPE = 2;
                    ((ShoppingCarAct) mContext).showPrice();
                    notifyDataSetChanged();
                } else {
                    ToastManager.getInstance(mContext).showText("最少数量为1件");
                }
            }
        });

        h.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No upper limit on the count.
                it.numb++;
                SAVE_TYPE = 2;
                ((ShoppingCarAct) mContext).showPrice();
                notifyDataSetChanged();
            }
        });
        String picUrl = it.pUrl;
        if (picUrl != null) {
            // When the loader reports that it did not show the image, a placeholder is used.
            boolean displayed = imageLoaderHm.DisplayImage(picUrl, h.pic, false);
            if (!displayed) {
                h.pic.setImageResource(R.drawable.pic_no01);
            }
        }

        h.count.setText("" + it.numb);
        h.txt_count.setText("x " + it.numb);
        h.norms.setClickable(false);
        h.choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Toggles this row's id, then hands the whole selection list to the host as the
                // view's tag.
                if (mSelectRows.contains(it.id)) {
                    mSelectRows.remove(it.id);
                } else {
                    mSelectRows.add(it.id);
                }
                if (mChooseClickListener != null) {
                    arg0.setTag(mSelectRows);
                    mChooseClickListener.onClick(arg0);
                }
                notifyDataSetChanged();
            }
        });
        // The check mark is redrawn on every bind from membership in mSelectRows.
        if (mSelectRows.contains(it.id)) {
            h.choosePic.setBackground(mContext.getResources().getDrawable(R.drawable.xz_02));
        } else {
            h.choosePic.setBackground(mContext.getResources().getDrawable(R.drawable.xz_01));
        }


        h.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mDeleteOnClickListener != null) {
                    // The host listener reads the row from the tag to know which cart item to
                    // delete.
                    arg0.setTag(it);
                    mDeleteOnClickListener.onClick(arg0);
                }
            }
        });
        boolean isRevise = it.isRevise;
        // View mode shows the "x n" count and the edit button. Edit mode shows the counter, the
        // delete and confirm buttons, and a spec button that can be tapped.
        if (!isRevise) {
            h.revise.setVisibility(View.VISIBLE);
            h.re_ok.setVisibility(View.GONE);
            h.delete.setVisibility(View.GONE);
            h.txt_count.setVisibility(View.VISIBLE);
            h.ln_count.setVisibility(View.GONE);
            h.norms.setClickable(false);
        } else {
            h.re_ok.setVisibility(View.VISIBLE);
            h.revise.setVisibility(View.GONE);
            h.delete.setVisibility(View.VISIBLE);
            h.txt_count.setVisibility(View.GONE);
            h.ln_count.setVisibility(View.VISIBLE);
            h.norms.setClickable(true);
        }
        h.revise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this row enters edit mode; other rows may already be in it too.
                it.isRevise = true;
                notifyDataSetChanged();
            }
        });

        h.re_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quantity change sends the counts of all rows in edit mode and asks the activity to reload at the
                // same time, so the reload can finish before the update does. The
                // mReviseOnClickListener call here has no null check, unlike the SAVE_TYPE 3
                // branch.
                if (SAVE_TYPE == 2) {
                    for (CartListBean.Item item : list) {
                        if (item.isRevise) {
                            updateCartNums(item.id, item.numb);
                        }
                    }
                    SAVE_TYPE = 1;
                    mReviseOnClickListener.onClick(v);
                } else if (SAVE_TYPE == 3) {
                    if (mReviseOnClickListener != null) {
                        mReviseOnClickListener.onClick(v);
                    }

                } else {
                    // With nothing changed, confirming just leaves edit mode for this row. In the
                    // other two branches this row's isRevise is not cleared here.
                    it.isRevise = false;
                }
                notifyDataSetChanged();
            }
        });


        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        LinearLayout czone;
        TextView title, choosePic;
        LinearLayout choose;
        TextView price, revise, re_ok;
        LinearLayout ln_count;
        TextView txt_count;
        ImageView pic;
        TextView norms;
        TextView delete;
        TextView count, minus, add;

    }

    /**
     * Sends one row's new count as a string. On success it only redraws. On -1 it clears stored
     * data and opens login, and on any other flag it shows a failure toast. Invalid JSON is only
     * printed.
     */
    private void updateCartNums(String orderItemId, int nums) {

        RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC, MyNetRequestConfig.updateCartList(mContext, orderItemId, nums + ""), null, new NetCallBack() {

            @Override
            public void onNetStart(String id) {

            }

            @Override
            public void onNetNoStart(String id) {
            }

            @Override
            public void onNetEnd(String id, int type, NetResponse netResponse) {
                String json = null;
                int flag = 0;
                try {
                    json = netResponse.body.toString();
                    JSONObject obj = new JSONObject(json);
                    flag = obj.getInt("flag");
                    if (flag == 1) {
                        notifyDataSetChanged();
                    } else if (flag == -1) {
                        ToastManager.getInstance(mContext).showText(R.string.need_login);
                        AppShare.clear(mContext);
                        //跳转到登录页
                        Intent i = new Intent(mContext, StubActivity.class);
                        i.putExtra("fragment", LoginFragment.class.getName());
                        mContext.startActivity(i);
                    } else {
                        ToastManager.getInstance(mContext).showText(R.string.done_fail);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
