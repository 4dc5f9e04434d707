/*
 * Builds the app's server calls as request objects that are ready to send. Each static factory
 * creates a new MyNetRequest for the given Context, adds named string parameters one at a time
 * with addHttpParam, and returns the object as a NetRequest without sending it. A request names
 * its server action in one of two ways: a path parameter, or a domain of scommerce plus a command
 * constant. Nearly every factory adds source_from Android, most add the session value from
 * AccountShare, and many add appName ls. Some read the user bean, sbid, depid or getLocLouPanBean
 * record when they are called. Apart from the PAGE_LIMIT constant, no state is kept between calls.
 */
package com.rl.ls.net;

import android.content.Context;

import com.base.utils.DeviceUtil;
import com.fwrestnet.NetRequest;
import com.rl.ls.R;
import com.rl.ls.storage.AccountShare;
import com.rl.ls.utils.UtilsGetSbid;

/**
 * Every member is static, so callers use the factories directly and never create an instance. Each
 * call returns a new, independent request object, so two requests built one after the other share
 * no parameters.
 */
public class MyNetRequestConfig {
    /**
     * Page size sent as pageLimit, as the text 20, by the three command-style lists: dtList,
     * ownerList and messageList. Most path-style lists take pageSize from the caller instead, and
     * some fix it themselves, for example 10 in the DB goods lists and 2 in getHdAct.
     */
    public final static int PAGE_LIMIT = 20;

    // common
    public static NetRequest common(Context context) {
        // Adds no parameters, not even source_from or a session value, so the caller must add
        // every parameter the server expects before sending. It is the only factory that returns a
        // bare MyNetRequest.
        MyNetRequest netRequest = new MyNetRequest(context);
        return netRequest;
    }

    // 登录
    public static NetRequest login(Context context, String loginName, String password) {
        // Login sends no session value. The name and password go out exactly as given, with the
        // password under the name pass. The sbid comes from UtilsGetSbid, the same source used by
        // wxPriceList, costDetail, con and upMyZuShou.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/login");
        netRequest.addHttpParam("loginName", loginName);
        netRequest.addHttpParam("pass", password);
        netRequest.addHttpParam("sbid", UtilsGetSbid.getSbId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 检查sessionid是否失效
    public static NetRequest check_sessionId(Context context, String sessionId) {
        // Sends the session value passed in, not the one stored in AccountShare, so the value
        // being checked is exactly the caller's, whether or not it matches what is stored. This
        // differs from most factories, which read the stored value themselves.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/getsession");
        netRequest.addHttpParam("sessionId", sessionId);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 注册第二步的校验手机号码
    public static NetRequest register_verify_mobile(Context context, String mobile, String code) {
        // Builds the same request as register_verify_code and changePhone_verify_code: the same
        // verify path and the same mobile, code, session and source_from parameters. The server
        // receives an identical request whichever of the three is used.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/verify/code");
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("code", code);
        // Appending an empty string turns the stored session value into text. If AccountShare
        // returns null, the parameter value becomes the four-letter text null. Factories that pass
        // getSessionId without the append send whatever it returns, unchanged.
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 注册第二步的发送短信验证码
    public static NetRequest register_send_code(Context context, String mobile) {
        // Adds type zhuce to the SMS send. That one parameter is the only difference between this
        // request and the one change_send_code builds on the same sms/send path.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "sms/send");
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("type", "zhuce");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 注册第二步的校验短信验证码
    public static NetRequest register_verify_code(Context context, String mobile, String code) {
        // Same path and same parameters as register_verify_mobile, so the request is identical to
        // it. The mobile and code are passed through unchanged, with no trimming or format check.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/verify/code");
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("code", code);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 注册第三步注册页面
    public static NetRequest register_submit(Context context, String name, String pass, String mobile, String type,
                                             String villageId, String houseId, String unitId, String roomId, String villname) {
        // Sends the nine account and housing fields in the order they are received, each passed to
        // addHttpParam unchanged. Empty or null fields are not filtered out, so the caller must
        // check them before building. The password goes out under pass, as in login.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/register?");
        netRequest.addHttpParam("name", name);
        netRequest.addHttpParam("pass", pass);
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("type", type);
        netRequest.addHttpParam("villageId", villageId);
        netRequest.addHttpParam("houseId", houseId);
        netRequest.addHttpParam("unitId", unitId);
        netRequest.addHttpParam("roomId", roomId);
        netRequest.addHttpParam("villname", villname);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 代收
    public static NetRequest dsList(Context context, int pageNum, int pageSize, String sbid, String userid) {
        // The int page values are turned into decimal text. For example, pageNum 2 and pageSize 20
        // are sent as 2 and 20. The sbid and userid come from the caller rather than from stored
        // data, so a stale value passed in is sent as is.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/collect/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 代收详情
    public static NetRequest dsDetail(Context context, String id, String sbid, String userid) {
        // Uses the same collect list path as dsList. The only difference is that it sends id where
        // dsList sends pageNum and pageSize.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/collect/list");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 代收新增
    public static NetRequest dsAdd(Context context, int num, String remark, String name, String mobile, String sbid,
                                   String userid) {
        // num is the only int and becomes text; for example, 3 is sent as 3. The other five fields
        // pass through unchanged, with no length or format check.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/collect/save");
        netRequest.addHttpParam("num", num + "");
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("name", name);
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 代收取消
    public static NetRequest dsCancel(Context context, String id, String sbid, String userid) {
        // Has the same id, sbid and userid parameters as dsDetail but targets the collect remove
        // path, so the same three values give a removal request instead of a lookup.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/collect/remove");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 代收内容
    public static NetRequest dsContent(Context context) {
        // Command-style request: the scommerce domain and a command constant name the action
        // instead of a path. No session value or user data is added, so building it reads nothing
        // from AccountShare.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_EXP_EXPRESS_DESC_LIST");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 维修列表
    public static NetRequest wxList(Context context, String pageNum, String pageSize, String sbid, String userid) {
        // Unlike dsList, the page values arrive as strings and are added unchanged, so the caller
        // controls their text form. A null pageNum here is passed straight through, not turned
        // into text.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/repair/list");
        netRequest.addHttpParam("pageNum", pageNum);
        netRequest.addHttpParam("pageSize", pageSize);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 维修详情
    public static NetRequest wxDetail(Context context, String sbid, String userid, String serviceId) {
        // Reuses the repair list path and adds the serviceId argument under the name id. Sending
        // an id instead of paging values is the only thing that separates this request from
        // wxList.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/repair/list");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("id", serviceId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 维修单保存
    public static NetRequest wxAdd(Context context, String sbid, String userid, String remark, String imageid) {
        // imageid is sent as a single string. If several images are needed, the caller must join
        // them into that one value before calling, because nothing here splits or combines values.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/repair/add");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("imageid", imageid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 维修编辑
    public static NetRequest wxRevise(Context context, String remark, String imageid, String id) {
        // Unlike wxAdd and wxCancel, this sends no sbid or userid. The record is identified only
        // by id, with the stored session value alongside it.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/repair/update");
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("imageid", imageid);
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 维修取消
    public static NetRequest wxCancel(Context context, String id, String sbid, String userid) {
        // Has the same id, sbid and userid parameters as dsCancel and jijianCancle, aimed at the
        // repair delete path.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/repair/delete");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 维修完成
    public static NetRequest wxConfirm(Context context, String id) {
        // Sends only id and the stored session value. No sbid or userid is added, so the caller
        // cannot pass any other identifying value.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/repair/confirm");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 维修评价
    public static NetRequest wxAssess(Context context, String id, int assess, String assessContent, String sbid,
                                      String userid) {
        // The int assess score is turned into text; for example, 5 is sent as 5. assessContent
        // goes out unchanged, so an empty comment is sent as an empty value.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/repair/comment");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("assess", assess + "");
        netRequest.addHttpParam("assessContent", assessContent);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 维修价格表
    public static NetRequest wxPriceList(Context context, String pageNum) {
        // Takes only a page string from the caller. The sbid comes from UtilsGetSbid and the
        // userid from the stored user bean. Reading .id throws a NullPointerException if
        // AccountShare returns no user bean, so a user must be stored before this is built.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/repairPrice");
        netRequest.addHttpParam("pageNum", pageNum);
        netRequest.addHttpParam("sbid", UtilsGetSbid.getSbId(context));
        netRequest.addHttpParam("userid", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 公告列表
    public static NetRequest noticeList(Context context, int pageNum, int pageSize, String sbid, String userid,
                                        String sessionId) {
        // Like check_sessionId and villageInfo, this takes the session value as an argument
        // instead of reading AccountShare. It sends that argument without the empty-string append,
        // so a null argument is passed through as null.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/notice/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", sessionId);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 公告详情
    public static NetRequest noticeDetail(Context context, String sbid, String userid, String id) {
        // Uses the same notice list path as noticeList, sending id instead of paging values.
        // getAdPic also uses this path, with neither paging values nor an id.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/notice/list");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 动态列表
    public static NetRequest dtList(Context context, String page) {
        // Pages with pageLimit, fixed at PAGE_LIMIT, and a page string from the caller. This
        // differs from the pageNum and pageSize pair used by the path-style lists. For example,
        // page 2 is sent with pageLimit 20.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_TRENDS_LIST");
        netRequest.addHttpParam("pageLimit", PAGE_LIMIT + "");
        netRequest.addHttpParam("page", page);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 动态详情列表
    public static NetRequest dtDetail(Context context, String noticeId) {
        // Command-style lookup keyed by noticeId, with the session value appended as in most
        // factories. No page value is sent, so the whole detail list is requested at once.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_TRENDS_DETAIL_LIST");
        netRequest.addHttpParam("noticeId", noticeId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我的列表
    public static NetRequest meDetail(Context context, String sbid, String userid) {
        // Sends sbid, userid and the session value to wy/property/userinfo. myDetail sends the
        // same three values to wy/getUserInfo, so only the path separates the two requests.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/userinfo");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我的详情
    public static NetRequest myDetail(Context context, String sbid, String userid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/getUserInfo");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 获取省
    public static NetRequest getCity(Context context, String code) {
        // getCity, getXiaoQu and getLouHao each send one code from the caller, under the names
        // parentid, address and id respectively. The caller's value is not checked, so an empty
        // code is sent as an empty parameter.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/city?");
        netRequest.addHttpParam("parentid", code);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 获取小区
    public static NetRequest getXiaoQu(Context context, String code) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/getvillage?");
        netRequest.addHttpParam("address", code);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 获取楼号
    public static NetRequest getLouHao(Context context, String code) {
        // Shares its path with getXiaoQu. Sending the code as id instead of address is the only
        // difference between the two requests.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/getvillage?");
        netRequest.addHttpParam("id", code);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 地区查询小区列表
    public static NetRequest villageListInfo(Context context, String districtId) {
        // companyAlias is read from the app's string resources through the given Context. Its
        // value therefore depends on the resources the app was built with, not on anything the
        // caller passes.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_VILLAGE_LIST_INFO");
        netRequest.addHttpParam("districtId", districtId);
        netRequest.addHttpParam("companyAlias", context.getString(R.string.companyalias));
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 快捷登陆房屋修改
    public static NetRequest changeInfo(Context context, String userType, String villageId, String unitId, String realName) {
        // Command-style update that sends no session value. The four fields are sent as given, so
        // the user whose data is changed is not named by any stored id added here.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_ACC_INFO_UPDATE");
        // 客户类型
        netRequest.addHttpParam("userType", userType);
        netRequest.addHttpParam("villageId", villageId);
        netRequest.addHttpParam("unitId", unitId);
        netRequest.addHttpParam("realName", realName);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Uses the caller's session value unchanged and sends nothing else except source_from. That
     * session value is the only identifying data in the request.
     */
    public static NetRequest villageInfo(Context context, String sessionId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/Contact/getphone");
        netRequest.addHttpParam("sessionId", sessionId);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 认证列表
    public static NetRequest ownerList(Context context, int page) {
        // page is an int turned into text and paired with pageLimit from PAGE_LIMIT. For example,
        // page 1 is sent as page 1 with pageLimit 20. No session value is added.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_OWNER_LIST");
        netRequest.addHttpParam("pageLimit", PAGE_LIMIT + "");
        netRequest.addHttpParam("page", page + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 认证命令
    public static NetRequest ownerCommand(Context context, String userId, int state) {
        // state is an int turned into text; for example, 1 is sent as 1. The user is sent as
        // userId with a capital I, unlike the lower-case userid used by the path-style requests.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_MESSAGE_UPDATE");
        netRequest.addHttpParam("userId", userId);
        netRequest.addHttpParam("state", state + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 消息管理
    public static NetRequest messageList(Context context, int page) {
        // Same paging scheme as ownerList, with the WY_MESSAGE_LIST command. Like ownerList and
        // ownerCommand, it sends no session value.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_MESSAGE_LIST");
        netRequest.addHttpParam("pageLimit", PAGE_LIMIT + "");
        netRequest.addHttpParam("page", page + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 设置里面的修改密码发送验证码
    public static NetRequest change_send_code(Context context, String mobile) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "sms/send");
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 设置里面的修改密码校验密码
    public static NetRequest changePass_submit(Context context, String userid, String sbid, String mobile, String password,
                                               String newpassword, String code) {
        // Sends the current and the new password together with the SMS code in one request, under
        // password and newpassword. Note that login and register_submit use the name pass instead.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/update/pass");
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("password", password);
        netRequest.addHttpParam("newpassword", newpassword);
        netRequest.addHttpParam("code", code);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 修改手机号1：校验旧手机号
    public static NetRequest changePhone_verify_old_mobile(Context context, String userName, String mobile) {
        // Command-style, while changePhone_verify_code and changePhone_submit use paths. All three
        // add the stored session value, so every step sends the same session.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_VERIFY_OLD_MOBILE");
        netRequest.addHttpParam("userName", userName);
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 修改手机号2：校验验证码
    public static NetRequest changePhone_verify_code(Context context, String mobile, String code) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/verify/code");
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("code", code);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 修改手机号3：提交
    public static NetRequest changePhone_submit(Context context, String mobile, String code, String sbid, String userid) {
        // Sends the mobile and code again, together with sbid and userid, so the caller needs to
        // keep both values from the earlier verification step.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/replace/phone");
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("code", code);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 检查更新
    public static NetRequest checkUpdate(Context context) {
        // versionName is the fixed text ls_yh. versionNumber is whatever DeviceUtil.getVersionCode
        // returns, turned into text by the empty-string prefix; for example, a code of 12 is sent
        // as 12.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/version");
        netRequest.addHttpParam("versionName", "ls_yh");
        netRequest.addHttpParam("versionNumber", "" + DeviceUtil.getVersionCode(context));
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 忘记密码提交密码
    public static NetRequest forgetPass_submit(Context context, String mobile, String password, String code) {
        // Sends the mobile, the new password and the SMS code, and no userid or sbid. The mobile
        // is the only account value in the request.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/forget/pass");
        netRequest.addHttpParam("mobile", mobile);
        netRequest.addHttpParam("password", password);
        netRequest.addHttpParam("code", code);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 寄件列表
    public static NetRequest jijianList(Context context, int pageNum, int pageSize, String sbid, String userid) {
        // Same paging parameters as dsList, aimed at the expresend list path. jijianListInfo uses
        // this same path with id instead of paging values.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/expresend/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 查找年
    public static NetRequest costYear(Context context, String userid) {
        // Sends only userid and the session value to the Propertyfee list path. costList and
        // costDetail use the same path with more parameters, so the set of parameters present is
        // what separates the three requests.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/Propertyfee/list");
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 费用列表
    public static NetRequest costList(Context context, String userid, String sbid, String pageNum) {
        // pageNum is already a String, so appending an empty string leaves its text unchanged. The
        // exception is null, which becomes the text null; a number such as 2 is sent as 2.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/Propertyfee/list");
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 查所剩金额
    public static NetRequest balance(Context context, String userid, String sbid) {
        // Sends the caller's userid and sbid to the account path. No page or id is added, so the
        // request asks about the whole account, not one record.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/user/account");
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 缴费记录列表
    public static NetRequest paymentRecordList(Context context, String userid, String sbid) {
        // Same identity parameters as balance, sent to the Propertyfee pay list path with no
        // paging values.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/Propertyfee/pay/list");
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 优惠
    public static NetRequest discountRec(Context context) {
        // cosmosPassportId is the stored user bean's id, the same value other factories send as
        // userid. A user bean must be stored before this is built.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_RECHARGE_DISCOUNT");
        netRequest.addHttpParam("cosmosPassportId", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 充值优惠金额
    public static NetRequest discountMoney(Context context, String rechargeMoney) {
        // Calling toString on the String argument returns the same text, but it throws a
        // NullPointerException if rechargeMoney is null, so callers must pass a value. No session
        // value is added.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_GET_DISCOUNT_MONEY");
        netRequest.addHttpParam("rechargeMoney", rechargeMoney.toString());
        netRequest.addHttpParam("cosmosPassportId", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 费用详情
    public static NetRequest costDetail(Context context, String id) {
        // Takes only the fee id. The userid and sbid come from stored data, as in wxPriceList, and
        // the shared Propertyfee list path is reused with id as the distinguishing parameter.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/Propertyfee/list");
        netRequest.addHttpParam("userid", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("sbid", UtilsGetSbid.getSbId(context));
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 缴费
    public static NetRequest con(Context context, String id) {
        // Same parameters as costDetail, including the stored userid and sbid, but sent to the
        // account pay path. The same id therefore gives a pay request instead of a lookup.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/account/pay");
        netRequest.addHttpParam("userid", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("sbid", UtilsGetSbid.getSbId(context));
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 物业费用详情
    public static NetRequest wydetails(Context context, String costId) {
        // Command-style fee lookup keyed by costId and the stored user's id under
        // cosmosPassportId. No session value is added.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "WY_COST_DETAIL");
        netRequest.addHttpParam("costId", costId);
        netRequest.addHttpParam("cosmosPassportId", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 搜索公司
    public static NetRequest searchCompany(Context context, String sbid, String userid) {
        // Sends only sbid, userid and the session value. No search text is added, so the request
        // is not narrowed by any name.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/expresend/expresinfo");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 添加寄件
    public static NetRequest addJiJian(Context context, int num, String receivername, String receiverPhone,
                                       String receiverAddress, String codes, String expressId, String expressName, String sbid, String userid, String contact,
                                       String phone, String address, String reserveTime) {
        // Sends thirteen caller values as given. num is the only int and is turned into text; for
        // example, 1 is sent as 1. The receivername argument goes out under receiverName with a
        // capital N.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/expresend/add");
        netRequest.addHttpParam("num", num + "");
        netRequest.addHttpParam("receiverName", receivername);
        netRequest.addHttpParam("receiverPhone", receiverPhone);
        netRequest.addHttpParam("receiverAddress", receiverAddress);
        netRequest.addHttpParam("codes", codes);
        netRequest.addHttpParam("expressId", expressId);
        netRequest.addHttpParam("expressName", expressName);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("contact", contact);
        netRequest.addHttpParam("phone", phone);
        netRequest.addHttpParam("address", address);
        netRequest.addHttpParam("reserveTime", reserveTime);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 寄件详情
    public static NetRequest jijianListInfo(Context context, String id, String sbid, String userid) {
        // Reuses the expresend list path with id instead of paging values, like dsDetail does for
        // the collect list.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/expresend/list");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 寄件取消
    public static NetRequest jijianCancle(Context context, String id, String sbid, String userid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/expresend/remove");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 发布房屋租售
    public static NetRequest addrizufang(Context context, String sbid, String userid, String contactName, String contactPhone,
                                         String secondContactName, String secondContactPhone, String remark, String rentfee, String houseType,
                                         String starttime, String endtime, String imageid) {
        // Sends twelve caller values unchanged. houseType is whatever the caller passes, while
        // FangWuChuZuAllList and FangWuChuShouAllList fix it at 1 and 2.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/rental/add");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("contactName", contactName);
        netRequest.addHttpParam("contactPhone", contactPhone);
        netRequest.addHttpParam("secondContactName", secondContactName);
        netRequest.addHttpParam("secondContactPhone", secondContactPhone);
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("rentfee", rentfee);
        netRequest.addHttpParam("houseType", houseType);
        netRequest.addHttpParam("starttime", starttime);
        netRequest.addHttpParam("endtime", endtime);
        netRequest.addHttpParam("imageid", imageid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Update counterpart of addrizufang. Its second argument is id where addrizufang takes sbid,
     * and sbid is read from UtilsGetSbid instead. The same argument position therefore means
     * different things in the two methods, so callers must not swap them.
     */
    public static NetRequest upMyZuShou(Context context, String id, String userid, String contactName, String contactPhone,
                                        String secondContactName, String secondContactPhone, String remark, String rentfee, String houseType,
                                        String starttime, String endtime, String imageid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/rental/update");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("contactName", contactName);
        netRequest.addHttpParam("contactPhone", contactPhone);
        netRequest.addHttpParam("secondContactName", secondContactName);
        netRequest.addHttpParam("secondContactPhone", secondContactPhone);
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("rentfee", rentfee);
        netRequest.addHttpParam("houseType", houseType);
        netRequest.addHttpParam("starttime", starttime);
        netRequest.addHttpParam("endtime", endtime);
        netRequest.addHttpParam("imageid", imageid);
        netRequest.addHttpParam("sbid", UtilsGetSbid.getSbId(context) + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Command-style save that sends no session value. It uses the names publicTime, publicEndTime,
     * houstype and imgUrl, where the path-style rental requests use starttime, endtime, houseType
     * and imageid.
     */
    public static NetRequest upDateRizufang(Context context, String servicesIds, String rentfee, String contactName,
                                            String contactPhone, String secondContactName, String secondContactPhone, String remark, String publicTime,
                                            String publicEndTime, String houstype, String imgUrl, String infoId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "SC_RENT_INFO_SAVE");
        netRequest.addHttpParam("servicesIds", servicesIds);
        netRequest.addHttpParam("rentfee", rentfee);
        netRequest.addHttpParam("contactName", contactName);
        netRequest.addHttpParam("contactPhone", contactPhone);
        netRequest.addHttpParam("secondContactName", secondContactName);
        netRequest.addHttpParam("secondContactPhone", secondContactPhone);
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("publicTime", publicTime);
        netRequest.addHttpParam("publicEndTime", publicEndTime);
        netRequest.addHttpParam("houstype", houstype);
        netRequest.addHttpParam("imgUrl", imgUrl);
        netRequest.addHttpParam("infoId", infoId);
        netRequest.addHttpParam("source_from", "Android");

        return netRequest;
    }

    /**
     * The command alone names this request. No user data or session value is added, so building it
     * reads nothing from AccountShare.
     */
    public static NetRequest getRizufangService(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "SC_RENT_SERVICE_INFO_GET");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 获取房屋出租全部列表
    public static NetRequest FangWuChuZuAllList(Context context, int pageNum, int pageSize, String sbid, String userid) {
        // houseType is fixed at 1 here and at 2 in FangWuChuShouAllList. That literal is the only
        // difference between the two requests, so the caller chooses the list by choosing the
        // method.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/rental/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("houseType", "1");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 获取房屋出售全部列表
    public static NetRequest FangWuChuShouAllList(Context context, int pageNum, int pageSize, String sbid, String userid) {
        // Identical to FangWuChuZuAllList except that houseType is fixed at 2.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/rental/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("houseType", "2");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 获取房屋租售的自己列表
    public static NetRequest MyFangWuZuShouList(Context context, int pageNum, int pageSize, String sbid, String userid) {
        // Same paging and identity values as the two all-lists, but sent to the rental info path
        // with no houseType, so both kinds of entry come back in one list.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/rental/info");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 出租出售详情
    public static NetRequest FangWuZuShouListInfo(Context context, String sbid, String userid, String id) {
        // Looks up one entry by id on the shared rental list path. rizufangListInfo builds the
        // same request on the rental info path.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/rental/list");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我的租售详情
    public static NetRequest rizufangListInfo(Context context, String sbid, String userid, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/rental/info");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 日租房取消
    public static NetRequest rizufangCancle(Context context, String sbid, String userid, String id) {
        // Same sbid, userid and id parameters as the detail requests above, sent to the rental
        // remove path.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/rental/remove");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 发布附近生活
    public static NetRequest cardAdd(Context context, String title, String content, String imageUrl) {
        // The imageUrl argument is sent under the name imageid. No sbid or userid is added, so the
        // stored session value is the only user data in the request.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/wyPost/add");
        netRequest.addHttpParam("content", content);
        netRequest.addHttpParam("title", title);
        netRequest.addHttpParam("imageid", imageUrl);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 获取附近生活的信息列表
    public static NetRequest cardList(Context context, String sbid, String userid, int pageNum, int pageSize) {
        // The arguments come in the order sbid, userid, pageNum, pageSize, the reverse of dsList,
        // which takes the page values first. Check argument positions when switching between the
        // two.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/wyPost/list");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我的附近生活
    public static NetRequest cardMyList(Context context, String sbid, String userid, int pageNum, int pageSize) {
        // Same arguments and order as cardList, sent to the user list path instead of the general
        // one.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/wyPost/user/list");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 附近生活的详情
    public static NetRequest cardDetail(Context context, String id, String pageNum) {
        // Sends id together with a pageNum string, so a detail request always includes a page
        // number; topicDetail uses the same pattern. The empty-string append only turns a null
        // pageNum into the text null.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/wyPost/info");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 附近生活的赞
    public static NetRequest cardZan(Context context, String userid, String id) {
        // Sends the caller's userid with the post id, plus the stored session value. No count or
        // toggle value is added.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/wyPost/upnum");
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 附近生活的回复
    public static NetRequest cardHuifu(Context context, String sbid, String userid, String postId, String content,
                                       String parentId) {
        // parentId is passed through unchanged. Nothing here supplies a default when the caller
        // has no parent, so the caller must decide what to send in that case.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/wyPost/comment");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("postId", postId);
        netRequest.addHttpParam("content", content);
        netRequest.addHttpParam("parentId", parentId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 删除我自己的附近生活
    public static NetRequest cardDelete(Context context, String sbid, String userid, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/wyPost/remove");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 修改商城用户
    public static NetRequest updateUserForDianShang(Context context, String userId, String userName, String pwd) {
        // Command-style sync that sends userId, userName and pwd together with the fixed device
        // value app_android. No session value is added.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("domain", "scommerce");
        netRequest.addHttpParam("command", "SC_SYS_LOGIN_SYNC");
        netRequest.addHttpParam("userId", userId);
        netRequest.addHttpParam("device", "app_android");
        netRequest.addHttpParam("userName", userName);
        netRequest.addHttpParam("pwd", pwd);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * userid is the stored user bean's id, prefixed with an empty string so it is sent as text
     * whatever type id has. The imgUrl argument goes out as imageid.
     */
    public static NetRequest updateHead(Context context, String imgUrl) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/user/image");
        netRequest.addHttpParam("imageid", imgUrl);
        netRequest.addHttpParam("userid", "" + AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * getWxPayInfo builds the same request for the same id on a different path and also adds
     * appName ls, which this one leaves out.
     */
    public static NetRequest getZfbPayInfo(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/alipay/propertyFeeh");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest getWxPayInfo(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/winxin/propertyFee");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * The new name goes out under name together with the caller's sbid and userid. No format check
     * is made on it.
     */
    public static NetRequest changeName(Context context, String name, String sbid, String userid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/update/userName");
        netRequest.addHttpParam("name", name);
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * depid comes from the caller. The path is under open/ rather than wy/, but the stored session
     * value is still added.
     */
    public static NetRequest carryList(Context context, int pageNum, int pageSize, String depid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/lf/sh/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("depid", depid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Appending an empty string to shanghuId, which is already a String, changes nothing except
     * turning null into the text null.
     */
    public static NetRequest kindList(Context context, String shanghuId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/lf/sh/kind/listwithgoods");
        netRequest.addHttpParam("shanghuId", shanghuId + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Reuses carryList's path with an id instead of the paging values and depid.
     */
    public static NetRequest SellerMsg(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/lf/sh/list");
        netRequest.addHttpParam("id", id + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * ids, num and couponId are each a single string, so any joining of several items into them
     * must happen before this call. The six fields are passed through unchanged.
     */
    public static NetRequest OrderSubmit(Context context, String ids, String num, String shanghuId, String addressId,
                                         String remark, String couponId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/order/placeOrder");
        netRequest.addHttpParam("ids", ids);
        netRequest.addHttpParam("num", num);
        netRequest.addHttpParam("shanghuId", shanghuId);
        netRequest.addHttpParam("addressId", addressId);
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("couponId", couponId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Identical to OldOrderList in path and parameters. The caller's state string is the only
     * thing that makes the two lists differ.
     */
    public static NetRequest NewOrderList(Context context, String state, String pageNum, String pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/order/list");
        netRequest.addHttpParam("state", state);
        netRequest.addHttpParam("pageNum", pageNum);
        netRequest.addHttpParam("pageSize", pageSize);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest OldOrderList(Context context, String state, String pageNum, String pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/order/list");
        netRequest.addHttpParam("state", state);
        netRequest.addHttpParam("pageNum", pageNum);
        netRequest.addHttpParam("pageSize", pageSize);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends no state but fixes orderBy to createTime and sortBy to desc, asking for a newest-first
     * ordering. Paging values are strings passed through unchanged.
     */
    public static NetRequest AllOrderList(Context context, String pageNum, String pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/order/list");
        netRequest.addHttpParam("orderBy", "createTime");
        netRequest.addHttpParam("sortBy", "desc");
        netRequest.addHttpParam("pageNum", pageNum);
        netRequest.addHttpParam("pageSize", pageSize);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Keyed by orderId, while OrderDetail is keyed by id, although both refer to an order. Use the
     * right parameter name for each path.
     */
    public static NetRequest OrderGoodsInfo(Context context, String orderId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/order/detailList");
        netRequest.addHttpParam("orderId", orderId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest OrderDetail(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/order/getOrderInfo");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends the order under orderId, like OrderGoodsInfo, with the stored session value.
     */
    public static NetRequest OrderCancle(Context context, String orderId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/order/calcleOrder");
        netRequest.addHttpParam("orderId", orderId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest AddressList(Context context, String pageNum, String pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/user/address/list");
        netRequest.addHttpParam("pageNum", pageNum);
        netRequest.addHttpParam("pageSize", pageSize);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * A save with no id. UpdateCarryAddress uses the same save path and adds id, so whether id is
     * present is all that separates a new address from an edit.
     */
    public static NetRequest AddCarryAddress(Context context, String linkMan, String linkMobile, String province, String city,
                                             String county, String detail) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/user/address/save");
        netRequest.addHttpParam("linkMan", linkMan);
        netRequest.addHttpParam("linkMobile", linkMobile);
        netRequest.addHttpParam("province", province);
        netRequest.addHttpParam("city", city);
        netRequest.addHttpParam("county", county);
        netRequest.addHttpParam("detail", detail);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest UpdateCarryAddress(Context context, String id, String linkMan, String linkMobile,
                                                String province, String city, String county, String detail) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/user/address/save");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("linkMan", linkMan);
        netRequest.addHttpParam("linkMobile", linkMobile);
        netRequest.addHttpParam("province", province);
        netRequest.addHttpParam("city", city);
        netRequest.addHttpParam("county", county);
        netRequest.addHttpParam("detail", detail);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * The single id argument is sent under the plural name ids, the same name delCartList uses for
     * its value.
     */
    public static NetRequest DeleteCarryAddress(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "/wy/lf/user/address/del");
        netRequest.addHttpParam("ids", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest getDefaultCarryAddress(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/user/address/def");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Marks one address as the default by id. getDefaultCarryAddress reads the default and sends
     * no id.
     */
    public static NetRequest DefaultCarryAddress(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/user/address/setDef");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Fetches one address by id from the updateInit path, keeping the same session handling as the
     * other address requests.
     */
    public static NetRequest getAddressInfo(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/user/address/updateInit");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Order payment requests send orderId and appName ls. The fee payment pair above sends id
     * instead, so the identifier name depends on what is being paid.
     */
    public static NetRequest getZfbPayOrderInfo(Context context, String orderId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/alipay");
        netRequest.addHttpParam("orderId", orderId);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest getWxPayOrderInfo(Context context, String orderId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/lf/wxpay");
        netRequest.addHttpParam("orderId", orderId);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends a depid from the caller to wy/property/disable. getLimit uses the same path but reads
     * depid from AccountShare.getDepid and adds appName.
     */
    public static NetRequest StopService(Context context, String depid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/disable");
        netRequest.addHttpParam("depid", depid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Several factories share the image path and differ by the type text: 1, 2 and 3 in these
     * three; 4, 2, 5 and 6 in the later ad factories; and 7 in getDBImgTop.
     */
    public static NetRequest getImgTop(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/image");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("type", "1");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Same type 2 as shTopAd, but this request sends the session value and no depid, so the two
     * are not interchangeable.
     */
    public static NetRequest getImgTopLife(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/image");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("type", "2");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest getImgTopJjr(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/image");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("type", "3");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Unlike almost every other factory, this adds neither source_from nor a session value. Only
     * the five caller fields are sent.
     */
    public static NetRequest jjrRegister(Context context, String name, String phone, String code, String password, String depcode) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/register");
        netRequest.addHttpParam("name", name);
        netRequest.addHttpParam("phone", phone);
        netRequest.addHttpParam("code", code);
        netRequest.addHttpParam("password", password);
        netRequest.addHttpParam("depcode", depcode);
        return netRequest;
    }

    // 获取对应的楼盘信息
    public static NetRequest getWebConent(Context context, String type) {
        // housesId is the id of the record returned by AccountShare.getLocLouPanBean. Reading .id
        // throws a NullPointerException if no record is returned. The type comes from the caller.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/jjr/message/info");
        netRequest.addHttpParam("type", type);
        netRequest.addHttpParam("housesId", AccountShare.getLocLouPanBean(context).id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 请求全景展示列表
    public static NetRequest qjzsList(Context context, int pageNum, int pageSize) {
        // No session value is sent. housesId again comes from getLocLouPanBean, as in getWebConent
        // and cityList, so the list follows whatever record is stored.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/jjr/3d/panoramic/type");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("housesId", AccountShare.getLocLouPanBean(context).id);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 获取到全景展示的Url
    public static NetRequest getQjzsUrl(Context context, String cid) {
        // The caller's cid is sent under the name id, together with the stored housesId.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/jjr/3d/panoramic/image");
        netRequest.addHttpParam("id", cid);
        netRequest.addHttpParam("housesId", AccountShare.getLocLouPanBean(context).id);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 上传房屋预约
    public static NetRequest yuYueUp(Context context, String name, String phone, String isAccompany, String apttime,
                                     String endtime, String housesId, String depid) {
        // The phone argument goes out as mobile. name and phone get an empty-string append, which
        // turns null into the text null. userId comes from the stored user, type is fixed at 1,
        // and housesId comes from the caller rather than from getLocLouPanBean. No session value
        // is sent.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/apt/save");
        netRequest.addHttpParam("name", name + "");
        netRequest.addHttpParam("mobile", phone + "");
        netRequest.addHttpParam("isAccompany", isAccompany);
        netRequest.addHttpParam("apttime", apttime);
        netRequest.addHttpParam("endtime", endtime);
        netRequest.addHttpParam("userId", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("type", "1");
        netRequest.addHttpParam("housesId", housesId);
        netRequest.addHttpParam("depid", depid);

        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 请求我的预约列表
    public static NetRequest myyList(Context context, int pageNum, int pageSize, String type) {
        // type comes from the caller and userId from the stored user bean. No session value is
        // added, so the stored user id is the only identifying value.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/apt/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("type", type);
        netRequest.addHttpParam("userId", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // cityList
    public static NetRequest cityList(Context context, int pageNum, int pageSize) {
        // Paged city list tied to the current getLocLouPanBean id. The int page values are turned
        // into text.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/jjr/city/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("housesId", AccountShare.getLocLouPanBean(context).id);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends only the name, with no session value or stored data, so building it reads nothing from
     * AccountShare.
     */
    public static NetRequest getCityId(Context context, String name) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/jjr/cityid");
        netRequest.addHttpParam("name", name);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * cityId comes from the caller and appName is fixed at ls. No session value or stored record
     * is read.
     */
    public static NetRequest louPanList(Context context, int pageNum, int pageSize, String cityId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/jjr/houses/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("cityId", cityId);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Fixes pageSize at 2 and pageNum at 1, so it always asks for the first page of two entries.
     * depid comes from the stored user bean, while getZxhd takes it from the caller.
     */
    public static NetRequest getHdAct(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/activity/new/list");
        netRequest.addHttpParam("depid", AccountShare.getUserBean(context).depid);
        netRequest.addHttpParam("housesId", AccountShare.getLocLouPanBean(context).id);
        netRequest.addHttpParam("pageSize", "2");
        netRequest.addHttpParam("pageNum", "1");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 最新活动
    public static NetRequest getZxhd(Context context, String depid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/activity/list");
        netRequest.addHttpParam("depid", depid);
        netRequest.addHttpParam("housesId", AccountShare.getLocLouPanBean(context).id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我参与的 userActivityList
    public static NetRequest getWcyd(Context context, String depid, String userId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/activity/user/list");
        netRequest.addHttpParam("depid", depid);
        netRequest.addHttpParam("housesId", AccountShare.getLocLouPanBean(context).id);
        netRequest.addHttpParam("userId", userId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 最新活动的详情
    public static NetRequest getZxhdDetail(Context context, String depid, String id) {
        // The detail requests add id to the depid and housesId pair the list requests send.
        // getWcydDetail also adds userId.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/activity/info");
        netRequest.addHttpParam("depid", depid);
        netRequest.addHttpParam("housesId", AccountShare.getLocLouPanBean(context).id);
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我参与的详情
    public static NetRequest getWcydDetail(Context context, String depid, String id, String userId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/activity/user/info");
        netRequest.addHttpParam("depid", depid);
        netRequest.addHttpParam("housesId", AccountShare.getLocLouPanBean(context).id);
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("userId", userId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 活动添加人口
    public static NetRequest hdAddPeople(Context context, String num, String param, String userId, String activityId) {
        // num and param are strings passed through unchanged, so their format is set entirely by
        // the caller.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/activity/save");
        netRequest.addHttpParam("num", num);
        netRequest.addHttpParam("param", param);
        netRequest.addHttpParam("userId", userId);
        netRequest.addHttpParam("activityId", activityId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // jfList
    public static NetRequest jfList(Context context) {
        // jfList, getJfNum and afterShare carry no identifier other than the stored session value;
        // they differ only in path.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/activity/jifen/list");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest getJfNum(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/activity/jifen");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest afterShare(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "jjr/activity/fenxiang/jifen");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Reuses the notice list path with sbid and userid but with neither paging values nor an id.
     */
    public static NetRequest getAdPic(Context context, String sbid, String userid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/notice/list");
        netRequest.addHttpParam("sbid", sbid);
        netRequest.addHttpParam("userid", userid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 查看物业是否停止服务
    public static NetRequest getLimit(Context context) {
        // Passes the session value without the empty-string append and reads depid from
        // AccountShare.getDepid, adding appName ls.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/disable");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("depid", AccountShare.getDepid(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends only the path and source_from, so no stored data is needed. getImgTopEC builds an
     * identical request.
     */
    public static NetRequest getEcAdPic(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/headPic");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Plain dsindex request. ECHomeList adds paging and EcRmList adds the session value on the
     * same path.
     */
    public static NetRequest getEcList(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/dsindex");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest getKindleList(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/kinds");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Goods list filtered by kindId, with no session value. ECGroupList and ECSearchList use the
     * same path with other filters and add the session.
     */
    public static NetRequest getCommList(Context context, String kindId, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/goodslist");
        netRequest.addHttpParam("kindId", kindId);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * ECGoodsInfo sends the same id to the same path but also adds the session value.
     */
    public static NetRequest getCommDetail(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/goods");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest getImgTopEC(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/headPic");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Filters by istop under the dotted name dsgoodsshow.istop. ECGroupOldList builds an identical
     * request, so only the caller's istop value separates them.
     */
    public static NetRequest ECGroupList(Context context, int pageNum, int pageSize, String istop) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/goodslist");
        netRequest.addHttpParam("dsgoodsshow.istop", istop);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest ECGroupOldList(Context context, int pageNum, int pageSize, String istop) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/goodslist");
        netRequest.addHttpParam("dsgoodsshow.istop", istop);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Filters the shared goods list path by name instead of kindId or istop, with int paging
     * turned into text.
     */
    public static NetRequest ECSearchList(Context context, int pageNum, int pageSize, String name) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/goodslist");
        netRequest.addHttpParam("name", name);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest ECHomeList(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/dsindex");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends the dsindex path with only the session value added. No paging values are sent.
     */
    public static NetRequest EcRmList(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/dsindex");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest ECGoodsInfo(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/ds/goods");
        netRequest.addHttpParam("id", id + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * numb, ggparame and ggvalueid are already Strings, so the empty-string append only turns a
     * null into the text null.
     */
    public static NetRequest ECAddCar(Context context, String goodsid, String numb, String ggparame, String ggvalueid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/shoppingcar/add");
        netRequest.addHttpParam("goodsid", goodsid);
        netRequest.addHttpParam("numb", numb + "");
        netRequest.addHttpParam("ggparame", ggparame + "");
        netRequest.addHttpParam("ggvalueid", ggvalueid + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest ECListCar(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/shoppingcar/list");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Same path as ECListCar, but getCartList passes the session value raw, without the
     * empty-string append, so a null stays null.
     */
    public static NetRequest getCartList(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/shoppingcar/list");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Changes only the count. updateCartAllList uses the same path and also sends ggparame and
     * ggvalueid.
     */
    public static NetRequest updateCartList(Context context, String id, String numb) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/shoppingcar/update");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("numb", numb);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest updateCartAllList(Context context, String id, String numb, String ggparame, String ggvalueid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/shoppingcar/update");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("numb", numb);
        netRequest.addHttpParam("ggparame", ggparame);
        netRequest.addHttpParam("ggvalueid", ggvalueid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * ids is a single string, so several cart entries are sent together only if the caller has
     * already joined them.
     */
    public static NetRequest delCartList(Context context, String ids) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/shoppingcar/del");
        netRequest.addHttpParam("ids", ids);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends a single goodsid with its numb and ggvalueid. EcOrderSubmit1 sends ids instead, to the
     * placeorderBycar path. Neither sends ggparame.
     */
    public static NetRequest EcOrderSubmit(Context context, String goodsid, String numb, String ggvalueid, String addressid,
                                           String remark) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/placeorder");
        netRequest.addHttpParam("goodsid", goodsid);
        netRequest.addHttpParam("numb", numb);
        netRequest.addHttpParam("ggvalueid", ggvalueid);
        netRequest.addHttpParam("addressid", addressid);
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcOrderSubmit1(Context context, String ids, String addressid, String remark) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/placeorderBycar");
        netRequest.addHttpParam("ids", ids);
        netRequest.addHttpParam("addressid", addressid);
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * EcPayWx builds the same request with the same parameters; the two differ only in path.
     */
    public static NetRequest EcPayZfb(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/alipay");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcPayWx(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/wxpay");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends no state. EcUnpayOrder, EcPayOrder and EcOverOrder use the same path and send state
     * 101, 102 and 103.
     */
    public static NetRequest EcAllOrder(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcUnpayOrder(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/list");
        netRequest.addHttpParam("state", "101");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcPayOrder(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/list");
        netRequest.addHttpParam("state", "102");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcOverOrder(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/list");
        netRequest.addHttpParam("state", "103");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Uses its own refundcList path and, unlike the state lists, adds appName ls.
     */
    public static NetRequest EcRefundOrder(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/refundcList");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * From here through EcOrderRefundCancel, the order factories pass the session value raw,
     * without the empty-string append.
     */
    public static NetRequest EcOrderDetail(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/detail");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcOrderCancel(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/calorder");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcOrderDelete(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/delorder");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcOrderConfirm(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/orderFinished");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends the order id and detail id with refundMondy, reason and remark exactly as given, so
     * the amount's text format is left to the caller.
     */
    public static NetRequest EcOrderRefund(Context context, String orderid, String detailid, String refundMondy,
                                           String reason, String remark) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/applyForRefund");
        netRequest.addHttpParam("orderid", orderid);
        netRequest.addHttpParam("detailid", detailid);
        netRequest.addHttpParam("refundMondy", refundMondy);
        netRequest.addHttpParam("reason", reason);
        netRequest.addHttpParam("remark", remark);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcOrderRefundDetail(Context context, String detailid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/refundDetail");
        netRequest.addHttpParam("detailid", detailid);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Adds the kuaidiCom and kuaidiNum strings to the record named by id, with appName ls.
     */
    public static NetRequest EcOrderRefundNote(Context context, String id, String kuaidiCom, String kuaidiNum) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/writeRefundNote");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("kuaidiCom", kuaidiCom);
        netRequest.addHttpParam("kuaidiNum", kuaidiNum);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest EcOrderRefundCancel(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/ds/order/cancleRefund");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 物业广告
    public static NetRequest wyAd(Context context) {
        // These ad requests read depid from AccountShare.getDepid and send no session value. wyAd,
        // shTopAd and shBottomAd differ only in type: 4, 2 and 5.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/image");
        netRequest.addHttpParam("depid", AccountShare.getDepid(context));
        netRequest.addHttpParam("type", "4");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // shangpinTop
    public static NetRequest shTopAd(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/image");
        netRequest.addHttpParam("depid", AccountShare.getDepid(context));
        netRequest.addHttpParam("type", "2");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // shangpinBottom
    public static NetRequest shBottomAd(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/image");
        netRequest.addHttpParam("depid", AccountShare.getDepid(context));
        netRequest.addHttpParam("type", "5");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // topicAd
    public static NetRequest topicAd(Context context) {
        // Unlike the three before it, this sends no depid, only type 6, so it reads nothing from
        // AccountShare.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/image");
        netRequest.addHttpParam("type", "6");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 热点帖子列表
    public static NetRequest topicHotList(Context context, int pageNum, int pageSize) {

        // No session value is added, so building it reads no login data. The per-user topic lists
        // starting at topicMyList do add it.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/hot");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // topic KindAllList
    public static NetRequest topicKindAllList(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/kind");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 帖子分类列表
    public static NetRequest topicKindList(Context context, String kindId, int pageNum, int pageSize) {
        // Filters topics by kindId, with paging, and no session value, like topicHotList.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/list");
        netRequest.addHttpParam("kindId", kindId);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我的贴子列表
    public static NetRequest topicMyList(Context context, int pageNum, int pageSize) {
        // The five per-user lists have the same parameters and differ only in the path under
        // wy/huati/user. All pass the session value raw.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/user/list");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我评论的
    public static NetRequest topicMyCommList(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/user/comment");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我收藏的
    public static NetRequest topicMyCollList(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/user/favorite");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我顶的
    public static NetRequest topicMyUpList(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/user/up");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 我踩的
    public static NetRequest topicMyDownList(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/user/down");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 贴子赞
    public static NetRequest topicZan(Context context, String huatiId) {
        // Vote and favorite actions send huatiId, while topicCommZan and topicMyDelete send id.
        // Each undo request uses its action's path with /remove added.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/up");
        netRequest.addHttpParam("huatiId", huatiId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 贴子踩
    public static NetRequest topicCai(Context context, String huatiId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/down");
        netRequest.addHttpParam("huatiId", huatiId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 回复帖子和评论
    public static NetRequest topicHuifu(Context context, String huatiId, String content, int type, String parentId) {
        // type is an int turned into text; for example, 1 is sent as 1. parentId is passed through
        // unchanged.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/comment");
        netRequest.addHttpParam("huatiId", huatiId);
        netRequest.addHttpParam("content", content);
        netRequest.addHttpParam("type", type + "");
        netRequest.addHttpParam("parentId", parentId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 评论赞
    public static NetRequest topicCommZan(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/comment/up");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 收藏帖子
    public static NetRequest topicShoucang(Context context, String huatiId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/favorite");
        netRequest.addHttpParam("huatiId", huatiId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 删除我的贴子
    public static NetRequest topicMyDelete(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/remove");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 取消收藏
    public static NetRequest topicCollCancel(Context context, String huatiId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/favorite/remove");
        netRequest.addHttpParam("huatiId", huatiId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 取消赞
    public static NetRequest topicZanCancel(Context context, String huatiId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/up/remove");
        netRequest.addHttpParam("huatiId", huatiId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 取消踩
    public static NetRequest topicCaiCancel(Context context, String huatiId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/down/remove");
        netRequest.addHttpParam("huatiId", huatiId);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 查询
    public static NetRequest topicSearch(Context context, String findName, int pageNum, int pageSize) {
        // findName is sent as given alongside int paging values turned into text, with the raw
        // session value.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/find/list");
        netRequest.addHttpParam("findName", findName);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    // 添加主题
    public static NetRequest topicAdd(Context context, String kindId, String content, String imageid) {
        // kindId, content and imageid are sent unchanged. imageid is a single string, as in wxAdd
        // and cardAdd.
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/add");
        netRequest.addHttpParam("kindId", kindId);
        netRequest.addHttpParam("content", content);
        netRequest.addHttpParam("imageid", imageid);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        netRequest.addHttpParam("appName", "ls");
        return netRequest;
    }

    /**
     * Same id-plus-pageNum pattern as cardDetail, on the topic info path, with the session value
     * appended.
     */
    public static NetRequest topicDetail(Context context, String id, String pageNum) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/huati/info");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        netRequest.addHttpParam("appName", "ls");
        return netRequest;
    }

    /**
     * The Db and DB factories all add appName ls. Most pass the session value raw; DBPayWx,
     * DBluckyNums and getDBImgTop append an empty string.
     */
    public static NetRequest DbBuyOrderList(Context context, String state, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/order/list");
        netRequest.addHttpParam("state", state);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DbRechargeList(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/order/payRecord");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * userId comes from the stored user bean. DbIndianaList adds a caller status, and DbLuckyList
     * fixes status at 2 and isOwner at 1 on the same path.
     */
    public static NetRequest DbIndianaAllList(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/userRecord");
        netRequest.addHttpParam("userId", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DbIndianaList(Context context, String status, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/userRecord");
        netRequest.addHttpParam("userId", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("status", status);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DbLuckyList(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/userRecord");
        netRequest.addHttpParam("userId", AccountShare.getUserBean(context).id);
        netRequest.addHttpParam("status", "2");
        netRequest.addHttpParam("isOwner", "1");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Builds the same request as DBluckyNums, except that DBluckyNums appends an empty string to
     * the session value.
     */
    public static NetRequest getDbNumbs(Context context, String qhId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/order/luckyNums");
        netRequest.addHttpParam("qhId", qhId);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DbHongBaoList(Context context, String state, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/user/coupon");
        netRequest.addHttpParam("state", state);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DbShaiDanList(Context context, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/sdlist");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * The context1 argument is sent under the name context, because a Java parameter cannot share
     * the name of the Context parameter. pic1Id to pic3Id go out as given.
     */
    public static NetRequest DbShareAdd(Context context, String qhId, String title, String context1, String pic1Id,
                                        String pic2Id, String pic3Id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/user/shaidan");
        netRequest.addHttpParam("qhId", qhId);
        netRequest.addHttpParam("title", title);
        netRequest.addHttpParam("context", context1);
        netRequest.addHttpParam("pic1Id", pic1Id);
        netRequest.addHttpParam("pic2Id", pic2Id);
        netRequest.addHttpParam("pic3Id", pic3Id);
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        netRequest.addHttpParam("appName", "ls");
        return netRequest;
    }


    /**
     * Sends one id to wy/getAccount with appName ls and the raw session value.
     */
    public static NetRequest checkYue(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/getAccount");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }


    public static NetRequest DbSendList(Context context, String state, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/user/getLuckSend");
        netRequest.addHttpParam("state", state);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Pairs a caller addressId with one qhId in a single request.
     */
    public static NetRequest DbAddSendAddress(Context context, String qhId, String addressId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/user/addDbSendAddress");
        netRequest.addHttpParam("qhId", qhId);
        netRequest.addHttpParam("addressId", addressId);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * pageSize is fixed at 10 here, in the other goods-list requests and in DBWQJXList, so callers
     * choose only pageNum. For example, pageNum 3 is sent with pageSize 10.
     */
    public static NetRequest DBMainGoodsList(Context context, String findId, int pageNum) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/goodsList");
        netRequest.addHttpParam("findId", findId);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", 10 + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DBSearchGoodsList(Context context, String name, int pageNum) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/goodsList");
        netRequest.addHttpParam("name", name);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", 10 + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DBCJWTList(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/questions");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DBFLList(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/kinds");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * The three goods-list requests share open/db/goodsList and differ only in the filter name:
     * findId, name or kindId.
     */
    public static NetRequest DBFenLeiGoodsList(Context context, String kindId, int pageNum) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/goodsList");
        netRequest.addHttpParam("kindId", kindId);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", 10 + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * status is an int turned into text; for example, 1 is sent as 1. It is sent to the
     * goodsUpcoming path with the fixed pageSize of 10.
     */
    public static NetRequest DBZXJXGoodsList(Context context, int status, int pageNum) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/goodsUpcoming");
        netRequest.addHttpParam("status", status + "");
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", 10 + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Keyed by the lower-case qhid. DBGoodsDetailNew uses the same path keyed by id instead.
     */
    public static NetRequest DBGoodsDetail(Context context, String qhid) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/goodsDetail");
        netRequest.addHttpParam("qhid", qhid);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DBGoodsDetailNew(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/goodsDetail");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Unlike the goods lists, this takes pageSize from the caller rather than fixing it at 10.
     */
    public static NetRequest DBCYJLList(Context context, String qhId, int pageNum, int pageSize) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/cyRecord");
        netRequest.addHttpParam("qhId", qhId);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", pageSize + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DBJSXQList(Context context, String qhId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/calDetail");
        netRequest.addHttpParam("qhId", qhId);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DBWQJXList(Context context, String goodsId, int pageNum) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/oldRecord");
        netRequest.addHttpParam("goodsId", goodsId);
        netRequest.addHttpParam("pageNum", pageNum + "");
        netRequest.addHttpParam("pageSize", 10 + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * num is an int turned into text; for example, 5 is sent as 5, for a single qhId.
     */
    public static NetRequest DBplaceOrder(Context context, String qhId, int num) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/order/placeorder");
        netRequest.addHttpParam("qhId", qhId);
        netRequest.addHttpParam("num", num + "");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * DBPayWx differs only in path and in appending an empty string to the session value.
     */
    public static NetRequest DBPayZfb(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/alipay");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DBPayWx(Context context, String id) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/wxpay");
        netRequest.addHttpParam("id", id);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    public static NetRequest DBluckyNums(Context context, String qhId) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/db/order/luckyNums");
        netRequest.addHttpParam("qhId", qhId);
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Type 7 on the shared image path, with the empty-string session append.
     */
    public static NetRequest getDBImgTop(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "wy/property/image");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("type", "7");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context) + "");
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * Sends no filter or paging, only appName, the raw session value and source_from.
     */
    public static NetRequest DBNewLuckyList(Context context) {
        MyNetRequest netRequest = new MyNetRequest(context);
        netRequest.addHttpParam("path", "open/db/newlucky");
        netRequest.addHttpParam("appName", "ls");
        netRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        netRequest.addHttpParam("source_from", "Android");
        return netRequest;
    }

    /**
     * The local variable has a different name from the other factories, but the request is built
     * the same way: one id, the raw session value, source_from and appName.
     */
    public static NetRequest DbGetGoodOk(Context context, String id) {
        MyNetRequest rechargeProductRequest = new MyNetRequest(context);
        rechargeProductRequest.addHttpParam("path", "wy/db/user/receiving");
        rechargeProductRequest.addHttpParam("id", id);
        rechargeProductRequest.addHttpParam("sessionId", AccountShare.getSessionId(context));
        rechargeProductRequest.addHttpParam("source_from", "Android");
        rechargeProductRequest.addHttpParam("appName", "ls");
        return rechargeProductRequest;
    }
}
