/*
 * Shows the signed-in user's shopping cart, lets them pick rows and totals the picked ones, then
 * hands the picked rows to the order page. Each load from the server replaces mlist and passes it
 * to the adapter. Row selection arrives from the adapter as a list of cart item ids in idList, and
 * choosed() publishes that list app-wide through MyApp. showPrice() rebuilds the total and gfList
 * from mlist and idList, so it must run again after either one changes. Deleting a row, or a reply
 * that asks for login, reloads the cart or sends the user to the login page.
 */
package com.rl.ls.fragment.shop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.MyApp;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.login.LoginFragment;
import com.rl.ls.fragment.shop.CartListAdapter;
import com.rl.ls.fragment.shop.CartListBean;
import com.rl.ls.fragment.shop.DefaultGfBean;
import com.rl.ls.fragment.shop.EcPayToOrderFragment;
import com.rl.ls.fragment.shop.RlBuyViewForUpdateCart;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.utils.SysApplication;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;
import com.rl.views.RlRefreshList;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCarAct extends AbsTitleNetFragmentAct {


    /**
     * Label for the selected total, written only by showPrice().
     */
    private TextView totalPrice;
    private final String ids = "";
    /**
     * Running sum of price times count over the selected rows; showPrice() resets it to zero each
     * time, so it never carries over between calls.
     */
    private double allprice = 0D;
    private TextView btn_select;

    @Override
    protected int getTitleBarType() {
        return 3;
    }

    @Override
    protected void initTitle() {
        setTitleText("购物车");
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_shopping_cart;
    }

    /**
     * Pull-to-refresh list; a pull calls listCarts(), and the reply ends the refresh either with
     * stopRefresh or with refreshFail.
     */
    private RlRefreshList rListView;
    private CartListAdapter mCartListAdapter;
    private ImageLoaderHm<ImageView> mImageLoaderHm;
    /**
     * Current cart rows. listCarts() replaces this reference on each successful load, so the
     * adapter must be given the new list through setDatas.
     */
    private ArrayList<CartListBean.Item> mlist = new ArrayList<>();
    /**
     * Ids of the selected cart rows. A choose click swaps in the adapter's own list object, so
     * after that both sides share one list.
     */
    private ArrayList<String> idList = new ArrayList<>();
    /**
     * Order lines for the selected rows, rebuilt by showPrice() and sent by confirm(); final
     * because only its contents change.
     */
    private final ArrayList<DefaultGfBean> gfList = new ArrayList<>();
    /**
     * Panel for editing a row's spec; back closes it first when it is showing.
     */
    public RlBuyViewForUpdateCart buyViewForUpdateCart;
    private LinearLayout ll_select;

    @Override
    protected void onDestroy() {
        // Stops the image loader before the lists are emptied and the activity is torn down.
        if (mImageLoaderHm != null) mImageLoaderHm.stop();
        idList.clear();
        gfList.clear();
        super.onDestroy();
    }

    @Override
    protected void initView() {
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        ll_select = (LinearLayout) findViewById(R.id.ll_select);
        btn_select = (TextView) findViewById(R.id.btn_select);
        // This panel is also handed to the adapter, which fills and shows it when a row's spec is
        // tapped.
        buyViewForUpdateCart = (RlBuyViewForUpdateCart) findViewById(R.id.buyViewforUpdatecart);
        findViewById(R.id.nextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                confirm(choosed);
            }
        });
        rListView = (RlRefreshList) findViewById(R.id.listView_cart);
        rListView.setRefreshListListener(new RlRefreshList.IRefreshListViewListener() {

                @Override
                public void onRefresh() {
                    listCarts();
                }
            }

        );
        // One loader is shared by every row; onDestroy stops it.
        mImageLoaderHm = new ImageLoaderHm<ImageView>(this, 750);
        // The adapter starts with the same list object as mlist, until the first load replaces it.
        mCartListAdapter = new CartListAdapter(this, mImageLoaderHm, mlist, buyViewForUpdateCart);
        rListView.setAdapter(mCartListAdapter);
        rListView.setOnItemClickListener(mCartListAdapter);
        mCartListAdapter.setDeleteOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete button tags itself with its cart row before calling this
                    // listener.
                    final CartListBean.Item it = (CartListBean.Item) v.getTag();
                    // Deletion is bound to the negative button labelled "确定"; the positive "取消"
                    // button has no listener and only dismisses the dialog.
                    new AlertDialog.Builder(new ContextThemeWrapper(ShoppingCarAct.this, R.style.Theme_Default_AlertDialog)).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteCartNums(it.id);

                            }
                        }

                    ).setPositiveButton("取消", null).setMessage("确定删除?").show();
                }
            }

        );
        mCartListAdapter.setChooseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getTag();
                    // The tag is the adapter's selected-id list, so idList now refers to that same
                    // object rather than a copy.
                    idList = (ArrayList<String>) v.getTag();
                    showPrice();
                }
            }

        );
        mCartListAdapter.setReviseOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fired when a row's edits are confirmed; a reload brings in the server's
                    // counts and specs.
                    listCarts();
                }
            }

        );
        ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choosed();
                }
            }

        );
        SysApplication.getInstance().addActivity(this);
        // Clears the "cart needs reload" flag, so onResume only reloads if another screen sets it
        // again later.
        AppShare.setEcListCarUpdate(this, false);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Starts with no rows selected before the first load.
        idList.clear();
        listCarts();
    }

    @Override
    protected void onResume() {
        // Another screen can set this flag to ask for a fresh cart when the user comes back.
        if (AppShare.isEcListCarUpdate(getActivity())) {
            listCarts();
        }
        String flag = AccountShare.getLast(getActivity());
        // Any value other than "normal" forces one reload and resets the marker, so the next
        // resume does not reload again. If both checks pass, two loads are sent.
        if (!"normal".equals(flag)) {
            AccountShare.setLast(getActivity(), "normal");
            listCarts();
        }
        super.onResume();
    }

    /**
     * Requests the cart and handles the reply on a flag: 1 loads the rows, -1 means the session
     * has ended, and anything else shows the server's message.
     */
    public void listCarts() {
        RestNetCallHelper.callNet(this, MyNetApiConfig.EC, MyNetRequestConfig.getCartList(getBaseContext()), null, new NetCallBack() {

                @Override
                public void onNetStart(String id) {

                }

                @Override
                public void onNetNoStart(String id) {
                }

                @Override
                public void onNetEnd(String id, int type, NetResponse netResponse) {
                    String json = null;
                    try {
                        json = netResponse.body.toString();
                        // An empty body skips every branch, so the refresh indicator is not
                        // stopped.
                        if (StringUtils.isNotEmpty(json)) {
                            JSONObject obj = new JSONObject(json);
                            int flag = obj.getInt("flag");
                            String msg = obj.getString("msg");
                            if (flag == 1) {
                                // Replaces the list object, so the adapter is given the new
                                // reference before it is told to redraw.
                                mlist = CartListBean.getCartList(json);
                                mCartListAdapter.setDatas(mlist);
                                mCartListAdapter.notifyDataSetChanged();
                                rListView.stopRefresh();
                                if (mlist.size() == 0) {
                                    ToastManager.getInstance(ShoppingCarAct.this).showText("购物车里空空如也...");
                                }
                                // Totals are recomputed against the new rows; selected ids that
                                // are no longer in the cart add nothing.
                                showPrice();
                            } else if (flag == -1) {
                                rListView.refreshFail();
                                ToastManager.getInstance(ShoppingCarAct.this).showText(R.string.need_login);
                                // Clears stored account data before the login page opens, so the
                                // session that was refused is not reused.
                                com.rl.db.AppShare.clear(ShoppingCarAct.this);
                                //跳转到登录页
                                Intent i = new Intent(ShoppingCarAct.this, StubActivity.class);
                                i.putExtra("fragment", LoginFragment.class.getName());
                                startActivity(i);
                            } else {
                                rListView.refreshFail();
                                ToastManager.getInstance(ShoppingCarAct.this).showText(msg);

                            }
                        }
                    } catch (JSONException e) {

                        // A reply that is not valid JSON leaves the list unchanged and the refresh
                        // indicator running.
                        e.printStackTrace();
                    }
                }
            }

        );
    }

    /**
     * The progress dialog is closed in every flag branch and also when the body is not valid
     * JSON.
     */
    private void deleteCartNums(String orderItemId) {
        // The progress dialog stays open until onNetEnd runs.
        showProgress();
        RestNetCallHelper.callNet(this, MyNetApiConfig.EC, MyNetRequestConfig.delCartList(this, orderItemId), null, new NetCallBack() {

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
                            closeProgress();
                            ToastManager.getInstance(ShoppingCarAct.this).showText(R.string.done_ok);
                            // listCarts() is asynchronous, so showPrice() on the next line still
                            // sees the old rows; the reload calls showPrice() again when it
                            // returns.
                            listCarts();
                            showPrice();
                        } else if (flag == -1) {
                            closeProgress();
                            ToastManager.getInstance(ShoppingCarAct.this).showText(R.string.need_login);
                            com.rl.db.AppShare.clear(ShoppingCarAct.this);
                            //跳转到登录页
                            Intent i = new Intent(ShoppingCarAct.this, StubActivity.class);
                            i.putExtra("fragment", LoginFragment.class.getName());
                            startActivity(i);
                        } else {
                            closeProgress();
                            ToastManager.getInstance(ShoppingCarAct.this).showText(R.string.done_fail);
                        }
                    } catch (JSONException e) {
                        closeProgress();
                        e.printStackTrace();
                    }
                }
            }

        );
    }

    /**
     * Sends the lines last built by showPrice() to the order page with TYPE "CAR". The argument is
     * not read.
     */
    private void confirm(String ch) {
        if (gfList.size() > 0) {
            Intent intent = new Intent(ShoppingCarAct.this, StubActivity.class);
            intent.putExtra("fragment", EcPayToOrderFragment.class.getName());
            intent.putExtra("LIST", gfList);
            intent.putExtra("TYPE", "CAR");
            startActivity(intent);
        } else {
            // Toast text: the order's goods cannot be empty.
            ToastManager.getInstance(ShoppingCarAct.this).showText("订单商品不能为空");
        }
    }


    /**
     * Select-all state: "CH" at start, "YES" after select-all and "NO" after clearing. Only
     * choosed() changes it; picking single rows does not.
     */
    private String choosed = "CH";

    /**
     * Toggles select-all. Starting from "CH" or "NO", a tap puts every current row id in idList;
     * from "YES" it empties idList and gfList. It then publishes idList through MyApp so the rows
     * redraw with the new marks.
     */
    private void choosed() {
        if (!"YES".equals(choosed)) {
            btn_select.setBackgroundResource(R.drawable.xz_02);
            idList.clear();
            for (int i = 0; i < mlist.size(); i++) {
                String id = mlist.get(i).id;
                idList.add(id);

            }
            choosed = "YES";

        } else {
            btn_select.setBackgroundResource(R.drawable.xz_01);
            idList.clear();
            gfList.clear();
            choosed = "NO";
        }
        MyApp.getInstense().setOrderIdList(idList);
        showPrice();
        mCartListAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the total and gfList from the rows whose id is in idList. Example: row A at 12.5
     * with count 2 and row B at 3 with count 1, both selected, give 25 + 3 = 28, shown as "￥
     * 28.00".
     */
    public void showPrice() {
        allprice = 0D;
        gfList.clear();
        if (mlist.size() > 0) {
            // The select-all icon is chosen by comparing counts, not the ids themselves: it shows
            // as checked whenever idList has at least as many entries as the cart has rows.
            if (mlist.size() <= idList.size()) {
                btn_select.setBackgroundResource(R.drawable.xz_02);
            } else {
                btn_select.setBackgroundResource(R.drawable.xz_01);
            }
        }
        for (int i = 0; i < mlist.size(); i++) {
            // An id that appears twice in idList adds its row to the total and to gfList twice.
            for (int j = 0; j < idList.size(); j++) {
                if (mlist.get(i).id.equals(idList.get(j))) {
                    allprice += mlist.get(i).prise * mlist.get(i).numb;
                    DefaultGfBean gf = new DefaultGfBean();
                    gf.id = mlist.get(i).id;
                    gf.url = mlist.get(i).pUrl;
                    gf.name = mlist.get(i).name;
                    gf.title = mlist.get(i).title;
                    gf.prise = mlist.get(i).prise;
                    gf.num = mlist.get(i).numb;
                    gf.parame = mlist.get(i).ggparame;
                    gf.sendPay = mlist.get(i).sendRates;
                    gfList.add(gf);

                }
            }
        }

        // A zero total shows as "￥ 0" with no decimals; any other total is formatted with two
        // decimals using DecimalFormat's default half-even rounding.
        if (allprice == 0D) {
            totalPrice.setText("￥ 0");
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            String dStr = df.format(allprice);
            totalPrice.setText("￥ " + dStr);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the spec panel if it is showing. Otherwise it clears the selection,
        // publishes the empty list app-wide and finishes; it returns true either way, so the
        // default back action never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (buyViewForUpdateCart.getVis() == View.VISIBLE) {
                buyViewForUpdateCart.setVis(false);
            } else {
                idList.clear();
                gfList.clear();
                MyApp.getInstense().setOrderIdList(idList);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
