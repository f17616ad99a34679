/*
 * Immutable event carrying the login result, fixed at construction and only read back through its
 * getter.
 */
package com.dordelor.yqpt.event;

import com.dordelor.yqpt.common.apiresult.LoginResultInfo;

/**
 * 登录事件
 */
public class LoginEvent {
    private final LoginResultInfo loginInfo;

    public LoginEvent(LoginResultInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public LoginResultInfo getLoginInfo() {
        return loginInfo;
    }
}
