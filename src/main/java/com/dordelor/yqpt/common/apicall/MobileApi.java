/*
 * Turns each app request into a flat parameter map and hands it to MobileApiCall through
 * getMobileAction or postMobileAction, with the caller's ApiResponse callback receiving the typed
 * result. Every request method builds a fresh HashMap, stores the server operation name under
 * "method" and the current session token under "token", then adds its own fields. The token is
 * read from TheApp at the moment each map is built, so a request uses whatever token the app holds
 * then. The two URL helpers at the end make no network call; they return a page address that
 * carries the token as a query parameter.
 */
package com.dordelor.yqpt.common.apicall;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.dordelor.yqpt.TheApp;
import com.dordelor.yqpt.common.apiresult.AppListResult;
import com.dordelor.yqpt.common.apiresult.AuthorListResult;
import com.dordelor.yqpt.common.apiresult.AuthorMonitorResult;
import com.dordelor.yqpt.common.apiresult.AuthorMonitorSettingResult;
import com.dordelor.yqpt.common.apiresult.BaseResult;
import com.dordelor.yqpt.common.apiresult.ClueInfoResult;
import com.dordelor.yqpt.common.apiresult.CollectResult;
import com.dordelor.yqpt.common.apiresult.FavoriteWebResult;
import com.dordelor.yqpt.common.apiresult.IdResult;
import com.dordelor.yqpt.common.apiresult.InfoBooleanResult;
import com.dordelor.yqpt.common.apiresult.InfoIntResult;
import com.dordelor.yqpt.common.apiresult.InquireNicknameResult;
import com.dordelor.yqpt.common.apiresult.KeywordMonitorListResult;
import com.dordelor.yqpt.common.apiresult.KeywordMonitorResult;
import com.dordelor.yqpt.common.apiresult.LoginResultInfo;
import com.dordelor.yqpt.common.apiresult.ReportMessageResult;
import com.dordelor.yqpt.common.apiresult.ReportTypeBeanResult;
import com.dordelor.yqpt.common.apiresult.SearchWebResult;
import com.dordelor.yqpt.common.apiresult.VpnServerListResult;
import com.dordelor.yqpt.common.apiresult.WebMonitorResult;
import com.dordelor.yqpt.common.apiresult.WebSetResult;
import com.dordelor.yqpt.common.apiresult.WebSiteBatchResult;
import com.dordelor.yqpt.common.apiresult.WebUrlResult;
import com.dordelor.yqpt.common.apiresult.WeiboSearchResult;
import com.dordelor.yqpt.common.apiresult.YuJingDataListResult;
import com.dordelor.yqpt.common.apiresult.YuJingListResult;
import com.dordelor.yqpt.common.apiresult.webPageMonitorResult;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.squareup.okhttp.HttpUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Static-only facade with no fields of its own, so the shared state it reads lives in TheApp (the
 * token) and in stored preferences (the region type).
 */
public class MobileApi {
    /**
     * Percent-encodes text as UTF-8 form data, so "a b&c" becomes "a+b%26c"; a space turns into
     * "+" rather than "%20".
     */
    public static String URLEncode(String txt) {
        try {
            return URLEncoder.encode(txt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only when the charset is reported unsupported; the input comes back unencoded
        // rather than null, so callers still get a string.
        return txt;
    }

    /**
     * Reverses URLEncode, so "a+b%26c" decodes to "a b&c". An IllegalArgumentException from a
     * malformed escape such as a lone "%" passes to the caller, since only
     * UnsupportedEncodingException is handled.
     */
    public static String URLDecode(String txt) {
        try {
            return URLDecoder.decode(txt, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Same fallback as in URLEncode: the text is returned as given.
        return txt;
    }

    /**
     * Nothing is cached here; each call asks TheApp, so a token replaced after login is seen by
     * every map built afterwards.
     */
    public static String getToken() {
        return TheApp.getInstance().getToken();
    }

    /**
     * Applies URLEncode to the current token, e.g. a token containing "+" or "/" comes back with
     * those as "%2B" and "%2F".
     */
    public static String getEncodedToken() {
        return URLEncode(getToken());
    }

    /**
     * The "method" entry names the server operation; because it is a plain put, a later put or
     * putAll with the same key replaces it.
     */
    private static void putMethodOptions(Map<String, Object> options, String method) {
        options.put("method", method);
    }

    /**
     * Adds the token under "token" exactly as TheApp returns it at this moment, without passing it
     * through URLEncode.
     */
    private static void putTokenOptions(Map<String, Object> options) {
        options.put("token", getToken());
    }

    /**
     * Private forwarder, so each public method picks the transport just by calling this or
     * postMobileAction; the map and callback go to MobileApiCall as given.
     */
    private static <T> void getMobileAction(Map<String, Object> options, ApiResponse<T> response) {
        MobileApiCall.getMobileAction(options, response);
    }

    /**
     * POST counterpart of getMobileAction; in this class it serves login, keyword add and edit,
     * batch website add, author save and add, the short message report and the two map-based
     * reports.
     */
    private static <T> void postMobileAction(Map<String, Object> options, ApiResponse<T> response) {
        MobileApiCall.postMobileAction(options, response);
    }

    /**
     * 登录
     *
     * @param version
     * @param response
     */
    public static void getLogin(String user, String pass, int version, ApiResponse<LoginResultInfo> response) {
        // Login goes to "mobileLogin" by POST with user name, password, client version and device
        // identifier.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "mobileLogin");
        // A token entry is added here as in every other request, before this login has produced a
        // new one.
        putTokenOptions(options);
        // Version is converted to a String, while other numeric fields in this class are stored as
        // boxed Integer objects; e.g. version 12 is stored as "12".
        options.put("version", String.valueOf(version));
        options.put("name", user);
        options.put("pwd", pass);
        // The device identifier is read synchronously while the map is built, so getDeviceId runs
        // on the caller's thread.
        options.put("mobileid", getDeviceId());
        postMobileAction(options, response);
    }

    /**
     * 获取手机标识
     *
     * @return
     */
    private static String getDeviceId() {
        // Asks the platform TelephonyManager for the device identifier sent as "mobileid" at
        // login; the platform checks the phone-state permission when getDeviceId runs, so the app
        // must hold it.
        TelephonyManager mngr = (TelephonyManager) TheApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        return mngr.getDeviceId();
    }

    //----------------------Keyword----------------------------

    /**
     * 获取关键字数据
     *
     * @param response
     */
    public static void getMonitorKeywordList(ApiResponse<KeywordMonitorListResult> response) {
        // Lists keyword monitors with no paging parameters, only method and token.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorKeywordList");
        putTokenOptions(options);
        getMobileAction(options, response);
    }

    /**
     * 获取关键字详情
     *
     * @param monitor_id
     * @param startTime
     * @param endTime
     * @param pageNum
     * @param pageNums
     * @param Keyword
     * @param action
     * @param sortType
     * @param property
     * @param response
     */
    public static void getMonitorKeywordItemList(int monitor_id, String startTime, String endTime, int pageNum, int pageNums,
                                                 String Keyword, int action, int sortType, int property, ApiResponse<SearchWebResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorKeywordItemList");
        putTokenOptions(options);
        // The monitor id goes under "m_Id" (capital I), the same key used by the keyword setting,
        // edit and delete calls.
        options.put("m_Id", monitor_id);
        options.put("startTime", startTime);
        options.put("endTime", endTime);
        // Paging follows the pattern used across this class: page number under "p", page size
        // under "limit"; e.g. pageNum 2 and pageNums 20 put p=2 and limit=20.
        options.put("p", pageNum);
        options.put("limit", pageNums);
        options.put("keyword", Keyword);
        // The action argument is sent as "kindType", while property keeps its own key; all three
        // integers pass through as given.
        options.put("kindType", action);
        options.put("sortType", sortType);
        options.put("property", property);
        getMobileAction(options, response);
    }

    /**
     * 获取关键字数据
     *
     * @param pageNum
     * @param pageNums
     * @param response
     */
    public static void getMonitorKeywordSettingList(int pageNum, int pageNums, ApiResponse<KeywordMonitorListResult> response) {
        // Returns the same KeywordMonitorListResult type as getMonitorKeywordList but calls
        // "getMonitorKeywordSettingList" and adds paging.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorKeywordSettingList");
        putTokenOptions(options);
        options.put("p", pageNum);
        options.put("limit", pageNums);
        getMobileAction(options, response);
    }

    /**
     * 获取关键字设置详情
     *
     * @param monitor_id
     * @param response
     */
    public static void getMonitorKeywordSetting(int monitor_id, ApiResponse<KeywordMonitorResult> response) {
        // Fetches one keyword monitor's settings by its "m_Id".
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorKeywordSetting");
        putTokenOptions(options);
        options.put("m_Id", monitor_id);
        getMobileAction(options, response);
    }

    /**
     * 添加关键字
     *
     * @param name
     * @param keyword
     * @param weiboKeyword
     * @param keywordExclude
     * @param isPublicKeyword
     * @param response
     */
    public static void addMonitorKeywordSetting(String name, String keyword, String weiboKeyword, String keywordExclude,
                                                boolean isPublicKeyword, ApiResponse<InfoIntResult> response) {
        // Sent by POST; the exclusion words go under "excludeKeyword", not under the parameter's
        // own name.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "addMonitorKeywordSetting");
        putTokenOptions(options);
        options.put("name", name);
        options.put("keyword", keyword);
        options.put("weiboKeyword", weiboKeyword);
        options.put("excludeKeyword", keywordExclude);
        // The sharing flag is stored as a Boolean here, whereas the website and author calls pass
        // an int under the same "share" key.
        options.put("share", isPublicKeyword);
        postMobileAction(options, response);
    }

    /**
     * 编辑关键字
     *
     * @param m_id
     * @param name
     * @param isChangedName
     * @param keyword
     * @param weiboKeyword
     * @param keywordExclude
     * @param isPublicKeyword
     * @param response
     */
    public static void editMonitorKeywordSetting(int m_id, String name, boolean isChangedName, String keyword, String weiboKeyword,
                                                 String keywordExclude, boolean isPublicKeyword, ApiResponse<InfoIntResult> response) {
        // Editing sends the same fields as adding, plus "m_Id" to pick the monitor and
        // "name_status" to tell whether the name changed.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "editMonitorKeywordSetting");
        putTokenOptions(options);
        options.put("m_Id", m_id);
        options.put("name", name);
        options.put("name_status", isChangedName);
        options.put("keyword", keyword);
        options.put("weiboKeyword", weiboKeyword);
        options.put("excludeKeyword", keywordExclude);
        options.put("share", isPublicKeyword);
        postMobileAction(options, response);
    }

    /**
     * Deletion goes by GET; the operation string is "delMonitorKeywordSetting", shorter than the
     * Java method name.
     */
    public static void deleteMonitorKeywordSetting(int monitor_id, ApiResponse<InfoIntResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "delMonitorKeywordSetting");
        putTokenOptions(options);
        options.put("m_Id", monitor_id);
        getMobileAction(options, response);
    }

    //----------------------网站----------------------------

    /**
     * 获取网站数据
     *
     * @param response
     */
    public static void getMonitorWebSiteList(ApiResponse<WebMonitorResult> response) {
        // Lists website monitors with no paging.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorWebSiteList");
        putTokenOptions(options);
        getMobileAction(options, response);
    }

    /**
     * 获取网站详情
     *
     * @param monitor_id
     * @param startTime
     * @param endTime
     * @param isShowAll
     * @param action
     * @param sortType
     * @param pageNum
     * @param pageNums
     * @param Keyword
     * @param response
     */
    public static void getWebInfoItemList(int monitor_id, String startTime, String endTime, boolean isShowAll, int action, int sortType,
                                          int pageNum, int pageNums, String Keyword, ApiResponse<SearchWebResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorWebSiteItemList");
        putTokenOptions(options);
        // Website monitors are addressed by "wsm_id"; the add, delete and module calls use the
        // same key.
        options.put("wsm_id", monitor_id);
        options.put("startTime", startTime);
        options.put("endTime", endTime);
        options.put("p", pageNum);
        options.put("limit", pageNums);
        // isShowAll goes out as the Boolean "business" and action as "property", so argument names
        // differ from keys; keep this mapping if parameters are reordered.
        options.put("business", isShowAll);
        options.put("sortType", sortType);
        options.put("property", action);
        options.put("keyword", Keyword);
        getMobileAction(options, response);
    }

    /**
     * 获取设置列表
     *
     * @param pageNum
     * @param pageNums
     * @param response
     */
    public static void getMonitorWebSiteSettingList(int pageNum, int pageNums, ApiResponse<WebSetResult> response) {
        // Paged list of website monitor settings, parsed as WebSetResult.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorWebSiteSettingList");
        putTokenOptions(options);
        options.put("p", pageNum);
        options.put("limit", pageNums);
        getMobileAction(options, response);
    }

    /**
     * 获取Url信息
     *
     * @param url
     * @param response
     */
    public static void getMonitorWebSiteUrlInfo(String url, ApiResponse<WebUrlResult> response) {
        // Looks up information for a URL; the url string is put into the map as given, with no
        // encoding here.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorWebSiteUrlInfo");
        putTokenOptions(options);
        options.put("url", url);
        getMobileAction(options, response);
    }

    /**
     * 设置网站URL
     *
     * @param monitor_id
     * @param name
     * @param url
     * @param isPublic
     * @param response
     */
    public static void addMonitorWebSite(int monitor_id, String name, String url, int isPublic, ApiResponse<InfoIntResult> response) {
        // Adding a website goes by GET, unlike the keyword add, which uses POST; the int isPublic
        // goes under "share".
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "addMonitorWebSite");
        putTokenOptions(options);
        options.put("wsm_id", monitor_id);
        options.put("name", name);
        options.put("url", url);
        options.put("share", isPublic);
        getMobileAction(options, response);
    }

    /**
     * 添加网站数组
     *
     * @param array
     * @param response
     */
    public static void addMonitorWebSiteBatch(String array, ApiResponse<WebSiteBatchResult> response) {
        // Sent by POST with the whole website array as one string under "webSiteArray"; its format
        // is set by the caller and not checked here.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "addMonitorWebSiteBatch");
        putTokenOptions(options);
        options.put("webSiteArray", array);
        postMobileAction(options, response);
    }

    //删除网站
    public static void getDelMonitorWebSite(int monitor_id, ApiResponse<InfoIntResult> response) {
        // Deletes a website monitor by "wsm_id" using GET.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "delMonitorWebSite");
        putTokenOptions(options);
        options.put("wsm_id", monitor_id);
        getMobileAction(options, response);
    }


    //***********************************网页监测************************************

    /**
     * 获取网页监测数据
     *
     * @param wsm_id
     * @param page
     * @param limit
     * @param response
     */
    public static void getMonitorWebSiteModuleList(int wsm_id, int page, int limit, ApiResponse<webPageMonitorResult> response) {
        // Lists the modules of one website monitor, paged with "p" and "limit".
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorWebSiteModuleList");
        putTokenOptions(options);
        options.put("wsm_id", wsm_id);
        options.put("p", page);
        options.put("limit", limit);
        getMobileAction(options, response);
    }

    //删除当个子栏目
    public static void getDelMonitorWebSiteModule(int ws_id, ApiResponse<InfoIntResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "delMonitorWebSiteModule");
        putTokenOptions(options);
        // The ws_id argument is sent under the "wsm_id" key, the same key the parent-monitor calls
        // use.
        options.put("wsm_id", ws_id);
        getMobileAction(options, response);
    }

    //添加
    public static void getAddMonitorWebSiteModule(int wsm_id, String name, String url, int ws_id, ApiResponse<InfoIntResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "addMonitorWebSiteModule");
        putTokenOptions(options);
        options.put("wsm_id", wsm_id);
        options.put("name", name);
        options.put("url", url);
        // Both ids travel here: the parent under "wsm_id" and ws_id under "wsId".
        options.put("wsId", ws_id);
        getMobileAction(options, response);
    }


    //-----------------------------------作者----------------------------------

    /**
     * 获取作者数据
     *
     * @param response
     */
    public static void getMonitorAuthorList(ApiResponse<AuthorListResult> response) {
        // Lists author monitors with no paging.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorAuthorList");
        putTokenOptions(options);
        getMobileAction(options, response);
    }

    /**
     * 获取作者详情
     *
     * @param aId
     * @param startTime
     * @param endTime
     * @param isRepeat
     * @param mediaAttr
     * @param sortType
     * @param page
     * @param limit
     * @param keyword
     * @param response
     */
    public static void getMonitorAuthorItemList(String aId, String startTime, String endTime, int isRepeat,
                                                int mediaAttr, int sortType, int page, int limit, String keyword,
                                                ApiResponse<SearchWebResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorAuthorItemList");
        putTokenOptions(options);
        // The author id is a String in this method but an int in getAuthorMonitorSetting and
        // deleteAuthorMonitorSetting; all of them send it under "a_id".
        options.put("a_id", aId);
        options.put("startTime", startTime);
        options.put("endTime", endTime);
        // isRepeat is sent as "kindType" and mediaAttr as "property", the same keys the keyword
        // item list uses.
        options.put("kindType", isRepeat);
        options.put("property", mediaAttr);
        options.put("sortType", sortType);
        options.put("p", page);
        options.put("limit", limit);
        options.put("keyword", keyword);
        getMobileAction(options, response);
    }

    /**
     * 获取作者设置
     *
     * @param page
     * @param limit
     * @param response
     */
    public static void getAuthorMonitorSettingList(int page, int limit, ApiResponse<AuthorMonitorResult> response) {
        // Calls "getMonitorAuthorSettingList" with the usual "p" and "limit" paging pair.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorAuthorSettingList");
        putTokenOptions(options);
        options.put("p", page);
        options.put("limit", limit);
        getMobileAction(options, response);
    }

    /**
     * 获取作者设置详情
     *
     * @param a_id
     * @param response
     */
    public static void getAuthorMonitorSetting(int a_id, ApiResponse<AuthorMonitorSettingResult> response) {
        // Fetches one author's settings by "a_id".
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getAuthorMonitorSetting");
        putTokenOptions(options);
        options.put("a_id", a_id);
        getMobileAction(options, response);
    }

    /**
     * 作者昵称查询
     *
     * @param name
     * @param response
     */
    public static void inquireAuthorNickname(String name, ApiResponse<InquireNicknameResult> response) {
        // Calls "inquireTheNickname" with the name to look up; the reply is parsed as
        // InquireNicknameResult.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "inquireTheNickname");
        putTokenOptions(options);
        options.put("name", name);
        getMobileAction(options, response);
    }

    //查询作者主页
    public static void addAuthorMonitorHomepage(String url, ApiResponse<IdResult> response) {
        // Sends the homepage url to "addTheHomepage" by GET and expects an IdResult in reply.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "addTheHomepage");
        putTokenOptions(options);
        options.put("url", url);
        getMobileAction(options, response);
    }

    /**
     * 保存作者监测
     *
     * @param a_id
     * @param authorName
     * @param isPublic
     * @param homepageUrl
     * @param homepageUrlId
     * @param authorNickName
     * @param authorNickNameId
     * @param response
     */
    public static void saveAuthorMonitorSetting(int a_id, String authorName, int isPublic, String homepageUrl, String homepageUrlId,
                                                String authorNickName, String authorNickNameId,
                                                ApiResponse<BaseResult> response) {
        // Saving differs from adding only by also sending "a_id" to pick the existing author
        // monitor; both go by POST with the same other keys.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "saveAuthorMonitorSetting");
        putTokenOptions(options);
        options.put("a_id", a_id);
        // homepageUrl and its id go as "homeUrl" and "entryId", the nickname and its id as "nick"
        // and "authId".
        options.put("homeUrl", homepageUrl);
        options.put("entryId", homepageUrlId);
        options.put("nick", authorNickName);
        options.put("authId", authorNickNameId);
        options.put("name", authorName);
        options.put("share", isPublic);
        postMobileAction(options, response);
    }

    /**
     * 添加作者监测
     *
     * @param author
     * @param isPublic
     * @param homepageUrl
     * @param homepageUrlId
     * @param authorNickName
     * @param authorNickNameId
     * @param response
     */
    public static void addAuthorMonitorSetting(String author, int isPublic, String homepageUrl, String homepageUrlId,
                                               String authorNickName, String authorNickNameId,
                                               ApiResponse<BaseResult> response) {
        // Creates a new author monitor, so no "a_id" is sent.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "addAuthorMonitorSetting");
        putTokenOptions(options);
        options.put("homeUrl", homepageUrl);
        options.put("entryId", homepageUrlId);
        options.put("nick", authorNickName);
        options.put("authId", authorNickNameId);
        options.put("name", author);
        options.put("share", isPublic);
        postMobileAction(options, response);
    }

    /**
     * 删除作者监测
     *
     * @param authorId
     * @param userId
     * @param response
     */
    public static void deleteAuthorMonitorSetting(int authorId, int userId, ApiResponse<InfoIntResult> response) {
        // Deletion sends both the author id and a user id, under "a_id" and "u_id".
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "delAuthorMonitorSetting");
        putTokenOptions(options);
        options.put("a_id", authorId);
        options.put("u_id", userId);
        getMobileAction(options, response);
    }

    //---------------app-----------

    /**
     * 获取APP信息
     *
     * @param response
     */
    public static void getMonitorAppList(ApiResponse<AppListResult> response) {
        // Lists app monitors with no paging.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorAppList");
        putTokenOptions(options);
        getMobileAction(options, response);
    }

    /**
     * 获取APP详情多条数据
     *
     * @param appId
     * @param startTime
     * @param endTime
     * @param page
     * @param limit
     * @param keyword
     * @param sortType
     * @param property
     * @param business
     * @param response
     */
    public static void getMonitorAppItemList(int appId, String startTime, String endTime, int page, int limit, String keyword,
                                             int sortType, int property, boolean business,
                                             ApiResponse<SearchWebResult> response) {
        // The app id goes under "app_id"; business is a Boolean, as in getWebInfoItemList.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMonitorAppItemList");
        putTokenOptions(options);
        options.put("app_id", appId);
        options.put("startTime", startTime);
        options.put("endTime", endTime);
        options.put("p", page);
        options.put("limit", limit);
        options.put("keyword", keyword);
        options.put("sortType", sortType);
        options.put("property", property);
        options.put("business", business);
        getMobileAction(options, response);
    }


    //--------------------------------网络检索-----------------------------

    /**
     * 网络检索
     *
     * @param keyword
     * @param kindType
     * @param property
     * @param startTime
     * @param endTime
     * @param page
     * @param limit
     * @param response
     */
    public static void networkSearch(String keyword, int kindType, int property, String startTime,
                                     String endTime, int page, int limit,
                                     ApiResponse<SearchWebResult> response) {
        // No monitor id is sent here, only the filters, paging and keyword.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "networkSearch");
        putTokenOptions(options);
        options.put("kindType", kindType);
        options.put("startTime", startTime);
        options.put("endTime", endTime);
        options.put("p", page);
        options.put("limit", limit);
        options.put("keyword", keyword);
        options.put("property", property);
        getMobileAction(options, response);
    }

    /**
     * The include flag goes out as "weiboClued"; province and city strings pass through as given.
     */
    public static void weiboSearch(String keyword, int include, String province, String city, String startTime,
                                   String endTime, int page, int limit,
                                   ApiResponse<WeiboSearchResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "weiboSearch");
        putTokenOptions(options);
        options.put("weiboClued", include);
        options.put("startTime", startTime);
        options.put("endTime", endTime);
        options.put("p", page);
        options.put("limit", limit);
        options.put("keyword", keyword);
        options.put("province", province);
        options.put("city", city);
        getMobileAction(options, response);
    }

    //-----------------------------短信举报----------------------------

    public static void getReportShortMessageList(int page, int limit, ApiResponse<ReportMessageResult> response) {
        // Paged list of reported short messages.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getReportShortMessageList");
        putTokenOptions(options);
        options.put("p", page);
        options.put("limit", limit);
        getMobileAction(options, response);
    }

    //短信举报
    public static void getReportShortMessage(String msg, ApiResponse<InfoIntResult> response) {
        // The message text is sent by POST under "message".
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "reportShortMessage");
        putTokenOptions(options);
        options.put("message", msg);
        postMobileAction(options, response);
    }


    //图文举报
    public static void reportImage(Map<String, Object> map, ApiResponse<InfoBooleanResult> response) {
        // The caller's entries are added after "method" and "token", so a map holding either key
        // replaces that value; e.g. a "token" entry in map is sent instead of the session token.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "reportMobileWQ");
        putTokenOptions(options);
        options.putAll(map);
        postMobileAction(options, response);
    }

    //获取举报信息分类
    public static void reportInfoCategory(ApiResponse<ReportTypeBeanResult> response) {
        // Fetches the report categories with no other parameters.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "reportType");
        putTokenOptions(options);
        getMobileAction(options, response);
    }

    //------------------------举报信息--------------------------

    public static void getReportListUrl(int page, int limit, long count, ApiResponse<ClueInfoResult> response) {
        // count is a long, the only long value sent by this class, and travels with "p" and
        // "limit".
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getMobileReportList");
        putTokenOptions(options);
        options.put("p", page);
        options.put("limit", limit);
        options.put("count", count);
        getMobileAction(options, response);
    }

    /**
     * Same putAll order as reportImage, so the same key replacement applies, but with operation
     * "reportMobile" and an InfoIntResult reply.
     */
    public static void getReportUrl(Map<String, Object> map, ApiResponse<InfoIntResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "reportMobile");
        putTokenOptions(options);
        options.putAll(map);
        postMobileAction(options, response);
    }

    //注销
    public static void getExit(ApiResponse<InfoBooleanResult> response) {
        // Logout adds "m" set to "mobile"; nothing here clears the token held by TheApp.
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "loginOut");
        putTokenOptions(options);
        options.put("m", "mobile");
        getMobileAction(options, response);
    }

    /**
     * Paged list of favorites.
     */
    public static void getCollectList(int page, int limit, ApiResponse<FavoriteWebResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "listFavorite");
        putTokenOptions(options);
        options.put("p", page);
        options.put("limit", limit);
        getMobileAction(options, response);
    }

    /**
     * Sends the same operation and key as getDeleteFav; the two differ only in the result type the
     * callback expects.
     */
    public static void getDeleteCollectUrl(String docId, ApiResponse<InfoBooleanResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "deleteFav");
        putTokenOptions(options);
        options.put("docId", docId);
        getMobileAction(options, response);
    }

    /**
     * Calls "getOverSeaserver" and parses the reply as VpnServerListResult.
     */
    public static void getVpnServerList(ApiResponse<VpnServerListResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getOverSeaserver");
        putTokenOptions(options);
        getMobileAction(options, response);
    }

    /**
     * Calls "findBusinessAllTypeList" with only method and token.
     */
    public static void getYuJingTypeList(ApiResponse<YuJingListResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "findBusinessAllTypeList");
        putTokenOptions(options);
        getMobileAction(options, response);
    }

    //业务预警列表
    public static void getYuJingDataList(int businessType, int businessSubType, int businessWebSrcType, int businessWebSubType, int docAttr,
                                         int regionType, String startTime, String endTime, int page, int limit, String keyword,
                                         ApiResponse<YuJingDataListResult> response) {

        // -1 means: use the saved region type, falling back to 4
        if (regionType == -1) {
            // Reads the stored "regionType" with default 4; e.g. nothing stored gives 4 and a
            // stored 2 gives 2.
            regionType = PreferenceUitls.getPreferenceInt(TheApp.getAppContext(), "regionType", 4);
            // A stored 0 is also turned into 4, so 0 never goes out when the caller passes -1; any
            // other value passed by the caller, including 0, is sent unchanged.
            if (regionType == 0)
                regionType = 4;
        }

        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getBusinessMonitorWebList");
        putTokenOptions(options);
        options.put("businessType", businessType);
        options.put("businessSubType", businessSubType);
        // Three arguments are renamed on the wire: businessWebSrcType as "webSrcType",
        // businessWebSubType as "subtype" and docAttr as "docType".
        options.put("webSrcType", businessWebSrcType);
        options.put("subtype", businessWebSubType);
        options.put("docType", docAttr);
        options.put("regionType", regionType);
        // Unlike the other calls, this one marks its source with "comeFrom" set to "mobile".
        options.put("comeFrom", "mobile");
        options.put("startTime", startTime);
        options.put("endTime", endTime);
        // The page number goes under "page" here, not "p" as in the other paged calls in this
        // class.
        options.put("page", page);
        options.put("limit", limit);
        options.put("keyword", keyword);
        // Sort order is fixed at 0, so callers cannot choose it.
        options.put("sortType", 0);
        getMobileAction(options, response);
    }

    /**
     * Adds a favorite with both the document id and its url, by GET.
     */
    public static void getCollectUrl(String docId, String url, ApiResponse<CollectResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "addFavorite");
        putTokenOptions(options);
        options.put("docId", docId);
        options.put("url", url);
        getMobileAction(options, response);
    }

    public static void getDeleteFav(String docId, ApiResponse<CollectResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "deleteFav");
        putTokenOptions(options);
        options.put("docId", docId);
        getMobileAction(options, response);
    }

    /**
     * Fetches the favorite count with only method and token.
     */
    public static void getCollectCount(ApiResponse<InfoIntResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getFavoriteCount");
        putTokenOptions(options);
        getMobileAction(options, response);
    }


    //-----------------专题----------------------

    public static String getTopicChartUrl(String topicId, int topicType) {
        // Builds the topic chart page address instead of making a request; HttpUrl percent-encodes
        // each query value, e.g. topicType 3 becomes imageType=3.
        return HttpUrl.parse("http://server.example/")
                .newBuilder()
                .addPathSegment("mlist_image.html")
                .addQueryParameter("LoginType", "mobile")
                .addQueryParameter("token", getToken())
                .addQueryParameter("topicId", topicId)
                .addQueryParameter("imageType", String.valueOf(topicType))
                .build()
                .toString();
    }

    /**
     * Lists topic items with "business" fixed at 0 and "isSimlarReport" at false; prepareNum is
     * the page size under "limit".
     */
    public static void getTopicItemList(String topicId, int pageNum, int prepareNum, ApiResponse<SearchWebResult> response) {
        Map<String, Object> options = new HashMap<>();
        putMethodOptions(options, "getTopicItemList");
        putTokenOptions(options);
        options.put("p", pageNum);
        options.put("limit", prepareNum);
        options.put("topicId", topicId);
        options.put("business", 0);
        options.put("isSimlarReport", false);
        getMobileAction(options, response);
    }

    /**
     * Like getTopicChartUrl, returns a page address, here for one article: articleId as "id",
     * topicId as "tid" and titleType as "type".
     */
    public static String getPhoneUrl(String articleId, String topicId, int titleType) {
        return HttpUrl.parse("http://server.example/")
                .newBuilder()
                .addPathSegment("MView.html")
                .addQueryParameter("LoginType", "mobile")
                .addQueryParameter("token", getToken())
                .addQueryParameter("id", articleId)
                .addQueryParameter("tid", topicId)
                .addQueryParameter("type", String.valueOf(titleType))
                .build()
                .toString();
    }

}
