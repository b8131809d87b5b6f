/*
 * Serializable base bean with a user id, three share strings and two Integer counters;
 * ShareAssociateUser extends it.
 */
package com.common.net.vo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the default id is computed from this class's own shape.
 */
public class Share implements Serializable {
    private String userid;

    private String sharetitle;

    /**
     * shareimages is one String, not a collection.
     */
    private String shareimages;

    private String shareaddress;

    /**
     * fond and comment are Integers, so either may be null, and nothing keeps them non-negative.
     */
    private Integer fond;

    private Integer comment;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getShareimages() {
        return shareimages;
    }

    public void setShareimages(String shareimages) {
        this.shareimages = shareimages;
    }

    public String getShareaddress() {
        return shareaddress;
    }

    public void setShareaddress(String shareaddress) {
        this.shareaddress = shareaddress;
    }

    public Integer getFond() {
        return fond;
    }

    public void setFond(Integer fond) {
        this.fond = fond;
    }

    public Integer getComment() {
        return comment;
    }

    public void setComment(Integer comment) {
        this.comment = comment;
    }
}
