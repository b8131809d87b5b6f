/*
 * Holds a login request: the kind of account, chosen from the nested enum, plus the login name and
 * the password.
 */
package com.pet.socket.dto;

public class MobileLoginJson {
    private LoginType loginType;
    private String loginName;
    private String password;

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * There are four fixed kinds; the loginType field stays null until one is set.
     */
    public enum LoginType {
        MOBILE, EMAIL, QQ, SINA
    }
}
