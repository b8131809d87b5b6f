/*
 * Extends UserFriend with username and portrait strings, each a plain get/set pair; nothing here
 * fills them from the parent's fields.
 */
package com.common.net.vo;

public class VUserFriend extends UserFriend {
    private String username;

    private String portrait;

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
}
