/*
 * Gson model that reads the response's "info" array into VpnServer objects; it extends BaseResult.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.VpnServer;

/**
 * 获取VPN的节点
 */

public class VpnServerListResult extends BaseResult {

    /**
     * Stays null when the response has no "info" key.
     */
    @SerializedName("info")
    private VpnServer[] servers;

    public VpnServer[] getServers() {
        return servers;
    }

    public void setServers(VpnServer[] servers) {
        this.servers = servers;
    }
}
