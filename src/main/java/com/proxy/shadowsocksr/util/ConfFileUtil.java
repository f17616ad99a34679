/*
 * 本地代理(ss-local)的配置文件: 由 SSRProfile 与路由方式写成 JSON, 放在应用的 files 目录(Consts.baseDir)。
 */
package com.proxy.shadowsocksr.util;

import com.google.gson.Gson;
import com.proxy.shadowsocksr.Consts;
import com.proxy.shadowsocksr.items.SSRProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfFileUtil {
    /**
     * Stays null until init runs, so getSSRConfPath and writeSSRConf need init first.
     */
    private static File sSSRConf;

    public static void init() {
        // Consts.init must run before this so baseDir holds the app's files directory.
        sSSRConf = new File(Consts.baseDir, "ss-local-vpn.conf");
    }

    public static String getSSRConfPath() {
        return sSSRConf.getAbsolutePath();
    }

    public static void writeSSRConf(SSRProfile profile, String route) throws IOException {
        // LinkedHashMap keeps insertion order, so the JSON keys come out in the order they are put
        // here.
        Map<String, Object> conf = new LinkedHashMap<>();
        conf.put("server", profile.server);
        conf.put("server_port", profile.remotePort);
        conf.put("local_address", "127.0.0.1");
        conf.put("local_port", profile.localPort);
        conf.put("method", profile.cryptMethod);
        conf.put("password", profile.password);
        conf.put("protocol", profile.protocol);
        conf.put("obfs", profile.obfs);
        // Gson writes booleans and ints as JSON true/false and numbers, not strings.
        conf.put("fast_open", profile.tcpFastOpen);
        conf.put("mode", profile.udpRelay ? "tcp_and_udp" : "tcp_only");
        conf.put("ipv6_first", profile.ipv6First);
        conf.put("route", route);
        // FileOutputStream replaces any earlier contents, so each start writes a complete new
        // config. The text is encoded as UTF-8.
        Writer writer = new OutputStreamWriter(new FileOutputStream(sSSRConf), "UTF-8");
        try {
            writer.write(new Gson().toJson(conf));
        } finally {
            // Closed in finally so the file is released even if writing throws; the IOException
            // still reaches the caller.
            writer.close();
        }
    }
}
