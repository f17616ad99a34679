/*
 * Sets up in a fixed order: Consts gets the application context first, then ConfFileUtil and then
 * ShellUtil initialise.
 */
package com.proxy.shadowsocksr;

import android.content.Context;

import com.proxy.shadowsocksr.util.ConfFileUtil;
import com.proxy.shadowsocksr.util.ShellUtil;

public class Shadowsocks {
    public static void init(Context app) {
        Consts.init(app.getApplicationContext());
        ConfFileUtil.init();
        ShellUtil.init();
    }
}
