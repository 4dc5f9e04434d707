/*
 * Shows the details of one same-city delivery order, loading each section through its own network
 * request and filling the views from the JSON replies. initView reads the order id from the
 * launching intent, binds the views and requests the goods list, while init requests the order
 * detail. Every reply comes back to onNetEnd, told apart by its string tag. The detail reply
 * stores the merchant id and, from there, triggers the recipient request when an address id is
 * present, and always triggers the merchant phone request, whose result the title button later
 * dials.
 */
package com.rl.ls.fragment.wy.carry;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ContactUtil;
import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.ui.abs.AbsTitleNetFragment;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同城速配订单详情界面
 */
public class DetailCarryOrderFragment extends AbsTitleNetFragment {
    /**
     * Container that gets one inflated row per goods entry; rows are only added, so each goods
     * reply appends to whatever is already there.
     */
    private LinearLayout order_sh_goods;
    //商户信息
    private TextView order_sh_name;
    private TextView order_arrive_time;
    private TextView order_pay_last;
    private TextView order_move_way;
    //买家消息
    private TextView order_gether_name;
    private TextView order_gether_phone;
    private TextView order_gether_address;
    private TextView order_gether_address_xq;
    //配送信息
    private TextView order_number;
    private TextView order_pay_type;
    private TextView order_pay_time;
    private TextView order_sh_psf;
    /**
     * Taken from the intent extra "orderId" in initView and passed to the order detail and goods
     * request builders.
     */
    private String orderId;
    /**
     * Merchant phone from the phone reply; null until that reply sets it, and dialed by
     * onPageNext.
     */
    private String slPhone;
    /**
     * Set from the detail reply and then used to build the merchant phone request.
     */
    private String shanghuId;

    @Override
    protected int getTitleView() {
        return R.layout.titlebar_carry_detail;
    }

    @Override
    protected int getBodyView() {
        return R.layout.carry_order_detail_fragment;
    }

    @Override
    protected int getTitleBarType() {
        return 7;
    }

    @Override
    protected boolean onPageBack() {
        return false;
    }

    @Override
    protected boolean onPageNext() {
        // slPhone stays null until the phone response has set it, and a JSON null phone arrives
        // as the text "null". Then the toast is shown instead of dialing.
        if (slPhone != null && !"null".equals(slPhone)) {
            ContactUtil.toPhone(getActivity(), slPhone);
        } else {
            ToastManager.getInstance(getActivity()).showText("暂无商家联系方式");
        }
        return false;
    }

    @Override
    protected void initTitle() {
        setTitleText("订单详情");
        setTitleBtnImg(R.drawable.icon_bddh);
    }

    @Override
    protected void initView(View v) {
        // Read before any request is built, since getGoodsInfo and the detail request both pass
        // orderId.
        orderId=getActivity().getIntent().getStringExtra("orderId");
        //初始化控件
        order_sh_goods= (LinearLayout) v.findViewById(R.id.order_sh_goods);
        order_sh_name= (TextView) v.findViewById(R.id.order_sh_name);
        order_pay_last= (TextView) v.findViewById(R.id.order_pay_last);
        order_move_way= (TextView) v.findViewById(R.id.order_move_way);
        order_gether_name= (TextView) v.findViewById(R.id.order_gether_name);
        order_gether_phone= (TextView) v.findViewById(R.id.order_gether_phone);
        order_gether_address= (TextView) v.findViewById(R.id.order_gether_address);
        order_gether_address_xq= (TextView) v.findViewById(R.id.order_gether_address_xq);
        order_number= (TextView) v.findViewById(R.id.order_number);
        order_pay_type= (TextView) v.findViewById(R.id.order_pay_type);
        order_pay_time= (TextView) v.findViewById(R.id.order_pay_time);
        order_arrive_time= (TextView) v.findViewById(R.id.order_arrive_time);
        // Only the goods list is requested here; the detail request is started in init.
        getGoodsInfo(orderId);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The recipient and merchant phone requests are issued only from the handler of this
        // request's reply, so they depend on it arriving with type 1.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
                MyNetRequestConfig.OrderDetail(getActivity(), orderId), "detail", this);
        super.init(savedInstanceState);
    }
    //获取商家电话信息
    private void getSellerPhone(String id) {
        RestNetCallHelper.callNet(getActivity(),MyNetApiConfig.common,
                 MyNetRequestConfig.SellerMsg(getActivity(),shanghuId),"phone",this);

    }
    //获取商品详情
    private void getGoodsInfo(String id) {
        RestNetCallHelper.callNet(getActivity(),MyNetApiConfig.common,
                MyNetRequestConfig.OrderGoodsInfo(getActivity(),orderId),"goods",this);
    }

    //获取收件人信息
    private void getAddressInfo(String id) {
        //查询最新收件人
        RestNetCallHelper.callNet(getActivity(),MyNetApiConfig.common,
                MyNetRequestConfig.getAddressInfo(getActivity(),id),"addressInfo",this);
    }
    @Override
    public void onNetEnd(String id, int type, NetResponse netResponse) {
        // Each branch below acts only when the tag matches and type equals 1; any other type is
        // ignored.
        if("detail".equals(id)&&type==1){
            //商户信息
            try {
                String json=netResponse.body.toString();
                JSONObject j=new JSONObject(json);
                JSONObject data=j.getJSONObject("resultObj");
                // getString throws JSONException when a key is absent, so one missing key among
                // these reads jumps to the catch before any view is filled and before the
                // follow-up requests are sent. A JSON null comes back as the text "null", which is
                // why the checks below also test for it.
                String orderName=data.getString("orderName");
                String orderNo=data.getString("orderNo");
                String createTime=data.getString("createTime");
                // These reads keep no value but still throw if their key is absent, ending this
                // branch.
                data.getString("state");
                String payType=data.getString("payType");
                data.getString("payTypeName");
                data.getString("payTime");
                data.getString("sendRates");
                String payMoney=data.getString("payMoney");
                data.getString("orderMoney");
                data.getString("otherMoney");
                String expresser=data.getString("expresser");
                String addressId=data.getString("addressId");
                shanghuId=data.getString("shanghuId");
                order_sh_name.setText(orderName);
                order_number.setText(orderNo);
                //支付方式
                if(payType!=null&&!"".equals(payType)&&
                        !"null".equals(payType)){
                    if("zfb".equals(payType)){
                        order_pay_type.setText("支付宝");
                    }
                    else if("wx".equals(payType)){
                        order_pay_type.setText("微信");
                    }
                }
                else{
                    order_pay_type.setText("货到付款");
                }
                //支付金额
                order_pay_last.setText(payMoney);
                //配送方式
                if(expresser!=null&&!"".equals(expresser)&&
                        !"null".equals(expresser)){
                    order_move_way.setText(expresser);
                }
                else{
                    order_move_way.setText("商家配送");
                }
                //时间
                SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if(createTime!=null&&!"".equals(createTime)&&
                        !"null".equals(createTime)){
                    // createTime is taken as milliseconds since the epoch and formatted in the
                    // device's default time zone, e.g. "1500000000000" becomes a yyyy-MM-dd
                    // HH:mm:ss string.
                    long ct=Long.valueOf(createTime);
                    Date date=new Date(ct);
                    String t=format.format(date);
                    order_pay_time.setText(t);
                }
                else{
                    order_pay_time.setText("暂无");
                }
                //查询收件人信息
                if(addressId!=null&&!"".equals(addressId)&&
                        !"null".equals(addressId)){
                    // Without a usable address id no recipient request is made and the recipient
                    // views stay unfilled.
                    getAddressInfo(addressId);
                }

                // Sent after every successfully parsed detail reply; the request is built from the
                // shanghuId field just assigned.
                getSellerPhone(shanghuId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if("goods".equals(id)&&type==1){
            //配送商品信息
            try {
                String json=netResponse.body.toString();
                JSONObject j=new JSONObject(json);
                JSONObject data=j.getJSONObject("resultObj");
                JSONArray list=data.getJSONArray("resultList");
                for (int i=0;i<list.length();i++){
                    JSONObject mj=list.getJSONObject(i);
                    // Each entry gets a fresh row view inflated from the item layout, with no
                    // parent, before being added to the container.
                    View v=View.inflate(getActivity(),R.layout.item_payorder_trends,null);
                    TextView item_info_name= (TextView) v.findViewById(R.id.item_info_name);
                    TextView item_info_num= (TextView) v.findViewById(R.id.item_info_num);
                    TextView item_info_fee= (TextView) v.findViewById(R.id.item_info_fee);
                    String name=mj.getString("goodsName");
                    double f=mj.getDouble("price");
                    int n=mj.getInt("num");
                    item_info_name.setText(name+"");
                    item_info_num.setText("x"+n);
                    DecimalFormat df=new DecimalFormat("0.00");
                    // The row shows the line total, not the unit price: price 12.5 with num 3
                    // gives 37.5, formatted by "0.00" as "37.50" and shown as "￥ 37.50".
                    double pp=f*n;
                    String dStr=df.format(pp);
                    item_info_fee.setText("￥ "+dStr);
                    // A JSONException on a later entry stops the loop but keeps the rows already
                    // added.
                    order_sh_goods.addView(v);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if("addressInfo".equals(id)&&type==1){
            //收件人信息
            try {
                String json=netResponse.body.toString();
                JSONObject j=new JSONObject(json);
                JSONObject data=j.getJSONObject("resultObj");
                String province=data.getString("province");
                String city=data.getString("city");
                String county=data.getString("county");
                String detail=data.getString("detail");
                String linkMan=data.getString("linkMan");
                String linkMobile=data.getString("linkMobile");
                // Region parts are joined with single spaces, e.g. province A, city B, county C
                // gives "A B C"; a JSON null part appears as the text "null".
                String add_sq=province+" "+city+" "+county;
                //设置数据
                order_gether_name.setText(linkMan);
                order_gether_phone.setText(linkMobile);
                order_gether_address.setText(add_sq);
                order_gether_address_xq.setText(detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //商家联系方式
        if("phone".equals(id)&&type==1){
            try {
                String json=netResponse.body.toString();
                JSONObject j=new JSONObject(json);
                JSONObject command=j.getJSONObject("resultObj");
                // An empty resultList leaves slPhone unchanged, so the call button keeps showing
                // the no-contact toast.
                JSONArray list=command.getJSONArray("resultList");
                for (int i=0;i<list.length();i++){
                    JSONObject data=list.getJSONObject(0);
                    // The stored value is what onPageNext checks and dials when the title button
                    // is pressed.
                    slPhone=data.getString("phone");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
