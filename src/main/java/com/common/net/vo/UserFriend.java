/*
 * Extends UserFriendKey with a remark name, which the setter stores trimmed, or null when given
 * null.
 */
package com.common.net.vo;

public class UserFriend extends UserFriendKey {
    private String friendremarkname;
    
    public String getFriendremarkname() {
        return friendremarkname;
    }

    public void setFriendremarkname(String friendremarkname) {
        this.friendremarkname = friendremarkname == null ? null : friendremarkname.trim();
    }
}
