/*
 * Pairs a groupId with a userId; unlike the other classes here its fields are camelCase, so its
 * bean property names differ too.
 */
package com.common.net.vo;

public class UserGroupJson {
    private String groupId;

    private String userId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
