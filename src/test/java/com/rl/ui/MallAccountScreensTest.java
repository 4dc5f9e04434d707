/*
 * Runs the mall's registration and password-reset activities, checking their toasts, the SMS codes
 * the server replacement records, the activities they open and the user rows left in the store.
 * start, type, tap, toast, opened and smsCode come from MallTestBase. smsCode answers the code
 * sent to a number, or null when none was sent.
 */
package com.rl.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareFactory;
import com.lormenix.cosmos.core.client.CustomCookie;
import com.rl.R;
import com.rl.ls.ServerTestBase;
import com.rl.ui.shopping.ShoppingAct;
import com.rl.ui.shopping.TallyOrderAct;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The mall's account jobs opened from LoginAct: quick registration and the forgotten password.
 */
public class MallAccountScreensTest extends MallTestBase {

	/** Code by SMS, terms read, then the new account is stored. */
	@Test
	public void quickRegist() {
		QuickRegistAct a = start(QuickRegistAct.class);
		type(a, R.id.phone, "13900000099");
		tap(a, R.id.btn_getcode);
		waitFor(() -> "验证码发送成功".equals(toast()));
		// The code is read back from the server side, so the form gets the one that was actually
		// sent.
		String code = smsCode("13900000099");
		assertNotNull(code);

		type(a, R.id.code, code);
		type(a, R.id.pass, "abc12345");
		type(a, R.id.pass1, "abc12345");
		tap(a, R.id.btn_register);
		// The register button is refused with only a toast until the terms box is ticked.
		assertEquals("请先阅读服务条款", toast());
		tap(a, R.id.agreement);
		// The terms link opens WebAgreementAct.
		assertEquals(WebAgreementAct.class.getName(), opened(a));

		tap(a, R.id.cbx);
		tap(a, R.id.btn_register);
		waitFor(() -> "注册成功".equals(toast()));
		assertTrue(a.isFinishing());
		Map<String, Object> user = store().find("users", "loginName", "13900000099");
		// The new account's password is stored just as it was typed.
		assertEquals("abc12345", user.get("pass"));
	}

	/** Registration rules: a taken number gets no code; a wrong code stores no account. */
	@Test
	public void takenNumberAndWrongCode() {
		QuickRegistAct a = start(QuickRegistAct.class);
		type(a, R.id.phone, "13800000001");
		tap(a, R.id.btn_getcode);
		waitFor(() -> "该手机号已被注册".equals(toast()));
		// A number that is already taken gets a toast and no code.
		assertEquals(null, smsCode("13800000001"));

		type(a, R.id.phone, "13900000098");
		tap(a, R.id.btn_getcode);
		waitFor(() -> "验证码发送成功".equals(toast()));
		// Types a code that is sure to differ from the one sent: "1111" if the sent code is
		// "0000", otherwise "0000".
		type(a, R.id.code, "0000".equals(smsCode("13900000098")) ? "1111" : "0000");
		type(a, R.id.pass, "abc12345");
		type(a, R.id.pass1, "abc12345");
		tap(a, R.id.cbx);
		tap(a, R.id.btn_register);
		waitFor(() -> "验证码不正确".equals(toast()));
		// A wrong code leaves no user row for the number.
		assertEquals(null, store().find("users", "loginName", "13900000098"));
	}

	/**
	 * The code is sent to a known number; the submit checks the code, and its answer sends the
	 * new password.
	 */
	@Test
	public void forgetPass() {
		ForgetPassAct a = start(ForgetPassAct.class);
		type(a, R.id.phone, "13800000001");
		tap(a, R.id.btn_getcode);
		waitFor(() -> "验证码发送成功".equals(toast()));
		String code = smsCode("13800000001");
		assertNotNull(code);

		type(a, R.id.code, code);
		type(a, R.id.pass, "abc12345");
		type(a, R.id.pass1, "abc12345");
		tap(a, R.id.btn_register);
		waitFor(() -> "修改成功".equals(toast()));
		assertTrue(a.isFinishing());
		// User 1, the account this number belongs to in the seed, now holds the new password.
		assertEquals("abc12345", store().find("users", "id", "1").get("pass"));
	}
}
