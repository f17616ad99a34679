/*
 * 启停本地代理进程: ss-local(按 ConfFileUtil 的配置连接 SSR 服务器)与 tun2socks(把隧道流量转给 ss-local)。
 * init 只依 Consts 与 ConfFileUtil 拼出命令; 启动时经 Jni 执行, 停止时按各自的 pid 文件结束进程。
 */
package com.proxy.shadowsocksr.util;

import com.proxy.shadowsocksr.Consts;
import com.proxy.shadowsocksr.Jni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public final class ShellUtil {
    /**
     * Index 0 is ss-local's pid file and index 1 is tun2socks's. init passes each name to that
     * process's -f or --pid option under Consts.baseDir, and stopProxy reads the same names back,
     * so the order here must match both uses.
     */
    private static final String[] PID_FILES = {"ss-local-vpn.pid", "tun2socks-vpn.pid"};

    private static String sSsLocalCmd;
    private static String sTun2socksCmd;

    public static void init() {
        sSsLocalCmd = Consts.libDir + "/libss-local.so -b 127.0.0.1 -c " + ConfFileUtil.getSSRConfPath()
                + " -f " + Consts.baseDir + "/" + PID_FILES[0];
        sTun2socksCmd = Consts.libDir + "/libtun2socks.so --netif-ipaddr " + Consts.VPN_PEER_ADDRESS
                + " --netif-netmask 255.255.255.252 --tunmtu " + Consts.VPN_MTU
                + " --sock-path " + Consts.baseDir + "/sock_path --pid " + Consts.baseDir + "/" + PID_FILES[1]
                + " --loglevel 3 --socks-server-addr 127.0.0.1:";
    }

    // 启动两个进程, tun2socks 连到 ss-local 在 localPort 上的 SOCKS 代理
    public static void startProxy(int localPort) {
        Jni.exec(sSsLocalCmd);
        Jni.exec(sTun2socksCmd + localPort);
    }

    public static void stopProxy() {
        for (String name : PID_FILES) {
            File pidFile = new File(Consts.baseDir, name);
            if (!pidFile.exists()) {
                continue;
            }
            try {
                BufferedReader reader = new BufferedReader(new FileReader(pidFile));
                try {
                    // An empty pid file makes readLine return null, and text that is not a number
                    // makes parseInt throw. The RuntimeException catch skips the kill in both
                    // cases, and the loop goes on to the next file.
                    android.os.Process.killProcess(Integer.parseInt(reader.readLine().trim()));
                } finally {
                    reader.close();
                }
            } catch (IOException | RuntimeException ignore) {
            }
            // The pid file is deleted whether or not the kill succeeded, so a later stopProxy
            // never reads a pid left from this run.
            pidFile.delete();
        }
    }
}
