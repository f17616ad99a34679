/*
 * Builds the GET URLs the app sends to the server: most point at BASE_URL with a method parameter
 * naming the action, and a few point at HTML pages under HOST. Each builder concatenates the token
 * from getToken with its query parameters. Free text passes through encode, while numbers,
 * booleans and most ids are appended raw. Many builders end with LoginType=mobile. getIMEI and
 * getRegion read the device identifier and a stored preference rather than building URLs.
 */
package com.dordelor.yqpt.common.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dordelor.yqpt.common.apicall.MobileApi;

import java.net.URLEncoder;

public class UrlConfig {
    //============================================
    // 基础配置
    //============================================
    public final static String HOST = "http://api.example/";
    /**
     * Every action builder appends its query string, starting with "?method=", to this path, so
     * BASE_URL itself must carry no query.
     */
    public final static String BASE_URL = HOST + "MobileAction.do";

    /**
     * 获取手机IMEI码
     */
    public static String getIMEI(Context context) {
        // The id comes from the TelephonyManager system service, which requires the
        // READ_PHONE_STATE permission.
        TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return mngr.getDeviceId();
    }


    //============================================
    // 巡查Module UrlConfig
    //============================================

    public static String getToken(Context context) {
        // The token comes from MobileApi and is concatenated into URLs as is, without passing
        // through encode.
        return MobileApi.getEncodedToken();

    }

    /**
     * 参数值按 UTF-8 编码后再放进 URL, 以免空格、&、+ 等字符截断或改变参数
     */
    private static String encode(String value) {
        // A null value stays null, and string concatenation then writes the four letters null; for
        // example, a null keyword gives "&keyword=null".
        return value == null ? null : MobileApi.URLEncode(value);
    }

    public static int getRegion(Context context) {
        // Reads the int preference REGION, giving 0 when it has never been stored.
        return PreferenceUitls.getPreferenceInt(context, "REGION", 0);
    }

    /**
     * 巡查任务 全部任务
     */
    public static String getInspectionTypeUrl(Context context) {
        return BASE_URL + "?method=myTask&token="
                + getToken(context) + "&LoginType=mobile";
    }

    /*
     * 巡查任务 全部任务列表
     */
    public static String getInspectionListUrl(Context context, String method, String tid, String sids, int type,
                                              int subType, String st, String et, int em, String keyword,
                                              int sortType, int p, int limit, String entryid) {
        // sids, tid, st and et are appended raw, so callers must pass values that are already
        // URL-safe; only keyword and entryid are encoded.
        return BASE_URL + "?method=" + method + "&token="
                + getToken(context)
                + "&LoginType=mobile"
                + "&sids=" + sids + "&tid=" + tid
                + "&st=" + st + "&et=" + et + "&keyword=" + encode(keyword) + "&em="
                + em + "&sortType=" + sortType + "&type="
                + type + "&subType=" + subType + "&p=" + p + "&limit=" + limit
                + "&isapp=true&entryid=" + encode(entryid);
    }

    public static String getInspectionListUrl(Context context, String method, String tid, String sids, int type,
                                              int subType, String st, String et, int em, String keyword,
                                              int sortType, int p, int limit, String entryid, String token) {

        // Builds the same query as the overload above, but the caller supplies the token, which is
        // inserted unencoded, and LoginType=mobile moves to the end.
        return BASE_URL + "?method=" + method + "&token="
                + token
                + "&sids=" + sids + "&tid=" + tid
                + "&st=" + st + "&et=" + et + "&keyword=" + encode(keyword) + "&em="
                + em + "&sortType=" + sortType + "&type="
                + type + "&subType=" + subType + "&p=" + p + "&limit=" + limit
                + "&isapp=true&entryid=" + encode(entryid)
                + "&LoginType=mobile";
    }

    /**
     * 我的收藏 添加收藏
     *
     * @param docId  详情ID
     * @param docUrl 添加收藏时传过来的url，非常重要
     */
    public static String getCollectUrl(Context context, String docId, String docUrl) {
        // docUrl is itself a URL, so encoding it stops its own ? and & from being read as
        // parameters of this request; docId goes in raw.
        return BASE_URL
                + "?method=addFavorite&token=" + getToken(context)
                + "&docId=" + docId + "&url=" + encode(docUrl)
                + "&LoginType=mobile";
    }

    /**
     * 我的收藏 取消收藏
     *
     * @param docId 详情ID
     */
    public static String getDeleteCollectUrl(Context context, String docId) {
        return BASE_URL
                + "?method=deleteFav&token=" + getToken(context)
                + "&docId=" + docId
                + "&LoginType=mobile";
    }

    /**
     * 我的收藏 列表
     *
     * @param p     页码
     * @param limit 一页显示数量
     */
    public static String getCollectList(Context context, int p, int limit) {
        // p and limit page the favorites list; they are ints and need no encoding.
        return BASE_URL
                + "?method=listFavorite&token=" + getToken(context)
                + "&p=" + p + "&limit=" + limit
                + "&LoginType=mobile";
    }

    /**
     * 收藏统计
     */
    public static String getCollectCount(Context context) {
        return BASE_URL
                + "?method=getFavoriteCount&token=" + getToken(context)
                + "&LoginType=mobile";
    }


    //============================================
    // 通用请求url
    //============================================
    /**
     * 登出
     */
    public static String getExit(Context context, String m) {
        // The m parameter is appended without encoding, so it must already be URL-safe.
        return BASE_URL + "?method=loginOut&token="
                + getToken(context) + "&m=" + m + "&LoginType=mobile";
    }

    /**
     * 更改密码
     */
    public static String getChangePassword(Context context, String old_Pwd, String new_Pwd) {
        // Both passwords are encoded, so characters such as & or + in a password reach the server
        // intact; this URL carries no LoginType parameter.
        return BASE_URL + "?method=updatePwd&token=" + getToken(context) + "&old_Pwd=" + encode(old_Pwd) + "&new_Pwd=" + encode(new_Pwd);
    }

    public static String getDynamicHot(Context context, String method) {

        // The caller picks the action through method, which is appended raw; the URL has only the
        // method and token parameters.
        return BASE_URL + "?method=" + method + "&token="
                + getToken(context);
    }

    /**
     * 统计右上角url
     */
    public static String getDynamicCountWebUrl(Context context, String name, String keyword) {

        // Both stay empty unless both encodings succeed, because they are assigned only after the
        // two encode calls; a null name or keyword throws inside the try and yields
        // name=&keyword=.
        String nameUrl = "";
        String keywordUrl = "";

        try {
            String encodedName = URLEncoder.encode(name, "utf-8");
            String encodedKeyword = URLEncoder.encode(keyword, "utf-8");
            // URLEncoder uses form encoding and turns spaces into +, while a literal + has already
            // become %2B, so this replace rewrites only spaces; for example, "a b" gives "a+b" and
            // then "a%20b".
            nameUrl = encodedName.replace("+", "%20");
            keywordUrl = encodedKeyword.replace("+", "%20");

        } catch (Exception e) {
        }

        // The statistics page is an HTML file under HOST rather than BASE_URL, and the token is
        // appended last, with no LoginType.
        return HOST
                + "Mdatastats.html?name="
                + nameUrl
                + "&keyword="
                + keywordUrl
                + "&token="
                + getToken(context);
    }

    /**
     * 通讯条目手机端Url
     *
     * @param docId 文档ID
     */
    public static String getPhoneUrl(Context context, String docId) {

        // Points at the MView.html page under HOST; docId is appended raw.
        return HOST
                + "MView.html?token="
                + getToken(context)
                + "&id="
                + docId
                + "&LoginType=mobile";
    }

    /**
     * 通讯条目手机端Url
     *
     * @param docId 文档ID
     */
    public static String getPhoneUrl(Context context, String docId, String tids, int type) {

        // Adds tid and type to the same page URL; tids is appended raw, so any separators it
        // contains must be URL-safe.
        return HOST
                + "MView.html?token="
                + getToken(context)
                + "&id="
                + docId
                + "&tid="
                + tids
                + "&type="
                + type
                + "&LoginType=mobile";
    }

    /**
     * 问题上报
     */
    public static String getCommitUrl(Context context, String url, String title, String describe, String type) {
        // Every text field is encoded, including type, which is a String here; null fields are
        // written as the text null.
        return BASE_URL
                + "?method=reportMobile&token=" + getToken(context)
                + "&url=" + encode(url)
                + "&title=" + encode(title)
                + "&describe=" + encode(describe)
                + "&type=" + encode(type)
                + "&LoginType=mobile";
    }

    public static String getReportUrl(Context context, String report_title, String report_content, String report_task, String report_desc, String ori_title,
                                      String ori_url, String ori_content, String st, String ori_author, String ori_webname, int area,
                                      int c_subType, int w_type) {

        // Only the int fields area, c_subType and w_type go in unencoded; every String, including
        // the date st, passes through encode.
        return BASE_URL + "?method=reportMobile&token="
                + getToken(context) + "&report_title=" + encode(report_title)
                + "&report_content=" + encode(report_content) + "&report_task=" + encode(report_task) + "&report_desc="
                + encode(report_desc) + "&ori_title=" + encode(ori_title) + "&ori_url=" + encode(ori_url) + "&ori_content=" + encode(ori_content)
                + "&st=" + encode(st) + "&ori_author=" + encode(ori_author) + "&ori_webname=" + encode(ori_webname) + "&area=" + area
                + "&c_subType=" + c_subType + "&w_type=" + w_type + "&LoginType=mobile";
    }

    public static String getReportUrl(Context context) {

        // Uses the same reportMobile action with no report fields, leaving the token and LoginType
        // as the only parameters.
        return BASE_URL + "?method=reportMobile&token="
                + getToken(context)
                + "&LoginType=mobile";
    }

    public static String getNoticeInfoUrl(Context context) {

        return BASE_URL + "?method=findNotice&token=" + getToken(context)
                + "&LoginType=mobile";
    }

    /**
     * 修改提示声音
     */
    public static String getUpdateNoticeSoundUrl(Context context, int soundBoolean) {

        // soundBoolean is sent as an int isOpen value; both notice-setting URLs here end without
        // LoginType.
        return BASE_URL + "?method=updateNoticeSound&token="
                + getToken(context) + "&isOpen=" + soundBoolean;
    }

    public static String getUpdateNoticeShockUrl(Context context, int shockBoolean) {

        return BASE_URL + "?method=updateNoticeShock&token="
                + getToken(context) + "&isOpen=" + shockBoolean;
    }

    /**
     * 堵塞消息提醒时段
     */
    public static String getUpdateNoticeDuration(Context context, int start, int end) {

        // start and end are sent as begTime and endTime without any conversion.
        return BASE_URL + "?method=updateNoticeTimeSpace&token="
                + getToken(context) + "&begTime=" + start + "&endTime="
                + end
                + "&LoginType=mobile";
    }

    /**
     * 是否开启堵塞消息提醒
     */
    public static String getUpdateIsOpenNotice(Context context, int open) {

        return BASE_URL + "?method=updateIsOpenNotice&token="
                + getToken(context) + "&isOpen=" + open
                + "&LoginType=mobile";
    }

    /**
     * 获取堵塞消息列表
     */
    public static String notificationListUrl(Context context, int start,
                                             int pageNum) {

        // start is sent as the page number p and pageNum as the page size limit, matching the p
        // and limit pairs the other list URLs use.
        return BASE_URL + "?method=listNotice&token="
                + getToken(context) + "&p=" + start + "&limit="
                + pageNum
                + "&LoginType=mobile";
    }

    /**
     * 获取我的上报
     *
     * @param p 当前页数
     */
    public static String getReportListUrl(Context context, int p, int limit, int count) {
        // p, limit and count are plain ints; here the token follows them instead of leading the
        // query.
        return BASE_URL + "?method=getMobileReportList&p=" + p
                + "&limit=" + limit + "&count=" + count + "&token="
                + getToken(context) + "&LoginType=mobile";
    }

    public static String reportInfoCategory(Context context) {

        return BASE_URL + "?method=reportType&token=" + getToken(context)
                + "&LoginType=mobile";
    }

    /**
     * 问题上报上传图片
     */
    public static String reportImage(Context context) {

        // The query holds only the action and token; the image itself is not part of this URL.
        return BASE_URL + "?method=reportMobileWQ&token=" + getToken(context)
                + "&LoginType=mobile";
    }

    /**
     * 获取微博账号列表
     */
    public static String getBlogRootList(Context context) {
        return BASE_URL + "?method=getWeiboList&token="
                + getToken(context)
                + "&LoginType=mobile";
    }


    public static String getBlogSubList(Context context, int property, String keyword, String st, String et, int sortType,
                                        int p, int limit, int id, int mediaType) {


        // keyword is sent as secondSearch and id as W_Id; st and et are encoded here, unlike in
        // the inspection list URLs.
        return BASE_URL + "?method=weiboMonitor&token=" + getToken(context) + "&LoginType=mobile" + "&property="
                + property + "&secondSearch=" + encode(keyword) + "&st=" + encode(st) + "&et=" + encode(et) + "&sortType=" + sortType + "&p=" + p
                + "&limit=" + limit + "&W_Id=" + id + "&mediaType=" + mediaType;
    }

    //微博账号配置列表
    public static String getBlogSettingSubList(Context context, int start, int limt) {
        // start and limt become p and limit for paging the account settings list.
        return BASE_URL + "?method=weiboMonitorSetup&token=" + getToken(context) + "&LoginType=mobile"
                + "&p=" + start + "&limit=" + limt;
    }

    //删除微博账号
    public static String getBlogSetDelete(Context context, int id) {
        return BASE_URL + "?method=weiboMonitorDelete&token=" + getToken(context) + "&LoginType=mobile"
                + "&W_Id=" + id;
    }

    //看详情
    public static String getBlogEdit(Context context, int id) {
        return BASE_URL + "?method=weiboMonitorEdit&token=" + getToken(context) + "&LoginType=mobile"
                + "&W_Id=" + id;
    }

    //配置微博账号，下拉框保存
    public static String getBlogSave(Context context, String name, boolean isTopBox, String keyworld) {
        // isTopBox is concatenated as the text true or false, while name and keyworld are encoded.
        return BASE_URL + "?method=weiboMonitorSave&token=" + getToken(context) + "&LoginType=mobile"
                + "&W_Name=" + encode(name) + "&W_Share=" + isTopBox + "&keyword=" + encode(keyworld);
    }

}
