/*
 * Runs a two-step screen for changing the account's phone number. Step one shows the stored
 * account number, requests an SMS code for it and verifies that code. On success, stepTwo swaps in
 * a second form where the user types a new number, requests a code for it and submits the change.
 * send_code1 serves both steps: it picks which countdown to start by whether getCode2 has been set
 * yet. Each network callback first passes the result to the inherited onNetEnd, then parses a JSON
 * reply in which a "flag" of "1" means success.
 */
package com.rl.ls.fragment.me;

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
import com.rl.ls.net.MyNetApiConfig;
import com.rl.ls.net.MyNetRequestConfig;
import com.rl.ls.net.RestNetCallHelper;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.UtilsGetSbid;
import com.ui.abs.AbsTitleNetFragment;

import org.json.JSONException;
import org.json.JSONObject;

//更换手机 
public class ChangePhoneFragment extends AbsTitleNetFragment {
	/**
	 * These step indicator labels start out in the layout's colors; stepTwo greys step1 and
	 * highlights step2 with white text on red.
	 */
	TextView step1;
	TextView step2;
	/**
	 * This container holds whichever step's form is showing: initView adds the step one form, and
	 * stepTwo clears it and adds the step two form.
	 */
	LinearLayout content;
	String cosmosPassportId;
	/**
	 * mMyCount drives getCode1 and mMyCount2 drives getCode2. send_code1 cancels any running
	 * instance before it starts a new one, so each button has at most one live countdown.
	 */
	private MyCount mMyCount;
	private MyCount2 mMyCount2;
	private TextView getCode1;
	/**
	 * getCode2 stays null until stepTwo inflates the second form, and send_code1 relies on that
	 * null check to tell which step it is serving.
	 */
	private TextView getCode2;

	@Override
	public void onDestroy() {
		// Cancelling stops later ticks from calling getResources and updating the buttons after
		// the fragment is destroyed.
		if (mMyCount != null) {
			mMyCount.cancel();
		}
		if (mMyCount2 != null) {
			mMyCount2.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected int getTitleView() {

		return R.layout.titlebar_me;
	}

	@Override
	protected int getBodyView() {

		return R.layout.change_phone_fragment;
	}

	@Override
	protected void initView(View v) {
		step1 = (TextView) v.findViewById(R.id.step1);
		step2 = (TextView) v.findViewById(R.id.step2);
		content = (LinearLayout) v.findViewById(R.id.content);
		// The form is inflated without a parent and is attached to content only after its
		// listeners are wired.
		View layout1 = getActivity().getLayoutInflater().inflate(
				R.layout.change_phone_step_one, null);
		Button next1 = (Button) layout1.findViewById(R.id.next);
		getCode1 = (TextView) layout1.findViewById(R.id.getCode);
		final EditText code1 = (EditText) layout1.findViewById(R.id.code);
		final TextView phone1 = (TextView) layout1.findViewById(R.id.phone);
		// The step one number comes from the stored account and sits in a TextView, so this step
		// always works on the current number.
		phone1.setText(AccountShare.getAccount(getActivity()));
		getCode1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String pnum = phone1.getText().toString().trim();
				// The only checks are on length: empty input gets the "enter number" toast, and
				// any trimmed length other than 11, such as a 10-character entry, gets the format
				// toast. Digits are not checked.
				if (pnum.length() == 0) {
					ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
				} else if (pnum.length() != 11) {
					ToastManager.getInstance(getActivity())
							.showText("手机号格式有误，请您核对后重新输入");
				} else {
					send_code1(pnum);
				}
			}
		});
		next1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pnum = phone1.getText().toString().trim();

				String c = code1.getText().toString().trim();
				if (pnum.length() == 0) {
					ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
				} else if (pnum.length() != 11) {
					ToastManager.getInstance(getActivity())
							.showText("手机号格式有误，请您核对后重新输入");
				} else if (c.length() == 0) {
					ToastManager.getInstance(getActivity()).showText(
							"请输入收到的短信验证码");
				} else {
					verify_code1(pnum, c);
				}
			}
		});
		content.addView(layout1);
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
		setTitleText("更换手机");

	}

	public void send_code1(String phone) {

		// The string "register_send_code" is the call id handed back to the callbacks. The request
		// itself is built by change_send_code for the given number.
		RestNetCallHelper
				.callNet(getActivity(), MyNetApiConfig.common,
						MyNetRequestConfig.change_send_code(getActivity(),
								phone), "register_send_code", new NetCallBack() {

							@Override
							public void onNetStart(String id) {

							}

							@Override
							public void onNetNoStart(String id) {

							}

							@Override
							public void onNetEnd(String id, int type,
									NetResponse netResponse) {

								// The shared onNetEnd handling runs first for every result; the
								// reply is parsed only when type is 1 and the screen is still there.
								ChangePhoneFragment.this.onNetEnd(id, type, netResponse);
								if (type == 1 && isAdded()) {
									String json = netResponse.body.toString();
									try {
										JSONObject j = new JSONObject(json);
										String status = j.getString("flag");

										// The flag is compared as a string, so a reply whose flag
										// is "1" counts as success and any other value shows the
										// failure toast.
										if ("1".equals(status)) {// 成功
											ToastManager
													.getInstance(getActivity())
													.showText("发送成功，请查收验证码");
											// If getCode2 is still null the user is on step one,
											// so the step one countdown restarts. Otherwise the
											// step two countdown restarts.
											if (getCode2 == null) {
												if (mMyCount != null) {
													mMyCount.cancel();
												}
												// 60000 ms with 1000 ms ticks locks the button for
												// about a minute, showing the remaining seconds as
												// they fall, for example 59, then 58.
												mMyCount = new MyCount(60000, 1000);
												mMyCount.start();
											} else {
												if (mMyCount2 != null) {
													mMyCount2.cancel();
												}
												mMyCount2 = new MyCount2(60000, 1000);
												mMyCount2.start();
											}
										} else {// 失败
											ToastManager
													.getInstance(getActivity())
													.showText("验证码发送失败");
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
	 * phones is final so the callback can pass it on to stepTwo once the code is verified.
	 */
	public void verify_code1(final String phones, String verifycode) {

		RestNetCallHelper
				.callNet(getActivity(), MyNetApiConfig.common,
						MyNetRequestConfig.changePhone_verify_code(
								getActivity(), phones, verifycode),
						"changePhone_verify_code", new NetCallBack() {

							@Override
							public void onNetStart(String id) {
							}

							@Override
							public void onNetNoStart(String id) {
							}

							@Override
							public void onNetEnd(String id, int type,
									NetResponse netResponse) {
								ChangePhoneFragment.this.onNetEnd(id, type, netResponse);
								if (type == 1) {
									String json = netResponse.body.toString();
									try {
										JSONObject j = new JSONObject(json);
										String isTrue = j.getString("flag")
												+ "";
										if ("1".equals(isTrue)) {
											// The code is verified, so the content is replaced
											// with the new-number form.
											stepTwo(phones);
										} else {
											// On failure the server's "msg" is shown as it stands;
											// if that field is missing, the catch shows the
											// generic error instead.
											String info = "" + j.getString("msg");
											ToastManager.getInstance(
													getActivity()).showText(
													info);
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

	public void stepTwo(String oldphone) {
		// Swapping the indicator colors marks step two as the active step.
		step1.setTextColor(getResources().getColor(R.color.gray));
		step1.setBackgroundColor(getResources().getColor(R.color.page_bg_color));
		step2.setTextColor(getResources().getColor(R.color.white));
		step2.setBackgroundColor(getResources().getColor(R.color.red));
		View layout2 = getActivity().getLayoutInflater().inflate(
                R.layout.change_phone_step_two, null);
		Button next2 = (Button) layout2.findViewById(R.id.ensure);
		// Once getCode2 is assigned, every later send_code1 reply starts MyCount2 instead of
		// MyCount.
		getCode2 = (TextView) layout2.findViewById(R.id.getCode);
		final EditText code2 = (EditText) layout2.findViewById(R.id.code);
		// Unlike step one, the number here is an editable field where the user enters the new
		// number.
		final EditText phone2 = (EditText) layout2.findViewById(R.id.phone);
		getCode2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pnum = phone2.getText().toString().trim();
				if (pnum.length() == 0) {
					ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
				} else if (pnum.length() != 11) {
					ToastManager.getInstance(getActivity())
							.showText("手机号格式有误，请您核对后重新输入");
				} else {
					// This reuses send_code1; because getCode2 is now set, its countdown runs on
					// this step's button.
					send_code1(pnum);
				}

			}
		});
		next2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pnum = phone2.getText().toString().trim();

				String c = code2.getText().toString().trim();
				if (pnum.length() == 0) {
					ToastManager.getInstance(getActivity()).showText("请输入您的手机号码");
				} else if (pnum.length() != 11) {
					ToastManager.getInstance(getActivity())
							.showText("手机号格式有误，请您核对后重新输入");
				} else if (c.length() == 0) {
					ToastManager.getInstance(getActivity()).showText(
							"请输入收到的短信验证码");
				} else {
					changePhone(pnum, c);
				}
			}
		});
		// The step one form is removed first so only the step two form is visible in content.
		content.removeAllViews();
		content.addView(layout2);
	}

	public void changePhone(final String newMobile, String code2) {
		// The submit sends the new number, the code, the device id from UtilsGetSbid and the
		// stored user's id.
		RestNetCallHelper
				.callNet(getActivity(), MyNetApiConfig.common,
						MyNetRequestConfig.changePhone_submit(getActivity(),
								newMobile, code2, UtilsGetSbid.getSbId(getActivity()), AccountShare.getUserBean(getActivity()).id),
						"changePass_submit", new NetCallBack() {

							@Override
							public void onNetStart(String id) {
							}

							@Override
							public void onNetNoStart(String id) {
							}

							@Override
							public void onNetEnd(String id, int type,
									NetResponse netResponse) {
								ChangePhoneFragment.this.onNetEnd(id, type, netResponse);
								if (type == 1) {
									String json = netResponse.body.toString();
									try {
										JSONObject j = new JSONObject(json);
										// Both "flag" and "msg" are read before the flag is
										// checked, so a reply missing either field goes straight
										// to the catch. That catch only prints the stack trace and
										// shows no toast.
										String isTrue = "" + j.getString("flag");
										String info = "" + j.getString("msg");
										if ("1".equals(isTrue)) {
											// On success the host activity is finished and the new
											// number is saved as the account, which is the value
											// step one reads from getAccount.
											getActivity().finish();
											ToastManager.getInstance(
													getActivity()).showText(
													"更换手机成功");
											AccountShare.setAccount(getActivity(), newMobile);
										} else {
											ToastManager.getInstance(
													getActivity()).showText(
													info + "");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							}
						});
	}

	/**
	 * This countdown belongs to getCode1: while it ticks the button is disabled and grey, and when
	 * it finishes the button is enabled, turns yellow and shows the resend text.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			getCode1.setEnabled(true);
			getCode1.setBackgroundColor(getResources().getColor(R.color.yellow));
			getCode1.setText(R.string.resend_verification_code_normal);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode1.setEnabled(false);
			getCode1.setBackgroundColor(getResources().getColor(R.color.gray));
			// Integer division truncates the remaining time, so 59400 ms is shown as 59 seconds in
			// the resend_verification_code format string.
			String tr = getResources().getString(
					R.string.resend_verification_code,
					millisUntilFinished / 1000);
			getCode1.setText(tr);

		}

	}

	/**
	 * This is the same countdown behavior as MyCount, but it acts on getCode2, the step two
	 * button.
	 */
	class MyCount2 extends CountDownTimer {

		public MyCount2(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			getCode2.setEnabled(true);
			getCode2.setBackgroundColor(getResources().getColor(R.color.yellow));
			getCode2.setText(R.string.resend_verification_code_normal);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode2.setEnabled(false);
			getCode2.setBackgroundColor(getResources().getColor(R.color.gray));

			// As in MyCount, the remaining milliseconds are truncated to whole seconds for the
			// label.
			String tr = getResources().getString(
					R.string.resend_verification_code,
					millisUntilFinished / 1000);
			getCode2.setText(tr);

		}

	}
}
