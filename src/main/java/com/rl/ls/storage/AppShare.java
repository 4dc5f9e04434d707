/*
 * Keeps app-wide flags and small values in the "yzapp" shared-preferences file, apart from
 * AccountShare's file, so clearing one file leaves the other intact. Most methods are get/set
 * pairs for a named boolean flag keyed in Keys, and each read falls back to false when the flag is
 * unset. Other methods store strings (demo, price, info id, description, update type) and a login
 * flag and a first-launch flag. An eleven-field form is written by setXgData and read back by
 * getMap under literal keys instead of Keys. Every setter commits synchronously, and getSp exposes
 * the preferences object for direct access.
 */
package com.rl.ls.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用全局存储工具类
 */
public class AppShare {

    /**
     * All entries of this class go into this file. AccountShare.clear does not touch it, and clear
     * here does not touch the account file.
     */
    private static final String FILE_NAME = "yzapp";

    public static boolean getIsLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Defaults to false, so a fresh install or a cleared file reads as logged out.
        return sp.getBoolean(Keys.IS_LOGIN, false);
    }

    public static void setIsLogin(Context context, boolean isLogin) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        // Only the flag is written here; the account details live in AccountShare's file and are
        // not changed.
        editor.putBoolean(Keys.IS_LOGIN, isLogin);
        editor.commit();
    }

    public static boolean getIsFirst(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Defaults to true, so it reads true until setIsFirst(false) is committed, and it reads
        // true again after clear.
        return sp.getBoolean(Keys.IS_FIRST, true);
    }

    public static void setIsFirst(Context context, boolean isFirst) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.IS_FIRST, isFirst);
        editor.commit();
    }

    public static void setDemo(Context context, String demo) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.DEMO, demo);
        editor.commit();
    }

    public static String getDemo(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns null when no demo string was stored.
        return sp.getString(Keys.DEMO, null);
    }

    public static void setDsUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        // The matching getter is isDsUpdate, further down; both use the "ds_update" key.
        editor.putBoolean(Keys.DS_UPDATE, b);
        editor.commit();
    }

    public static void setJiJianUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.JIJIAN_UPDATE, b);
        editor.commit();
    }

    public static Boolean isJiJianUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // The primitive result is auto-boxed into a Boolean, so this and the other is* getters
        // never return null; an unset flag gives false.
        return sp.getBoolean(Keys.JIJIAN_UPDATE, false);
    }

    public static void setRiZuFangUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.RIZUFANG_UPDATE, b);
        editor.commit();
    }

    public static Boolean isRiZuFangUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(Keys.RIZUFANG_UPDATE, false);
    }

    public static Boolean isCarryUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(Keys.CARRY_UPDATE, false);
    }

    public static void setCarryUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.CARRY_UPDATE, b);
        editor.commit();
    }

    public static Boolean isWxUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(Keys.WX_UPDATE, false);
    }

    public static void setWxUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.WX_UPDATE, b);
        editor.commit();
    }

    public static Boolean isDsUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(Keys.DS_UPDATE, false);
    }

    public static void setYzUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.YZ_UPDATE, b);
        editor.commit();
    }

    public static Boolean isYzUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(Keys.YZ_UPDATE, false);
    }

    public static Boolean isCardUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(Keys.CARD_UPDATE, false);
    }

    public static void setCardUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.CARD_UPDATE, b);
        editor.commit();
    }

    /**
     * Removes every entry in this file, including the login, first-launch and update flags, price,
     * description and form values. Afterwards getIsFirst returns true and getIsLogin returns
     * false.
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static long getCheckVerTime(Context context) {
        return 0l;
    }

    public static void setCheckVerTime(Context context, long l) {

    }

    public static void setPrice(Context context, String price) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.PRICE, price);
        editor.commit();
    }

    public static String getPrice(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Defaults to an empty string, not null.
        return sp.getString(Keys.PRICE, "");
    }

    public static Boolean isconUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Reads the flag stored under "wy_jiaofei" (Keys.JIAOFEI); setconUpdate writes the same
        // key.
        return sp.getBoolean(Keys.JIAOFEI, false);
    }

    public static void setconUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.JIAOFEI, b);
        editor.commit();
    }

    public static void setAddressUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.ADDRESS_UPDATE, b);
        editor.commit();
    }

    public static Boolean isAddressUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(Keys.ADDRESS_UPDATE, false);
    }

    public static void setOrdersUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.ORSERS_UPDATE, b);
        editor.commit();
    }

    public static Boolean isOrdersUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Keys.ORSERS_UPDATE holds the string "orders_update", which is what is actually stored.
        return sp.getBoolean(Keys.ORSERS_UPDATE, false);
    }

    public static String getInfoId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Reads the key "infoid". setXgData and getMap use "infoId" with a capital I, and keys are
        // case-sensitive, so these are two separate entries.
        return sp.getString(Keys.INFOID, "");
    }

    public static void setInfoId(Context context, String infoId) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.INFOID, infoId);
        editor.commit();
    }

    public static String getMs(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Reads "miaoshu", the same key that setXgData writes. setMs and setXgData therefore
        // overwrite each other's description, and getMap returns whichever was committed last.
        return sp.getString(Keys.MIAOSHU, "");
    }

    public static void setMs(Context context, String miaoshu) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.MIAOSHU, miaoshu);
        editor.commit();
    }

    public static void setXgData(Context context, String fname,String fphone,String sname,String sphone,String zujin,
                                 String startTime,String endtime,String miaoshu,String roomId,String htype,String infoId){
        // Writes all eleven form values in one commit, under literal keys that must match those
        // read in getMap. The endtime argument is stored under "endTime". A null argument removes
        // its key, so getMap then returns "" for it.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("fname",fname);
        edit.putString("fphone",fphone);
        edit.putString("sname",sname);
        edit.putString("sphone",sphone);
        edit.putString("zujin",zujin);
        edit.putString("startTime",startTime);
        edit.putString("endTime",endtime);
        edit.putString("miaoshu",miaoshu);
        edit.putString("roomId",roomId);
        edit.putString("htype",htype);
        edit.putString("infoId",infoId);
        edit.commit();
    }

    public static SharedPreferences getSp(Context context){
        // Lets callers read or write keys not covered by this class. Writes made through it share
        // the key space of the methods here and are overwritten by them on equal keys.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp;
    }

    public static Map<String,String> getMap(Context context){
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // A new HashMap is built on each call, and it always holds all eleven keys. A value that
        // was never stored comes back as "", never null. Changing the map does not write anything
        // back to the file.
        Map<String, String> map = new HashMap<>();
        map.put("fname",sp.getString("fname",""));
        map.put("fphone",sp.getString("fphone",""));
        map.put("sname",sp.getString("sname",""));
        map.put("sphone",sp.getString("sphone",""));
        map.put("zujin",sp.getString("zujin",""));
        map.put("startTime",sp.getString("startTime",""));
        map.put("endTime",sp.getString("endTime",""));
        map.put("miaoshu",sp.getString("miaoshu",""));
        map.put("roomId",sp.getString("roomId",""));
        map.put("htype",sp.getString("htype",""));
        map.put("infoId",sp.getString("infoId",""));
        return map;
    }

    public static String getUpdateType(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // Holds a string despite the flag-like key "is_update", so it must be read with getString;
        // getBoolean on it would throw ClassCastException.
        return sp.getString(Keys.IS_UPDADE, "");
    }

    public static void setUpdateType(Context context, String update) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(Keys.IS_UPDADE, update);
        editor.commit();
    }

    public static Boolean isEcOrderUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // The key is "ecod_update", separate from the "orders_update" flag read by isOrdersUpdate.
        return sp.getBoolean(Keys.ECOD_UPDATE, false);
    }

    public static void setEcOrderUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.ECOD_UPDATE, b);
        editor.commit();
    }

    public static Boolean isEcListCarUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // The key is "eccar_update"; false until setEcListCarUpdate(true) is committed.
        return sp.getBoolean(Keys.ECCAR_UPDATE, false);
    }

    public static void setEcListCarUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.ECCAR_UPDATE, b);
        editor.commit();
    }

    public static Boolean isDbListUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        // The key is "db_update"; false when unset or after clear.
        return sp.getBoolean(Keys.DB_UPDATE, false);
    }

    public static void setDbListUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.DB_UPDATE, b);
        editor.commit();
    }

    public static Boolean isTopicUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        return sp.getBoolean(Keys.TOPIC_UPDATE, false);
    }

    public static void setTopicUpdate(Context context, boolean b) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(Keys.TOPIC_UPDATE, b);
        editor.commit();
    }

    /**
     * key存储文件的key,便于统一修改管理
     */
    private class Keys {
        /**
         * These key names are private to AppShare, so other code can reach these entries only
         * through the methods above, or through getSp with the literal strings.
         */
        private static final String IS_UPDADE = "is_update";

        private static final String IS_LOGIN = "is_login";
        private static final String IS_FIRST = "is_first";
        private static final String DEMO = "demo";

        private static final String DS_UPDATE = "ds_update";
        private static final String JIAOFEI = "wy_jiaofei";
        private static final String WX_UPDATE = "wx_update";
        private static final String YZ_UPDATE = "yz_update";
        private static final String CARRY_UPDATE = "carry_update";
        private static final String CARD_UPDATE = "card_update";
        private static final String RIZUFANG_UPDATE = "rizufang_update";
        private static final String JIJIAN_UPDATE = "jijian_update";
        private static final String ADDRESS_UPDATE = "address_update";
        private static final String ORSERS_UPDATE = "orders_update";
        private static final String TOPIC_UPDATE = "topic_update";

        private static final String ECOD_UPDATE = "ecod_update";
        private static final String ECCAR_UPDATE = "eccar_update";

        private static final String DB_UPDATE = "db_update";
        /**
         * Stored in upper case as "PRICE"; since keys are case-sensitive, "price" would be a
         * different entry.
         */
        private static final String PRICE = "PRICE";
        private static final String INFOID = "infoid";
        /**
         * Same string as the literal used by setXgData and getMap, so that entry is shared by both
         * paths.
         */
        private static final String MIAOSHU = "miaoshu";


    }

}
