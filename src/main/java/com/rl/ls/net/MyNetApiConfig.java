/*
 * Defines shared request settings as static NetApi endpoints, each an anonymous MyNetApi
 * overriding only its path, HTTP method or logging flag. Callers pick one of these fields when
 * sending a request; USERID and TOKEN are public mutable statics.
 */
package com.rl.ls.net;

import android.annotation.SuppressLint;

import com.fwrestnet.NetApi;
import com.fwrestnet.NetMethod;
import com.lormenix.cosmos.core.client.constants.Constants;

@SuppressLint("NewApi")
public class MyNetApiConfig {

	/** 用户id */
	public static String USERID = null;
	/** 用户token */
	public static String TOKEN;

	/**
	 * Overrides nothing, so every setting comes from MyNetApi's defaults.
	 */
	public static NetApi common = new MyNetApi() {

	};

	/**
	 * Same as common except for the method it reports.
	 */
	public static NetApi common_post = new MyNetApi() {
		@Override
		public NetMethod getNetMethod() {
			return NetMethod.GET_POST;
		}
	};

	public static NetApi dianshang = new MyNetApi() {
		@Override
		public String getPath() {
			// Built on every call, so the current result of Constants.server is used each time.
			return Constants.server("http://203.0.113.19:88") + "/cosmos.json";
		}

		@Override
		public boolean isLog() {
			// Logging is off here and for jjr, but on for EC, HT and DB.
			return false;
		}
	};

	public static NetApi getWxPayInfo = new MyNetApi() {
		@Override
		public String getPath() {
			return WX_PAY_URL + "/wxprePay.slrt";
		}
	};

	public static NetApi jjr = new MyNetApi() {
		@Override
		public String getPath() {
			return JJR_URL;
		}

		@Override
		public boolean isLog() {
			return false;
		}
	};

	/**
	 * 电商
	 */
	public static NetApi EC = new MyNetApi() {
		@Override
		public String getPath() {
			return EC_URL;
		}

		@Override
		public boolean isLog() {
			return true;
		}
	};

	/**
	 * 合同
	 */
	public static NetApi HT = new MyNetApi() {
		@Override
		public String getPath() {
			return HT_URL;
		}

		@Override
		public boolean isLog() {
			return true;
		}
	};
	/**
	 * 代办
	 */
	public static NetApi DB = new MyNetApi() {
		@Override
		public String getPath() {
			return DB_URL;
		}

		@Override
		public boolean isLog() {
			return true;
		}
	};
}
