/*
 * Password change screen with a two-step server flow. onClick validates the fields locally, then
 * verifyPassword logs in with the stored user name and the old password, and only on that success
 * does changePwd submit the new one. The progress dialog opened in verifyPassword stays up across
 * both calls and is closed by whichever callback ends the flow. A second button starts a 60-second
 * countdown that relabels and disables it, and onDestroy cancels that timer.
 */
package com.rl.ui.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.rl.R;
import com.rl.db.AppShare;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.io.Serializable;

// 修改密码
public class ChangePassAct extends AbsTitleNetFragmentAct implements
		View.OnClickListener {
	private Button getCode;
	private EditText phone;
	private EditText pass, pass1;
	private EditText code;
	private EditText oldPass;
	private MyCount mMyCount;
	@Override
	protected int getContentView() {

		return R.layout.activity_change_pass;
	}

	@Override
	protected void initView() {
		getCode = (Button) findViewById(R.id.btn_getcode);
		phone = (EditText) findViewById(R.id.phone);
		code = (EditText) findViewById(R.id.code);
		oldPass=(EditText) findViewById(R.id.oldPass);
		pass = (EditText) findViewById(R.id.pass);
		pass1 = (EditText) findViewById(R.id.pass1);
		getCode.setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	protected int getTitleBarType() {

		return 3;
	}

	@Override
	protected void init(Bundle state) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_register) {
			String phonenum = phone.getText().toString().trim();
			String verifycode = code.getText().toString().trim();
			String p = pass.getText().toString().trim();
			String p1 = pass1.getText().toString().trim();
			String oldP=oldPass.getText().toString().trim();
			// Checks run in this order and stop at the first failure, so one toast per tap. The
			// format regex accepts 8 to 16 letters and digits but rejects all-digit or all-letter
			// strings: 'abc12345' passes, while '12345678' and 'abcdefgh' fail.
			if(oldP.length()==0){
				ToastManager.getInstance(ChangePassAct.this)
				.showText("请输入原登录密码");
			}else if (p.length() == 0) {
				ToastManager.getInstance(ChangePassAct.this)
						.showText("请设置您的登录密码");
			} else if (!p.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
				//必须含有字母+数字，8—16位
				ToastManager.getInstance(ChangePassAct.this)
						.showText("密码格式有误，请您重新输入");
			} else if (!p.equals(p1)) {
				ToastManager.getInstance(ChangePassAct.this)
						.showText("两次输入的密码不一致，请您确认后重新输入");
			} else {
				verifyPassword(oldP);
			}
		} else if (v.getId() == R.id.btn_getcode) {
			String phonenum = phone.getText().toString().trim();
			if (phonenum.length() == 0) {
				ToastManager.getInstance(ChangePassAct.this)
						.showText("请输入您的手机号码");
			} else if (phonenum.length() != 11) {
				ToastManager.getInstance(ChangePassAct.this)
						.showText("手机号格式有误，请您核对后重新输入");
			} else {
				// 60000 ms in total with a tick every 1000 ms, so the button counts down about 60
				// seconds.
				mMyCount = new MyCount(60000, 1000);
				mMyCount.start();
				ToastManager.getInstance(this).showText("验证码已发送，请查收");
			}
		}

	}
	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from updating the button after the activity is gone.
		if(mMyCount != null) {
			mMyCount.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void initTitle() {
		setTitleText("修改密码");
	}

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
			// Disabling on each tick keeps the button from being tapped again while the countdown
			// runs.
			getCode.setEnabled(false);
			// Integer division truncates the remaining time, e.g. 59500 ms shows as 59.
			String tr = getResources().getString(
					R.string.resend_verification_code,
					millisUntilFinished / 1000);
			getCode.setText(tr);
		}
	}
	
	/**
	 * Confirms the old password by logging in again with the stored user name; success chains to
	 * changePwd while the progress dialog stays open, and failure closes it and reports a wrong
	 * old password.
	 */
	void verifyPassword(String oldP){
		showProgress("修改密码中");
		Account account = FACTORY.getAccount(this);
		account.login(AppShare.getUserName(getActivity()), oldP,new Account.LoginHandler(){

			@Override
			public void success(Serializable passportId) {
				changePwd();
				
			}
			
		}, new SmartShareErrorHandler() {
			
			@Override
			public void onError(String message) {
				closeProgress();
				ToastManager.getInstance(getActivity()).showText("原密码输入有误");
				
			}
		});
	}
	
	void changePwd(){
		Account account = FACTORY.getAccount(this);
		// pass1 is read rather than pass; onClick has already required both to be equal.
		String p1 = pass1.getText().toString().trim();
		String id = AppShare.getUserID(getActivity());
		account.changePassword(AppShare.getUserName(getActivity()), id,
				p1, new Account.AccountHandler() {

					@Override
					public void onSuccees(Object o) {
						closeProgress();
						ToastManager.getInstance(getActivity()).showText("密码修改成功");
						finish();
					}

					@Override
					public void onError(String message) {
						closeProgress();
						// A null message falls back to a generic failure text; otherwise the
						// server's message is shown as is.
						if (message == null) {
							ToastManager.getInstance(getActivity()).showText(
									"密码修改失败");
						} else {
							ToastManager.getInstance(getActivity()).showText(
									message);
						}
					}
				});
	}
}
