/*
 * Runs the first registration step: it inflates the step_one form into the shared
 * register_fragment body, checks the phone number and verification code, and calls the server
 * through RestNetCallHelper. Tapping the code button calls send_code and starts a 60-second
 * MyCount timer, which disables and relabels that button each second until it ends. Tapping next,
 * once the agreement toggle is on, calls verify_code. The server flag from verify_code decides
 * whether RegisterFragmentTwo opens with the full address and community extras or with the phone
 * only. A receiver registered in initView for "finish.action" finishes the host activity, and
 * onDestroy unregisters it and cancels the timer if one exists.
 */
package com.rl.ls.fragment.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.shop.WebFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册模块step1
 */
public class RegisterFragmentOne extends AbsTitleNetFragment {
	
	TextView step1;
	LinearLayout content;
	/**
	 * Agreement toggle; its left drawable mirrors isOk, which starts true, so the form opens
	 * already agreed.
	 */
	private TextView tyBtn;
	//是否同意用户协议
	private boolean isOk = true;
	/**
	 * Holds the timer from the latest code request so onDestroy can cancel it; it stays null until
	 * the first valid request.
	 */
	private MyCount mMyCount;
	
	/**
	 * Finishes the host activity when "finish.action" arrives; RegisterFragmentThree broadcasts
	 * that action after a successful registration, so this earlier step closes too.
	 */
	private BroadcastReceiver myReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			//关闭注册界面
			getActivity().finish();
		}
	};
	
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
		
	}

	protected int getBodyView() {
		return R.layout.register_fragment;
	}

	/**
	 * Unregistering here pairs with the registerReceiver call in initView, and cancelling the
	 * timer stops its callbacks from touching getCode1 and resources after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//注销广播监听器
		getActivity().unregisterReceiver(myReceiver);
		//关闭验证码倒计时
		if(mMyCount!=null){
			mMyCount.cancel();
		}
	}

	/**
	 * Registers the finish receiver, then builds the step one form and appends it to content; the
	 * listeners share the phone, code and button views through final locals.
	 */
	protected void initView(View v) {
		IntentFilter filter = new IntentFilter();
		
		//注册广播监听器
		filter.addAction("finish.action");
		getActivity().registerReceiver(myReceiver, filter);
		
		step1 = (TextView) v.findViewById(R.id.step1);
		
		content = (LinearLayout) v.findViewById(R.id.content);
		
		final View layout1 = getActivity().getLayoutInflater().inflate(R.layout.step_one, null);
		tyBtn = (TextView) layout1.findViewById(R.id.tyBtn);
		tyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips isOk and swaps the drawable together, so the next button always checks the
				// state the user last saw.
				if(isOk){
					isOk = false;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_disable, 0, 0, 0);
				}else{
					isOk = true;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_select, 0, 0, 0);
				}
			}
		});
		
		layout1.findViewById(R.id.xieyiBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the user agreement in WebFragment, hosted by StubActivity, passing the
				// page address and title as extras.
				Intent i = new Intent(getActivity(),StubActivity.class);
				i.putExtra("fragment", WebFragment.class.getName());
				i.putExtra("url", "http://www.terms.example/term.html");
				i.putExtra("txt", "用户协议");
				getActivity().startActivity(i);
			}
		});
		final EditText phone1 = (EditText) layout1.findViewById(R.id.phone);
		final EditText code1 =(EditText)layout1.findViewById(R.id.code);
		 // Kept in a field rather than a local so MyCount can reach it after initView returns.
		 getCode1 =(TextView)layout1.findViewById(R.id.getCode);
		final Button next1 = (Button) layout1.findViewById(R.id.next);
		//获取验证码
		getCode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String pnum = phone1.getText().toString().trim();
				// Only the length is checked: empty input gets one prompt and any length other
				// than 11 gets the format prompt, so a 10-digit entry is rejected without a
				// request.
				if(pnum.length() == 0){
					ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
				}else if(pnum.length() != 11){
					ToastManager.getInstance(getActivity()).showText("手机号格式有误，请您核对后重新输入");
				}else{
					// The countdown starts when the request is sent, not when the server replies,
					// so the button locks for 60 seconds whatever the reply.
					send_code(pnum);
					// 60000 ms in total with 1000 ms ticks gives about 60 onTick calls, each
					// showing the whole seconds left.
					mMyCount = new MyCount(60000,1000);
					mMyCount.start();
				}
			}
		});
		//点击下一步
		next1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//是否同意协议
				if(isOk){
					//同意协议的情况下，再验证数据
					String pnum = phone1.getText().toString().trim();
					String cd = code1.getText().toString().trim();
					// Same phone rules as the code button, plus a non-empty code; verify_code runs
					// only when all of them pass, and the agreement check before them means
					// nothing is checked while isOk is false.
					if(pnum.length() == 0){
						//输入框没有输入手机号码
						ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
					}else if(pnum.length() != 11){
						//手机号码格式错误
						ToastManager.getInstance(getActivity()).showText("手机号格式有误，请您核对后重新输入");
					}else if(cd.length() == 0){
						//没有输入验证码
						ToastManager.getInstance(getActivity()).showText("请输入验证码");
					}else{
						verify_code(pnum, cd);
					}
				}else{
					//未同意协议，提示同意协议
					ToastManager.getInstance(getActivity()).showText("请阅协议并点击同意");
				}
			}
		});
		content.addView(layout1);
	}

	protected int getTitleBarType() {
		return 3;
	}

	protected boolean onPageBack() {
		return false;
	}

	protected boolean onPageNext() {
		return false;
	}

	protected void initTitle() {
		setTitleText(getString(R.string.register_label));
	}

	private TextView getCode1;
	
	/**
	 * 发送验证码
	 */
	public void send_code(String phone){
		// Sends the phone to the common API; the flag field of the response body decides which
		// toast appears.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.register_send_code(getActivity(), phone), "register_send_code", new NetCallBack() {
					@Override
					public void onNetStart(String action) {
					}
					@Override
					public void onNetNoStart(String action) {
					}
					@Override
					public void onNetEnd(String action, int flag, NetResponse nr) {
						// When the network layer reports a flag other than 1, nothing is shown.
						if (flag == 1) {
							String json = nr.body.toString();
							try {
								JSONObject j = new JSONObject(json);
								// Server flag 1 means the code was sent, -3 means the number is
								// already registered, and anything else is a failure; a body that
								// isn't JSON or lacks flag shows the generic network error string.
								int code = j.getInt("flag");
								//flag:-3表示用户已注册
								//flag:1表示发送验证码成功
								if(code==1){
									ToastManager.getInstance(getActivity()).showText("验证码已发送");
								}else if(code==-3){
									ToastManager.getInstance(getActivity()).showText("用户已存在，请直接登录");
								}else{
									ToastManager.getInstance(getActivity()).showText("验证码发送失败");
								}
							} catch (JSONException e) {
								// 解析错误！！
								ToastManager.getInstance(getActivity()).showText(R.string.fm_net_call_error);
							}
						}
					}
				});
	}
	
	/**
	 * 验证验证码
	 */
	public void verify_code(final String phones,final String verifycode){
		// Sends the phone and code for checking; on success it starts RegisterFragmentTwo in a new
		// StubActivity instead of swapping views inside this one.
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.register_verify_code(getActivity(), phones, verifycode), "register_verify_code", new NetCallBack() {
					@Override
					public void onNetStart(String action) {
					}
					@Override
					public void onNetNoStart(String action) {
					}
					@Override
					public void onNetEnd(String action, int flag, NetResponse nr) {
						if (flag == 1) {
							String json = nr.body.toString();
							try {
								JSONObject j = new JSONObject(json);
								// Read as a string and compared with "1" and "2"; org.json
								// getString turns a numeric flag into text, so a number 1 still
								// matches.
								String code = j.getString("flag");
								// flag为1：返回住户地址及小区信息
								if("1".equals(code)){
									JSONObject dj = j.getJSONObject("resultObj");
									
									//省ID
									String provinceId = dj.getJSONArray("addressId").getString(0);
									// addressId and address are arrays ordered province, city,
									// county at indexes 0, 1 and 2; a shorter array throws
									// JSONException, which skips navigation and shows the error
									// toast.
									String cityId = dj.getJSONArray("addressId").getString(1);
									String countyId = dj.getJSONArray("addressId").getString(2);
									//用户姓名
									String name = dj.getString("name");
									//下面的ID关系到会员添加地址
									String villId = dj.getJSONObject("community").getString("villId");//所属小区ID
									// community supplies both the IDs used when the member adds an
									// address and the matching display names; a missing key aborts
									// this whole branch through the catch.
									String houseId = dj.getJSONObject("community").getString("houseId");//楼层ID
									String unitId = dj.getJSONObject("community").getString("unitId");//单元ID
									String roomId  = dj.getJSONObject("community").getString("roomId");//房号ID
									//下面的值关系到会员显示地址
									//省
									String province = dj.getJSONArray("address").getString(0);
									//市
									String city = dj.getJSONArray("address").getString(1);
									String county = dj.getJSONArray("address").getString(2);
									
									//所属小区
									String villName = dj.getJSONObject("community").getString("villName");
									//楼号
									String houseNo = dj.getJSONObject("community").getString("houseNo");
									//单元名
									String unitNo = dj.getJSONObject("community").getString("unitNo");
									//房号名
									String roomNo  = dj.getJSONObject("community").getString("roomNo");
									// Each value goes in as its own string extra, and flag is
									// included so the next step can tell this full path from the
									// phone-only one.
									Intent i = new Intent(getActivity(),StubActivity.class);
									i.putExtra("fragment", RegisterFragmentTwo.class.getName());
									i.putExtra("flag", code);
									i.putExtra("phones", phones);
									i.putExtra("name", name);
									i.putExtra("provinceId", provinceId);
									i.putExtra("cityId", cityId);
									i.putExtra("countyId", countyId);
									i.putExtra("villId", villId);
									i.putExtra("houseId", houseId);
									i.putExtra("unitId", unitId);
									i.putExtra("roomId", roomId);
									i.putExtra("province", province);
									i.putExtra("city", city);
									i.putExtra("county", county);
									i.putExtra("villName", villName);
									i.putExtra("houseNo", houseNo);
									i.putExtra("unitNo", unitNo);
									i.putExtra("roomNo", roomNo);
									getActivity().startActivity(i);
								}
								// flag为2：只带手机号进入下一步
								else if("2".equals(code)){
									// Flag 2 means the server returned no address record, so the
									// next step gets only the flag and the phone.
									Intent i = new Intent(getActivity(),StubActivity.class);
									i.putExtra("fragment", RegisterFragmentTwo.class.getName());
									i.putExtra("flag", code);
									i.putExtra("phones", phones);
									getActivity().startActivity(i);
								}
								// 其他：提示返回的信息
								else{
									// Any other flag shows the server's msg; a missing msg throws
									// into the catch instead.
									String info = "";
									info = info + j.getString("msg");
									ToastManager.getInstance(getActivity()).showText(info);
								}
							} catch (JSONException e) {
								// 解析错误！！
								ToastManager.getInstance(getActivity()).showText(R.string.fm_net_call_error);
								e.printStackTrace();
							}
						} 
					}
				});
	}
	
	/**
	 * Drives the get-code button: it is disabled and gray while counting, then enabled and yellow
	 * with the normal resend label when done.
	 */
	class MyCount extends CountDownTimer{
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			//背景色
			getCode1.setEnabled(true);
			getCode1.setBackgroundColor(getResources().getColor(R.color.yellow));
			getCode1.setText(R.string.resend_verification_code_normal);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			//背景色
			getCode1.setEnabled(false);
			getCode1.setBackgroundColor(getResources().getColor(R.color.gray));
			// Integer division truncates, so 59400 ms left shows 59, which fills the
			// resend_verification_code format string.
			String tr = getResources().getString(R.string.resend_verification_code, millisUntilFinished/1000);
			getCode1.setText(tr);
		}
	}
}
