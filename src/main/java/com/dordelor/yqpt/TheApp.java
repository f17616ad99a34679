/*
 * Application class that publishes itself and its context through static getters when it starts.
 * It restores the saved login result from private preferences and derives the token, edition and
 * user id from it. It then starts the push, analytics and SSR modules, registers on the app event
 * bus with priority 100, and creates the VPN helper last, because that helper's constructor reads
 * the context set here. Login and logout events replace or clear the cached login, recompute the
 * derived fields and save the JSON, so these values survive restarts.
 */
package com.dordelor.yqpt;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.dordelor.yqpt.common.apiresult.LoginResultInfo;
import com.dordelor.yqpt.common.util.CustomCrashHandler;
import com.dordelor.yqpt.common.util.PreferenceUitls;
import com.dordelor.yqpt.event.LoginEvent;
import com.dordelor.yqpt.event.LogoutEvent;
import com.proxy.shadowsocksr.Shadowsocks;
import com.umeng.analytics.MobclickAgent;

public class TheApp extends Application {
    private static final String LOGIN_INFO_KEY = "login_info_key";

    private String mToken;
    private Edition mEdition;
    private SharedPreferences mPref;
    @Nullable private LoginResultInfo mLoginInfo;
    private int mUserId;

    @Override
    public void onCreate() {
        super.onCreate();
        // The static fields are set first because code created later in this method, including the
        // VPN helper, reads them.
        instance = this;
        appContext = getApplicationContext();
        mPref = getSharedPreferences(TheApp.class.getSimpleName(), MODE_PRIVATE);
        // Must run before loadToken, which derives all its fields from mLoginInfo.
        loadLoginInfo();
        loadToken();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // 配置友盟
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setDebugMode(true);

        Shadowsocks.init(this);

        // 向事件总线注册
        EventBusHub.getAppEventBus().register(this, 100);

        // 预先实例化SS助手，以绑定与注册相关初始化
        ShadowsocksHelper.getInstance();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventBusHub.getAppEventBus().unregister(this);
    }

    private void initCrashHandler() {
        CustomCrashHandler.getInstance().setCustomCrashHanler(getApplicationContext());
    }

    private void loadLoginInfo() {
        try {
            // A parse failure falls back to null, which yields an empty token, PLATFORM and user
            // id -1.
            mLoginInfo = new Gson().fromJson(mPref.getString(LOGIN_INFO_KEY, ""), LoginResultInfo.class);
        } catch (Exception ignore) {
            mLoginInfo = null;
        }
    }

    private void saveLoginInfo() {
        // A null login is stored as an empty string instead of removing the key.
        String json = mLoginInfo != null ? new Gson().toJson(mLoginInfo) : "";
        mPref.edit().putString(LOGIN_INFO_KEY, json).commit();
    }

    private void loadToken() {
        mToken = getTokenInternal();
        mEdition = getEditionInternal();
        mUserId = getUserIdInternal();
    }

    private void clearToken() {
        mToken = "";
        // These are the same defaults the getters produce with no login, so a cleared state and a
        // never-logged-in state look the same.
        mEdition = Edition.PLATFORM;
        mUserId = -1;
    }

    private String getTokenInternal() {
        String result = "";
        if (mLoginInfo != null && mLoginInfo.getLoginResult() != null) {
            result = mLoginInfo.getLoginResult().getToken();
        }
        // A saved result may carry a null token; it becomes empty so callers can test it with
        // isEmpty.
        if (result == null) {
            result = "";
        }
        return result;
    }

    private Edition getEditionInternal() {
        int version = 0;
        if (mLoginInfo != null && mLoginInfo.getLoginResult() != null) {
            version = mLoginInfo.getLoginResult().getVersion();
        }
        Edition result = Edition.PLATFORM;
        // Finds the Edition whose value equals the login's version; with no match, or with no
        // login (version 0 and no Edition of that value), the result is PLATFORM.
        for (Edition edition : Edition.values()) {
            if (edition.getValue() == version) {
                result = edition;
                break;
            }
        }
        return result;
    }

    private int getUserIdInternal() {
        return mLoginInfo != null && mLoginInfo.getLoginResult() != null ? mLoginInfo.getLoginResult().getUserId() : -1;
    }

    /**
     * Assigned in onCreate and null before then.
     */
    private static TheApp instance;
    private static Context appContext;

    public static TheApp getInstance(){
        return instance;
    }

    public static Context getAppContext(){
        return appContext;
    }

    public int getRegionType(){
        // Read from a separate preference store through the helper, with 0 when unset.
        return PreferenceUitls.getPreferenceInt(instance.getBaseContext(), "regionType", 0);
    }

    public LoginResultInfo getLoginInfo() {
        return mLoginInfo;
    }

    public String getToken() {
        return mToken;
    }

    public Edition getEdition() {
        return mEdition;
    }

    public int getUserId() {
        return mUserId;
    }

    public boolean isPlatformEdition() {
        return getEdition() == Edition.PLATFORM;
    }

    /**
     * 获取由登陆时带来的网络代理数据(以空格分隔)
     * @return 如没有，则返回null
     */
    public String getProxyData() {
        // Null without a login; ShadowsocksHelper splits this string into address, port and
        // password.
        String result = null;
        if (mLoginInfo != null && mLoginInfo.getLoginResult() != null) {
            result = mLoginInfo.getLoginResult().getProxyData();
        }
        return result;
    }


    /*--------------------------------------处理App中的登出与登陆事件-------------------------------------*/
    @SuppressWarnings("unused")
    public void onEvent(LogoutEvent event) {
        // The login is cleared, then the derived fields are reset, then the empty state is saved.
        mLoginInfo = null;
        clearToken();
        saveLoginInfo();
    }

    @SuppressWarnings("unused")
    public void onEvent(LoginEvent event) {
        // The derived fields are recomputed from the new login before it is saved.
        mLoginInfo = event.getLoginInfo();
        loadToken();
        saveLoginInfo();
    }
}
