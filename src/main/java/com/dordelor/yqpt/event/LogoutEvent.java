/*
 * Data-free event; only its type tells receivers what happened.
 */
package com.dordelor.yqpt.event;

/**
 * 登出事件
 */
public class LogoutEvent {

    public LogoutEvent() {

    }
}
