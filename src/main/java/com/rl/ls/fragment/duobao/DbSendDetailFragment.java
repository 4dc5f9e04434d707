/*
 * Shows one prize's delivery record, passed in as a DbSendNotesBean under the intent extra "sb",
 * and lets the winner pick an address, confirm shipping, open parcel tracking or confirm receipt.
 * initView reads the bean and picks one of two layouts: with an addressId it shows shipping
 * details and asks the server for that address, and without one it leaves the address row
 * clickable and shows the confirm button. The address can come from the bean, from the "address"
 * reply, or from AccountShare on each onResume. addressId and qhId together feed the "submit"
 * request. All three requests report back to onNetEnd, which tells them apart by their id string.
 */
package com.rl.ls.fragment.duobao;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.rendavio.ImageLoaderHm;
import com.rl.ls.Model;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.shop.WebFragment;
import com.rl.ls.fragment.wy.carry.ListCarryAddressFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.storage.AppShare;
import com.rl.ls.utils.StringUtils;
import com.rl.ls.view.dialog.AlertDialog;
import com.ui.abs.AbsTitleNetFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夺宝奖品收货详情
 */
public class DbSendDetailFragment extends AbsTitleNetFragment {

	private ImageLoaderHm<ImageView> mImageLoaderHm; // 图片加载类
	private Button btn_confirm,btn_check,btn_qrsh;//确认发货
	private DbSendNotesBean sb = null;  //发货单信息
	private LinearLayout lt_address_info;//收货地址信息
	private TextView get_info_lx;//收货联系方式
	private TextView get_info_mr;//是否默认
	private TextView get_info_add;//收货地址
	private ImageView pic;//商品图
	private TextView txt_name;//商品名称
	private TextView txt_qh;//商品期号
	private TextView txt_time;//揭晓时间
	private TextView txt_kuaidiName;//快递公司名称
	private TextView txt_kuaidiNum;//快递单号
	private TextView txt_sendTime;//发货时间
	private TextView txt_endTime;//结单时间
	private LinearLayout ll_send_msg,ll_btn;//发货信息//结单信息
	/**
	 * addressId starts from the bean and is replaced in onResume whenever AccountShare holds an
	 * address with an id; qhId is set in initGood. confirm sends both, and only goes ahead when
	 * each is non-empty.
	 */
	private String addressId,qhId;
	/**
	 * Copied from the bean in initView; initTitle reads it only to pick the completion title for 0
	 * and the detail title for any other value.
	 */
	private int state=1;//0补全中奖信息1待收货2已收货3待结单4完成结单
	
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_normal_img;
	}

	@Override
	protected int getBodyView() {
		return R.layout.detail_db_send_fragment;
	}

	@Override
	protected int getTitleBarType() {
		return 2;
	}

	/**
	 * When no address is known, warns that the prize cannot be shipped: choosing opens the address
	 * list in StubActivity and cancelling finishes the host activity. With an address nothing is
	 * shown. Either way it returns false.
	 */
	@Override
	protected boolean onPageBack() {
		//收货地址不存在提示
		if(StringUtils.isEmpty(addressId)){
			new AlertDialog(getActivity()).builder().setTitle("添加收货地址提示").setMsg("还没有添加收货地址，幸运奖品将无法发货，请选择收货地址~").setPositiveButton("去选择", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i=new Intent(getActivity(),StubActivity.class);
					i.putExtra("fragment", ListCarryAddressFragment.class.getName());
					getActivity().startActivity(i);
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			}).show();
		}
		return false;
	}

	@Override
	protected boolean onPageNext() {
		return false;
	}

	@Override
	protected void initTitle() {
		if(state==0){
			setTitleText("补全收货信息");//0补全中奖信息
		}else{
			setTitleText("收货详情");
		}
	}

	@Override
	protected void initView(View v) {
		mImageLoaderHm = new ImageLoaderHm<ImageView>(getActivity(), 750);
		
		// The bean arrives serialized through the intent, which is why DbSendNotesBean implements
		// Serializable.
		sb = (DbSendNotesBean)getActivity().getIntent().getSerializableExtra("sb");
		state=sb.state;
		lt_address_info=(LinearLayout)v.findViewById(R.id.lt_address_info);
		get_info_lx=(TextView)v.findViewById(R.id.get_info_lx);
		get_info_mr=(TextView)v.findViewById(R.id.get_info_mr);
		get_info_add=(TextView)v.findViewById(R.id.get_info_add);
		pic=(ImageView)v.findViewById(R.id.pic);
		txt_name=(TextView)v.findViewById(R.id.txt_name);
		txt_qh=(TextView)v.findViewById(R.id.txt_qh);
		txt_time=(TextView)v.findViewById(R.id.txt_time);
		ll_send_msg=(LinearLayout)v.findViewById(R.id.ll_send_msg);
		txt_kuaidiName=(TextView)v.findViewById(R.id.txt_kuaidiName);
		txt_kuaidiNum=(TextView)v.findViewById(R.id.txt_kuaidiNum);
		txt_sendTime=(TextView)v.findViewById(R.id.txt_sendTime);
		txt_endTime=(TextView)v.findViewById(R.id.txt_endTime);
		btn_confirm=(Button)v.findViewById(R.id.btn_confirm);
		ll_btn=(LinearLayout)v.findViewById(R.id.ll_btn);
		btn_check=(Button)v.findViewById(R.id.btn_check);
		btn_qrsh=(Button)v.findViewById(R.id.btn_qrsh);
		//选择收货地址
		lt_address_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same launch as in onPageBack; on return, onResume reads whatever address
				// AccountShare then holds.
				Intent i=new Intent(getActivity(),StubActivity.class);
				i.putExtra("fragment", ListCarryAddressFragment.class.getName());
				getActivity().startActivity(i);
			}
		});
		//确认发货
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					confirm();
			}
		});
		//跳转快递查询界面
		btn_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tracking needs both the carrier and the tracking number; with either one empty a
				// toast is shown and nothing opens.
				if(StringUtils.isEmpty(sb.kuaidiName)||StringUtils.isEmpty(sb.kuaidiNum)){
					ToastManager.getInstance(getActivity()).showText("快递信息不全，暂时无法查询");
					return;
				}
			  	// The carrier goes in as type and the number as postid; WebFragment gets the page
			  	// under "url" and its title under "txt".
			  	String linkUrl = "http://m.kuaidi100.com/index_all.html?type=" + 
	            		sb.kuaidiName + "&postid=" +sb.kuaidiNum;
				Intent i=new Intent(getActivity(),StubActivity.class);
				i.putExtra("fragment", WebFragment.class.getName());
				i.putExtra("url", linkUrl);
				i.putExtra("txt", "快递查询");//显示文字
				getActivity().startActivity(i);
			}
		});
		//确认收货
		btn_qrsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog's button sends the "receive" request (confirmGoods).
				new AlertDialog(getActivity()).builder().setMsg("确认收货成功~").setNegativeButton("确定",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								confirmGoods();
							}
						}).show();
			}
		});
		
		// With an addressId the order already has an address, so the row is locked and the confirm
		// button hidden; without one the user must pick an address and press confirm. initGood
		// runs in both branches, and that is where qhId is set.
		if(sb!=null &&StringUtils.isNotEmpty(sb.addressId)){
			addressId=sb.addressId;
			ll_send_msg.setVisibility(View.VISIBLE);//显示发货信息
			lt_address_info.setClickable(false);//收货地址信息，不可点击
			btn_confirm.setVisibility(View.GONE);//确认发货不显示
			initGood();
			initData();
			// State 3 shows ll_btn and hides the shipping block, state 2 does the reverse, and any
			// other state hides both; for example a bean with state 4 ends with both hidden.
			if(sb.state==3){
				ll_btn.setVisibility(View.VISIBLE);
				ll_send_msg.setVisibility(View.GONE);
			}else if(sb.state==2){
				ll_btn.setVisibility(View.GONE);
				ll_send_msg.setVisibility(View.VISIBLE);
			}else{
				ll_btn.setVisibility(View.GONE);
				ll_send_msg.setVisibility(View.GONE);
			}
		}else{//无法发货
			ll_send_msg.setVisibility(View.GONE);//隐藏发货信息
			lt_address_info.setClickable(true);//收货地址信息，可点击
			// Placeholder text until onResume or the address reply fills the row.
			get_info_lx.setText("请选择收货地址");
			get_info_add.setText("");
			btn_confirm.setVisibility(View.VISIBLE);
			initGood();
		}
	}
	/**
	 * 数据初始化
	 */
	private void initGood(){
		// qhId must be set here before confirm or confirmGoods can send it.
		qhId=sb.qhId;
		if(StringUtils.isNotEmpty(sb.gurl)){
		 	// A false return from DisplayImage is handled like an empty gurl: the placeholder
		 	// picture is shown.
		 	if(!mImageLoaderHm.DisplayImage(sb.gurl,  pic  ,false)){
					pic.setImageResource(R.drawable.pic_no01);
			}
			}else{
				pic.setImageResource(R.drawable.pic_no01);
			}
		txt_name.setText(sb.goodsName);
		txt_qh.setText(sb.issue);
		//设置揭晓时间
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time=sb.luckyTime;
		// luckyTime is a millisecond count held as a string: it is parsed to a long and formatted
		// with the pattern above in the default time zone. An empty value shows the unavailable
		// text instead.
		if(StringUtils.isNotEmpty(time)){
		long l =Long.parseLong(time);
		Date date = new Date(l);
		String t=  format.format(date);
		txt_time.setText(t);
		}else{
			txt_time.setText("暂时无法获取");
		}
	}
	/**
	 * 设置数据显示
	 */
	private void initData(){
		txt_kuaidiName.setText(sb.kuaidiName);
		txt_kuaidiNum.setText(sb.kuaidiNum);
		
		// One formatter serves both sendTime and endTime, with the same empty check and parsing as
		// luckyTime in initGood.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time=sb.sendTime;
		if(StringUtils.isNotEmpty(time)){
			long l =Long.parseLong(time);
			Date date = new Date(l);
			String t=  format.format(date);
			txt_sendTime.setText(t);
			}else{
				txt_sendTime.setText("暂时无法获取");
			}
		
		String time1=sb.endTime;
		if(StringUtils.isNotEmpty(time1)){
			long l =Long.parseLong(time1);
			Date date = new Date(l);
			String t=  format.format(date);
			txt_endTime.setText(t);
			}else{
				txt_endTime.setText("暂时无法获取");
			}
		
		// initData is only called on the branch where addressId is set, so this request always
		// carries the bean's address.
		getDefaultAddress();//获取默认收货信息
	}
	/**
	 * 确认发货
	 */
	private void confirm(){
		// Both ids are required. Otherwise the dialog only asks for an address, and its button has
		// an empty handler.
		if(StringUtils.isNotEmpty(qhId)&&StringUtils.isNotEmpty(addressId)){
			RestNetCallHelper.callNet(getActivity(),
					 MyNetApiConfig.common,
					MyNetRequestConfig.DbAddSendAddress(getActivity(), qhId, addressId),"submit",
					this);
		}else{
			new AlertDialog(getActivity()).builder().setMsg("请选择收货地址~~~").setNegativeButton("确定",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		}
	}
	/**
	 * 获取默认收货地址
	 */
	private void getDefaultAddress(){
		// The reply comes back in onNetEnd under id "address". If onResume has already filled the
		// row from AccountShare, this reply overwrites it when it arrives.
		RestNetCallHelper.callNet(getActivity(),
				MyNetApiConfig.common,
				MyNetRequestConfig.getAddressInfo(getActivity(), addressId),"address",
				this);
	}
	/**
	 * 确认收货
	 */
	private void confirmGoods(){
		// Marks the prize for qhId as received; the reply is handled under id "receive".
		RestNetCallHelper.callNet(getActivity(), 
				MyNetApiConfig.common, 
				MyNetRequestConfig.DbGetGoodOk(getActivity(), qhId), "receive", 
				this);
	}
	/**
	 * Only responses with type 1 are handled. Each branch expects a JSON body with an int flag,
	 * where 1 means success. A body that is not JSON, or lacks a key read here, throws
	 * JSONException, which is printed and leaves the screen unchanged.
	 */
	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		//确认发货
		if ("submit".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag"); // 请求结果
				String msg = j.getString("msg");// 请求描述
				if (flag == 1) {
					//发货成功
					new AlertDialog(getActivity()).builder().setMsg("添加收货地址成功~~~").setNegativeButton("确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
					// INVISIBLE keeps the button's space in the layout, unlike the GONE used
					// elsewhere.
					btn_confirm.setVisibility(View.INVISIBLE);//隐藏确认发货按钮
					//标记夺宝列表需要刷新
					AppShare.setDbListUpdate(getActivity(), true);
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if ("receive".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag"); // 请求结果
				String msg = j.getString("msg");// 请求描述
				if (flag == 1) {
					//收货成功
					new AlertDialog(getActivity()).builder().setMsg("恭喜成功收到奖品~~~").setNegativeButton("确定",
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The button is hidden only when the success dialog's button
									// is tapped, not when the reply arrives.
									btn_qrsh.setVisibility(View.GONE);//隐藏确认收货按钮
								}
							}).show();
					//标记夺宝列表需要刷新
					AppShare.setDbListUpdate(getActivity(), true);
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		//获取默认收货地址
		if ("address".equals(id) && 1 == type) {
			try {
				String json = netResponse.body.toString();
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag"); // 请求结果
				if (flag == 1) {
					// getJSONObject throws when resultObj is missing or is not an object, so that
					// case ends in the catch below rather than in the placeholder branch.
					JSONObject data=j.getJSONObject("resultObj");//详细信息
					if(data==null||"null".equals(data)||data.length()<1){
					//收货地址信息
					get_info_lx.setText("请选择收货地址");
					get_info_add.setText("");
					}else{
						String mname=data.getString("linkMan");//联系人
						String mmboile=data.getString("linkMobile");//联系电话
						String mprov=data.getString("province");//省
						String mcity=data.getString("city");//市
						String mcounty=data.getString("county");//区
						String mdetail=data.getString("detail");//详细地址
						//地址赋值
						get_info_lx.setText("收货人："+mname+"    "+mmboile);
						// Province, city and county are joined with no separator, and the detail
						// follows after one space.
						get_info_add.setText("收货地址："+mprov+mcity+mcounty+" "+mdetail);
					}
				}else if(flag==-1){// 未登录
					//更新Model类中缓存的用户数据
					Model.updateSessionId(getActivity(), false);
				}else {
					//收货地址信息
					get_info_lx.setText("请选择收货地址");
					get_info_add.setText("");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs on every resume, including the return from the address list. Whenever AccountShare
	 * holds an address with a non-null id, that address replaces addressId and the row text, and
	 * the default tag is shown only when isdefault is "1".
	 */
	@Override
	public void onResume() {
		super.onResume();
		//判断当前是否已选择收货地址
		if(AccountShare.getLocalAddressBean(getActivity()).id!=null){
			//地址信息赋值,存储当前收货地址的addressId
			addressId=AccountShare.getLocalAddressBean(getActivity()).id;
			//收货人
			String name=AccountShare.getLocalAddressBean(getActivity()).name;
			//收货人手机号码
			String phone=AccountShare.getLocalAddressBean(getActivity()).phone;
			//省
			String prvoince=AccountShare.getLocalAddressBean(getActivity()).province;
			//市
			String city=AccountShare.getLocalAddressBean(getActivity()).city;
			//区
			String county=AccountShare.getLocalAddressBean(getActivity()).county;
			//详细地址
			String detail=AccountShare.getLocalAddressBean(getActivity()).detail;
			//是否是默认地址
			String isdefault=AccountShare.getLocalAddressBean(getActivity()).isdefault;
			//地址赋值
			get_info_lx.setText("收货人："+name+"    "+phone);
			get_info_add.setText("收货地址："+prvoince+city+county+" "+detail);
			//是否为默认地址
			if("1".equals(isdefault)){
				get_info_mr.setVisibility(View.VISIBLE);
			}else{
				get_info_mr.setVisibility(View.GONE);
			}
		}
	}
	
	

}
