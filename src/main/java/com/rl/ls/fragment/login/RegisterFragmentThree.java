/*
 * Runs the last registration step: initView reads the earlier step's values from the host
 * activity's intent, and register_submit highlights the third step marker and swaps the password
 * form into content. The finish button checks the two password fields, then submits the user data
 * and password through RestNetCallHelper. When the server flag is 1, it builds a UserBean from the
 * result and stores the session, account, address label and password through AccountShare. It then
 * starts push and broadcasts "finish.action" so the first step's activity closes. Finally it opens
 * MainActivity and finishes its own activity.
 */
package com.rl.ls.fragment.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.MyApp;
import com.rl.ls.R;
import com.rl.ls.activity.MainActivity;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.net.data.UserBean;
import com.rl.ls.storage.AccountShare;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册模块step3
 */
public class RegisterFragmentThree extends AbsTitleNetFragment {
	
	TextView step1;
	TextView step2;
	TextView step3;
	LinearLayout content;
	/**
	 * Filled from intent extras in initView; the submit request reads the type field here rather
	 * than the hype parameter.
	 */
	private String name,mobile,type,villageId,houseId,roomId;
	private String p1,p2;
	private String unitId;
	private String xqlh;
	
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
		
	}

	protected int getBodyView() {
		return R.layout.register_fragment;
	}

	protected void initView(View v) {
		step1 = (TextView) v.findViewById(R.id.step1);
		step2 = (TextView) v.findViewById(R.id.step2);
		step3 = (TextView) v.findViewById(R.id.step3);
		content = (LinearLayout) v.findViewById(R.id.content);
		//step3
		//接收步骤二的数据
		name = getActivity().getIntent().getStringExtra("realName");
		// Extra keys must match what the previous step puts in the intent: realName, mobile,
		// userType, villageId, floorId, roomId, unitId and xqlh; getStringExtra gives null for any
		// missing key.
		mobile = getActivity().getIntent().getStringExtra("mobile");
		type = getActivity().getIntent().getStringExtra("userType");
		villageId = getActivity().getIntent().getStringExtra("villageId");
		houseId = getActivity().getIntent().getStringExtra("floorId");
		roomId = getActivity().getIntent().getStringExtra("roomId");
		unitId = getActivity().getIntent().getStringExtra("unitId");
		xqlh = getActivity().getIntent().getStringExtra("xqlh");
		//注册接口
		register_submit(name,"pass",mobile,type,villageId,houseId,unitId,roomId,xqlh);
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

	/**
	 * 完成注册，提交登录密码
	 */
	public void register_submit(final String name,final String pass,final String mobile,final String hype,
			final String villageId,final String houseId,final String unitId,final String roomId,final String villname){
		// Greys out step markers one and two and paints step three white on red to show progress.
		step1.setTextColor(getResources().getColor(R.color.gray));
		step1.setBackgroundColor(getResources().getColor(R.color.page_bg_color));
		step2.setTextColor(getResources().getColor(R.color.gray));
		step2.setBackgroundColor(getResources().getColor(R.color.page_bg_color));
		step3.setTextColor(getResources().getColor(R.color.white));
		step3.setBackgroundColor(getResources().getColor(R.color.red));
		
		final View layout3 = getActivity().getLayoutInflater().inflate(R.layout.step_three, null);
		final Button next3 = (Button) layout3.findViewById(R.id.finish);
		final EditText pass1 = (EditText) layout3.findViewById(R.id.pass1);
		final EditText pass2 =(EditText)layout3.findViewById(R.id.pass2);
		next3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String p1 = pass1.getText().toString().trim();
				String p2 = pass2.getText().toString().trim();
				// Rules run in order (empty, then pattern, then mismatch), so only the first
				// failure is shown; the pattern accepts 6 to 20 ASCII letters or digits, so abc123
				// passes while abc12 or a password with a symbol fails.
				if(p1.length() == 0){
					//密码为空
					ToastManager.getInstance(getActivity()).showText("请设置您的登录密码");
				}else if(!p1.matches("[A-Za-z0-9]{6,20}")){
					//密码格式错误
					ToastManager.getInstance(getActivity()).showText("密码格式有误，请您重新输入");
				}else if(!p1.equals(p2)){
					//两次输入密码不一致
					ToastManager.getInstance(getActivity()).showText("两次输入的密码不一致，请您确认后重新输入");
				}else{
					//密码格式正确
					RestNetCallHelper.callNet(getActivity(), MyNetApiConfig.common,
							MyNetRequestConfig.register_submit(getActivity(), name,
									p1, mobile, RegisterFragmentThree.this.type, villageId, houseId, unitId, roomId, villname), "register_submit", new NetCallBack() {
								@Override
								public void onNetStart(String action) {
								}
								@Override
								public void onNetNoStart(String action) {
								}
								@Override
								public void onNetEnd(String action, int flag, NetResponse nr) {
									// Hands the result to the fragment's own onNetEnd first, then
									// parses the body here.
									RegisterFragmentThree.this.onNetEnd(action, flag, nr);
									String json = nr.body.toString();
									try {
										// flag为1：注册成功
										JSONObject j = new JSONObject(json);
										int code = j.getInt("flag");
										if (code==1) {
											JSONObject object = j.getJSONObject("resultObj");
											UserBean u = new UserBean();
											u.id = object.getString("id");
											u.phone = object.getString("phone");
											u.userName = object.getString("name");
											u.depid = object.getString("depid");
											u.status = object.getString("status");
											u.type = object.getString("type");
											u.url = object.getString("url");
											u.loginName = object.getString("loginName");
											
											// villName holds the community, building, unit and
											// room names at indexes 0 to 3; they are joined
											// without separators into the stored XQLH label.
											JSONArray villName = object.getJSONArray("villName");
											u.xqName = villName.getString(0);
											u.floorName = villName.getString(1);
											u.unitName = villName.getString(2);
											u.roomName = villName.getString(3);
											String sessionId = object.getString("sessionId");
											// The session id from the response is stored for later
											// authenticated calls.
											AccountShare.setSessionId(getActivity(), sessionId);
											
											String XQLH = u.xqName+u.floorName+u.unitName+u.roomName;
											AccountShare.setXQLH(getActivity(), XQLH);
											
											AccountShare.setAccount(getActivity(), mobile);
											AccountShare.setUserBean(getActivity(),u);
											AccountShare.setTimeNow(getActivity(), System.currentTimeMillis());
											AccountShare.setLogName(getActivity(), mobile);
											// Stores the password typed in the form, with the
											// mobile number as both account and login name.
											AccountShare.setPsw(getActivity(), p1);
											
											//注册后立即登录上
											((MyApp)getActivity().getApplication()).startPush();
											Intent i = new Intent(getActivity(), MainActivity.class);
											// The broadcast triggers RegisterFragmentOne's
											// receiver to close that activity; this activity then
											// reports RESULT_OK, starts MainActivity and finishes.
											getActivity().sendBroadcast(new Intent("finish.action"));
											//关闭之前界面
											getActivity().setResult(Activity.RESULT_OK);
											getActivity().startActivity(i);
											getActivity().finish();
											ToastManager.getInstance(getActivity()).showText("注册成功");
										}else{
											// Non-success flags show the server's msg turned into
											// text by concatenation; a missing msg throws into the
											// catch, which shows the failure toast.
											String info = "";
											info = info + j.get("msg");
											ToastManager.getInstance(getActivity()).showText(info);
										}
									} catch (JSONException e) {
										// 解析错误！！
										ToastManager.getInstance(getActivity()).showText("注册失败");
										e.printStackTrace();
									}
								}
							});
				}
			}
		});
		
		// Clears content before adding the form so only the step three layout is shown.
		content.removeAllViews();
		content.addView(layout3);
	}
}
