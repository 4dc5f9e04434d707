/*
 * Shows the second registration step: it highlights the middle of three step labels, inflates the
 * step_two form into the content container, and collects a name, an identity type and an address
 * down to the room. The address comes from one of two places. If the launching Intent's "flag"
 * extra is "1", it is prefilled from Intent extras. Otherwise it is picked from seven chained
 * spinners: each selection above the room spinner sends a network request, and the parsed reply
 * fills the next spinner and its backing list field. The continue button of either mode maps the
 * identity text to a code, requires a non-empty name and starts StubActivity hosting
 * RegisterFragmentThree, passing the ids and names as extras. A broadcast with action
 * "finish.action" finishes the hosting activity; its receiver is registered in initView and
 * removed in onDestroy.
 */
package com.rl.ls.fragment.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.CityBean;
import com.rl.ls.net.data.DistrictBean;
import com.rl.ls.net.data.FloorBean;
import com.rl.ls.net.data.PiovrnceBean;
import com.rl.ls.net.data.RoomBean;
import com.rl.ls.net.data.UnitBean;
import com.rl.ls.net.data.VillBean;
import com.ui.abs.AbsTitleNetFragment;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 注册第二步
 */
public class RegisterFragmentTwo extends AbsTitleNetFragment {
    /**
     * Identity code sent to the next step: "1" for 户主, "2" for 租户, "3" for 户主家人, or "" when the
     * selected text matches none of them. It is rewritten on every continue click and cleared by
     * the change-address button.
     */
    private String userType;
    /**
     * Trimmed text of the name field, captured when continue is pressed; a length below 1 stops
     * navigation with a toast.
     */
    private String realName;
    /**
     * Copy of the phones argument, assigned only after the name check passes and just before the
     * next step is started.
     */
    private String mobile;
    /**
     * Ids of the chosen village, unit, floor and room. They start as "" because the manual
     * continue handler treats "" as not chosen. In prefilled mode they are filled from Intent
     * extras. The change-address button resets them to "", and the manual continue handler
     * overwrites them from the spinner selections.
     */
    private String villageId = "", unitId = "", floorId = "", roomId = "";

    /**
     * Display names matching the ids above, concatenated in the order village, floor, unit, room
     * into the address string sent as "xqlh". The change-address button does not reset them, so
     * after it only spinners holding a selection overwrite them.
     */
    private String villName = "", unitName = "", floorName = "", roomName = "";

    /**
     * Labels of the three registration steps; stepTwo recolors them so that only the second one
     * stands out.
     */
    TextView step1, step2, step3;
    /**
     * Container whose children are replaced by the inflated step_two form at the end of stepTwo.
     */
    LinearLayout content;
    /**
     * Assigned from Intent extras in prefilled mode only.
     */
    private String province, city, county;

    /**
     * Provinces from the first getCity reply. The province spinner's adapter wraps this same list,
     * so a selected position indexes it directly to find the id for the city request.
     */
    ArrayList<PiovrnceBean> mPiovrnce = new ArrayList<PiovrnceBean>();
    /**
     * Cities from the latest reply, replaced on every province selection. The city listener reads
     * this field when it fires, so the position it gets refers to the newest list, which is also
     * the list the current city adapter wraps.
     */
    ArrayList<CityBean> mCity = new ArrayList<CityBean>();
    HashMap<String, ArrayList<CityBean>> mCityChange = new HashMap<String, ArrayList<CityBean>>();

    /**
     * Districts of the selected city, replaced on each successful reply and indexed by position in
     * the district listener.
     */
    ArrayList<DistrictBean> mDistrict = new ArrayList<DistrictBean>();
    HashMap<String, ArrayList<DistrictBean>> mDistrictChange = new HashMap<String, ArrayList<DistrictBean>>();

    /**
     * Villages of the selected district. The field changes only after a successful parse, so it
     * always matches the adapter that the village listener was set alongside.
     */
    ArrayList<VillBean> mVill = new ArrayList<VillBean>();

    /**
     * Floors of the selected village. If a floor reply fails to parse, this keeps its previous
     * contents (empty before the first success) and the floor spinner is rebuilt on them anyway.
     */
    ArrayList<FloorBean> mFloor = new ArrayList<FloorBean>();
    HashMap<String, ArrayList<FloorBean>> mFloorChange = new HashMap<String, ArrayList<FloorBean>>();

    /**
     * Units of the selected floor, indexed by position when a unit is selected.
     */
    ArrayList<UnitBean> mUnit = new ArrayList<UnitBean>();
    HashMap<String, ArrayList<UnitBean>> mUnitChange = new HashMap<String, ArrayList<UnitBean>>();

    /**
     * Rooms of the selected unit. Like mFloor, it keeps its previous list when a reply fails to
     * parse.
     */
    ArrayList<RoomBean> mRoom = new ArrayList<RoomBean>();
    HashMap<String, ArrayList<RoomBean>> mRoomChange = new HashMap<String, ArrayList<RoomBean>>();

    /**
     * Layout resource for the title bar, returned to AbsTitleNetFragment.
     */
    @Override
    protected int getTitleView() {
        return R.layout.titlebar_back_next_progress;
    }

    /**
     * Layout resource for the body; stepTwo later fills its content container with the step_two
     * form.
     */
    @Override
    protected int getBodyView() {
        return R.layout.register_fragment;
    }

    @Override
    protected int getTitleBarType() {
        return 3;
    }

    @Override
    protected boolean onPageBack() {
        return false;
    }

    @Override
    protected boolean onPageNext() {
        return false;
    }

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.register_label));

    }

    /**
     * Setup runs in a fixed order: register the finish receiver, look up the step labels and the
     * content container, then call stepTwo. stepTwo needs those views to be non-null because it
     * recolors and fills them straight away.
     */
    @Override
    protected void initView(View bodyView) {
        // Only broadcasts carrying this one action reach myReceiver.
        IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
        filter.addAction("finish.action");
        // The receiver is registered on the activity rather than the fragment, so it must be
        // paired with the unregisterReceiver call in onDestroy. Otherwise the activity would keep
        // the receiver registered after this fragment is gone.
        getActivity().registerReceiver(myReceiver, filter);// 注册Broadcast
                                                           // Receiver

        step1 = (TextView) bodyView.findViewById(R.id.step1);
        step2 = (TextView) bodyView.findViewById(R.id.step2);
        step3 = (TextView) bodyView.findViewById(R.id.step3);
        content = (LinearLayout) bodyView.findViewById(R.id.content);

        // phones is shown in the phone field and later sent as "mobile". flag chooses between the
        // prefilled address and manual selection inside stepTwo.
        String phones = getActivity().getIntent().getStringExtra("phones");
        String flag = getActivity().getIntent().getStringExtra("flag");
        stepTwo(phones, flag);
    }

    /**
     * Unregisters myReceiver from the same activity it was registered on in initView, so
     * getActivity() must still return that activity at this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(myReceiver);// 不要忘了注销
    }

    /**
     * Finishes the hosting activity when the finish broadcast arrives, which also ends this
     * fragment; the broadcast's contents are not read.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            getActivity().finish();
        }
    };

    /**
     * Builds the whole step-two page. It recolors the step labels, inflates step_two, and in
     * prefilled mode wires the prefilled panel. It then fills the identity spinner, starts the
     * province request that begins the spinner cascade, wires the manual continue button, and
     * finally swaps the form into content. Listeners capture the local views as final, so every
     * handler acts on this one inflated layout.
     */
    public void stepTwo(String phones, String flag) {
        // Steps one and three get gray text on the page background and step two gets white on red,
        // so the second step reads as the current one.
        step1.setTextColor(getResources().getColor(R.color.gray));
        step1.setBackgroundColor(getResources().getColor(
                R.color.page_bg_color));

        step2.setTextColor(getResources().getColor(R.color.white));
        step2.setBackgroundColor(getResources().getColor(R.color.red));

        step3.setTextColor(getResources().getColor(R.color.gray));
        step3.setBackgroundColor(getResources().getColor(
                R.color.page_bg_color));

        // Inflated with no parent. Its views are looked up before it is attached, and the form
        // only joins the page at the end of this method, when content is cleared and layout2 is
        // added.
        View layout2 = getActivity().getLayoutInflater().inflate(
                R.layout.step_two, null);
        // Panel shown in prefilled mode, holding the ready-made address text and the change
        // button.
        final LinearLayout add_default = (LinearLayout) layout2
                .findViewById(R.id.add_default);
        Button btn_update = (Button) layout2.findViewById(R.id.btn_update);
        final TextView txt_add = (TextView) layout2.findViewById(R.id.txt_add);

        // Panel holding the address spinners used in manual mode; the change-address button makes
        // it visible.
        final LinearLayout add_select = (LinearLayout) layout2
                .findViewById(R.id.add_select);
        // next continues from the manual panel and checks all four address ids. next_btn continues
        // from the prefilled panel and checks only the name.
        Button next = (Button) layout2.findViewById(R.id.next);

        Button next_btn = (Button) layout2.findViewById(R.id.next_btn);

        final TextView phone = (TextView) layout2.findViewById(R.id.phone);
        // Shows the number passed in; a TextView given null shows an empty field.
        phone.setText(phones);

        final EditText name = (EditText) layout2.findViewById(R.id.name);

        final Spinner sheng = (Spinner) layout2.findViewById(R.id.sheng); // 省
        final Spinner shi = (Spinner) layout2.findViewById(R.id.shi); // 市
        final Spinner qu = (Spinner) layout2.findViewById(R.id.qu); // 区
        final Spinner xiaoqumingcheng = (Spinner) layout2
                .findViewById(R.id.xiaoqumingcheng); // 小区名称
        final Spinner louhao = (Spinner) layout2.findViewById(R.id.louhao); // 楼号
        final Spinner danyuanhao = (Spinner) layout2
                .findViewById(R.id.danyuanhao); // 单元号
        final Spinner huhao = (Spinner) layout2.findViewById(R.id.huhao); // 户号
        final Spinner shenfenleixin = (Spinner) layout2
                .findViewById(R.id.shenfenleixin); // 身份类型
        // Identity choices in display order. Both continue handlers compare the selected text
        // against these exact strings, so changing a label here means changing those comparisons
        // too.
        ArrayList<String> list1 = new ArrayList<String>();
        list1.add("户主");
        list1.add("户主家人");
        list1.add("租户");
        // Prefilled mode: the address comes from Intent extras and the spinner panel is hidden.
        // Any other flag value, null included, skips this block and leaves both panels with the
        // visibility the layout gives them.
        if ("1".equals(flag)) {
            add_select.setVisibility(View.GONE);
            add_default.setVisibility(View.VISIBLE);

            // getStringExtra returns null for a missing extra, so fields that started as "" can
            // hold null after this block.
            province = getActivity().getIntent().getStringExtra("province");
            city = getActivity().getIntent().getStringExtra("city");
            county = getActivity().getIntent().getStringExtra("county");
            villName = getActivity().getIntent().getStringExtra("villName");
            // The extras keys differ from the field names: houseNo goes into floorName, unitNo
            // into unitName and roomNo into roomName.
            floorName = getActivity().getIntent().getStringExtra("houseNo");
            unitName = getActivity().getIntent().getStringExtra("unitNo");
            roomName = getActivity().getIntent().getStringExtra("roomNo");
            villageId = getActivity().getIntent().getStringExtra("villId");
            unitId = getActivity().getIntent().getStringExtra("unitId");
            floorId = getActivity().getIntent().getStringExtra("floorId");
            roomId = getActivity().getIntent().getStringExtra("roomId");

            // Joining with "" keeps setText from receiving null, but a missing "name" extra then
            // appears as the text "null".
            String txt_name = getActivity().getIntent()
                    .getStringExtra("name");
            name.setText("" + txt_name);
            // Address text in the order village, floor, unit, room. For example, village "Garden",
            // floor "5", unit "2" and room "301" give "Garden52301". It is final so that the click
            // listener below sends this same string.
            final String xqlh = villName + floorName + unitName + roomName;
            txt_add.setText(xqlh);

            // Continue handler for prefilled mode. It repeats the identity mapping and name check
            // of the manual handler, but sends the ids read from the Intent without checking them
            // and reuses the xqlh built above.
            next_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The selected item is one of the list1 strings. Prefixing "" turns a missing
                    // selection into "null", which matches no label and leaves userType as "".
                    String uType = "" + shenfenleixin.getSelectedItem();
                    userType = "";
                    // Example: selecting 户主家人 gives "3", 租户 gives "2" and 户主 gives "1".
                    if ("户主家人".equals(uType)) {
                        userType = "3";
                    } else if ("租户".equals(uType)) {
                        userType = "2";
                    } else if ("户主".equals(uType)) {
                        userType = "1";
                    }
                    // Because of trim, a name made only of spaces counts as empty and shows the
                    // toast asking for a name.
                    realName = name.getText().toString().trim();
                    if (realName.length() < 1) {
                        ToastManager.getInstance(getActivity()).showText(
                                "请输入姓名");
                    } else {
                        // Read from the phones parameter captured by this listener, so it is the
                        // value stepTwo was called with.
                        mobile = phones;
                        // Starts StubActivity with RegisterFragmentThree's class name under
                        // "fragment", plus every id, every name and the combined address. These
                        // are the same keys the manual handler uses, so the next step gets one
                        // format whichever button was pressed.
                        Intent i = new Intent(getActivity(),
                                StubActivity.class);
                        i.putExtra("fragment",
                                RegisterFragmentThree.class.getName());
                        i.putExtra("userType", userType);
                        i.putExtra("realName", realName);
                        i.putExtra("mobile", mobile);
                        i.putExtra("villageId", villageId);
                        i.putExtra("floorId", floorId);
                        i.putExtra("unitId", unitId);
                        i.putExtra("roomId", roomId);
                        i.putExtra("xqlh", xqlh);
                        i.putExtra("villName", villName);
                        i.putExtra("floorName", floorName);
                        i.putExtra("unitName", unitName);
                        i.putExtra("roomName", roomName);
                        getActivity().startActivity(i);

                    }

                }
            });
            // Switches to manual selection: it shows the spinner panel, hides the prefilled one,
            // and clears userType and the four ids. The manual handler's emptiness checks
            // therefore stop navigation until the spinners supply new ids. The names are not
            // cleared here; they are overwritten on continue only where a spinner has a selection.
            btn_update.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    add_select.setVisibility(View.VISIBLE);
                    add_default.setVisibility(View.GONE);
                    userType = "";
                    villageId = "";
                    unitId = "";
                    floorId = "";
                    roomId = "";
                }
            });
        }
        // The identity spinner uses the same item layout as the address spinners, plus the
        // platform's dropdown row layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item_txt, list1);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shenfenleixin.setAdapter(adapter);
        
        // Starts the cascade: getCity with "0" fetches the top level, which is parsed as
        // provinces. It runs in both modes, so in prefilled mode the hidden spinners are filled
        // too and ready if the change button is tapped. Only this request passes an id ("getCity")
        // and forwards its result to the fragment's own onNetEnd. The nested requests below pass
        // "" and handle their result entirely in their own callbacks.
        RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
                MyNetRequestConfig.getCity(getActivity(),"0"), "getCity", new NetCallBack() {
                    
                    // Start and not-started events are ignored at every level of the cascade, so
                    // the page shows nothing while a request is pending or if one never starts.
                    @Override
                    public void onNetStart(String id) {
                    }
                    
                    @Override
                    public void onNetNoStart(String id) {
                        
                    }
                    
                    @Override
                    public void onNetEnd(String id, int type, NetResponse netResponse) {
                        // The base class handles the response first, and only then is the body
                        // parsed here.
                        RegisterFragmentTwo.this.onNetEnd(id, type, netResponse);
                        
                        try {
                            // The body is read without a null check. A JSONException from parsing
                            // is caught at the end of this callback and leaves the province
                            // spinner without an adapter or listener.
                            String json=netResponse.body.toString();
                            Log.e("--->", json);
                            // The field is replaced by the parsed list and the adapter wraps that
                            // same list, which keeps adapter positions and list indexes in step.
                            mPiovrnce=PiovrnceBean.parseArrayJson(json);
                            ArrayAdapter<PiovrnceBean> adapterP = new ArrayAdapter<PiovrnceBean>(
                                    getActivity(), R.layout.spinner_item_txt, mPiovrnce);
                            adapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            sheng.setAdapter(adapterP);
                            // Each province selection requests that province's cities. This
                            // includes the first item, which a Spinner reports as selected once it
                            // has items and is laid out, so the cascade fills each level in turn
                            // without any taps.
                            sheng.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> arg0,
                                        View arg1, int arg2, long arg3) {
                                    // Position arg2 of the adapter equals index arg2 of mPiovrnce
                                    // because the adapter wraps this very list.
                                    String codeString=mPiovrnce.get(arg2).piovrnceId;
                                    // getCity is reused with a province id to fetch the cities of
                                    // that province.
                                    RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
                                            MyNetRequestConfig.getCity(getActivity(),codeString), "", new NetCallBack() {
                                                
                                                @Override
                                                public void onNetStart(String id) {
                                                }
                                                
                                                @Override
                                                public void onNetNoStart(String id) {
                                                    
                                                }
                                                
                                                @Override
                                                public void onNetEnd(String id, int type, NetResponse netResponse) {
                                                    try {
                                                        // Logs the request id, which is "" for this request
                                                        // since it was passed as "".
                                                        Log.e("--->", id);
                                                        // Parsing happens before any adapter change, so a
                                                        // failure here leaves the city spinner on its
                                                        // previous adapter and listener.
                                                        mCity=CityBean.parseArrayJson(netResponse.body.toString());
                                                        // c is only another reference to the new mCity list;
                                                        // the adapter and the field share it.
                                                        ArrayList<CityBean> c=mCity;
                                                        ArrayAdapter<CityBean> adapterC = new ArrayAdapter<CityBean>(
                                                                getActivity(), R.layout.spinner_item_txt, c);
                                                        adapterC.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                        shi.setAdapter(adapterC);
                                                        // A new listener replaces the previous one on every
                                                        // city reply. It reads mCity when it fires, so it
                                                        // indexes the newest list.
                                                        shi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                            @Override
                                                            public void onItemSelected(
                                                                    AdapterView<?> arg0, View arg1,
                                                                    int arg2, long arg3) {
                                                                // getCity with a city id returns the districts of
                                                                // that city, parsed below as DistrictBean.
                                                                String quCodeString=mCity.get(arg2).cityId;
                                                                RestNetCallHelper.callNet(getActivity(),
                                                                        MyNetApiConfig.common,
                                                                        MyNetRequestConfig.getCity(getActivity(),quCodeString),
                                                                        "", new NetCallBack() {
                                                                            
                                                                            @Override
                                                                            public void onNetStart(String id) {
                                                                            }
                                                                            
                                                                            @Override
                                                                            public void onNetNoStart(String id) {
                                                                                
                                                                            }
                                                                            
                                                                            @Override
                                                                            public void onNetEnd(String id, int type,
                                                                                    NetResponse netResponse) {
                                                                                try {
                                                                                    // If this parse throws, the district spinner keeps
                                                                                    // its old adapter and the villages beneath it are
                                                                                    // not reloaded.
                                                                                    mDistrict = DistrictBean
                                                                                            .parseArrayJson(netResponse.body
                                                                                                    .toString());
                                                                                    ArrayList<DistrictBean> d = mDistrict;
                                                                                    ArrayAdapter<DistrictBean> adapterD = new ArrayAdapter<DistrictBean>(
                                                                                            getActivity(),
                                                                                            R.layout.spinner_item_txt, d);
                                                                                    adapterD.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                    qu.setAdapter(adapterD);
                                                                                    // Each district selection requests that district's
                                                                                    // villages with getXiaoQu, a different request from
                                                                                    // the getCity used for the three levels above.
                                                                                    qu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                                        @Override
                                                                                        public void onItemSelected(
                                                                                                AdapterView<?> arg0,
                                                                                                View arg1, int arg2,
                                                                                                long arg3) {
                                                                                            // Indexes mDistrict, the list the current district
                                                                                            // adapter wraps.
                                                                                            String xiaoquCodeString = mDistrict
                                                                                                    .get(arg2).districtId;
                                                                                            RestNetCallHelper.callNet(
                                                                                                    getActivity(),
                                                                                                    MyNetApiConfig.common,
                                                                                                    MyNetRequestConfig
                                                                                                            .getXiaoQu(
                                                                                                                    getActivity(),
                                                                                                                    xiaoquCodeString),
                                                                                                    "",
                                                                                                    new NetCallBack() {

                                                                                                        @Override
                                                                                                        public void onNetStart(
                                                                                                                String id) {
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onNetNoStart(
                                                                                                                String id) {

                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onNetEnd(
                                                                                                                String id,
                                                                                                                int type,
                                                                                                                NetResponse netResponse) {
                                                                                                            try {
                                                                                                                 // An empty adapter is set before parsing. If parsing
                                                                                                                 // throws, the village spinner ends up empty rather
                                                                                                                 // than showing villages of another district; on
                                                                                                                 // success it is replaced at once by the adapter on
                                                                                                                 // the parsed list.
                                                                                                                 ArrayList<VillBean> mv =new ArrayList<VillBean>();
                                                                                                                 ArrayAdapter<VillBean> adapterV = new ArrayAdapter<VillBean>(
                                                                                                                 getActivity(),
                                                                                                                 R.layout.spinner_item_txt,
                                                                                                                 mv);
                                                                                                                 adapterV.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                                                 xiaoqumingcheng
                                                                                                                 .setAdapter(adapterV);
                                                                                                                // mVill is replaced only when parsing succeeds, so
                                                                                                                // the village listener set below always indexes the
                                                                                                                // list its adapter wraps.
                                                                                                                mVill = VillBean
                                                                                                                        .parseArrayJson(netResponse.body
                                                                                                                                .toString());
                                                                                                                ArrayAdapter<VillBean> adapterV2 = new ArrayAdapter<VillBean>(
                                                                                                                        getActivity(),
                                                                                                                        R.layout.spinner_item_txt,
                                                                                                                        mVill);
                                                                                                                adapterV2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                                                xiaoqumingcheng
                                                                                                                        .setAdapter(adapterV2);
                                                                                                                // Each village selection reloads the floors of that
                                                                                                                // village.
                                                                                                                xiaoqumingcheng
                                                                                                                        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                                                                                                            @Override
                                                                                                                            public void onItemSelected(
                                                                                                                                    AdapterView<?> arg0,
                                                                                                                                    View arg1,
                                                                                                                                    int arg2,
                                                                                                                                    long arg3) {
                                                                                                                                // The floor spinner is emptied before the request
                                                                                                                                // goes out, so floors of the previous village are
                                                                                                                                // not shown while the reply is pending. The unit and
                                                                                                                                // room spinners stay as they are until a new floor
                                                                                                                                // selection reloads them.
                                                                                                                                ArrayList<FloorBean> mf = new ArrayList<FloorBean>();
                                                                                                                                ArrayAdapter<FloorBean> adapterF = new ArrayAdapter<FloorBean>(
                                                                                                                                        getActivity(),
                                                                                                                                        R.layout.spinner_item_txt,
                                                                                                                                        mf);
                                                                                                                                adapterF.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                                                                louhao.setAdapter(adapterF);
                                                                                                                                // The selected village's villId keys getLouHao. The
                                                                                                                                // same request is used below for units and rooms,
                                                                                                                                // with a floor id and a unit id as the key.
                                                                                                                                String louCodeString = mVill
                                                                                                                                        .get(arg2).villId;
                                                                                                                                RestNetCallHelper
                                                                                                                                        .callNet(getActivity(),
                                                                                                                                                MyNetApiConfig.common,
                                                                                                                                                MyNetRequestConfig
                                                                                                                                                        .getLouHao(
                                                                                                                                                                getActivity(),
                                                                                                                                                                louCodeString),
                                                                                                                                                "",
                                                                                                                                                new NetCallBack() {

                                                                                                                                                    @Override
                                                                                                                                                    public void onNetStart(
                                                                                                                                                            String id) {
                                                                                                                                                    }

                                                                                                                                                    @Override
                                                                                                                                                    public void onNetNoStart(
                                                                                                                                                            String id) {

                                                                                                                                                    }

                                                                                                                                                    @Override
                                                                                                                                                    public void onNetEnd(
                                                                                                                                                            String id,
                                                                                                                                                            int type,
                                                                                                                                                            NetResponse netResponse) {
                                                                                                                                                        try {
                                                                                                                                                            // The parse has its own try block. On JSONException,
                                                                                                                                                            // mFloor keeps its previous list and the code below
                                                                                                                                                            // still rebuilds the floor spinner on it, so the
                                                                                                                                                            // spinner shows whatever mFloor already held.
                                                                                                                                                            mFloor = FloorBean
                                                                                                                                                                    .parseArrayJson(netResponse.body
                                                                                                                                                                            .toString());
                                                                                                                                                        } catch (JSONException e) {
                                                                                                                                                            e.printStackTrace();
                                                                                                                                                        }
                                                                                                                                                        // The adapter wraps mFloor itself, so the position
                                                                                                                                                        // passed to the listener below indexes the same
                                                                                                                                                        // list.
                                                                                                                                                        ArrayList<FloorBean> f = mFloor;
                                                                                                                                                        ArrayAdapter<FloorBean> adapterF2 = new ArrayAdapter<FloorBean>(
                                                                                                                                                                getActivity(),
                                                                                                                                                                R.layout.spinner_item_txt,
                                                                                                                                                                f);
                                                                                                                                                        adapterF2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                                                                                        louhao.setAdapter(adapterF2);
                                                                                                                                                        // Each floor selection requests that floor's units.
                                                                                                                                                        // The listener is replaced on every floor reply and
                                                                                                                                                        // reads mFloor when it fires.
                                                                                                                                                        louhao.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                                                                                                            @Override
                                                                                                                                                            public void onItemSelected(
                                                                                                                                                                    AdapterView<?> arg0,
                                                                                                                                                                    View arg1,
                                                                                                                                                                    int arg2,
                                                                                                                                                                    long arg3) {
                                                                                                                                                                // The request is keyed by the floor's id field,
                                                                                                                                                                // while the manual continue handler reads floorId
                                                                                                                                                                // from the selected bean instead.
                                                                                                                                                                String danYuanCodeString = mFloor
                                                                                                                                                                        .get(arg2).id;
                                                                                                                                                                // getLouHao with a floor id fetches units, parsed
                                                                                                                                                                // below as UnitBean.
                                                                                                                                                                RestNetCallHelper
                                                                                                                                                                        .callNet(getActivity(),
                                                                                                                                                                                MyNetApiConfig.common,
                                                                                                                                                                                MyNetRequestConfig
                                                                                                                                                                                        .getLouHao(
                                                                                                                                                                                                getActivity(),
                                                                                                                                                                                                danYuanCodeString),
                                                                                                                                                                                "",
                                                                                                                                                                                new NetCallBack() {

                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void onNetStart(
                                                                                                                                                                                            String id) {
                                                                                                                                                                                    }

                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void onNetNoStart(
                                                                                                                                                                                            String id) {

                                                                                                                                                                                    }

                                                                                                                                                                                    @Override
                                                                                                                                                                                    public void onNetEnd(
                                                                                                                                                                                            String id,
                                                                                                                                                                                            int type,
                                                                                                                                                                                            NetResponse netResponse) {
                                                                                                                                                                                        // This gives mUnit a new empty list, shown by the
                                                                                                                                                                                        // unit spinner, before the new result replaces mUnit.
                                                                                                                                                                                        // If parsing then throws, mUnit stays empty and the
                                                                                                                                                                                        // unit spinner keeps showing that empty
                                                                                                                                                                                        // adapter.
                                                                                                                                                                                        mUnit = new ArrayList<UnitBean>();
                                                                                                                                                                                        danyuanhao.setAdapter(new ArrayAdapter<UnitBean>(getActivity(), R.layout.spinner_item_txt, mUnit));
                                                                                                                                                                                        try {
                                                                                                                                                                                            // On success, mUnit points at the parsed list, and
                                                                                                                                                                                            // the two setAdapter steps below end with the unit
                                                                                                                                                                                            // spinner bound to that list.
                                                                                                                                                                                            mUnit = UnitBean
                                                                                                                                                                                                    .parseArrayJson(netResponse.body
                                                                                                                                                                                                            .toString());
                                                                                                                                                                                             // Another empty adapter is set and then immediately
                                                                                                                                                                                             // replaced by the one on mUnit; the spinner keeps
                                                                                                                                                                                             // the adapter from the last setAdapter call.
                                                                                                                                                                                             ArrayList<UnitBean> mu =new ArrayList<UnitBean>();
                                                                                                                                                                                                ArrayAdapter<UnitBean> adapterU = new ArrayAdapter<UnitBean>(
                                                                                                                                                                                                getActivity(),
                                                                                                                                                                                                R.layout.spinner_item_txt,
                                                                                                                                                                                                mu);
                                                                                                                                                                                            adapterU.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                                                                                                                            danyuanhao
                                                                                                                                                                                                    .setAdapter(adapterU);
                                                                                                                                                                                            // u aliases mUnit, so positions in the unit spinner
                                                                                                                                                                                            // index mUnit in the listener below.
                                                                                                                                                                                            ArrayList<UnitBean> u = mUnit;
                                                                                                                                                                                            ArrayAdapter<UnitBean> adapterU2 = new ArrayAdapter<UnitBean>(
                                                                                                                                                                                                    getActivity(),
                                                                                                                                                                                                    R.layout.spinner_item_txt,
                                                                                                                                                                                                    u);
                                                                                                                                                                                            adapterU2
                                                                                                                                                                                                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                                                                                                                            danyuanhao
                                                                                                                                                                                                    .setAdapter(adapterU2);
                                                                                                                                                                                            // Each unit selection requests the rooms of that
                                                                                                                                                                                            // unit. Like the levels above, the listener is
                                                                                                                                                                                            // replaced on every unit reply.
                                                                                                                                                                                            danyuanhao
                                                                                                                                                                                                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                                                                                                                                                                        @Override
                                                                                                                                                                                                        public void onItemSelected(
                                                                                                                                                                                                                AdapterView<?> arg0,
                                                                                                                                                                                                                View arg1,
                                                                                                                                                                                                                int arg2,
                                                                                                                                                                                                                long arg3) {
                                                                                                                                                                                                            // The unit's id field keys the room request, while
                                                                                                                                                                                                            // unitId is what the continue handler sends to the
                                                                                                                                                                                                            // next step.
                                                                                                                                                                                                            String roomCodeString = mUnit
                                                                                                                                                                                                                    .get(arg2).id;
                                                                                                                                                                                                            // getLouHao with a unit id returns the rooms, parsed
                                                                                                                                                                                                            // below as RoomBean.
                                                                                                                                                                                                            RestNetCallHelper
                                                                                                                                                                                                                    .callNet(getActivity(),
                                                                                                                                                                                                                            MyNetApiConfig.common,
                                                                                                                                                                                                                            MyNetRequestConfig
                                                                                                                                                                                                                                    .getLouHao(
                                                                                                                                                                                                                                            getActivity(),
                                                                                                                                                                                                                                            roomCodeString),
                                                                                                                                                                                                                            "",
                                                                                                                                                                                                                            new NetCallBack() {

                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                public void onNetStart(
                                                                                                                                                                                                                                        String id) {
                                                                                                                                                                                                                                }

                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                public void onNetNoStart(
                                                                                                                                                                                                                                        String id) {

                                                                                                                                                                                                                                }

                                                                                                                                                                                                                                @Override
                                                                                                                                                                                                                                public void onNetEnd(
                                                                                                                                                                                                                                        String id,
                                                                                                                                                                                                                                        int type,
                                                                                                                                                                                                                                        NetResponse netResponse) {
                                                                                                                                                                                                                                    try {
                                                                                                                                                                                                                                        // The room spinner is emptied before parsing; the
                                                                                                                                                                                                                                        // adapter set after the catch replaces this empty
                                                                                                                                                                                                                                        // one whether or not parsing succeeds.
                                                                                                                                                                                                                                        ArrayList<RoomBean> mr =new ArrayList<RoomBean>();
                                                                                                                                                                                                                                         ArrayAdapter<RoomBean> adapterR = new ArrayAdapter<RoomBean>(
                                                                                                                                                                                                                                                 getActivity(),
                                                                                                                                                                                                                                                 R.layout.spinner_item_txt,
                                                                                                                                                                                                                                                 mr);
                                                                                                                                                                                                                                         adapterR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                                                                                                                                                                         huhao
                                                                                                                                                                                                                                                 .setAdapter(adapterR);
                                                                                                                                                                                                                                        // On JSONException, mRoom keeps its previous list
                                                                                                                                                                                                                                        // (empty on a first failure), and the spinner below
                                                                                                                                                                                                                                        // is rebuilt on that list.
                                                                                                                                                                                                                                        mRoom = RoomBean
                                                                                                                                                                                                                                                .parseArrayJson(netResponse.body
                                                                                                                                                                                                                                                        .toString());
                                                                                                                                                                                                                                    } catch (JSONException e) {
                                                                                                                                                                                                                                        e.printStackTrace();
                                                                                                                                                                                                                                    }
                                                                                                                                                                                                                                    // The room spinner gets no selection listener.
                                                                                                                                                                                                                                    // Picking a room sends no request; the selection is
                                                                                                                                                                                                                                    // read only when continue is pressed.
                                                                                                                                                                                                                                    ArrayList<RoomBean> r = mRoom;
                                                                                                                                                                                                                                    ArrayAdapter<RoomBean> adapterR = new ArrayAdapter<RoomBean>(
                                                                                                                                                                                                                                            getActivity(),
                                                                                                                                                                                                                                            R.layout.spinner_item_txt,
                                                                                                                                                                                                                                            r);
                                                                                                                                                                                                                                    adapterR.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                                                                                                                                                                                                    huhao
                                                                                                                                                                                                                                            .setAdapter(adapterR);
                                                                                                                                                                                                                                }
                                                                                                                                                                                                                            });
                                                                                                                                                                                                        }

                                                                                                                                                                                                        @Override
                                                                                                                                                                                                        public void onNothingSelected(
                                                                                                                                                                                                                AdapterView<?> arg0) {
                                                                                                                                                                                                        }
                                                                                                                                                                                                    });
                                                                                                                                                                                        } catch (JSONException e) {
                                                                                                                                                                                            // A unit parse failure is only printed. The unit
                                                                                                                                                                                            // spinner stays on the empty adapter set at the
                                                                                                                                                                                            // start of this callback, and the room spinner keeps
                                                                                                                                                                                            // whatever it showed.
                                                                                                                                                                                            e.printStackTrace();
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                });
                                                                                                                                                            }

                                                                                                                                                            @Override
                                                                                                                                                            public void onNothingSelected(
                                                                                                                                                                    AdapterView<?> arg0) {
                                                                                                                                                            }
                                                                                                                                                        });
                                                                                                                                                    }
                                                                                                                                                });

                                                                                                                            }

                                                                                                                            @Override
                                                                                                                            public void onNothingSelected(
                                                                                                                                    AdapterView<?> arg0) {
                                                                                                                            }
                                                                                                                        });
                                                                                                            } catch (JSONException e) {
                                                                                                                // A village parse failure is only printed, with no
                                                                                                                // message on screen; the village spinner stays on
                                                                                                                // the empty adapter set at the start of this
                                                                                                                // callback.
                                                                                                                e.printStackTrace();
                                                                                                            }
                                                                                                        }
                                                                                                    });
                                                                                        }

                                                                                        @Override
                                                                                        public void onNothingSelected(
                                                                                                AdapterView<?> arg0) {
                                                                                        }
                                                                                    });
                                                                                } catch (JSONException e) {
                                                                                    // A district parse failure is only printed; the
                                                                                    // district spinner and everything beneath it keep
                                                                                    // their previous contents.
                                                                                    e.printStackTrace();
                                                                                }

                                                                            }
                                                                        });
                                                            }

                                                            @Override
                                                            public void onNothingSelected(AdapterView<?> arg0) {
                                                                
                                                            }
                                                        });
                                                    } catch (JSONException e2) {
                                                        // A city parse failure is only printed; the city
                                                        // spinner keeps its previous adapter and listener.
                                                        e2.printStackTrace();
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });
                        } catch (JSONException e1) {
                            // A province parse failure is only printed; the province spinner gets
                            // no adapter, so the cascade never starts.
                            e1.printStackTrace();
                        }
                    }
                });
        

        // Continue handler for manual selection. It maps the identity and checks the name, then
        // copies the selected village, floor, unit and room into the id and name fields. It checks
        // the ids in that order and starts the next step only when all four are non-empty.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Same mapping as the prefilled handler: 户主 gives "1", 租户 "2", 户主家人 "3", anything
                // else "".
                String uType = "" + shenfenleixin.getSelectedItem();
                userType = "";
                if ("户主家人".equals(uType)) {
                    userType = "3";
                } else if ("租户".equals(uType)) {
                    userType = "2";
                } else if ("户主".equals(uType)) {
                    userType = "1";
                }
                realName = name.getText().toString().trim();
                if (realName.length() < 1) {
                    ToastManager.getInstance(getActivity()).showText("请输入姓名");
                } else {
                    mobile = phones;
                    // The cast matches the bean type this spinner's adapter holds. getSelectedItem
                    // returns null on an empty spinner; the field then keeps its earlier value,
                    // which is "" at first and after the change-address button.
                    VillBean mVillBean = (VillBean) xiaoqumingcheng
                            .getSelectedItem();
                    if (mVillBean != null) {
                        villageId = mVillBean.villId;
                        // Prefixing "" turns a null villName into the text "null" inside the
                        // combined address.
                        villName = "" + mVillBean.villName;
                    }

                    FloorBean mFloorBean = (FloorBean) louhao
                            .getSelectedItem();
                    if (mFloorBean != null) {
                        // floorId is what goes to the next step, while the cascade keyed the unit
                        // request by the floor's id field.
                        floorId = mFloorBean.floorId;
                        floorName = "" + mFloorBean.floorName;
                    }

                    UnitBean mUnitBean = (UnitBean) danyuanhao
                            .getSelectedItem();
                    if (mUnitBean != null) {
                        // As with the village, an empty unit spinner leaves unitId unchanged, and
                        // the unitId check below then decides whether navigation happens.
                        unitId = mUnitBean.unitId;
                        unitName = "" + mUnitBean.unitName;
                    }

                    RoomBean mRoomBean = (RoomBean) huhao
                            .getSelectedItem();
                    if (mRoomBean != null) {
                        // roomId is only set here, since the room spinner has no listener of its
                        // own.
                        roomId = mRoomBean.roomId;
                        roomName = "" + mRoomBean.roomName;
                    }

                    // Built after the spinner values are copied in, so it reflects the current
                    // selection; for example "Lake", "12", "1" and "1502" give "Lake1211502".
                    String xqlh = villName + floorName + unitName + roomName;

                    // Checks run village, floor, unit, room and stop at the first empty id, so
                    // each click shows at most one toast, naming the first missing part.
                    if ("".equals(villageId)) {
                        ToastManager.getInstance(getActivity()).showText(
                                "小区不能为空");
                    } else if ("".equals(floorId)) {
                        ToastManager.getInstance(getActivity()).showText(
                                "楼号不能为空");
                    } else if ("".equals(unitId)) {
                        ToastManager.getInstance(getActivity()).showText(
                                "单元不能为空");
                    } else if ("".equals(roomId)) {
                        ToastManager.getInstance(getActivity()).showText(
                                "房间号不能为空");
                    } else {
                        // Same extras keys and values as the prefilled handler, so
                        // RegisterFragmentThree reads one format whichever button led there.
                        Intent i = new Intent(getActivity(),
                                StubActivity.class);
                        i.putExtra("fragment",
                                RegisterFragmentThree.class.getName());
                        i.putExtra("userType", userType);
                        i.putExtra("realName", realName);
                        i.putExtra("mobile", mobile);
                        i.putExtra("villageId", villageId);
                        i.putExtra("floorId", floorId);
                        i.putExtra("unitId", unitId);
                        i.putExtra("roomId", roomId);
                        i.putExtra("xqlh", xqlh);
                        i.putExtra("villName", villName);
                        i.putExtra("floorName", floorName);
                        i.putExtra("unitName", unitName);
                        i.putExtra("roomName", roomName);
                        getActivity().startActivity(i);
                    }
                }
            }
        });

        // The container is cleared before adding, so calling stepTwo again swaps in a fresh form
        // instead of stacking a second one under the first.
        content.removeAllViews();
        content.addView(layout2);
    }
}
