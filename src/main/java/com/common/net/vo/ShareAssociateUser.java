/*
 * Extends Share with fourteen more fields, so one object carries both the Share values and these.
 * It is Serializable through Share. Every field has a plain getter and setter, and nothing is
 * validated.
 */
package com.common.net.vo;

import java.util.Date;

public class ShareAssociateUser extends Share {
    /**
     * shareid is a String and sid a Long; both are stored separately, and nothing ties one to the
     * other.
     */
    private String shareid;

    private Long sid;

    private String username;

    /**
     * sex is a Boolean wrapper and may be null.
     */
    private Boolean sex;

    private String portrait;

    /**
     * usertag is a nullable Integer, and no values are defined for it here.
     */
    private Integer usertag;

    /**
     * getSharetime returns the stored Date object, not a copy.
     */
    private Date sharetime;

    private String content;

    /**
     * attention, scan, type and sharedetailtype are nullable Integers, and no allowed values are
     * defined here.
     */
    private Integer attention;

    private Integer scan;

    private Integer type;

    private Integer sharedetailtype;

    /**
     * isfavor is a primitive boolean that defaults to false, with accessors isIsfavor and
     * setIsfavor, while isfond below is a Boolean wrapper that may be null and uses getIsfond.
     */
    private boolean isfavor;

    private Boolean isfond;

    public String getShareid() {
        return shareid;
    }

    public void setShareid(String shareid) {
        this.shareid = shareid;
    }

    public Long getSid() {
        return sid;
    }

    public void setSid(Long sid) {
        this.sid = sid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public Integer getUsertag() {
        return usertag;
    }

    public void setUsertag(Integer usertag) {
        this.usertag = usertag;
    }

    public Date getSharetime() {
        return sharetime;
    }

    public void setSharetime(Date sharetime) {
        this.sharetime = sharetime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getAttention() {
        return attention;
    }

    public void setAttention(Integer attention) {
        this.attention = attention;
    }

    public Integer getScan() {
        return scan;
    }

    public void setScan(Integer scan) {
        this.scan = scan;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSharedetailtype() {
        return sharedetailtype;
    }

    public void setSharedetailtype(Integer sharedetailtype) {
        this.sharedetailtype = sharedetailtype;
    }

    public boolean isIsfavor() {
        return isfavor;
    }

    public void setIsfavor(boolean isfavor) {
        this.isfavor = isfavor;
    }

    public Boolean getIsfond() {
        return isfond;
    }

    public void setIsfond(Boolean isfond) {
        this.isfond = isfond;
    }
}
