/*
 * Runs a sign-up form with name, phone, SMS code, password and an agreement toggle. The get-code
 * button checks the phone number, sends the SMS request tagged "send" and starts a 60-second
 * countdown that keeps the button disabled. The confirm button checks every field and sends the
 * registration request tagged "confirm". onNetEnd handles both replies. On success it stores the
 * account through AccountShare, starts push, broadcasts "finish.action" and opens MainActivity. A
 * receiver registered in initView and unregistered in onDestroy finishes the host activity
 * whenever "finish.action" arrives.
 */
package com.rl.ls.fragment.jjr;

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
import com.fwrestnet.NetResponse;
import com.rl.ls.MyApp;
import com.rl.ls.R;
import com.rl.ls.activity.MainActivity;
import com.rl.ls.activity.StubActivity;
import com.rl.ls.fragment.shop.WebFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFragment extends AbsTitleNetFragment {
	private EditText ed_name, ed_phone, ed_code, ed_pass;
	private Button btn_getcode, btn_confirm;

	private String name, phone, code, pass, depcode;

	private MyCount mMyCount;
	
	private TextView tyBtn;
	private TextView xieyiBtn;
	/**
	 * Holds the agreement toggle and starts as agreed. Confirm does nothing but show a toast while
	 * it is false.
	 */
	private boolean isOk=true;
	LinearLayout content;
	@Override
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
	}

	@Override
	protected int getBodyView() {
		return R.layout.jjr_rejister_fragment;
	}
	

	/**
	 * Finishes the hosting activity on "finish.action", which this fragment itself sends after a
	 * successful registration.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			getActivity().finish();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		getActivity().unregisterReceiver(myReceiver);
		// Cancelling the countdown stops onTick and onFinish from touching the button after the
		// fragment is gone.
		if (mMyCount != null) {
			mMyCount.cancel();
		}
	};

	@Override
	protected void initView(View v) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("finish.action");
		getActivity().registerReceiver(myReceiver, filter);
		ed_name = (EditText) v.findViewById(R.id.ed_name);
		ed_phone = (EditText) v.findViewById(R.id.ed_phone);
		ed_code = (EditText) v.findViewById(R.id.ed_code);
		ed_pass = (EditText) v.findViewById(R.id.ed_pass);
		tyBtn=(TextView) v.findViewById(R.id.tyBtn);
		xieyiBtn=(TextView) v.findViewById(R.id.xieyiBtn);
		btn_getcode = (Button) v.findViewById(R.id.btn_getcode);
		btn_confirm = (Button) v.findViewById(R.id.btn_confirm);
		onClick();
	}

	private void onClick() {
		btn_getcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phone = ed_phone.getText().toString().trim();
				// Only the length is checked: an empty field and any length other than 11 are
				// rejected, so a 10-character entry gets the format toast.
				if (phone.length() == 0) {
					ToastManager.getInstance(getActivity()).showText(
							"请输入您的手机号码");
				} else if (phone.length() != 11) {
					ToastManager.getInstance(getActivity()).showText(
							"手机号格式有误，请您核对后重新输入");
				} else {
					send_code(phone);
					// The timer runs 60000 ms with 1000 ms ticks. It starts right after the
					// request is sent, without waiting for the reply.
					mMyCount = new MyCount(60000, 1000);
					mMyCount.start();
				}
			}
		});
		
		tyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the agreement state and swaps the left drawable: select_disable when not
				// agreed, select_select when agreed.
				if (isOk) {
					isOk=false;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_disable, 0, 0, 0);
				}else{
					isOk=true;
					tyBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.select_select, 0, 0, 0);
				}
				
			}
		});
		
		xieyiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(getActivity(),StubActivity.class);
				i.putExtra("fragment", WebFragment.class.getName());
				i.putExtra("url", "http://www.terms-site.example/term.html");
				i.putExtra("txt", "用户协议");
				getActivity().startActivity(i);
			}
		});

		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isOk){
					// The name is read without trimming, unlike the other fields, so a name of
					// only spaces passes the empty check.
					name = ed_name.getText().toString().toString();
					phone = ed_phone.getText().toString().trim();
					code = ed_code.getText().toString().trim();
					pass = ed_pass.getText().toString().trim();
					// The checks run in order and only the first failure is shown. The code and
					// password each need at least 6 characters, and there is no upper limit.
					if (name.length() == 0) {
						ToastManager.getInstance(getActivity()).showText("请输入您的真实姓名");
					} else if (phone.length() == 0) {
						ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
					} else if (phone.length() != 11) {
						ToastManager.getInstance(getActivity()).showText("手机号格式有误，请您核对后重新输入");
					} else if (code.length() < 6) {
						ToastManager.getInstance(getActivity()).showText("请输入收到的验证码");
					} else if (pass.length() < 6) {
						ToastManager.getInstance(getActivity()).showText("请输入密码");
					} else {
						confirm();
					}
				}else{
					ToastManager.getInstance(getActivity()).showText("请阅协议并点击同意");
				}
				
			}
		});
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

	// 短信接口
	private void send_code(String phone) {
		RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
				MyNetRequestConfig.register_send_code(getActivity(), phone),
				"send", this);
	}

	// 注册接口
	private void confirm() {
		// The department code sent with every registration is fixed to "lsh".
		depcode = "lsh";
		RestNetCallHelper.callNet(getActivity(),
				MyNetApiConfig.jjr,
				MyNetRequestConfig.jjrRegister(getActivity(),
						name, phone, code, pass, depcode), "confirm", this);
	}

	@Override
	public void onNetEnd(String id, int type, NetResponse netResponse) {
		// On flag 1 a fixed confirmation toast is shown. Any other flag shows the server's msg
		// text. Unparseable JSON shows the generic network error string.
		if ("send".equals(id) && 1 == type) {
			String json = netResponse.body.toString();
			try {
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");
				String msg = j.getString("msg");
				if (flag == 1) {
					ToastManager.getInstance(getActivity()).showText("验证码已发送");
				} else {
					ToastManager.getInstance(getActivity()).showText(msg);

				}
			} catch (JSONException e) {
				ToastManager.getInstance(getActivity()).showText(
						R.string.fm_net_call_error);
			}
		}
		if ("confirm".equals(id) && 1 == type) {
			String json = netResponse.body.toString();
			try {
				JSONObject j = new JSONObject(json);
				int flag = j.getInt("flag");

				String msg = j.getString("msg");

				// All fields, including sessionId, are read before anything is saved. A missing
				// key throws before storage and only shows the failure toast, so no partial
				// account is written.
				if (flag == 1) {
					JSONObject object = j.getJSONObject("resultObj");
					UserBean u = new UserBean();
					u.id = object.getString("id");
					u.phone = object.getString("phone");
					u.userName = object.getString("name");
					u.depid = object.getString("depid");
					u.status = object.getString("status");
					u.type = object.getString("type");
					u.url = object.getString("url");
					u.loginName=object.getString("loginName");
					String sessionId = object.getString("sessionId");
					// 保存
					AccountShare.setSessionId(getActivity(), sessionId);
					String XQLH = "";
					AccountShare.setXQLH(getActivity(), XQLH);
					AccountShare.setAccount(getActivity(), phone);
					AccountShare.setUserBean(getActivity(), u);
					AccountShare.setTimeNow(getActivity(), System.currentTimeMillis());
					AccountShare.setLogName(getActivity(), phone);
					// The typed phone number serves as both the account and the login name, and
					// the password is stored as entered.
					AccountShare.setPsw(getActivity(), pass);

					((MyApp) getActivity().getApplication()).startPush();


					Intent i = new Intent(getActivity(), MainActivity.class);
					// The broadcast goes out first so that any activity listening for
					// "finish.action", including this one, closes. setResult(-1) is
					// Activity.RESULT_OK.
					getActivity().sendBroadcast(new Intent("finish.action"));
					getActivity().setResult(-1);
					getActivity().startActivity(i);
					getActivity().finish();

					ToastManager.getInstance(getActivity()).showText("注册成功");
				} else {
					String info = "" + j.get("msg");
					ToastManager.getInstance(getActivity()).showText(info);
				}
			} catch (JSONException e) {
				ToastManager.getInstance(getActivity()).showText("注册失败");
			}
		}

		// The superclass gets the response only after this fragment has handled it.
		super.onNetEnd(id, type, netResponse);
	}

	/**
	 * Drives the resend button during the countdown. Each tick disables it, turns it gray and
	 * shows the remaining whole seconds. onFinish enables it again, turns it yellow and restores
	 * the normal resend label.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_getcode.setEnabled(true);
			btn_getcode.setBackgroundColor(getResources().getColor(R.color.yellow));
			btn_getcode.setText(R.string.resend_verification_code_normal);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_getcode.setEnabled(false);
			btn_getcode.setBackgroundColor(getResources().getColor(R.color.gray));
			// The remaining time is truncated to seconds, so 59500 ms shows as 59.
			String tr = getResources().getString(R.string.resend_verification_code, millisUntilFinished / 1000);
			btn_getcode.setText(tr);
		}
	}
}
