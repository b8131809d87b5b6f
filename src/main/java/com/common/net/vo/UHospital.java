/*
 * Serializable record keyed by hospitalid, holding user fields, a content string, a Date and two
 * Integer values, each with a plain get/set pair. Unlike UAdopt and UMarriage, it keeps a single
 * sex flag and a mobile string instead of a separate user portrait.
 */
package com.common.net.vo;

import java.io.Serializable;
import java.util.Date;

public class UHospital implements Serializable {
    private String hospitalid;

    private String userid;

    private String username;

    /**
     * Unchecked string; any validation, such as CommonUtil.checkTelphone, must happen before the
     * setter.
     */
    private String mobile;

    private Boolean sex;

    private String portrait;

    private String content;

    /**
     * The getter hands out the stored Date object, not a copy.
     */
    private Date time;

    /**
     * Integer, so it is null until set; unboxing it for arithmetic throws NullPointerException.
     */
    private Integer comment;

    private Integer attention;

    public String getHospitalid() {
        return hospitalid;
    }

    public void setHospitalid(String hospitalid) {
        this.hospitalid = hospitalid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public Integer getComment() {
        return comment;
    }

    public void setComment(Integer comment) {
        this.comment = comment;
    }

    public Integer getAttention() {
        return attention;
    }

    public void setAttention(Integer attention) {
        this.attention = attention;
    }
}
