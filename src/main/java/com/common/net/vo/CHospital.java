/*
 * Bean with a username, a portrait, content text and a Date, each with a plain getter and setter.
 */
package com.common.net.vo;

import java.util.Date;

/**
 * It holds values like Comment's but does not extend it and has no userid, so it cannot be passed
 * where a Comment is expected.
 */
public class CHospital {
    private String username;

    private String portrait;

    private String content;

    private Date time;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
