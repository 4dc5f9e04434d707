/*
 * Signs the user in with phone and password and links to the registration and password-reset
 * screens. A successful login records login state, user name and passport id through AppShare and
 * PreferenceUtils. It also stores the passport id and name as cookies in the HTTP client's
 * persistent cookie store, then closes the screen. init, run during setup, sends a local login
 * broadcast and finishes the activity straight away.
 */
package com.rl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.rl.R;
import com.rl.db.AppShare;
import com.rl.tools.NetUtils;
import com.rl.tools.PreferenceUtils;
import com.rl.tools.ToastManager;
import com.rl.ui.abs.AbsTitleNetFragmentAct;

import java.io.Serializable;

/**
 * 登录过程
 */
public class LoginAct extends AbsTitleNetFragmentAct implements View.OnClickListener {

    public TextView forgetPwd;
    public EditText phone;
    public EditText pass;

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected int getTitleBarType() {
        return 3;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Any local receiver registered for the login action string is notified, then the activity
        // finishes, so this screen closes as soon as setup reaches init.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        Intent i = new Intent(getString(R.string.action_shop_library_login));
        localBroadcastManager.sendBroadcast(i);
        getActivity().finish();
    }

    @Override
    protected void initView() {
        findViewById(R.id.quick_regist).setOnClickListener(this);
        findViewById(R.id.forget_pass).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        phone = (EditText) findViewById(R.id.phone);
        pass = (EditText) findViewById(R.id.pass);
    }

    @Override
    protected void initTitle() {
        setTitleText("登录");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.quick_regist) {
            Intent i = new Intent();
            i.setClass(this, QuickRegistAct.class);
            startActivity(i);
        } else if (v.getId() == R.id.forget_pass) {
            Intent i = new Intent();
            i.setClass(this, ForgetPassAct.class);
            startActivity(i);
        } else if (v.getId() == R.id.login) {
            final String thePhone = phone.getText().toString().trim();
            final String thePass = pass.getText().toString().trim();

            // Only emptiness is checked here; any other rules for the values are left to the
            // server.
            if (thePhone.length() == 0) {
                ToastManager.getInstance(this).showText("手机号输入不能为空");
            } else if (thePass.length() == 0) {
                ToastManager.getInstance(this).showText("密码输入不能为空");
            } else {
                showProgress("登录中");
                Account account = FACTORY.getAccount(this);
                account.login(thePhone, thePass, new Account.LoginHandler() {

                    // The passport id identifies the session. Its string form is saved three
                    // times: as the AppShare user id, as the "cosmosPassportId4session"
                    // preference, and as a cookie of the same name, so later requests and restarts
                    // can reuse it.
                    @Override
                    public void success(Serializable passportId) {
                        closeProgress();
                        AppShare.setLogin(LoginAct.this, true);
                        AppShare.setUserName(getActivity(), thePhone);
                        AppShare.setUserID(getActivity(), passportId.toString());
                        PreferenceUtils.putStringPreference("cosmosPassportId4session", passportId.toString(), LoginAct.this);

                        ToastManager.getInstance(LoginAct.this).showText("登录成功");
                        // PersistentCookieStore writes cookies to SharedPreferences, so these
                        // survive app restarts.
                        PersistentCookieStore p = new PersistentCookieStore(LoginAct.this);
                        p.addCookie(new CustomCookie("cosmosPassportId4session", passportId.toString()));
                        p.addCookie(new CustomCookie("displayName", thePhone));
                        p.addCookie(new CustomCookie("lastlogintime", "%5Bobject%20Object%5D"));

                        finish();
                    }
                }, new SmartShareErrorHandler() {

                    // On failure the progress dialog closes and NetUtils displays the message; the
                    // fields keep their values for another try.
                    @Override
                    public void onError(String message) {
                        closeProgress();
                        NetUtils.showError(LoginAct.this, message);
                    }
                });
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
