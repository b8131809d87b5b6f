/*
 * Another shareid and userid pair, shaped like ShareFavorKey and ShareFondKey but a distinct type,
 * so the three are not interchangeable.
 */
package com.common.net.vo;

public class ShareParticipateKey {
    private String shareid;

    private String userid;

    public String getShareid() {
        return shareid;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
