/*
 * Carries no data; receivers react to the event type alone.
 */
package com.dordelor.yqpt.event;

/**
 * 退出事件
 */
public class AppExitEvent {

    public AppExitEvent() {

    }
}
