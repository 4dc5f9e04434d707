/*
 * Runs a phone-number sign-up screen in two user-driven phases that share the phone, code and
 * password fields. Tapping the get-code button checks that the number is not yet registered and,
 * if so, asks the server to text a code, then starts a 60-second countdown on that button. Tapping
 * register validates the inputs locally, checks the texted code, and only after that accepts it
 * saves the new user and closes the screen. Each server call is chained from the previous call's
 * success callback. The progress dialog opened at the start of a chain stays up until its last
 * callback closes it.
 */
package com.rl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.HashMap;

/**
 * 功能描述：快速注册
 */

public class QuickRegistAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {

	/**
	 * Every request step fetches its Account object through this factory instead of keeping one in
	 * a field.
	 */
	protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();

	private Button getCode, register;
	private EditText phone, code, pass, pass1;
	private CheckBox cb;
	/**
	 * Mirrors the agreement checkbox; register is refused while this is false, and it starts false
	 * until the box is ticked.
	 */
	private boolean readOrNot;
	/**
	 * Created only after a code is sent successfully, so it stays null until then; onDestroy
	 * cancels it when present.
	 */
	private MyCount mMyCount;
	private TextView agreement;
	@Override
	protected int getContentView() {
		return R.layout.activity_quick_regist;
	}

	@Override
	protected void initView() {
		getCode = (Button) findViewById(R.id.btn_getcode);
		
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		pass = (EditText) findViewById(R.id.pass);
		pass1 = (EditText) findViewById(R.id.pass1);
		getCode.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		register = (Button) findViewById(R.id.btn_register);
		register.setOnClickListener(this);
		agreement = (TextView) findViewById(R.id.agreement);
		agreement.setOnClickListener(this);
		cb = (CheckBox) findViewById(R.id.cbx);
		// Both branches store the same value, so readOrNot always equals the checkbox's current
		// state.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					readOrNot = isChecked;
				} else {
					readOrNot = isChecked;
				}
			}
		});
	}

	@Override
	protected int getTitleBarType() {
		// 1 | 2 = 3 shows the title text and the back arrow; bit 4 (FLAG_BTN) is clear, so no
		// right-hand button is shown.
		return FLAG_TXT | FLAG_BACK;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops later onTick or onFinish calls from touching getCode once the
		// activity is gone.
		if (mMyCount != null) {
			mMyCount.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void initTitle() {
		setTitleText("手机快速注册");
	}

	@Override
	public void onClick(View view) {
		String pnum;
		// Checks run in a fixed order and only the first failure is toasted, so an empty phone is
		// reported before an unticked agreement, and a wrong length only after both.
		if (view.getId() == R.id.btn_register) {
			pnum = phone.getText().toString().trim();
			String c = code.getText().toString().trim();
			String p = pass.getText().toString().trim();
			String p1 = pass1.getText().toString().trim();
			if (pnum.length() == 0) {
				ToastManager.getInstance(this).showText("请输入您的手机号码");
			} else if (readOrNot == false) {
				ToastManager.getInstance(this).showText("请先阅读服务条款");
			} else if (pnum.length() != 11) {
				ToastManager.getInstance(this).showText("手机号格式有误，请您核对后重新输入");
			} else if (c.length() == 0) {
				ToastManager.getInstance(this).showText("请输入收到的短信验证码");
			} else if (p.length() == 0) {
				ToastManager.getInstance(this).showText("请设置您的登录密码");
			} else if (!p.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
				ToastManager.getInstance(this).showText("密码格式有误，请您重新输入");
			} else if (!p.equals(p1)) {
				ToastManager.getInstance(this).showText("两次输入的密码不一致，请您确认后重新输入");
			} else {
				verification();
			}
		} else if (view.getId() == R.id.btn_getcode) {
			try {
				// Stored in the phonenum field, which only this branch sets.
				phonenum = phone.getText().toString().trim();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (phonenum.length() == 0) {
				ToastManager.getInstance(this).showText("请输入您的手机号码");
			} else if (phonenum.length() != 11) {
				ToastManager.getInstance(this).showText("手机号格式有误，请您核对后重新输入");
			} else {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("userName", phonenum);
				map.put("mobile", phonenum);
				// The dialog stays open through the availability check and the send request; it
				// closes only in sendVerifycode's callbacks or in the failure paths below.
				showProgress();
				Account account = FACTORY.getAccount(this);
				account.RegisterCheckPhone(getResources(), map,
						new Account.RegisterCheckPhoneHandler() {
							@Override
							public void onSuccees(HashMap<String, String> map) {
								// "1" means the number is free; a missing key turns into the
								// string "null" and is treated as already registered.
								if ((map.get("success") + "").equals("1")) {
									sendVerifycode();
								} else {
									closeProgress();
									ToastManager.getInstance(
											QuickRegistAct.this).showText(
											"该手机号已被注册");
								}
							}

							@Override
							public void onError(ErrorMessage errorMessage) {
								closeProgress();
							}
						});

			}
		} else if (view.getId() == R.id.agreement) {
			Intent intent = new Intent(this, WebAgreementAct.class);
			startActivity(intent);
		}
	}

	/**
	 * Called only after local validation passes; it rereads the fields and sends the phone both as
	 * userId and as validateObject. The dialog opened here stays up across regist until its result
	 * arrives.
	 */
	public void verification() {
		showProgress();
		String pnu = phone.getText().toString().trim();
		String mcode = code.getText().toString().trim();
		String p = pass.getText().toString().trim();
		String p1 = pass1.getText().toString().trim();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", pnu);
		map.put("mcode", mcode);
		map.put("validateEvent", "register");
		map.put("validateObject", pnu);
		map.put("validateType", "mobile");
		Account account = FACTORY.getAccount(this);
		account.RegisterCheckVerifycode(getResources(), map,
				new Account.RegisterCheckVerifycodeHandler() {
					@Override
					public void onSuccees(HashMap<String, String> map) {
						// This response marks success with the key "succeed", not "success" as the
						// phone check and save responses do.
						if ((map.get("succeed") + "").equals("1")) {
							regist();
						} else {
							closeProgress();
							ToastManager.getInstance(QuickRegistAct.this)
									.showText("验证码不正确");
						}
					}

					@Override
					public void onError(ErrorMessage errorMessage) {
						closeProgress();
						ToastManager.getInstance(QuickRegistAct.this).showText(
								errorMessage.toString());
					}
				});
	}

	/**
	 * Reached only from a successful code check, with the progress dialog still showing. On a "1"
	 * result it closes the screen with finish, returning to the previous activity.
	 */
	public void regist() {
		String pnum = phone.getText().toString().trim();
		String p = pass.getText().toString().trim();
		String p1 = pass1.getText().toString().trim();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userType", "ecommerce");
		map.put("locked", "false");
		map.put("userName", pnum);
		map.put("realName", pnum);
		map.put("mobile", pnum);
		map.put("userPassword", p);
		map.put("isMobileChecked", "true");
		map.put("device", "app_android");
		Account account = FACTORY.getAccount(this);
		account.RegisterSaveUser(getResources(), map,
				new Account.RegisterSaveUserHandler() {
					@Override
					public void onSuccees(HashMap<String, String> map) {
						if ((map.get("success") + "").equals("1")) {
							closeProgress();
							ToastManager.getInstance(QuickRegistAct.this)
									.showText("注册成功");
							finish();
						} else {
							closeProgress();
							ToastManager.getInstance(QuickRegistAct.this)
									.showText("注册失败");
						}
					}

					@Override
					public void onError(ErrorMessage errorMessage) {
						closeProgress();
						ToastManager.getInstance(QuickRegistAct.this).showText(
								errorMessage.toString());
					}
				});
	}

	/**
	 * Called from the phone-check success callback while the dialog opened in onClick is still up,
	 * so both of its result paths close it.
	 */
	void sendVerifycode() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String pnum = phone.getText().toString().trim();
		map.put("phones", pnum);
		map.put("action", "dealSMS");
		map.put("event", "register");
		Account account = FACTORY.getAccount(this);
		account.RegisterSendVerifycode(getResources(), map,
				new Account.RegisterSendVerifycodeHandler() {
					@Override
					public void onSuccees(HashMap<String, String> map) {
						// This response counts as sent only when the "succeed" value equals "100".
						if ((map.get("succeed") + "").equals("100")) {
							closeProgress();
							// 60000 ms in 1000 ms steps, so the button stays locked for about a
							// minute.
							mMyCount = new MyCount(60000, 1000);
							mMyCount.start();
							ToastManager.getInstance(QuickRegistAct.this)
									.showText("验证码发送成功");
						} else {
							closeProgress();
							ToastManager.getInstance(QuickRegistAct.this)
									.showText("验证码发送失败");
						}
					}

					@Override
					public void onError(ErrorMessage errorMessage) {
						closeProgress();
						ToastManager.getInstance(QuickRegistAct.this).showText(
								errorMessage.toString());
					}
				});
	}

	/**
	 * Holds the number read by the last get-code tap; the register path reads the field directly
	 * instead.
	 */
	String phonenum;

	/**
	 * Locks the get-code button while it runs and unlocks it with the normal label when the time
	 * runs out.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCode.setEnabled(true);
			getCode.setText(R.string.resend_verification_code_normal);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCode.setEnabled(false);
			String tr = getResources().getString(
					R.string.resend_verification_code,
					millisUntilFinished / 1000);
			getCode.setText(tr);
		}
	}

}
