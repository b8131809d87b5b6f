/*
 * Holds a single fansid, with identity equality and no other fields.
 */
package com.common.net.vo;

public class UserFansKey {
    private String fansid;

    public String getFansid() {
        return fansid;
    }

    public void setFansid(String fansid) {
        this.fansid = fansid;
    }
}
