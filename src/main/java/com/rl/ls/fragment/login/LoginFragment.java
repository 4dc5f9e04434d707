/*
 * Login screen: it checks the phone and password fields, sends a login request through
 * RestNetCallHelper with this fragment as the callback, and handles the JSON reply in onNetEnd. On
 * flag "1" it fills a UserBean, stores the session, the combined XQLH string, the account, the
 * credentials and the login time in AccountShare, starts push, then returns RESULT_OK and finishes
 * the activity. On flag "-4" it shows a wrong-credentials toast. Other buttons open the
 * registration and password-recovery screens through Model.startNextAct.
 */
package com.rl.ls.fragment.login;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetResponse;
import com.rl.ls.Model;
import com.rl.ls.MyApp;
import com.rl.ls.R;
import com.rl.ls.fragment.jjr.RegisterFragment;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends AbsTitleNetFragment {

	private Button mBtnLogin;
	private EditText account;
	private TextView pass;
	private TextView register_jjr;

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_login;
	}

	@Override
	protected int getBodyView() {
		return R.layout.login_fragment;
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
		setTitleText("登录");
	}

	@Override
	protected void initView(View v) {		
		account = (EditText)v.findViewById(R.id.account);
		pass = (EditText)v.findViewById(R.id.pass);
		mBtnLogin = (Button) v.findViewById(R.id.login);
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});

		v.findViewById(R.id.register).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Model.startNextAct(getActivity(),
								RegisterFragmentOne.class.getName());
					}
				});
		v.findViewById(R.id.forgetPass).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Model.startNextAct(getActivity(),
								ForgetPassFragment.class.getName());
					}
				});
		v.findViewById(R.id.register_jjr).setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v){				
				Model.startNextAct(getActivity(),
						RegisterFragment.class.getName());
			}
		});
	}
	/**
	 * Checks the phone first and then the password, each after trimming. An empty value shows one
	 * toast and sends no request, so input of "  " only triggers the phone prompt.
	 */
	private void login(){
		String 	name = account.getText().toString().trim();
		if(name.length()==0){
			ToastManager.getInstance(getActivity()).showText("请输入您的手机号");
		}else{			
			String psw = pass.getText().toString().trim();
			if(psw.length()==0){
				ToastManager.getInstance(getActivity()).showText("请输入登录密码");
			}else{
				// The reply comes back to onNetEnd on this fragment.
				RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common, MyNetRequestConfig.login(getActivity(), name, psw), null, this);
			}
		}
	}

	@Override
	public void onNetEnd(String flag, int type, NetResponse netResponse) {
		try {
			// A body that is not a JSON object, or that lacks any key read below, throws
			// JSONException and ends in the network-error toast.
			JSONObject object = new JSONObject(netResponse.body.toString()); 
			String flag1 = object.getString("flag");
			if(flag1.equals("1")){
				Log.e("--->", flag1);
				UserBean u = new UserBean();
				u.id = object.getString("id");
				u.phone = object.getString("phone");
				u.userName = object.getString("name");
				u.depid = object.getString("depid");
				u.status = object.getString("status");
				u.type = object.getString("type");
				u.url = object.getString("url");
				u.loginName = object.getString("loginName");
				// villName must hold at least four strings in order. With fewer, getString throws
				// before anything is written to AccountShare.
				JSONArray villName = object.getJSONArray("villName");
				u.xqName = villName.getString(0);
				u.floorName = villName.getString(1);
				u.unitName = villName.getString(2);
				u.roomName = villName.getString(3) ;

				String sessionId = object.getString("sessionId");
				AccountShare.setSessionId(getActivity(), sessionId);
				
				// The parts are joined with no separator, so "A", "1", "2", "301" become "A12301".
				String XQLH = u.xqName + u.floorName + u.unitName + u.roomName;
				AccountShare.setXQLH(getActivity(), XQLH);//保存小区楼号单元号房间号
				
				// The account and password are read again from the input fields, not taken from
				// the values sent with the request.
				String accountName = account.getText().toString().trim();
				AccountShare.setAccount(getActivity(), accountName);
				AccountShare.setUserBean(getActivity(), u);
				AccountShare.setTimeNow(getActivity(), System.currentTimeMillis());
				String logName = account.getText().toString().trim();
				AccountShare.setLogName(getActivity(), logName);//登录名
				String psw = pass.getText().toString().trim();
				AccountShare.setPsw(getActivity(), psw);//密码
				
				((MyApp)getActivity().getApplication()).startPush();
				// RESULT_OK tells the calling activity that login succeeded.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();	
				MyApp mapp = (MyApp)getActivity().getApplication();//登陆成功后更新用户信息到点商
				mapp.updateUserForDianShang();
			}if(flag1.equals("-4")){
				ToastManager.getInstance(getActivity()).showText("用户名或密码错误，请重新输入");
			}
		} catch (JSONException e) {
			ToastManager.getInstance(getActivity()).showText("网络异常，请检查网络");
		}

		// The superclass handler runs for every response, including after a caught JSONException.
		super.onNetEnd(flag, type, netResponse);
	}
	
}
