/*
 * Pairs a userid with a friendid; the order matters, since nothing here makes (a, b) equal to (b,
 * a).
 */
package com.common.net.vo;

public class UserFriendKey {
    private String userid;

    private String friendid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getFriendid() {
        return friendid;
    }

    public void setFriendid(String friendid) {
        this.friendid = friendid;
    }
}
