/*
 * Stores and reads the signed-in account's details in the "account" shared-preferences file. These
 * include login strings, the session id, a user profile, a default address, a selected LouPan
 * record and a few loose values. Every method opens that one file by name, so all of them share
 * the single key space listed in Keys. Setters commit before returning, and getters fall back to
 * null, 0 or an empty string when a key was never written. Bean setters spread an object over
 * several keys, and bean getters build a fresh object back from them. clear removes every entry in
 * the file at once.
 */
package com.rl.ls.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.rl.ls.fragment.wy.carry.DefaultAddressBean;
import com.rl.ls.net.data.LocLouPanBean;
import com.rl.ls.net.data.UserBean;

/**
 * 类描述: 账户相关存储工具类
 */
public class AccountShare {

    /**
     * Every method here opens this one file, so clear wipes account, profile, address, LouPan,
     * theme and time entries together, while AppShare's file is left untouched.
     */
    private static final String FILE_NAME = "account";

    public static void setAccount(Context context, String account) {
        // MODE_MULTI_PROCESS makes the framework re-check the file on disk when it is fetched, so
        // a value committed by another process of the app is seen here; every method opens the
        // file this way.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.ACCOUNT, account);
        // commit writes to disk synchronously before returning, and its boolean result is dropped,
        // so a failed write is not reported to the caller.
        editor.commit();
    }

    public static String getAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns null until setAccount has run, and returns null again after clear.
        return sp.getString(Keys.ACCOUNT, null);
    }

    public static void setLogName(Context context, String ln) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.ln, ln);
        editor.commit();
    }

    public static String getLogName(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // The name is read from the short key "ln", separate from the "loginName" and "userName"
        // keys written by setUserBean.
        return sp.getString(Keys.ln, null);
    }


    public static void setPsw(Context context, String PSW) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.PSW, PSW);
        editor.commit();
    }

    public static String getPsw(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns the string exactly as setPsw stored it, or null if it was never stored.
        return sp.getString(Keys.PSW, null);
    }

    public static void setSessionId(Context context, String sessionId) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.sessionId, sessionId);
        editor.commit();
    }

    public static String getSessionId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns null before setSessionId has run or after clear, so callers must handle a
        // missing session.
        return sp.getString(Keys.sessionId, null);
    }

    /**
     * Writes all profile fields through one editor, so they land in a single commit. A null
     * userBean throws NullPointerException before anything is written. A null field removes its
     * key, because putString with null acts as remove.
     */
    public static void setUserBean(Context context, UserBean userBean) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.USER_ID, userBean.id);
        // Same key as setDepid and getDepid, so saving a profile overwrites a department id stored
        // on its own, and the reverse.
        editor.putString(Keys.depid, userBean.depid);
        editor.putString(Keys.xqName, userBean.xqName);
        editor.putString(Keys.floorName, userBean.floorName);
        editor.putString(Keys.unitName, userBean.unitName);
        editor.putString(Keys.roomName, userBean.roomName);
        // The bean's type field is stored under the plain key "type" (Keys.userType).
        editor.putString(Keys.userType, userBean.type);
        editor.putString(Keys.status, userBean.status);
        editor.putString(Keys.userName, userBean.userName);
        editor.putString(Keys.loginName, userBean.loginName);
        editor.putString(Keys.userName, userBean.userName);
        editor.commit();
    }

    /**
     * Always returns a new bean and never null. With nothing stored, every field is null, so
     * callers must test a field such as id, not the bean, to tell whether a profile is saved.
     */
    public static UserBean getUserBean(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        UserBean userBean = new UserBean();
        userBean.id = sp.getString(Keys.USER_ID, null);
        userBean.depid = sp.getString(Keys.depid, null);
        userBean.xqName = sp.getString(Keys.xqName, null);
        userBean.floorName = sp.getString(Keys.floorName, null);
        userBean.unitName = sp.getString(Keys.unitName, null);
        userBean.userName = sp.getString(Keys.userName, null);
        userBean.roomName = sp.getString(Keys.roomName, null);
        userBean.type = sp.getString(Keys.userType, null);
        userBean.loginName = sp.getString(Keys.loginName, null);
        userBean.status = sp.getString(Keys.status, null);
        userBean.userName = sp.getString(Keys.userName, null);
        return userBean;
    }

    /**
     * Removes every key in the file, not only the login ones, so the address, LouPan, theme and
     * time values also return to their defaults afterwards.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Writes any key into the same file. A key equal to one of the Keys strings, for example
     * "account" or "id", overwrites that stored value.
     */
    public static void saveFiled(Context context, String filed, String properties) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(filed, properties);
        editor.commit();
    }

    public static String getFiled(Context context, String filed) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);

        // Returns null for an absent key. A key holding a long, such as Keys.TIMENOW, makes
        // getString throw ClassCastException.
        return sp.getString(filed, null);
    }

    public static void setXQLH(Context context, String XQLH) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.XQLH, XQLH);
        editor.commit();
    }

    public static String getXQLH(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getString(Keys.XQLH, null);
    }

    public static String getDepid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Reads the same "depid" entry that setUserBean writes for the profile.
        return sp.getString(Keys.depid, null);
    }

    public static void setDepid(Context context, String depid) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.depid, depid);
        editor.commit();
    }

    //地址存储开始
    public static void setLocalAddressBean(Context context, DefaultAddressBean defaultAddressBean) {
        // Writes the seven address fields in one commit. A null bean throws before any write, and
        // a null field removes its key.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.ADDID, defaultAddressBean.id);
        editor.putString(Keys.ADDNAME, defaultAddressBean.name);
        editor.putString(Keys.ADDPHONE, defaultAddressBean.phone);
        editor.putString(Keys.ADDPROVINCE, defaultAddressBean.province);
        editor.putString(Keys.ADDCITY, defaultAddressBean.city);
        editor.putString(Keys.ADDCOUNTY, defaultAddressBean.county);
        editor.putString(Keys.ADDDETAIL, defaultAddressBean.detail);
        editor.commit();
    }

    public static DefaultAddressBean getLocalAddressBean(Context context) {
        // Returns a new bean whose fields are null for anything never stored. Its keys are
        // separate from the profile keys written by setUserBean.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        DefaultAddressBean defaultAddressBean = new DefaultAddressBean();
        defaultAddressBean.id = sp.getString(Keys.ADDID, null);
        defaultAddressBean.name = sp.getString(Keys.ADDNAME, null);
        defaultAddressBean.phone = sp.getString(Keys.ADDPHONE, null);
        defaultAddressBean.province = sp.getString(Keys.ADDPROVINCE, null);
        defaultAddressBean.city = sp.getString(Keys.ADDCITY, null);
        defaultAddressBean.county = sp.getString(Keys.ADDCOUNTY, null);
        defaultAddressBean.detail = sp.getString(Keys.ADDDETAIL, null);
        return defaultAddressBean;
    }


    //楼盘地址储存开始
    public static void setLocLouPanBean(Context context, LocLouPanBean locLouPanBean) {
        // Uses the lp-prefixed keys, so this record's id and depid do not overwrite the profile's
        // "id" and "depid".
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.LPID, locLouPanBean.id);
        editor.putString(Keys.LPNAME, locLouPanBean.name);
        editor.putString(Keys.LPDEPID, locLouPanBean.depid);
        editor.putString(Keys.LPDADDRESS, locLouPanBean.address);
        editor.putString(Keys.LPDCITYNAME, locLouPanBean.cityName);
        editor.putString(Keys.LPMOBILE, locLouPanBean.mobile);
        editor.commit();
    }

    public static LocLouPanBean getLocLouPanBean(Context context) {
        // A record that was never set yields null fields. After clearLocLouPanBean the fields come
        // back as empty strings, because that method writes "" instead of removing keys. A check
        // for "no selection" therefore has to accept both null and "".
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        LocLouPanBean locLouPanBean = new LocLouPanBean();
        locLouPanBean.id = sp.getString(Keys.LPID, null);
        locLouPanBean.name = sp.getString(Keys.LPNAME, null);
        locLouPanBean.depid = sp.getString(Keys.LPDEPID, null);
        locLouPanBean.address = sp.getString(Keys.LPDADDRESS, null);
        locLouPanBean.cityName = sp.getString(Keys.LPDCITYNAME, null);
        locLouPanBean.mobile = sp.getString(Keys.LPMOBILE, null);
        return locLouPanBean;
    }

    public static void clearLocLouPanBean(Context context) {
        // Overwrites only the six LouPan keys with empty strings and leaves every other entry in
        // place, unlike clear.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.LPID, "");
        editor.putString(Keys.LPNAME, "");
        editor.putString(Keys.LPDEPID, "");
        editor.putString(Keys.LPDADDRESS, "");
        editor.putString(Keys.LPDCITYNAME, "");
        editor.putString(Keys.LPMOBILE, "");
        editor.commit();
    }

    public static void setLast(Context context, String last) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.ECLAST, last);
        editor.commit();
    }

    public static String getLast(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns null when setLast has not run since install or the last clear.
        return sp.getString(Keys.ECLAST, null);
    }

    public static void setTimeNow(Context context, long TimeNow) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        // This is the only value in this file stored as a long. It must be read with getLong, as
        // getTimeNow does.
        editor.putLong(Keys.TIMENOW, TimeNow);
        editor.commit();
    }

    public static long getTimeNow(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns 0 when nothing was stored, so 0 stands for an unset time.
        return sp.getLong(Keys.TIMENOW, 0);
    }

    public static void setThemeType(Context context, String themeType) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.THEMETYPE, themeType);
        editor.commit();
    }

    public static String getThemeType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Defaults to an empty string rather than null, unlike most string getters here.
        return sp.getString(Keys.THEMETYPE, "");
    }


    /**
     * Key names used by every method above. They are public constants, so other code can pass them
     * to saveFiled and getFiled. Each string must stay distinct, since two constants with equal
     * strings would share one entry.
     */
    public class Keys {
        public static final String THEMETYPE = "themeType";
        public static final String ACCOUNT = "account";

        public static final String PSW = "psw";
        public static final String ln = "ln";//用户名
        public static final String nickName = "nickName";
        public static final String mobile = "mobile";

        /**
         * The user id lives under the bare key "id", which any saveFiled call with "id" would
         * overwrite.
         */
        public static final String USER_ID = "id";
        public static final String loginName = "loginName";
        public static final String sessionId = "sessionId";
        public static final String floorName = "floorName";
        public static final String unitName = "unitName";
        public static final String userName = "userName";
        public static final String roomName = "roomName";
        public static final String userType = "type";
        public static final String villImg = "villImg";
        public static final String depid = "depid";
        public static final String xqName = "xqName";
        public static final String status = "status";
        public static final String headUrl = "headUrl";
        public static final String XQLH = "XQLH";
        public static final String ADDID = "addId";
        public static final String ADDNAME = "addname";
        public static final String ADDPHONE = "addphone";
        public static final String ADDPROVINCE = "addprovince";
        public static final String ADDCITY = "addcity";
        public static final String ADDCOUNTY = "addcounty";
        public static final String ADDDETAIL = "adddetail";

        /**
         * The lp prefix keeps these keys apart from the profile's id and depid keys.
         */
        public static final String LPID = "lpId";
        public static final String LPNAME = "lpname";
        public static final String LPDEPID = "lpdepid";
        public static final String LPDADDRESS = "lpdaddress";
        public static final String LPDCITYNAME = "lpdcityname";
        public static final String LPMOBILE = "lpmobile";

        public static final String ECLAST = "eclast";
        /**
         * Holds a long, while every other key here holds a string.
         */
        public static final String TIMENOW = "timenow";
    }
}
