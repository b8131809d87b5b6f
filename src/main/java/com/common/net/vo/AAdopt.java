/*
 * Plain bean that pairs a userId string with a portrait string, with a getter and setter per field
 * and no checks.
 */
package com.common.net.vo;

public class AAdopt {
    private String userId;

    private String portrait;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
