/*
 * Resets a forgotten login password through three account-service calls driven by two buttons. The
 * get-code button checks the phone number, asks the server to check it, and on success stores
 * userId and securityCode and then requests an SMS code. A 60-second MyCount timer disables that
 * button meanwhile. The submit button checks the phone, code and new password, then checkCode
 * verifies the SMS code, and only if it passes does modify send userId, the entered code and the
 * new password, closing the screen on success. modify relies on the userId set by the mobile
 * check, so the get-code step has to succeed first.
 */
package com.rl.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.rl.R;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.util.HashMap;

/**
 * 忘记密码过程
 */
public class ForgetPassAct extends AbsTitleNetFragmentAct implements View.OnClickListener {

    /**
     * Shared factory that supplies the Account object behind every server call in this screen.
     */
    protected static final SmartShareFactory FACTORY = SmartShareFactory.getFactory();

    private Button getCode;
    private EditText phone;
    private EditText code;
    private EditText pass;
    private EditText pass1;
    /**
     * Countdown that locks the get-code button; it is kept in a field so onDestroy can cancel it.
     */
    private MyCount mMyCount;
    /**
     * Filled from the mobile-check response and sent by modify; it stays null until that check
     * succeeds.
     */
    protected String userId;
    private String mobile;
    /**
     * Records the last checkCode outcome as "t" or "f".
     */
    private String flag;
    /**
     * Set from the mobile-check response; checkCode and modify take a parameter with the same
     * name, which hides this field inside them.
     */
    String securityCode;

    @Override
    protected int getContentView() {
        return R.layout.activity_forget_pass;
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
    }

    @Override
    protected int getTitleBarType() {
        return 3;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void onDestroy() {
        // Cancel the running countdown so its tick and finish callbacks stop updating the button
        // once the activity is gone.
        if (mMyCount != null) {
            mMyCount.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initTitle() {
        setTitleText("忘记密码");
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_register) {

            String pnum = phone.getText().toString().trim();
            String c = code.getText().toString().trim();
            String p = pass.getText().toString().trim();
            String p1 = pass1.getText().toString().trim();

            // Checks run in order and only the first failure is shown. A phone number is accepted
            // on length alone (11 characters); its characters are not checked.
            if (pnum.length() == 0) {
                ToastManager.getInstance(this).showText("请输入您的手机号码");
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
                // Verification runs only when every check passes; the password change itself is
                // started from checkCode's callback.
                checkCode(pnum, c);
            }
        } else if (v.getId() == R.id.btn_getcode) {
            String p = phone.getText().toString().trim();
            if (p.length() == 0) {
                ToastManager.getInstance(this).showText("请输入您的手机号码");
            } else if (p.length() != 11) {
                ToastManager.getInstance(this).showText("手机号格式有误，请您核对后重新输入");
            } else {
                Account account = FACTORY.getAccount(this);
                HashMap<String, String> params = new HashMap<String, String>();
                // Kept in a field because the success callback later uses it to request the SMS.
                mobile = phone.getText().toString().trim();
                params.put("mobile", mobile);
                showProgress();
                account.ForgetPwdCheckMobile(getResources(), params, new Account.ForgetPwdHandler() {

                    @Override
                    public void onSuccees(HashMap<String, String> data) {
                        // "1" means the number matched an account. userId is joined with "", so a
                        // missing entry becomes the text "null" rather than null.
                        if (data.get("success").toString().equals("1")) {
                            securityCode = data.get("securityCode");
                            userId = data.get("userId") + "";
                            closeProgress();
                            sendVerCode(mobile);
                        } else {
                            closeProgress();
                            ToastManager.getInstance(ForgetPassAct.this).showText("账户有问题");
                            MyCount my = new MyCount(30 * 1000, 1000);
                            my.cancel();
                        }
                    }

                    @Override
                    public void onError(ErrorMessage errorMessage) {

                    }
                });
                // The countdown starts as soon as the request is sent, whatever the reply, so the
                // button stays locked for 60 seconds. The progress dialog is closed here at once
                // and again in the callback.
                mMyCount = new MyCount(60000, 1000);
                mMyCount.start();
                closeProgress();
            }

        }
    }

    /**
     * Countdown bound to the get-code button: each one-second tick disables it and shows the
     * seconds left, and finishing enables it again with the normal resend text.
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
            // Integer division drops the remainder, so 45,800 ms left shows 45.
            String tr = getResources().getString(R.string.resend_verification_code, millisUntilFinished / 1000);
            getCode.setText(tr);
        }

    }

    /**
     * Asks the server to text a code to the number. A "res" of "100" means the code was sent.
     * Either reply closes the progress dialog.
     */
    public void sendVerCode(String number) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("mobile", number);
        map.put("event", "register");
        map.put("action", "dealSMS");
        Account account = FACTORY.getAccount(this);
        account.ForgetPwdSendCode(getResources(), map, new Account.ForgetPwdSendCodeHandler() {

            @Override
            public void onSuccees(HashMap<String, String> data) {
                if (data.get("res").toString().equals("100")) {
                    ToastManager.getInstance(ForgetPassAct.this).showText("验证码发送成功");
                    closeProgress();
                } else {
                    ToastManager.getInstance(ForgetPassAct.this).showText("验证码发送失败");
                    closeProgress();
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                closeProgress();

            }
        });
    }

    /**
     * Verifies the SMS code the user typed, sending the mobile number as both userId and
     * validateObject. On "succeed" equal to "1" it calls modify; otherwise it shows the server's
     * "res" text as the message.
     */
    public void checkCode(final String mobile, final String securityCode) {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", mobile);
        map.put("mcode", securityCode);
        map.put("validateEven", "forgetPwd");
        map.put("validateObject", mobile);
        map.put("validateType", "mobile");
        Account account = FACTORY.getAccount(this);
        account.ForgetPwdCheckCode(getResources(), map, new Account.ForgetPwdCheckCodeHandler() {

            @Override
            public void onSuccees(HashMap<String, String> data) {
                String succeed = data.get("succeed").toString();
                String info = data.get("res").toString();
                if (!succeed.equals("1")) {
                    ToastManager.getInstance(ForgetPassAct.this).showText(info);
                    flag = "f";
                } else {
                    flag = "t";
                    // The password is read from the field again at callback time, so edits made
                    // while waiting are what gets sent.
                    modify(mobile, securityCode, pass.getText().toString().trim());
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {
                closeProgress();
            }
        });

    }

    /**
     * Sends the stored userId, the verified code and the new password; a "success" of "1" shows a
     * message, closes the dialog and finishes the activity.
     */
    public void modify(String phone, String securityCode, String newPassword) {
        showProgress();

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userId", this.userId);
        map.put("newPassword", newPassword);
        map.put("securityCode", securityCode);
        Account account = FACTORY.getAccount(this);
        account.ForgetPwdModify(getResources(), map, new Account.ForgetPwdModifyHandler() {

            @Override
            public void onSuccees(HashMap<String, String> data) {
                if (data.get("success").toString().equals("1")) {
                    ToastManager.getInstance(ForgetPassAct.this).showText("修改成功");
                    closeProgress();
                    finish();
                }
            }

            @Override
            public void onError(ErrorMessage errorMessage) {

                closeProgress();
            }
        });
    }
}
