/*
 * Declares the account operations the app calls, from login and registration to password recovery,
 * profile edits and per-user lists, together with the callback interfaces that carry their
 * results. Every operation returns void and reports back only through handler objects, so callers
 * receive data inside those callbacks. Two styles coexist. One style takes Android Resources plus
 * a parameter map and is answered by a handler with onSuccees and onError(ErrorMessage). The other
 * takes typed arguments and is answered by SmartShare handlers or AccountHandler.
 * SmartShareFactory supplies the implementation, by default CosmosAccountImpl, created by
 * reflection.
 */
package com.lormenix.core.share.models;

import android.content.res.Resources;

import com.lormenix.cosmos.core.client.model.ErrorMessage;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Implementations need a public constructor taking a Context, because SmartShareFactory builds
 * them by reflection through exactly that constructor.
 */
public interface Account {
	/**
	 * 更新头像昵称
	 * 
	 * @param res
	 * @param params
	 * @param updateHandler
	 */
	public abstract void Update(Resources res, HashMap<String, Object> params, UpdateHandler updateHandler);

	/**
	 * Takes an Object-valued map. ForgetPwdSendCode and ForgetPwdCheckMobile below take
	 * String-only maps instead, so a caller must build the map type that each signature names.
	 */
	public abstract void ForgetPwdModify(Resources res, HashMap<String, Object> params,
			ForgetPwdModifyHandler forgetPwdModifyHandler);

	public abstract void ForgetPwdCheckCode(Resources res, HashMap<String, Object> params,
			ForgetPwdCheckCodeHandler forgetPwdCheckCodeHandler);

	public abstract void ForgetPwdSendCode(Resources res, HashMap<String, String> params,
			ForgetPwdSendCodeHandler forgetPwdSendCodeHandler);

	/**
	 * 忘记密码检测手机号码
	 */
	public abstract void ForgetPwdCheckMobile(Resources res, HashMap<String, String> params,
			ForgetPwdHandler forgetPwdHandler);

	/**
	 * The four Register methods share one shape: a Resources handle, an Object-valued parameter
	 * map, and a dedicated handler whose success callback carries a String-to-String map.
	 */
	public abstract void RegisterSaveUser(Resources res, HashMap<String, Object> params,
			RegisterSaveUserHandler callback);

	public abstract void RegisterSendVerifycode(Resources res, HashMap<String, Object> params,
			RegisterSendVerifycodeHandler callback);

	public abstract void RegisterCheckVerifycode(Resources res, HashMap<String, Object> params,
			RegisterCheckVerifycodeHandler callback);

	public abstract void RegisterCheckPhone(Resources res, HashMap<String, Object> params,
			RegisterCheckPhoneHandler callback);

	/**
	 * 修改昵称
	 * 
	 * @param res
	 * @param params
	 * @param callback
	 */
	public abstract void ModifyNickName(Resources res, HashMap<String, String> params, ModifyNickNameHandler callback);

	/**
	 * 验证密码
	 */
	public abstract void verifyPassword(String accountId, String password, AccountHandler callback);

	/**
	 * 修改密码
	 */
	public abstract void changePassword(String oldPassword, String newPassword, String repeatNewPassword,
			AccountHandler callback);

	/**
	 * 发送验证码到手机（忘记密码）
	 */
	public abstract void sendVerification(String cellphone, SmartShareExecuteHandler executeHandler,
			SmartShareErrorHandler errorHandler);

	/**
	 * 同步登陆
	 */
	public abstract void loginSync(String loginName, String password, String deviceId, LoginHandler loginHandler,
			SmartShareErrorHandler errorHandler);

	/**
	 * 登陆
	 */
	public abstract void login(String loginName, String password, LoginHandler loginHandler,
			SmartShareErrorHandler errorHandler);

	/**
	 * 注册
	 */
	public abstract void register(String cellphone, String checkCode, SmartShareExecuteHandler executeHandler,
			SmartShareErrorHandler errorHandler);

	/**
	 * 检查是否已登录
	 */
	public abstract void checkLogined(SmartShareExecuteHandler executeHandler, SmartShareErrorHandler errorHandler);

	/*
	 * 获取个人信息
	 */
	public abstract void getInfo(SmartShareGetHandler getHandler, SmartShareErrorHandler errorHandler);

	/*
	 * 获取账号基本信息
	 */
	public abstract void getSummary(SmartShareGetHandler getHandler, SmartShareErrorHandler errorHandler);

	/*
	 * 获取所有优惠劵
	 */
	public abstract void listCoupons(SmartShareListHandler listHandler, SmartShareErrorHandler errorHandler);

	/*
	 * 获取所有收藏
	 */
	public abstract void listFavorites(SmartShareListHandler listHandler, SmartShareErrorHandler errorHandler);

	/*
	 * 获取所有收获地址
	 */
	public abstract void listAddresses(SmartShareListHandler listHandler, SmartShareErrorHandler errorHandler);

	/*
	 * 获取所有订单
	 */
	public abstract void listOrders(SmartShareListHandler listHandler, SmartShareErrorHandler errorHandler);

	/*
	 * 获取所有浏览纪录
	 */
	public abstract void listVisiteds(SmartShareListHandler listHandler, SmartShareErrorHandler errorHandler);

	/*
	 * 获取所有蜜语纪录
	 */
	public abstract void listWishes(SmartShareListHandler listHandler, SmartShareErrorHandler errorHandler);

	/*
	 * 检查验证码
	 */
	public abstract void checkVerification(String verificationCode, SmartShareExecuteHandler executeHandler,
			SmartShareErrorHandler errorHandler);

	/*
	 * 登陆处理
	 */
	public static interface LoginHandler {
		/**
		 * Has only a success callback; login failures reach the separate SmartShareErrorHandler
		 * passed next to this handler in login and loginSync.
		 */
		public void success(Serializable obj);
	}

	/**
	 * Reports the new nickname as a plain String and failures as a message String, not as an
	 * ErrorMessage like the map-based handlers below.
	 */
	public static interface ModifyNickNameHandler {
		public void onSuccees(String nickName);

		public void onError(String errorMsg);
	}

	/**
	 * Each handler from here to UpdateHandler has the same two methods: onSuccees with a
	 * String-to-String map of result values, and onError with an ErrorMessage. They differ only in
	 * type, so each request method accepts only its own handler.
	 */
	public static interface RegisterCheckPhoneHandler {
		public void onSuccees(HashMap<String, String> hashMap);

		public void onError(ErrorMessage hashMap);
	}

	public static interface RegisterCheckVerifycodeHandler {
		public void onSuccees(HashMap<String, String> hashMap);

		public void onError(ErrorMessage hashMap);
	}

	public static interface RegisterSendVerifycodeHandler {
		public void onSuccees(HashMap<String, String> hashMap);

		public void onError(ErrorMessage hashMap);
	}

	public static interface RegisterSaveUserHandler {
		public void onSuccees(HashMap<String, String> hashMap);

		public void onError(ErrorMessage hashMap);
	}

	public static interface ForgetPwdHandler {
		public void onSuccees(HashMap<String, String> hashMap);

		public void onError(ErrorMessage hashMap);
	}

	public static interface ForgetPwdModifyHandler {
		public void onSuccees(HashMap<String, String> hashMap);

		public void onError(ErrorMessage hashMap);
	}

	public static interface ForgetPwdSendCodeHandler {
		public void onSuccees(HashMap<String, String> hashMap);

		public void onError(ErrorMessage hashMap);
	}

	public static interface ForgetPwdCheckCodeHandler {
		public void onSuccees(HashMap<String, String> hashMap);

		public void onError(ErrorMessage hashMap);
	}

	public static interface UpdateHandler {
		public void onSuccees(HashMap<String, String> hashMap);

		public void onError(ErrorMessage hashMap);
	}

	/*
	 * 账户操作回调
	 */
	public static interface AccountHandler {
		/**
		 * Used by verifyPassword and changePassword. Success delivers an untyped Object that the
		 * caller must cast, and errors arrive as a String.
		 */
		public void onSuccees(Object obj);

		public void onError(String errorMsg);
	}
}
