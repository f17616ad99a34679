/*
 * Keeps one process-wide helper that binds the SSR VPN service when it is built. It starts the
 * tunnel only when three things are all present: the bound service, an attached Activity, and a
 * server parsed from the user's login proxy data. Each of the three arrival points (service
 * connection, onAttachActivity, the list-updated message) calls startVpn. startVpn asks for VPN
 * consent through the attached Activity, and that Activity must forward its result to
 * onActivityResult, which calls startVpnInternal to build the profile and start the service.
 * App-exit and logout events from the app event bus stop the tunnel, and a fetched server list is
 * cached as JSON with a timestamp in private preferences.
 */
package com.dordelor.yqpt;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.dordelor.yqpt.common.apicall.ApiResponse;
import com.dordelor.yqpt.common.apicall.MobileApi;
import com.dordelor.yqpt.common.apiresult.VpnServerListResult;
import com.dordelor.yqpt.common.bean.VpnServer;
import com.dordelor.yqpt.event.AppExitEvent;
import com.dordelor.yqpt.event.LogoutEvent;
import com.proxy.shadowsocksr.ISSRService;
import com.proxy.shadowsocksr.ISSRServiceCallback;
import com.proxy.shadowsocksr.SSRVPNService;
import com.proxy.shadowsocksr.items.ConnectProfile;
import com.proxy.shadowsocksr.items.GlobalProfile;
import com.proxy.shadowsocksr.items.SSRProfile;

import java.util.Random;

/**
 * 此类，通过调用ss模块的相关接口，实现添加启停VPN功能，同时与本地SSR服务器列表等联动，达到业务要求。
 */
public class ShadowsocksHelper {
    private static final String TAG = ShadowsocksHelper.class.getSimpleName();
    /**
     * 24 h in milliseconds (24 × 3600 × 1000 = 86,400,000), which fits in an int; the cached list
     * is stale once this long has passed since the last successful fetch.
     */
    private static final long VPN_UPDATE_INTERVAL = 24 * 3600 * 1000;
    private static final String VPN_UPDATE_TIME_KEY = "vpn_update_time_key";
    private static final String VPN_LIST_KEY = "vpn_list_key";

    /**
     * Created eagerly when the class loads, so the null check in getInstance is only a fallback;
     * the constructor reads TheApp.getAppContext(), which TheApp.onCreate sets before it first
     * calls getInstance.
     */
    private static ShadowsocksHelper sInstance = new ShadowsocksHelper();

    private static synchronized void initInstance() {
        if (sInstance == null) {
            sInstance = new ShadowsocksHelper();
        }
    }

    public static ShadowsocksHelper getInstance() {
        if (sInstance == null) {
            initInstance();
        }
        return sInstance;
    }

    /**
     * Request code for the system VPN consent screen; the attached Activity must pass it back
     * unchanged to onActivityResult.
     */
    private final static int REQUEST_VPN_PREPARE    = 10;
    private final static int MSG_VPN_STATUS_CHANGED = 100;
    private final static int MSG_VPN_LIST_UPDATED   = 101;        // VPN列表更新

    private Context             mAppCtx;
    private Handler             mHandler;
    private SharedPreferences   mPreferences;
    private Activity            mAttachActivity;
    private VpnServer           mVpnServer;                       // 由用户代理数据解析出的VPN服务器

    // VPN服务接口
    private ISSRService         mService;

    // 内部类
    private class HandlerCb implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main looper; returning false for unknown codes lets the Handler fall
            // back to its own handling, while a list update starts the VPN whatever its arg1
            // success flag.
            boolean result = true;
            switch (msg.what) {
                case MSG_VPN_STATUS_CHANGED: {
                    break;
                }
                case MSG_VPN_LIST_UPDATED: {
                    handleVpnListUpdated();
                    break;
                }
                default: {
                    result = false;
                    break;
                }
            }
            return result;
        }
    }

    // 消息回调
    private final ISSRServiceCallback mCallback = new ISSRServiceCallback.Stub() {
        @Override
        public void onStatusChanged(int status) throws RemoteException {
            // Called on a binder thread, so the status is handed to the main-thread Handler as
            // arg1 instead of being handled here.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_VPN_STATUS_CHANGED, status, 0));
        }
    };

    // VPN模块绑定回调
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback is registered before startVpn so status changes from the start are
            // reported; a RemoteException here skips the start until another path calls startVpn.
            mService = ISSRService.Stub.asInterface(service);
            try {
                mService.registerISSRServiceCallBack(mCallback);
                // 服务绑定并注册回调成功后，就开启VPN
                startVpn();
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The callback is removed on a best-effort basis; mService is cleared in finally even
            // if the remote call fails, so startVpn and stopVpn see no service until the next
            // connect.
            if (mService != null) {
                try {
                    mService.unRegisterISSRServiceCallBack(mCallback);
                } catch (RemoteException e) {
                } finally {
                    mService = null;
                }
            }
        }
    };

    /**
     * True while a server-list fetch is in flight; both response paths reset it.
     */
    private boolean mUpdatingVpn = false;              // 是否在更新VPN列表

    private ShadowsocksHelper() {
        mAppCtx = TheApp.getAppContext();
        // Handler on the main looper, so binder and network callbacks are all processed on the UI
        // thread.
        mHandler = new Handler(mAppCtx.getMainLooper(), new HandlerCb());
        // Preferences named after this class hold the cached server list and its last fetch time.
        mPreferences = mAppCtx.getSharedPreferences(this.getClass().getSimpleName(), Context.MODE_PRIVATE);

        // 在应用初始化时，就进行VPN服务的绑定
        mAppCtx.bindService(new Intent(mAppCtx, SSRVPNService.class), mConnection, Context.BIND_AUTO_CREATE);

        // 向事件总线注册自己
        EventBusHub.getAppEventBus().register(this);
    }

    /**
     * 设定附加的Activity，VPN授权需要通过该Activity的startActivityForResult()进行。
     * @param activity
     */
    public void onAttachActivity(Activity activity) {
        // Kept until onDetachActivity; startVpn needs it to launch the consent screen.
        mAttachActivity = activity;
        // 先加载用户的VPN服务器，再启动VPN
        loadUserVpnServer();
        // Does nothing if the service is not bound yet or the login gave no usable proxy data;
        // onServiceConnected tries again once binding completes.
        startVpn();
    }

    public void onDetachActivity() {
        // Blocks further start attempts until another Activity attaches; a consent result that
        // still arrives through onActivityResult is acted on anyway.
        mAttachActivity = null;
    }

    /**
     * 处理VPN授权请求的结果，需由附加的Activity在其onActivityResult()中转发过来。
     * @param reqCode
     * @param resCode
     * @param data
     */
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        switch (reqCode) {
            case REQUEST_VPN_PREPARE: {
                // Any other result, such as the user refusing consent, leaves the VPN stopped
                // until the next startVpn call.
                if (resCode == Activity.RESULT_OK) {
                    // 到此，VPN运行前的授权才可以认为是完成了
                    startVpnInternal();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    // 事件处理
    @SuppressWarnings("unused")
    public void onEvent(AppExitEvent event) {
        // The tunnel is stopped while mService is still bound; then the binding is dropped and the
        // service is stopped, since startVpnInternal started it with startService and unbinding
        // alone does not end a started service.
        stopVpn();
        mAppCtx.unbindService(mConnection);
        mAppCtx.stopService(new Intent(mAppCtx, SSRVPNService.class));
    }

    @SuppressWarnings("unused")
    public void onEvent(LogoutEvent event) {
        // Logout only stops the tunnel; the binding stays, so a later attach can start again with
        // the next login's proxy data.
        stopVpn();
    }

    // 逻辑处理
    private void getVpnServerList() {
        // The busy flag is set before the asynchronous call; each callback posts
        // MSG_VPN_LIST_UPDATED with arg1 1 for a saved non-empty list and 0 otherwise.
        mUpdatingVpn = true;
        MobileApi.getVpnServerList(new ApiResponse<VpnServerListResult>() {
            @Override
            public void onResponse(VpnServerListResult response) {
                boolean success = false;
                if(response.isSuccess()) {
                    VpnServer[] servers = response.getServers();
                    // A missing or empty list is neither saved nor timestamped, so the next
                    // freshness check still finds the cache stale.
                    if (servers != null && servers.length > 0) {
                        updateVpnUpdateTime();
                        saveVpnList(servers);
                        success = true;
                    }
                }
                mUpdatingVpn = false;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_VPN_LIST_UPDATED, success ? 1 : 0, 0));
            }

            @Override
            public void onFailure(Throwable error) {
                mUpdatingVpn = false;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_VPN_LIST_UPDATED, 0, 0));
            }
        });
    }

    private VpnServer[] loadVpnList() {
        VpnServer[] result = null;
        // Any parse failure is swallowed and yields null, which callers treat as no cached list.
        try {
            String vpnListStr = mPreferences.getString(VPN_LIST_KEY, "");
            result = new Gson().fromJson(vpnListStr, VpnServer[].class);
        } catch (Exception ignore) {
        }
        return result;
    }

    private void saveVpnList(VpnServer[] list) {
        String vpnListStr = list != null ? new Gson().toJson(list) : "";
        // commit() writes synchronously; a null list overwrites the stored value, so an older list
        // is not left in place.
        mPreferences.edit().putString(VPN_LIST_KEY, vpnListStr).commit();
    }

    private boolean needUpdateVpnServerList() {
        // Stale when at least 24 h have passed since the stored time; with no stored time the
        // default 0 makes a first run always fetch. Example: a fetch at t and a check at t +
        // 86,400,000 ms gives exactly the interval and returns true, and a clock set backwards
        // gives a negative gap and false.
        return (System.currentTimeMillis() - mPreferences.getLong(VPN_UPDATE_TIME_KEY, 0) >= VPN_UPDATE_INTERVAL);
    }

    private void updateVpnUpdateTime() {
        mPreferences.edit().putLong(VPN_UPDATE_TIME_KEY, System.currentTimeMillis()).commit();
    }

    private VpnServer chooseVpnServer() {
        VpnServer result = null;
        VpnServer[] list = loadVpnList();
        if (list != null && list.length > 0) {
            // Uniform random pick; e.g. 3 cached servers give nextInt(3) = 0, 1 or 2.
            int random = new Random().nextInt(list.length);
            result = list[random];
        } else {
            // The built-in server is used when nothing is cached or the cache could not be parsed.
            result = getDefaultVpnServer();
        }
        return result;
    }

    private VpnServer getDefaultVpnServer() {
        VpnServer result = new VpnServer();
        result.setIp("203.0.113.10");
        result.setPort(8080);
        result.setPassword("PASSWORD_PLACEHOLDER");
        result.setCrypt("aes-256-cfb");
        return result;
    }

    private void updateVpnServerList() {
        // With a fresh cache it starts at once; otherwise the start waits until the fetch posts
        // MSG_VPN_LIST_UPDATED, whose handler calls startVpn.
        if (needUpdateVpnServerList()) {
            getVpnServerList();
        } else {
            startVpn();
        }
    }

    private void handleVpnListUpdated() {
        startVpn();
    }

    private void stopVpn() {
        if (mService != null) {
            try {
                // Stops only when the service reports it is running; a RemoteException is ignored
                // and the state stays as it was.
                if (mService.status()) {
                    mService.stop();
                }
            } catch (RemoteException ignore) {
            }
        }
    }

    private void startVpn() {
        // Each of these three is supplied by a different path, and every path calls this method,
        // so the path that completes last performs the start.
        if (mService != null && mAttachActivity != null && mVpnServer != null) {
            try {
                // A tunnel that is already running is left alone, so calling this repeatedly has
                // no further effect.
                if (!mService.status()) {
                    // A non-null Intent is launched for user consent, and its result comes back
                    // through onActivityResult; a null one is treated the same as an approved
                    // result.
                    Intent intent = SSRVPNService.prepare(mAppCtx);
                    if (intent != null) {
                        mAttachActivity.startActivityForResult(intent, REQUEST_VPN_PREPARE);
                    } else {
                        // 有可能，已经有授权了，就直接运行
                        onActivityResult(REQUEST_VPN_PREPARE, Activity.RESULT_OK, null);
                    }
                }
            } catch (Exception e) {
                Log.w(TAG, "startVpn() failed, exception catch.", e);
            }
        }
    }

    // 在准备VPN工作完成后，如其授权完成，就具体执行VPN启动功能
    private void startVpnInternal() {
        // startService comes first so the service keeps running apart from the binding, which lets
        // onEvent(AppExitEvent) stop it explicitly.
        mAppCtx.startService(new Intent(mAppCtx, SSRVPNService.class));
        // A local copy makes the null check and the profile use the same server.
        VpnServer server = mVpnServer;
        // 授权界面打开期间服务可能已断开, 此时 mService 为空
        if (server != null && mService != null) {
            try {
                // Only address, remote port, cipher and password come from the server; the local
                // port 1080, "origin", "plain", the boolean flags and the "bypass-lan-and-list"
                // mode are fixed.
                ConnectProfile cprofile = new ConnectProfile(mAppCtx.getString(R.string.app_name),
                        new SSRProfile(server.getIp(), server.getPort(), 1080, server.getCrypt(),
                                server.getPassword(), false, "origin", "plain", false, false),
                        new GlobalProfile("bypass-lan-and-list", true, false, false),
                        null);
                mService.start(cprofile);
            } catch (RemoteException ignore) {
            }
        }
    }

    private VpnServer getUserVpnServer() {
        VpnServer result = null;
        // Null when not logged in, so no server is built.
        String proxyData = TheApp.getInstance().getProxyData();
        if (!TextUtils.isEmpty(proxyData)) {
            proxyData = proxyData.trim();
            String[] fields = proxyData.split(" ");
            // Needs exactly three space-separated fields after trimming: address, port and
            // password. For example "a 443 b" gives ip a, port 443 and password b, while a double
            // space adds an empty field and yields null.
            if (fields.length == 3) {
                try {
                    result = new VpnServer();
                    result.setIp(fields[0]);
                    result.setPort(Integer.parseInt(fields[1]));
                    result.setPassword(fields[2]);
                    // The cipher is always aes-256-cfb; the proxy data does not carry it.
                    result.setCrypt("aes-256-cfb");
                } catch (Exception e) {
                    // A non-numeric port makes parseInt throw, and the partly filled server is
                    // dropped.
                    result = null;
                }
            }
        }
        return result;
    }

    private void loadUserVpnServer() {
        // Read again on every attach, so a new login's proxy data is picked up; null makes
        // startVpn do nothing.
        mVpnServer = getUserVpnServer();
    }
}
