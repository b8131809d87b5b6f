/*
 * Same shape as AAdopt, but the id field is spelled userid, so the accessors are getUserid and
 * setUserid.
 */
package com.common.net.vo;

public class AMarriage {
    private String userid;

    private String portrait;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
