/*
 * Binds shopping-cart rows, each with a select box, picture, title, price, spec text and quantity
 * controls, and switches each row between display and edit mode through Item.isRevise. Checked row
 * ids live in mSelectRows. getView swaps in the app-wide order id list when that list is
 * non-empty, and choose taps toggle ids and pass the list to the choose listener in the view tag.
 * SAVE_TYPE records the last edit: 2 after a plus or minus tap, 3 after a spec tap opens
 * buyViewForUpdateCart, and 1 otherwise. The done button reads it to decide between sending
 * quantities through updateCartNums and calling the revise listener. The context must be a
 * ShoppingCarAct, because the quantity buttons cast it to call showPrice.
 */
package com.rl.ls.fragment.shop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.utils.StringUtils;
import com.rl.tools.ToastManager;
import com.rl.tools.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车列表适配器
 *
 */
public class CartListAdapter extends BaseAdapter implements OnItemClickListener {

    /**
     * The constructor and setDatas store the caller's list itself, so quantity and isRevise
     * changes made here show up in the caller's list too.
     */
    private ArrayList<CartListBean.Item> list = new ArrayList<CartListBean.Item>();
    private Context mContext;
    /**
     * Called from the done button after a save in mode 2 or mode 3, with the tapped view as its
     * argument.
     */
    private OnClickListener mReviseOnClickListener;
    private View.OnClickListener mChooseClickListener;
    private OnClickListener mDeleteOnClickListener;
    /**
     * Item.id values of the checked rows. getView may replace this with MyApp's order id list, and
     * later toggles then edit that list.
     */
    private ArrayList<String> mSelectRows = new ArrayList<String>();
    private ImageLoaderHm<ImageView> imageLoaderHm;
    /**
     * Spec picker that is filled and shown when a spec request returns flag 1.
     */
    public RlBuyViewForUpdateCart buyViewForUpdateCart;
    private TextView price;
    /**
     * One value shared by all rows, not kept per row: 1 means nothing pending, 2 means a quantity
     * changed, 3 means a spec was picked.
     */
    private int SAVE_TYPE = 1;
    /**
     * Holds the list most recently read from MyApp during getView.
     */
    private ArrayList<String> idList = new ArrayList<String>();

    /**
     * items may be null, and getCount then reports 0 rows.
     */
    public CartListAdapter(Context context, ImageLoaderHm<ImageView> imageLoader, ArrayList<CartListBean.Item> items, RlBuyViewForUpdateCart buyView) {
        super();
        mContext = context;
        this.imageLoaderHm = imageLoader;
        this.list = items;
        this.buyViewForUpdateCart = buyView;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public CartListBean.Item getItem(int position) {
        // On a non-null list, a position out of range throws IndexOutOfBoundsException.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Only swaps the list without calling notifyDataSetChanged, so the caller has to call it.
     */
    public void setDatas(ArrayList<CartListBean.Item> data) {
        list = data;
    }


    public void setDeleteOnClickListener(OnClickListener l) {
        mDeleteOnClickListener = l;
    }

    public void setChooseClickListener(View.OnClickListener l) {
        mChooseClickListener = l;
    }

    public void setReviseOnClickListener(OnClickListener l) {
        mReviseOnClickListener = l;
    }

    /**
     * Returns the live list, so edits by the caller change the selection directly.
     */
    public ArrayList<String> getRows() {
        return mSelectRows;
    }

    /**
     * Clears the old list before the swap. If the old list is the same object as items, it is
     * kept as it is.
     */
    public void setRows(ArrayList<String> items) {
        if (mSelectRows != items) {
            mSelectRows.clear();
        }
        this.mSelectRows = items;
        notifyDataSetChanged();
    }

    /**
     * Caches the child views in the row's tag, so a recycled row skips the findViewById calls.
     */
    class ViewHolder {
        ImageView pic;
        LinearLayout choose;
        TextView choosePic;
        TextView title;
        TextView revise, re_ok, delete;
        TextView norms;
        TextView price;
        TextView txt_count;
        LinearLayout ln_count;
        TextView count;
        TextView minus;
        TextView add;
        LinearLayout czone;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view = convertView;
        final CartListBean.Item item = getItem(position);
        // Only a new row is inflated; a recycled convertView reuses the holder stored in its tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_item_cart_listitem, null);
            viewHolder.pic = (ImageView) view.findViewById(R.id.pic);
            viewHolder.choose = (LinearLayout) view.findViewById(R.id.choose);
            viewHolder.choosePic = (TextView) view.findViewById(R.id.choosePic);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.revise = (TextView) view.findViewById(R.id.revise);
            viewHolder.re_ok = (TextView) view.findViewById(R.id.re_ok);
            viewHolder.norms = (TextView) view.findViewById(R.id.norms);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.txt_count = (TextView) view.findViewById(R.id.txt_count);
            viewHolder.ln_count = (LinearLayout) view.findViewById(R.id.ln_count);
            viewHolder.count = (TextView) view.findViewById(R.id.count);
            viewHolder.minus = (TextView) view.findViewById(R.id.minus);
            viewHolder.add = (TextView) view.findViewById(R.id.add);
            viewHolder.delete = (TextView) view.findViewById(R.id.delete);
            viewHolder.czone = (LinearLayout) view.findViewById(R.id.czone);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Runs on every row bind. A non-empty order id list becomes the selection and overrides
        // setRows, while an empty one keeps the current selection.
        idList = MyApp.getInstense().getOrderIdList();
        if (idList.size() > 0) {
            mSelectRows = idList;
        }

        // Listeners are set again on every bind, so a recycled view acts on the final item
        // captured for this position.
        viewHolder.pic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {  //跳转到产品详情页;
                Intent intent = new Intent(mContext, GoodsInfoAct.class);
                intent.putExtra("id", item.goodsid);
                mContext.startActivity(intent);
            }
        });
        viewHolder.title.setText(item.title);
        // item.prise is turned into a string for Utils.getPrice, and the result gets a yuan sign
        // in front.
        viewHolder.price.setText("￥" + Utils.getPrice("" + item.prise));
        if (StringUtils.isNotEmpty(item.ggparame)) {
            viewHolder.norms.setText(item.ggparame);
        } else {
            viewHolder.norms.setText("无规格");
        }
        viewHolder.norms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = item.goodsid;
                // On flag 1 the request sets SAVE_TYPE to 3 and opens the picker loaded with this
                // row's id, image and price. Other flags show the server's msg. A parse exception
                // is caught, and then nothing is shown.
                RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
                        MyNetRequestConfig.ECGoodsInfo(mContext, id), "ECGoodsInfo",
                        new NetCallBack() {

                            @Override
                            public void onNetStart(String requestCode) {

                            }

                            @Override
                            public void onNetNoStart(String requestCode) {

                            }

                            @Override
                            public void onNetEnd(String requestCode, int state,
                                                 NetResponse response) {
                                String json = response.body.toString();
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    int flag = jsonObject.getInt("flag");
                                    if (flag == 1) {//显示规格选择
                                        SAVE_TYPE = 3;
                                        GoodsInfoBean goodsInfoBean = GoodsInfoBean.parseDetailJson(json);
                                        buyViewForUpdateCart.clearView();
                                        buyViewForUpdateCart.setType(goodsInfoBean);
                                        buyViewForUpdateCart.setId(item.id);
                                        buyViewForUpdateCart.setHeadPic(item.pUrl);
                                        buyViewForUpdateCart.setPrice(item.prise + "");
                                        buyViewForUpdateCart.setVis(true);
                                    } else {
                                        ToastManager
                                                .getInstance(mContext)
                                                .showText(
                                                        jsonObject
                                                                .getString("msg"));
                                    }

                                } catch (Exception e) {
                                }

                            }

                        });
            }
        });

        // A null picUrl leaves whatever image the recycled view held, and a failed DisplayImage
        // falls back to pic_no01.
        String picUrl = item.pUrl;
        if (picUrl != null) {
            if (!imageLoaderHm.DisplayImage(picUrl, viewHolder.pic, false)) {
                viewHolder.pic.setImageResource(R.drawable.pic_no01);// 默认图片无
            }
        }

        // count shows the number in edit mode and txt_count shows it in display mode, for example
        // "x 3".
        viewHolder.count.setText(item.numb + "");
        viewHolder.txt_count.setText("x " + item.numb);

        // The isRevise branch below sets clickability again for edit mode.
        viewHolder.norms.setClickable(false);
        viewHolder.choose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap removes the id if it is present and adds it if it is absent. The list
                // rides in the view tag so mChooseClickListener can read it.
                if (mSelectRows.contains(item.id)) {
                    mSelectRows.remove(item.id);
                } else {
                    mSelectRows.add(item.id);
                }
                if (mChooseClickListener != null) {
                    arg0.setTag(mSelectRows);
                    mChooseClickListener.onClick(arg0);
                }
                notifyDataSetChanged();
            }
        });
        // xz_02 marks a checked row and xz_01 an unchecked one.
        if (mSelectRows.contains(item.id)) {
            viewHolder.choosePic.setBackground(mContext.getResources().getDrawable(R.drawable.xz_02));
        } else {
            viewHolder.choosePic.setBackground(mContext.getResources().getDrawable(R.drawable.xz_01));
        }

        viewHolder.delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mDeleteOnClickListener != null) {
                    // Removal is left to the listener, which receives this row's Item through the
                    // tag.
                    arg0.setTag(item);
                    mDeleteOnClickListener.onClick(arg0);
                }

            }
        });

        viewHolder.minus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The quantity cannot drop below 1, so at numb 1 only a toast appears. At numb 3
                // it becomes 2, SAVE_TYPE becomes 2 and showPrice recalculates the total. Nothing
                // is sent to the server until done is tapped.
                if (item.numb > 1) {
                    int c = item.numb;
                    item.numb = --c;
                    SAVE_TYPE = 2;
                    ((ShoppingCarAct) mContext).showPrice();
                    notifyDataSetChanged();
                } else {
                    ToastManager.getInstance(mContext).showText("最少数量为1件");
                }
            }
        });
        viewHolder.add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // There is no upper limit, and the change stays local until done is tapped, for
                // example 2 becomes 3.
                int c = item.numb;
                item.numb = ++c;
                SAVE_TYPE = 2;
                ((ShoppingCarAct) mContext).showPrice();
                notifyDataSetChanged();
            }
        });

        // Display mode shows the revise button and the "x n" text. Edit mode shows done, delete,
        // the plus and minus controls and a clickable spec.
        boolean isRevise = item.isRevise;
        if (isRevise == false) {
            viewHolder.revise.setVisibility(View.VISIBLE);
            viewHolder.re_ok.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.txt_count.setVisibility(View.VISIBLE);
            viewHolder.ln_count.setVisibility(View.GONE);
            viewHolder.norms.setClickable(false);
        } else {
            viewHolder.re_ok.setVisibility(View.VISIBLE);
            viewHolder.revise.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.VISIBLE);
            viewHolder.txt_count.setVisibility(View.GONE);
            viewHolder.ln_count.setVisibility(View.VISIBLE);
            viewHolder.norms.setClickable(true);
        }
        viewHolder.revise.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only this row enters edit mode; the other rows keep their own state.
                item.isRevise = true;
                notifyDataSetChanged();
            }
        });

        viewHolder.re_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only mode 2 sends the new quantities of the rows in edit mode to the server. Mode
                // 1 just leaves edit mode, and modes 2 and 3 leave isRevise set to true here.
                if (SAVE_TYPE == 2) {  //修改数量 保存数量;
                    // Sends one request for every row still in edit mode, not only the tapped one.
                    // For example, two edited rows produce two updateCartNums calls.
                    for (CartListBean.Item it : list) {
                        if (it.isRevise) {
                            updateCartNums(it.id, it.numb);
                        }
                    }
                    // The reset means that a later done tap with no changes only leaves edit mode.
                    SAVE_TYPE = 1;
                    mReviseOnClickListener.onClick(v);
                } else if (SAVE_TYPE == 3) { //修改规格

                    if (mReviseOnClickListener != null) {
                        mReviseOnClickListener.onClick(v);
                    }
                } else {
                    item.isRevise = false;
                }

                notifyDataSetChanged();

            }
        });


        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * The count is sent as a string with a null request code. Flag 1 only refreshes the list,
     * because the item already holds the new number. Flag -1 clears the stored user data and opens
     * login, and any other flag shows a failure toast.
     */
    private void updateCartNums(String orderItemId, int nums) {
        String count = nums + "";
        RestNetCallHelper.callNet(mContext, MyNetApiConfig.EC,
                MyNetRequestConfig.updateCartList(mContext, orderItemId, count),
                null, new NetCallBack() {

                    @Override
                    public void onNetStart(String requestCode) {

                    }

                    @Override
                    public void onNetNoStart(String requestCode) {

                    }

                    @Override
                    public void onNetEnd(String requestCode, int state,
                                         NetResponse response) {
                        try {
                            String json = response.body.toString();
                            JSONObject jsonObject = new JSONObject(json);
                            int flag = jsonObject.getInt("flag");

                            if (flag == 1) {
                                notifyDataSetChanged();
                            } else if (flag == -1) {//未登录
                                ToastManager.getInstance(mContext).showText(R.string.need_login);
                                AppShare.clear(mContext);// 清楚本地用户数据
                                // The Intent opens LoginFragment inside StubActivity.
                                Intent i = new Intent(mContext, StubActivity.class);
                                i.putExtra("fragment", LoginFragment.class.getName());
                                mContext.startActivity(i);
                            } else {
                                ToastManager.getInstance(mContext).showText(R.string.done_fail);
                            }

                        } catch (JSONException e) {

                            // A malformed response is only logged, and the row keeps its local
                            // quantity.
                            e.printStackTrace();
                        }


                    }

                });
    }


}
