/*
 * Bean of four strings, each with a plain getter and setter.
 */
package com.common.net.vo;

public class Feedback {
    private String userid;

    private String content;

    /**
     * email and mobile are stored as given; no format check happens in this class.
     */
    private String email;

    private String mobile;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
