/*
 * SSR 的 VPN 服务。onBind 交出 ISSRService: status 报告隧道是否在运行, 注册的回调经 onStatusChanged 得知状态;
 * start 把 ConnectProfile 中的服务器参数用 ConfFileUtil 写成本地代理的配置, 按 GlobalProfile 用 VpnService.Builder
 * 建立隧道, 再经 ShellUtil/Jni 启动本地代理并把隧道交给它; stop 拆除隧道。
 * 宿主不给隧道时(establish 返回 null), 服务保持停止状态并如此报告, 不触及 Jni。
 */
package com.proxy.shadowsocksr;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.proxy.shadowsocksr.items.ConnectProfile;
import com.proxy.shadowsocksr.items.GlobalProfile;
import com.proxy.shadowsocksr.items.SSRProfile;
import com.proxy.shadowsocksr.util.ConfFileUtil;
import com.proxy.shadowsocksr.util.ShellUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SSRVPNService extends VpnService {
    private static final String TAG = SSRVPNService.class.getSimpleName();

    // 除局域网、本机、组播等地址段之外的全部 IPv4 地址, 绕过局域网时只把这些路由进隧道
    private static final String[] PUBLIC_ROUTES = {
            "1.0.0.0/8", "2.0.0.0/7", "4.0.0.0/6", "8.0.0.0/7", "11.0.0.0/8", "12.0.0.0/6", "16.0.0.0/4",
            "32.0.0.0/3", "64.0.0.0/3", "96.0.0.0/6", "100.0.0.0/10", "100.128.0.0/9", "101.0.0.0/8",
            "102.0.0.0/7", "104.0.0.0/5", "112.0.0.0/5", "120.0.0.0/6", "124.0.0.0/7", "126.0.0.0/8",
            "128.0.0.0/3", "160.0.0.0/5", "168.0.0.0/8", "169.0.0.0/9", "169.128.0.0/10", "169.192.0.0/11",
            "169.224.0.0/12", "169.240.0.0/13", "169.248.0.0/14", "169.252.0.0/15", "169.255.0.0/16",
            "170.0.0.0/7", "172.0.0.0/12", "172.32.0.0/11", "172.64.0.0/10", "172.128.0.0/9", "173.0.0.0/8",
            "174.0.0.0/7", "176.0.0.0/4", "192.0.0.0/9", "192.128.0.0/11", "192.160.0.0/13", "192.169.0.0/16",
            "192.170.0.0/15", "192.172.0.0/14", "192.176.0.0/12", "192.192.0.0/10", "193.0.0.0/8",
            "194.0.0.0/7", "196.0.0.0/6", "200.0.0.0/5", "208.0.0.0/4"};

    /**
     * RemoteCallbackList drops a listener once its process dies, and registering the same binder
     * twice keeps one entry.
     */
    private final RemoteCallbackList<ISSRServiceCallback> mCallbacks = new RemoteCallbackList<>();
    // 隧道设备, 隧道运行时不为 null
    private ParcelFileDescriptor mTunFd;

    /**
     * Binder calls arrive on binder threads; start and stop go through the synchronized
     * startTunnel and stopTunnel. status reads mTunFd without taking that lock.
     */
    private final ISSRService.Stub mBinder = new ISSRService.Stub() {
        @Override
        public boolean status() {
            return mTunFd != null;
        }

        @Override
        public void registerISSRServiceCallBack(ISSRServiceCallback cb) {
            mCallbacks.register(cb);
        }

        @Override
        public void unRegisterISSRServiceCallBack(ISSRServiceCallback cb) {
            mCallbacks.unregister(cb);
        }

        @Override
        public void start(ConnectProfile cp) {
            startTunnel(cp);
        }

        @Override
        public void stop() {
            stopTunnel();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // 系统以 android.net.VpnService 动作绑定(如撤销授权)时由 VpnService 自己处理
        if (SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return mBinder;
    }

    @Override
    public void onRevoke() {
        // 用户在系统中撤销了 VPN 授权
        stopTunnel();
        // The tunnel is torn down first, so listeners hear STOPPED before the framework finishes
        // revoking.
        super.onRevoke();
    }

    @Override
    public void onDestroy() {
        stopTunnel();
        // kill runs after stopTunnel, so the STOPPED broadcast from stopTunnel still reaches
        // registered listeners.
        mCallbacks.kill();
        super.onDestroy();
    }

    private synchronized void startTunnel(ConnectProfile cp) {
        // A second start while running returns at once and sends no status broadcast.
        if (mTunFd != null) {
            return;
        }
        SSRProfile ssr = cp.ssrProfile;
        GlobalProfile global = cp.globalProfile;
        try {
            // The config is written before the tunnel exists. If writing fails, no tunnel is
            // built, and notifyStatus reports the current state, which is stopped.
            ConfFileUtil.writeSSRConf(ssr, global.route);
        } catch (IOException e) {
            Log.w(TAG, "写代理配置失败", e);
            notifyStatus();
            return;
        }

        Builder builder = new Builder();
        // The /30 prefix puts VPN_ADDRESS and VPN_PEER_ADDRESS in one four-address subnet.
        builder.setSession(cp.label).setMtu(Consts.VPN_MTU).addAddress(address(Consts.VPN_ADDRESS), 30);
        if ("all".equals(global.route)) {
            builder.addRoute(address("0.0.0.0"), 0);
        } else {
            // "bypass-lan", "bypass-lan-and-list" 等: 局域网不走隧道, 名单由本地代理按配置中的 route 处理
            for (String route : PUBLIC_ROUTES) {
                String[] parts = route.split("/");
                builder.addRoute(address(parts[0]), Integer.parseInt(parts[1]));
            }
        }
        if (global.dnsForward) {
            builder.addDnsServer(address("8.8.8.8"));
        }
        if (global.ipv6Route) {
            // Adds a /126 IPv6 address to the interface and a default route ::/0, so all IPv6
            // traffic also enters the tunnel.
            builder.addAddress(address("fdfe:dcba:9876::1"), 126).addRoute(address("::"), 0);
        }
        // When perAppProxy is false or the list is null, addAllowedApplication is never called. By
        // VpnService rules, every app's traffic then uses the tunnel. Packages that are not
        // installed are logged and skipped.
        if (global.perAppProxy && cp.proxyApps != null) {
            for (String pkg : cp.proxyApps) {
                try {
                    builder.addAllowedApplication(pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "应用未安装: " + pkg);
                }
            }
        }
        // 未授权、或宿主不提供隧道设备时为 null: 此时不启动本地代理
        mTunFd = builder.establish();
        if (mTunFd != null) {
            // The local proxy starts on the profile's local port before the tunnel descriptor is
            // handed over.
            ShellUtil.startProxy(ssr.localPort);
            // 把隧道设备交给 tun2socks, 失败则拆除
            if (Jni.sendFd(mTunFd.getFd()) == -1) {
                Log.w(TAG, "隧道设备未能交给 tun2socks");
                // stopTunnel stops the proxy, closes the descriptor, clears the field and
                // broadcasts STOPPED. The return skips a second broadcast.
                stopTunnel();
                return;
            }
        }
        // Reports RUNNING when establish gave a descriptor, and STOPPED when it returned null.
        notifyStatus();
    }

    private synchronized void stopTunnel() {
        // Stopping while already stopped does nothing, not even a broadcast.
        if (mTunFd == null) {
            return;
        }
        ShellUtil.stopProxy();
        try {
            mTunFd.close();
        } catch (IOException ignore) {
        }
        // The field is cleared even if close threw, so status and later starts treat the tunnel as
        // gone.
        mTunFd = null;
        notifyStatus();
    }

    // 数字形式的地址, 不查 DNS
    private static InetAddress address(String numeric) {
        try {
            // getByName parses numeric literals directly. A string that does not parse becomes an
            // IllegalArgumentException carrying that string.
            return InetAddress.getByName(numeric);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(numeric, e);
        }
    }

    private void notifyStatus() {
        int status = mTunFd != null ? Consts.STATUS_RUNNING : Consts.STATUS_STOPPED;
        // beginBroadcast snapshots the listeners and must be paired with finishBroadcast. A
        // listener that throws RemoteException is skipped, so the rest still get the status.
        int n = mCallbacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                mCallbacks.getBroadcastItem(i).onStatusChanged(status);
            } catch (RemoteException ignore) {
            }
        }
        mCallbacks.finishBroadcast();
    }
}
