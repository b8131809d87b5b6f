/*
 * Serializable record keyed by marriageid, holding user fields (userid, username, usersex,
 * uportrait), the record's own sex, birth, city, tribe, type, standard and portrait, a Date and
 * two Integer values. It has only get/set pairs and no validation. Its layout follows UAdopt, but
 * type here is a String, where Tryst and UTryst use an Integer.
 */
package com.common.net.vo;

import java.io.Serializable;
import java.util.Date;

public class UMarriage implements Serializable {
    private String marriageid;

    private String userid;

    private String username;

    /**
     * usersex and sex are separate flags: the first goes with the user fields and the second with
     * the record's own; each can be null.
     */
    private Boolean usersex;

    private String uportrait;

    private Boolean sex;

    private Date birth;

    private String city;

    private String tribe;

    /**
     * A String, so code comparing types must compare strings, not the numeric type codes of Tryst
     * and UTryst.
     */
    private String type;

    private String standard;

    private String portrait;

    /**
     * Both Date fields are returned by reference, so changing one through a getter changes this
     * record.
     */
    private Date time;

    /**
     * The Integer values start as null and must be checked before unboxing.
     */
    private Integer comment;

    private Integer attention;

    public String getMarriageid() {
        return marriageid;
    }

    public void setMarriageid(String marriageid) {
        this.marriageid = marriageid;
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

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public Date getBirth() {
        return birth;
    }

    public void setBirth(Date birth) {
        this.birth = birth;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getTribe() {
        return tribe;
    }

    public void setTribe(String tribe) {
        this.tribe = tribe;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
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
