/*
 * SSR 模块的常量与目录: 隧道状态值与隧道设备参数, 以及 init 时由应用上下文取得的文件目录和原生库目录。
 */
package com.proxy.shadowsocksr;

import android.content.Context;

public final class Consts {
    // 通过 ISSRServiceCallback.onStatusChanged 报告的隧道状态
    public static final int STATUS_STOPPED = 0;
    public static final int STATUS_RUNNING = 1;

    // 隧道设备: 本端地址(/30), 对端(tun2socks)地址, MTU
    public static final String VPN_ADDRESS = "172.19.0.1";
    public static final String VPN_PEER_ADDRESS = "172.19.0.2";
    public static final int VPN_MTU = 1500;

    // 应用的 files 目录: 配置文件与进程 pid 文件放在这里
    public static String baseDir;
    // 随应用安装的原生程序所在目录
    public static String libDir;

    public static void init(Context appCtx) {
        baseDir = appCtx.getFilesDir().getAbsolutePath();
        libDir = appCtx.getApplicationInfo().nativeLibraryDir;
    }
}
