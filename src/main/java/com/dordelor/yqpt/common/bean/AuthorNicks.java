/*
 * 作者监测的一个昵称。
 * JSON keys: authId, nick
 */
package com.dordelor.yqpt.common.bean;

import java.io.Serializable;

/**
 * Serializable, so a nickname entry can be carried in an Intent or Bundle.
 */
public class AuthorNicks implements Serializable {

    /**
     * Fixed so that serialized copies stay readable after compatible changes.
     */
    private static final long serialVersionUID = 1L;

    //昵称编号
    private Integer authId;
    //昵称
    private String nick;

    /**
     * Boxed, so it stays null until an id is set or parsed.
     */
    public Integer getAuthId() {
        return authId;
    }

    public void setAuthId(Integer authId) {
        this.authId = authId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
