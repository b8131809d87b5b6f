/*
 * Serializable record keyed by adoptid, holding user fields (userid, username, usersex,
 * uportrait), the record's own fields, a Date and two Integer values. Every field type used here
 * (String, Boolean, Date, Integer) is itself serializable, so instances pass through Java
 * serialization with no extra code. The class has only plain get/set pairs, with no validation and
 * no defaults.
 */
package com.common.net.vo;

import java.io.Serializable;
import java.util.Date;

public class UAdopt implements Serializable {
    private String adoptid;

    private String userid;

    private String username;

    /**
     * usersex sits with the user fields, and sex further down sits with the record's own fields;
     * the two are independent and either may be null.
     */
    private Boolean usersex;

    /**
     * uportrait is the user-side portrait; portrait further down belongs to the record itself.
     */
    private String uportrait;

    private String name;

    private String tribe;

    /**
     * Date is mutable and returned by reference, so callers that edit a birth or time value edit
     * this object.
     */
    private Date birth;

    private Boolean sex;

    /**
     * procreate, bacterin and samecity are Boolean, so each can be true, false or null, and
     * unboxing a null one throws.
     */
    private Boolean procreate;

    private Boolean bacterin;

    private Boolean samecity;

    private String linkname;

    /**
     * Stored as given with no format check; a test such as CommonUtil.checkTelphone must run
     * before the setter.
     */
    private String telphone;

    private String city;

    private String portrait;

    private String remark;

    private Date time;

    /**
     * comment and attention stay null until set; arithmetic on them unboxes and throws
     * NullPointerException on null.
     */
    private Integer comment;

    private Integer attention;

    public String getAdoptid() {
        return adoptid;
    }

    public void setAdoptid(String adoptid) {
        this.adoptid = adoptid;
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

    public Boolean getUsersex() {
        return usersex;
    }

    public void setUsersex(Boolean usersex) {
        this.usersex = usersex;
    }

    public String getUportrait() {
        return uportrait;
    }

    public void setUportrait(String uportrait) {
        this.uportrait = uportrait;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTribe() {
        return tribe;
    }

    public void setTribe(String tribe) {
        this.tribe = tribe;
    }

    public Date getBirth() {
        return birth;
    }

    public void setBirth(Date birth) {
        this.birth = birth;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public Boolean getProcreate() {
        return procreate;
    }

    public void setProcreate(Boolean procreate) {
        this.procreate = procreate;
    }

    public Boolean getBacterin() {
        return bacterin;
    }

    public void setBacterin(Boolean bacterin) {
        this.bacterin = bacterin;
    }

    public Boolean getSamecity() {
        return samecity;
    }

    public void setSamecity(Boolean samecity) {
        this.samecity = samecity;
    }

    public String getLinkname() {
        return linkname;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
