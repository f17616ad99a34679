/*
 * 一个VPN (Shadowsocks) 节点。
 * JSON keys: ip, port, password, crypt
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

/**
 * Serializable, so a node can be passed whole in an Intent or Bundle.
 */
public class VpnServer implements Serializable {

    /**
     * Fixed so that serialized copies stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    //服务器地址
    private String ip;
    //端口
    private int port;
    //密码
    private String password;
    //加密方式
    private String crypt;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * Primitive, so it reads 0 when no port was parsed or set.
     */
    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Returned exactly as it was parsed or set.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The name of the encryption method, passed on as a string.
     */
    public String getCrypt() {
        return crypt;
    }

    public void setCrypt(String crypt) {
        this.crypt = crypt;
    }
}
