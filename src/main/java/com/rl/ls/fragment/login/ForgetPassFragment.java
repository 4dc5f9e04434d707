/*
 * Resets a forgotten password in two server steps: texting a verification code to a phone number,
 * then submitting the number, a new password and that code. initView wires three click handlers:
 * an agreement toggle, a get-code button and a confirm button. The get-code handler checks the
 * phone number and calls send_code; a successful reply starts a MyCount countdown that locks the
 * get-code button for 60 seconds. The confirm handler runs its checks in a fixed order and, if all
 * pass, calls changePass_submit, which closes the host activity on success. isChoose and mMyCount
 * are shared between the handlers, the network callbacks and onDestroy.
 */
package com.rl.ls.fragment.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.utils.ToastManager;
import com.fwrestnet.NetCallBack;
import com.fwrestnet.NetResponse;
import com.rl.ls.R;
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassFragment extends AbsTitleNetFragment {
	String userId;
	String securityCode;

	private EditText phone;
	private EditText code;
	private EditText pass1;
	private EditText pass2;
	private TextView getCode;
	private ImageView agreeicon;
	private MyCount mMyCount;

	/**
	 * Starts true, so confirming is allowed until the user taps the toggle; each tap flips the
	 * flag and swaps the icon drawable.
	 */
	private boolean isChoose = true;

	@Override
	public void onDestroy() {
		// Cancelling here stops further onTick and onFinish calls, which would otherwise keep
		// updating getCode after the fragment is destroyed.
		if (mMyCount != null) {
			mMyCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected int getTitleView() {
		return R.layout.titlebar_back_next_progress;
	}

	@Override
	protected int getBodyView() {
		return R.layout.forget_pass_fragment;
	}

	@Override
	protected void initView(View v) {
		getCode = (TextView) v.findViewById(R.id.getcode);
		phone = (EditText) v.findViewById(R.id.phone);
		code = (EditText) v.findViewById(R.id.code);
		pass1 = (EditText) v.findViewById(R.id.pass1);
		pass2 = (EditText) v.findViewById(R.id.pass2);

		agreeicon = (ImageView) v.findViewById(R.id.agreeicon);

		v.findViewById(R.id.isagree).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isChoose) {
					isChoose = false;
					agreeicon
							.setBackgroundDrawable(getActivity()
									.getResources()
									.getDrawable(
											R.drawable.validation_agreed_box_icon));
				} else {
					isChoose = true;
					agreeicon
							.setBackgroundDrawable(getActivity()
									.getResources()
									.getDrawable(
											R.drawable.validation_agreed_icon));
				}
			}
		});
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pnum = phone.getText().toString().trim();
				// Only the trimmed length is checked, not the characters; "138 0000 0000" keeps
				// its inner spaces, is 13 characters long and is rejected.
				if (pnum.length() == 0) {
					ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
				} else if (pnum.length() != 11) {
					ToastManager.getInstance(getActivity()).showText(
							"手机号格式有误，请您核对后重新输入");
				} else {
					send_code(pnum);
				}
			}
		});
		v.findViewById(R.id.ensure).setOnClickListener(new View.OnClickListener(){
			@Override public void onClick(View v){
				// The agreement flag is checked before any field, so an unticked box hides every
				// field error.
				if(!isChoose){
					ToastManager.getInstance(getActivity()).showText("请勾选快递代收协议");
				}else{
					String pnum = phone.getText().toString().trim();
					String c = code.getText().toString().trim();
					String p1 = pass1.getText().toString().trim();
					String p2 = pass2.getText().toString().trim();					
		
					// The checks stop at the first failure and show a single toast, so the user
					// fixes one problem at a time; the SMS code is checked last.
					if (pnum.length() == 0) {
						ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
					} else if (pnum.length() != 11) {
						ToastManager.getInstance(getActivity()).showText(
								"手机号格式有误，请您核对后重新输入");
					} else if(p1.length()==0){
						ToastManager.getInstance(getActivity()).showText(
								"请设置您的登录密码");
					}else if(!p1.matches("[A-Za-z0-9]{6,20}")){
						ToastManager.getInstance(getActivity()).showText(
						"密码格式有误，不少于6位，请您重新输入");
					}else if(!p1.equals(p2)){
						ToastManager.getInstance(getActivity()).showText(
								"两次输入的密码不一致，请您确认后重新输入");
					} else if(c.length()==0) {
						ToastManager.getInstance(getActivity()).showText("请输入收到的短信验证码");
					}else{
						changePass_submit(pnum, p1, c);
					}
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
		setTitleText("忘记密码");
	}

	/**
	 * Each tick disables the button, greys it and shows the whole seconds left using integer
	 * division, so 59,400 ms shows 59; onFinish re-enables it with a yellow background and the
	 * normal resend label.
	 */
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCode.setEnabled(true);
			getCode.setBackgroundColor(getResources().getColor(R.color.yellow));
			getCode.setText(R.string.resend_verification_code_normal);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setEnabled(false);
			getCode.setBackgroundColor(getResources().getColor(R.color.gray));
			String tr = getResources().getString(
					R.string.resend_verification_code,
					millisUntilFinished / 1000);
			getCode.setText(tr);
		}
	}

	/**
	 * The reply body is read as JSON with "flag" and "msg" keys; "1" means the code was sent. A
	 * missing key or a malformed body throws JSONException, which shows the generic network error
	 * toast.
	 */
	public void send_code(String phone) {
		RestNetCallHelper
				.callNet(getActivity(), MyNetApiConfig.common,
						MyNetRequestConfig.change_send_code(getActivity(),
								phone),
						"forgetPass_send_code", new NetCallBack() {

							@Override
							public void onNetStart(String flag) {

							}

							@Override
							public void onNetNoStart(String flag) {

							}

							@Override
							public void onNetEnd(String flag, int type,
									NetResponse netResponse) {
								// A reply that arrives after the user has left the screen is
								// dropped, and a countdown from an earlier send is stopped.
								if (type == 1 && isAdded()) {
									String json = netResponse.body.toString();
									try {
										JSONObject j = new JSONObject(json);
										String num = j.getString("flag");
										String info = j.getString("msg");
										if ("1".equals(num)) {
											ToastManager.getInstance(
													getActivity()).showText(
													"请查收验证码");
											if (mMyCount != null) {
												mMyCount.cancel();
											}
											// The countdown runs for 60,000 ms and ticks every
											// 1,000 ms, about 60 label updates in all.
											mMyCount = new MyCount(60 * 1000,
													1000);
											mMyCount.start();
										} else {
											// Prefixing "" turns a null msg into the text "null"
											// instead of passing null to showText.
											ToastManager.getInstance(
													getActivity()).showText(
													"" + info);
										}
									} catch (JSONException e) {
										ToastManager
												.getInstance(getActivity())
												.showText(
														R.string.fm_net_call_error);
										e.printStackTrace();
									}
								}
							}
						});
	}

	/**
	 * Uses the same flag and msg reply format as send_code. The request is tagged
	 * "forgetPass_submit" and a flag of "1" counts as success.
	 */
	public void changePass_submit(String mobile, String newPassword, String securityCode) {
		RestNetCallHelper
				.callNet(getActivity(), MyNetApiConfig.common,
						MyNetRequestConfig.forgetPass_submit(getActivity(),
								mobile, newPassword, securityCode),
						"forgetPass_submit", new NetCallBack() {

							@Override
							public void onNetStart(String flag) {
								
							}

							@Override
							public void onNetNoStart(String flag) {
								
							}

							@Override
							public void onNetEnd(String id, int type,
									NetResponse netResponse) {
								// The result goes to the fragment's own onNetEnd first, for every
								// type, before this callback parses it.
								ForgetPassFragment.this.onNetEnd(id, type, netResponse);
								if (type == 1) {
									String json = netResponse.body.toString();
									try {
										JSONObject j = new JSONObject(json);
										String flag = j.getString("flag");
										String info = j.getString("msg");
										if ("1".equals(flag)) {
											// On success the whole host activity is closed, not
											// just this fragment, so the user goes back to
											// whatever screen launched it.
											getActivity().finish();
											ToastManager
													.getInstance(getActivity())
													.showText("修改密码成功,请重新登录");
										} else {
											ToastManager.getInstance(
													getActivity()).showText(
													"" + info);
										}
									} catch (JSONException e) {
										ToastManager
												.getInstance(getActivity())
												.showText(
														R.string.fm_net_call_error);
										e.printStackTrace();
									}
								}
							}
						});
	}
}
