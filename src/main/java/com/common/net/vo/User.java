/*
 * Data holder for a user's profile fields plus the isEmailActive flag and a token string, each
 * with a get/set pair. Unlike the U-prefixed records, it does not implement Serializable, so it
 * cannot go through Java serialization as written.
 */
package com.common.net.vo;

import java.util.Date;

public class User {
    private String userid;

    private String username;

    private String mobile;

    private String email;

    /**
     * Boolean, so null is a third state besides true and false; its getter getIsEmailActive gives
     * the bean property isEmailActive.
     */
    private Boolean isEmailActive;

    /**
     * Nullable Boolean, like the sex fields elsewhere in this package.
     */
    private Boolean sex;

    /**
     * The Date is returned by reference, so edits made through the getter change this object.
     */
    private Date birth;

    private String city;

    private String portrait;

    private String userbackground;

    /**
     * Stored and returned as given; this class neither creates nor checks it.
     */
    private String token;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Boolean getIsEmailActive() {
        return isEmailActive;
    }

    public void setIsEmailActive(Boolean isEmailActive) {
        this.isEmailActive = isEmailActive;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public Date getBirth() {
        return birth;
    }

    public void setBirth(Date birth) {
        this.birth = birth;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUserbackground() {
        return userbackground;
    }

    public void setUserbackground(String userbackground) {
        this.userbackground = userbackground;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
