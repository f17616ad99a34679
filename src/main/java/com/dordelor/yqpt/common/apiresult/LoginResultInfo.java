/*
 * Gson model for a login reply, which carries two top-level objects: "info" is read as a
 * LoginResult and "role" as a LoginRole.
 */
package com.dordelor.yqpt.common.apiresult;

import com.google.gson.annotations.SerializedName;
import com.dordelor.yqpt.common.bean.LoginResult;
import com.dordelor.yqpt.common.bean.LoginRole;

public class LoginResultInfo extends BaseResult {

    /**
     * A single object here, not an array as in most sibling results; it is null when "info" is
     * missing.
     */
    @SerializedName("info")
    private LoginResult loginResult;

    /**
     * Stays null when the reply has no "role" key.
     */
    @SerializedName("role")
    private LoginRole role;

    public LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public LoginRole getRole() {
        return role;
    }

    public void setRole(LoginRole role) {
        this.role = role;
    }
}
