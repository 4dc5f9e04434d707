/*
 * Implements the app's account operations by sending named commands through the inherited execute,
 * executeInConfig and executeWithoutDomain calls. Each call gets a parameter map built in an
 * anonymous HashMap initializer and a CosmosHttpResponseHandler callback. The callback turns the
 * server's Result or ErrorMessage into a call on the handler the caller passed in, so every method
 * returns void and results arrive only through those handlers. sendVerification and
 * checkVerification share a code through the "verificationCode" preference, so a check can only
 * pass after a send on the same device. The fields status and updateOrNot carry values out of two
 * callbacks and are shared by every call made on one instance.
 */
package com.lormenix.core.share.models.cosmos;

import android.content.Context;
import android.content.res.Resources;

import com.lormenix.core.share.models.Account;
import com.lormenix.core.share.models.SmartShareErrorHandler;
import com.lormenix.core.share.models.SmartShareExecuteHandler;
import com.lormenix.core.share.models.SmartShareGetHandler;
import com.lormenix.core.share.models.SmartShareListHandler;
import com.lormenix.cosmos.core.client.CosmosHttpResponseHandler;
import com.lormenix.cosmos.core.client.model.Command;
import com.lormenix.cosmos.core.client.model.Domain;
import com.lormenix.cosmos.core.client.model.ErrorMessage;
import com.lormenix.cosmos.core.client.model.Page;
import com.lormenix.cosmos.core.client.model.Result;
import com.rl.R;
import com.rl.tools.PreferenceUtils;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CosmosAccountImpl extends CosmosBaseModel implements Account {

	/**
	 * Written by the RegisterSendVerifycode callback and read straight back into its result map.
	 * If reading the reply throws, the value left by an earlier call, or the initial empty string,
	 * is what gets reported. ForgetPwdSendCode declares a local of the same name and leaves this
	 * field untouched.
	 */
	String status = "";
	String success = null;
	/**
	 * Set by the Update callback from the nested success value. On a JSONException it keeps its
	 * previous value, starting from the empty string, and that value is what the handler receives.
	 */
	String updateOrNot = "";

	/**
	 * The base class keeps the context; the methods here read it as the inherited context field
	 * for string resources and preferences.
	 */
	public CosmosAccountImpl(Context context) {
		super(context);
	}

	// 发送手机验证码
	@Override
	public void sendVerification(final String mobile,
			final SmartShareExecuteHandler handler,
			final SmartShareErrorHandler errorHandler) {
		// SecureRandom draws from a cryptographic source. nextInt(9999) yields 0 to 9998, and the
		// four-digit format then pads the value, so 42 becomes "0042".
		Random random = new SecureRandom();
		final String verification = String.format(
				FOUR_VERIFICATION_FORMAT, random.nextInt(9999));
		// The code is stored before the SMS is requested and replaces any earlier code. Only the
		// most recent code can pass checkVerification, and it is kept even if the request below
		// fails.
		PreferenceUtils.putStringPreference("verificationCode",
				verification, context);
		// The "sendSms" config command gets the phone number and a localized message that embeds
		// the code through the register_send_verification format string.
		executeInConfig("sendSms", new HashMap<String, Object>() {
			{
				put("phone", mobile);
				put("message",
						context.getString(
								R.string.register_send_verification,
								verification));
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				errorHandler.onError(error.getMessage());
			}

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {
				// The whole reply object, including its "result" string, is handed to the caller
				// unchanged.
				Map<String, Object> object = result.getObject();
				String returnResult = (String) object.get("result");
				returnResult.contains(ERROR_IP);
				handler.onSuccess(object);
			}
		});
	}

	/**
	 * Checks the code locally against the stored preference and sends no request. A null input
	 * gets the "is null" message, a mismatch gets the "not correct" message, and a match reports a
	 * map holding result=true.
	 */
	@Override
	public void checkVerification(String verification,
			final SmartShareExecuteHandler handler,
			final SmartShareErrorHandler errorHandler) {
		String realCheckcode = PreferenceUtils.getStringPreference(
				"verificationCode", context);
		if (verification == null) {
			errorHandler.onError(context
					.getString(R.string.register_verification_is_null));
		} else if (!verification.equals(realCheckcode)) {
			errorHandler.onError(context
					.getString(R.string.register_verification_not_correct));
		} else {
			handler.onSuccess(new HashMap<String, Object>() {
				{
					put("result", true);
				}
			});
		}
	}

	@Override
	public void register(String mobile, String password,
			final SmartShareExecuteHandler handler,
			final SmartShareErrorHandler errorHandler) {

		// On failure the base class's onFailure runs first, and then the message text goes to
		// errorHandler.
		execute("SC_MOB_ACCOUNT_REGISTER",
				new HashMap<String, Object>() {
					{
					}
				}, new CosmosHttpResponseHandler() {
					@Override
					protected void onFailure(int statusCode, Header[] headers, ErrorMessage error) {
						super.onFailure(statusCode, headers, error);
						errorHandler.onError(error.getMessage());
					}

					@Override
					protected void onSuccess(int statusCode, Header[] headers, Result result, Page page) {
						super.onSuccess(statusCode, headers, result, page);
					}
				});
	}

	/**
	 * Sends SC_CHECK_ISLOGIN with a null parameter map and passes the reply object straight to
	 * handler. Every failure, whatever its status code, becomes a plain error message, unlike the
	 * 401/403 mapping used by the get and list methods.
	 */
	@Override
	public void checkLogined(final SmartShareExecuteHandler handler,
			final SmartShareErrorHandler errorHandler) {
		execute("SC_CHECK_ISLOGIN", null,
				new CosmosHttpResponseHandler() {

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						errorHandler.onError(error.getMessage());
					}

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {
						handler.onSuccess(result.getObject());
					}
				});
	}

	/**
	 * Zero-pads the first argument to at least four digits: 7 gives "0007" and 9998 gives "9998".
	 */
	private static final String FOUR_VERIFICATION_FORMAT = "%1$04d";// 四位验证码格式
	private static final String ERROR_IP = "ERR IP";

	@Override
	public void login(final String name, String password,
			final LoginHandler handler, final SmartShareErrorHandler errorHandler) {
		// The trimmed name is used both as userName and inside credentials. For example, name "
		// bob " with password "pw" gives userName "bob" and credentials
		// "userName=bob|password=pw". The password is not trimmed.
		final String correctUserName = name.trim();
		final String credentials = String.format("userName=%1$s|password=%2$s",
				correctUserName, password);
		execute("SC_SYS_LOGIN", new HashMap<String, Object>() {
			{
				put("userName", correctUserName);
				put("credentials", credentials);
				put("device", "app_android");
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				errorHandler.onError(error.getMessage());
			}

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {

				// Unlike most callbacks here, login reads its reply from the "scommerce" domain's
				// "SC_SYS_LOGIN" command rather than from result.getObject().
				Domain sDomain = result.getDomains().get("scommerce");
				Command command = sDomain
						.getCommands()
						.get("SC_SYS_LOGIN");
				Map<String, Object> object = command.getObject();
				// The code is read as a Number, so Integer and Long replies both work. Only 1 is
				// success; -5 and -1 get their own messages, and -2 or any other value gives the
				// generic "error" text.
				Number succeed = (Number) object.get("result");
				switch (succeed.intValue()) {
				case -5://用户名密码错误
					errorHandler.onError("用户名密码错误");
					break;
				case -2:
					errorHandler.onError("error");
					break;
				case -1:
					errorHandler.onError("用户不存在");
					break;
				case 1:
					String cosmosPassportId4session = (String) object
							.get("cosmosPassportId4session");
					String displayName = (String) object
							.get("displayName");
					// handler.success receives only the session passport id string from the reply.
					handler.success(cosmosPassportId4session);
					break;
				default:
					errorHandler.onError("error");
					break;
				}
			}
		});
	}

	@Override
	public void getSummary(final SmartShareGetHandler handler,
			final SmartShareErrorHandler errorHandler) {
		execute("SC_MOB_ACCOUNT_SUMMARY_GET", null,
				new CosmosHttpResponseHandler() {

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						// 401 becomes onNeedLogin, 403 becomes onNoPermission, and any other
						// status forwards the server message. The same mapping is repeated in
						// getInfo and every list method below.
						switch (statusCode) {
						case 401:
							errorHandler.onNeedLogin();
							break;
						case 403:
							errorHandler.onNoPermission();
							break;
						default:
							errorHandler.onError(error.getMessage());
							break;
						}
					}

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {
						// Only the first entry of the reply list is delivered. An absent or empty
						// list is reported as the common_error_title string. toArray follows the
						// collection's iteration order, so which entry comes first depends on the
						// collection the Result returns.
						Collection<Map<String, Object>> list = result.getList();
						if (list == null || list.size() < 1) {
							errorHandler.onError(context
									.getString(R.string.common_error_title));
						} else {
							Map<String, Object>[] accounts = list
									.toArray(new Map[0]);
							handler.onGet(accounts[0]);
						}
					}
				});
	}

	/**
	 * Same flow as getSummary for SC_MOB_ACCOUNT_INFO_GET: status mapping on failure, and the
	 * first list entry on success.
	 */
	@Override
	public void getInfo(final SmartShareGetHandler handler,
			final SmartShareErrorHandler errorHandler) {
		execute("SC_MOB_ACCOUNT_INFO_GET", null,
				new CosmosHttpResponseHandler() {

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						switch (statusCode) {
						case 401:
							errorHandler.onNeedLogin();
							break;
						case 403:
							errorHandler.onNoPermission();
							break;
						default:
							errorHandler.onError(error.getMessage());
							break;
						}
					}

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {
						Collection<Map<String, Object>> list = result.getList();
						if (list == null || list.size() < 1) {
							errorHandler.onError(context
									.getString(R.string.common_error_title));
						} else {
							Map<String, Object>[] accounts = list
									.toArray(new Map[0]);
							handler.onGet(accounts[0]);
						}
					}
				});
	}

	/**
	 * The whole reply list goes to handler without checks, so handler must cope with a null or
	 * empty list.
	 */
	@Override
	public void listCoupons(final SmartShareListHandler handler,
			final SmartShareErrorHandler errorHandler) {

		execute("SC_MOB_COUPON_LIST", null,
				new CosmosHttpResponseHandler() {

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						switch (statusCode) {
						case 401:
							errorHandler.onNeedLogin();
							break;
						case 403:
							errorHandler.onNoPermission();
							break;
						default:
							errorHandler.onError(error.getMessage());
							break;
						}
					}

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {
						handler.onList(result.getList());
					}
				});
	}

	/**
	 * Same shape as listCoupons for SC_MOB_ADDRESS_LIST: no parameters, and the raw list is passed
	 * on.
	 */
	@Override
	public void listAddresses(final SmartShareListHandler handler,
			final SmartShareErrorHandler errorHandler) {

		execute("SC_MOB_ADDRESS_LIST", null,
				new CosmosHttpResponseHandler() {

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						switch (statusCode) {
						case 401:
							errorHandler.onNeedLogin();
							break;
						case 403:
							errorHandler.onNoPermission();
							break;
						default:
							errorHandler.onError(error.getMessage());
							break;
						}
					}

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {
						handler.onList(result.getList());
					}
				});
	}

	/**
	 * Parameter keys and values shared by the favorites, wishes, history and orders requests.
	 */
	private static final String ENTITY = "entity";
	private static final String COMMODITY_ENTITY = "commodity";
	private static final String FAVORITE_TYPE = "favoriteType";
	private static final String COLLECTION_TYPE = "collection";

	/**
	 * Favorites and wishes use the same SC_MOB_FAVORITES_LIST command with entity=commodity. They
	 * differ only in favoriteType: "collection" here, "wish_list" in listWishes.
	 */
	@Override
	public void listFavorites(final SmartShareListHandler handler,
			final SmartShareErrorHandler errorHandler) {

		execute("SC_MOB_FAVORITES_LIST", new HashMap<String, Object>() {
			{
				put(ENTITY, COMMODITY_ENTITY);
				put(FAVORITE_TYPE, COLLECTION_TYPE);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				switch (statusCode) {
				case 401:
					errorHandler.onNeedLogin();
					break;
				case 403:
					errorHandler.onNoPermission();
					break;
				default:
					errorHandler.onError(error.getMessage());
					break;
				}
			}

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {
				handler.onList(result.getList());
			}
		});
	}

	private static final String WISH_TYPE = "wish_list";

	@Override
	public void listWishes(final SmartShareListHandler handler,
			final SmartShareErrorHandler errorHandler) {

		execute("SC_MOB_FAVORITES_LIST", new HashMap<String, Object>() {
			{
				put(ENTITY, COMMODITY_ENTITY);
				put(FAVORITE_TYPE, WISH_TYPE);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				switch (statusCode) {
				case 401:
					errorHandler.onNeedLogin();
					break;
				case 403:
					errorHandler.onNoPermission();
					break;
				default:
					errorHandler.onError(error.getMessage());
					break;
				}
			}

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {
				handler.onList(result.getList());
			}
		});
	}

	/**
	 * History sends only entity=commodity, with no favoriteType, and passes the reply list on as
	 * it is.
	 */
	@Override
	public void listVisiteds(final SmartShareListHandler handler,
			final SmartShareErrorHandler errorHandler) {

		execute("SC_MOB_HISTORY_LIST", new HashMap<String, Object>() {
			{
				put(ENTITY, COMMODITY_ENTITY);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				switch (statusCode) {
				case 401:
					errorHandler.onNeedLogin();
					break;
				case 403:
					errorHandler.onNoPermission();
					break;
				default:
					errorHandler.onError(error.getMessage());
					break;
				}
			}

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {
				handler.onList(result.getList());
			}
		});
	}

	/**
	 * Orders use the same single entity=commodity parameter as listVisiteds, sent to
	 * SC_MOB_ORDER_LIST.
	 */
	@Override
	public void listOrders(final SmartShareListHandler handler,
			final SmartShareErrorHandler errorHandler) {

		execute("SC_MOB_ORDER_LIST", new HashMap<String, Object>() {
			{
				put(ENTITY, COMMODITY_ENTITY);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				switch (statusCode) {
				case 401:
					errorHandler.onNeedLogin();
					break;
				case 403:
					errorHandler.onNoPermission();
					break;
				default:
					errorHandler.onError(error.getMessage());
					break;
				}
			}

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {
				handler.onList(result.getList());
			}
		});
	}

	@Override
	public void changePassword(String userName, String cosmosPassportId,
			String newPassword, final AccountHandler handler) {
		// The method parameters are used inside the anonymous map, so they must stay effectively
		// final.
		execute("MC_SYS_USER_PWD_CHANGE",
				new HashMap<String, Object>() {
					{
						put("userName", userName);
						put("cosmosPassportId", cosmosPassportId);
						put("newPassword", newPassword);
					}
				}, new CosmosHttpResponseHandler() {

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						handler.onError(error.getMessage());
					}

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {
						// This reply is read through result.getObject with the domain and command
						// names, not through the bare getObject() that most methods here use.
						Map<String, Object> object = result.getObject(
								"scommerce", "MC_SYS_USER_PWD_CHANGE");

						// success must be present as an Integer. A null value fails on unboxing,
						// and another numeric type fails the cast, inside the callback.
						int success = (Integer) object.get("success");

						Object info = object.get("info");

						// With success 1, info goes to onSuccees whatever its type. Otherwise a
						// String info becomes the error text and anything else gives
						// onError(null).
						if (success == 1) { // 成功
							handler.onSuccees(info);
						} else if (info instanceof String) {
							handler.onError(info.toString());
							return;
						} else {
							handler.onError(null);
							return;
						}
					}
				});

	}

	@Override
	public void verifyPassword(String userName, String credentials,
			final AccountHandler handler) {
		// Uses the same command name and reply parsing as changePassword, but sends userName and
		// credentials instead of a passport id and new password.
		execute("MC_SYS_USER_PWD_CHANGE",
				new HashMap<String, Object>() {
					{
						put("userName", userName);
						put("credentials", credentials);
					}
				}, new CosmosHttpResponseHandler() {

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						handler.onError(error.getMessage());
					}

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {
						Map<String, Object> object = result.getObject(
								"scommerce", "MC_SYS_USER_PWD_CHANGE");

						int success = (Integer) object.get("success");

						Object info = object.get("info");

						if (success == 1) { // 成功
							handler.onSuccees(info);
						} else if (info instanceof String) {
							handler.onError(info.toString());
							return;
						} else {
							handler.onError(null);
							return;
						}
					}
				});
	}

	@Override
	public void ModifyNickName(Resources resources,
			HashMap<String, String> params,
			final ModifyNickNameHandler handler) {
		@SuppressWarnings("unused")
		final String nickName = new StringBuilder(String.valueOf(params
				.get("nickName"))).toString();

	}

	@Override
	public void ForgetPwdCheckMobile(Resources resources,
			HashMap<String, String> params, final ForgetPwdHandler handler) {
		// params must contain "mobile"; its value is sent as the lookup key "uname".
		final String temp = params.get("mobile").toString();
		execute("SC_ACC_ACCOUNT_GETBYNAME_BLOCK", new HashMap<String, Object>() {
			{
				put("uname", temp);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {

				// new StringBuilder(x.toString()).toString() gives the same text as x.toString().
				// The reply must therefore contain success, securityCode and userId, or the lookup
				// throws NullPointerException.
				String success = new StringBuilder(result.getObject()
						.get("success").toString()).toString();
				String securityCode = new StringBuilder(result.getObject()
						.get("securityCode").toString())
						.toString();
				String userId = new StringBuilder(result.getObject()
						.get("userId").toString()).toString();

				HashMap<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("securityCode", securityCode);
				resultMap.put("success", success);
				// The returned userId and securityCode keys match the keys ForgetPwdModify reads
				// from its params.
				resultMap.put("userId", userId);

				handler.onSuccees(resultMap);
			}

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				// The failure path hands over the ErrorMessage object itself, not its message text
				// as the SmartShareErrorHandler methods do.
				handler.onError(error);
			}
		});
	}

	@Override
	public void ForgetPwdSendCode(Resources resources,
			HashMap<String, String> params,
			final ForgetPwdSendCodeHandler handler) {
		// mobile must be present because toString is called on it. String.valueOf turns a missing
		// event or action into the text "null" instead of throwing.
		final String temp = params.get("mobile").toString();
		final String event = new StringBuilder(String.valueOf(params.get("event"))).toString();
		final String action = new StringBuilder(String.valueOf(params.get("action")))
				.toString();
		executeWithoutDomain("config.app_interface", new HashMap<String, Object>() {
			{
				put("userName", temp);
				put("event", event);
				put("action", action);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {

				// The dealSMS entry is cast to an org.json JSONObject. If reading its status
				// throws JSONException, "res" is delivered as null.
				JSONObject s = (JSONObject) result.getObject().get(
						"dealSMS");
				String status = null;
				try {
					status = s.get("status").toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				HashMap<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("res", status);

				handler.onSuccees(resultMap);
			}

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				// The base class's onFailure runs before the error object is passed on.
				super.onFailure(statusCode, headers, error);
				handler.onError(error);
			}
		});
	}

	@Override
	public void ForgetPwdCheckCode(Resources resources,
			HashMap<String, Object> params,
			final ForgetPwdCheckCodeHandler handler) {
		// userId, mcode and validateEven must be present because toString is called on them.
		// validateObject and validateType are joined with "", so a missing one is sent as "null".
		// The value read under "validateEven" is sent under the key "validateEvent".
		final String temp = new StringBuilder(params.get("userId").toString())
				.toString();
		final String temp2 = new StringBuilder(params.get("mcode").toString()).toString();
		final String temp3 = new StringBuilder(params.get("validateEven").toString()).toString();
		final String temp4 = "" + params.get("validateObject");
		final String temp5 = "" + params.get("validateType");

		execute("MC_CHECK_VALIDATE_CODE_ACTION", new HashMap<String, Object>() {
			{
				put("userId", temp);
				put("mcode", temp2);
				put("validateEvent", temp3);
				put("validateObject", temp4);
				put("validateType", temp5);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {

				// success is turned into text with "", so a missing value becomes "null". info
				// uses toString and must be present.
				String succeed = "" + result.getObject().get("success");
				String res = new StringBuilder(result.getObject().get("info")
						.toString()).toString();

				HashMap<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("succeed", succeed);
				resultMap.put("res", res);
				handler.onSuccees(resultMap);
			}

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				super.onFailure(statusCode, headers, error);
				handler.onError(error);
			}
		});
	}

	@Override
	public void ForgetPwdModify(Resources resources,
			HashMap<String, Object> params,
			final ForgetPwdModifyHandler handler) {
		// All three params values must be non-null because each is read with toString.
		final String userId = new StringBuilder(params.get("userId")
				.toString()).toString();
		final String newPassword = new StringBuilder(params.get(
				"newPassword").toString()).toString();
		final String securityCode = new StringBuilder(params.get(
				"securityCode").toString()).toString();
		execute("SC_ACC_ACCOUNT_PASSWD_NEWSET",
				new HashMap<String, Object>() {
					{
						put("userId", userId);
						put("newPassword", newPassword);
						put("securityCode", securityCode);
					}
				}, new CosmosHttpResponseHandler() {

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {

						// Only success, as a string, reaches the handler. info is still read with
						// toString, so a reply without it throws.
						String succeed = "" + result.getObject().get("success");
						String info = new StringBuilder(result.getObject().get(
								"info").toString()).toString();
						HashMap<String, String> resultMap = new HashMap<String, String>();
						resultMap.put("success", succeed);

						handler.onSuccees(resultMap);
					}

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						super.onFailure(statusCode, headers, error);
						handler.onError(error);
					}
				});
	}

	@Override
	public void RegisterCheckPhone(Resources resources,
			HashMap<String, Object> params,
			final RegisterCheckPhoneHandler handler) {
		// Both params values must be non-null. The reply's success is read with toString and
		// returned as the only map entry.
		final String userName = new StringBuilder(params.get("userName")
				.toString()).toString();
		final String mobile = new StringBuilder(params.get("mobile").toString())
				.toString();
		execute("SC_ACC_ACCOUNT_VERIFY_ACTION", new HashMap<String, Object>() {
			{
				put("userName", userName);
				put("mobile", mobile);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {

				String succeed = new StringBuilder(result.getObject()
						.get("success").toString()).toString();
				HashMap<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("success", succeed);

				handler.onSuccees(resultMap);
			}

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				super.onFailure(statusCode, headers, error);
				handler.onError(error);
			}
		});
	}

	@Override
	public void RegisterSendVerifycode(Resources resources,
			HashMap<String, Object> params,
			final RegisterSendVerifycodeHandler handler) {
		// phones, action and event must all be present. phones goes out under the userName key, in
		// the same request shape ForgetPwdSendCode builds for config.app_interface.
		final String phones = new StringBuilder(params.get("phones").toString())
				.toString();
		final String action = new StringBuilder(params.get("action").toString())
				.toString();
		final String event = new StringBuilder(params.get("event").toString())
				.toString();

		executeWithoutDomain("config.app_interface", new HashMap<String, Object>() {
			{
				put("userName", phones);
				put("action", action);
				put("event", event);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {

				// The dealSMS entry replaces the freshly built JSONObject before use, so only the
				// reply's object is read.
				JSONObject jso = new JSONObject();
				jso = (JSONObject) result.getObject().get("dealSMS");
				try {
					// The status goes into the shared field and is then read back from it two
					// lines down, so overlapping calls on one instance can see each other's value.
					status = new StringBuilder(jso.getString("status"))
							.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				HashMap<String, String> resultMap = new HashMap<String, String>();
				resultMap.put("succeed", status);

				handler.onSuccees(resultMap);
			}

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				super.onFailure(statusCode, headers, error);
				handler.onError(error);
			}
		});
	}

	@Override
	public void RegisterCheckVerifycode(Resources resources,
			HashMap<String, Object> params,
			final RegisterCheckVerifycodeHandler handler) {
		// Same command as ForgetPwdCheckCode, but every value is read with toString here, so all
		// five params keys must be present.
		final String userId = new StringBuilder(params.get("userId").toString())
				.toString();
		final String mcode = new StringBuilder(params.get("mcode").toString())
				.toString();
		final String validateEvent = new StringBuilder(params.get(
				"validateEvent").toString()).toString();
		final String validateObject = new StringBuilder(params.get(
				"validateObject").toString()).toString();
		final String validateType = new StringBuilder(params.get(
				"validateType").toString()).toString();

		execute("MC_CHECK_VALIDATE_CODE_ACTION",
				new HashMap<String, Object>() {
					{
						put("userId", userId);
						put("mcode", mcode);
						put("validateEvent", validateEvent);
						put("validateObject", validateObject);
						put("validateType", validateType);
					}
				}, new CosmosHttpResponseHandler() {

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {

						// Only success comes back, as "succeed"; a missing one becomes the text
						// "null".
						String succeed = "" + result.getObject().get("success");

						HashMap<String, String> resultMap = new HashMap<String, String>();
						resultMap.put("succeed", succeed);

						handler.onSuccees(resultMap);
					}

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						super.onFailure(statusCode, headers, error);
						handler.onError(error);
					}
				});
	}

	@Override
	public void RegisterSaveUser(Resources resources,
			HashMap<String, Object> params,
			final RegisterSaveUserHandler handler) {
		// All eight params values must be non-null because each is read with toString. They are
		// forwarded under the same key names.
		final String userType = params.get("userType").toString();
		final String userName = params.get("userName").toString();
		final String locked = params.get("locked").toString();
		final String realName = params.get("realName").toString();
		final String mobile = params.get("mobile").toString();
		final String userPassword = params.get("userPassword")
				.toString();
		final String isMobileChecked = params
				.get("isMobileChecked").toString();
		final String device = params.get("device").toString();
		execute("SC_ACC_ACCOUNT_REGISTER_ACTION",
				new HashMap<String, Object>() {
					{
						put("userType", userType);
						put("userName", userName);
						put("locked", locked);
						put("realName", realName);
						put("mobile", mobile);
						put("userPassword", userPassword);
						put("isMobileChecked", isMobileChecked);
						put("device", device);
					}
				}, new CosmosHttpResponseHandler() {

					@Override
					protected void onSuccess(int statusCode, Header[] headers,
							Result result, Page page) {

						// Each reply value is joined with "", so a missing one appears as the text
						// "null" in the map rather than throwing.
						String success = "" + result.getObject().get("success");
						String info = "" + result.getObject().get("info");
						String cosmosPassportId4session = ""
								+ result.getObject().get(
										"cosmosPassportId4session");

						HashMap<String, String> resultMap = new HashMap<String, String>();
						resultMap.put("success", success);
						resultMap.put("info", info);
						resultMap.put("cosmosPassportId4session",
								cosmosPassportId4session);

						handler.onSuccees(resultMap);
					}

					@Override
					protected void onFailure(int statusCode, Header[] headers,
							ErrorMessage error) {
						super.onFailure(statusCode, headers, error);
						handler.onError(error);
					}
				});
	}

	@Override
	public void Update(Resources resources, HashMap<String, Object> params,
			final UpdateHandler handler) {
		// appVersion, cd and device must all be present in params; they are sent to
		// config.app_interface.
		final String appVersion = params.get("appVersion").toString();
		final String cd = params.get("cd").toString();
		final String device = params.get("device").toString();
		executeWithoutDomain("config.app_interface", new HashMap<String, Object>() {
			{
				put("cd", cd);
				put("device", device);
				put("appVersion", appVersion);
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {

				// The SC_APP_CHECK_UPDATE entry is turned into text and parsed again as JSON, and
				// the flag is read from scommerce.SC_APP_CHECK_UPDATE.object.success inside it. A
				// missing entry becomes the text "null", whose parse throws JSONException, so
				// updateOrNot keeps its old value.
				String j = "" + result.getObject().get("SC_APP_CHECK_UPDATE");
				JSONObject jO;
				try {
					jO = new JSONObject(j);
					String s = ""
							+ jO.getJSONObject("scommerce")
									.getJSONObject("SC_APP_CHECK_UPDATE")
									.getJSONObject("object").get("success");
					updateOrNot = s;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The map is built after the try block, so the handler is called whether or not
				// the parse succeeded.
				handler.onSuccees(new HashMap<String, String>() {
					{
						put("success", updateOrNot);
					}
				});
			}

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				super.onFailure(statusCode, headers, error);
				handler.onError(error);
			}
		});
	}

	@Override
	public void loginSync(final String usedID, final String name,
			final String password, final LoginHandler handler,
			final SmartShareErrorHandler errorHandler) {

		// Sends userId, userName and pwd directly rather than a combined credentials string. name
		// is not trimmed here, unlike login.
		execute("SC_SYS_LOGIN_SYNC", new HashMap<String, Object>() {
			{
				put("userId", usedID);
				put("userName", name);
				put("pwd", password);
				put("device", "app_android");
			}
		}, new CosmosHttpResponseHandler() {

			@Override
			protected void onFailure(int statusCode, Header[] headers,
					ErrorMessage error) {
				errorHandler.onError(error.getMessage());
			}

			@Override
			protected void onSuccess(int statusCode, Header[] headers,
					Result result, Page page) {

				// Reply handling matches login, but it reads the SC_SYS_LOGIN_SYNC command under
				// the scommerce domain and applies the same result-code mapping.
				Domain sDomain = result.getDomains().get("scommerce");
				Command command = sDomain.getCommands().get(
						"SC_SYS_LOGIN_SYNC");
				Map<String, Object> object = command.getObject();
				Number succeed = (Number) object.get("result");
				switch (succeed.intValue()) {
				case -5://用户名密码错误
					errorHandler.onError("用户名密码错误");
					break;
				case -2:
					errorHandler.onError("error");
					break;
				case -1:
					errorHandler.onError("用户不存在");
					break;
				case 1:
					String cosmosPassportId4session = (String) object
							.get("cosmosPassportId4session");
					String displayName = (String) object
							.get("displayName");
					// As in login, only the session passport id reaches handler.
					handler.success(cosmosPassportId4session);
					break;
				default:
					errorHandler.onError("error");
					break;
				}
			}
		});
	}
}
