/*
 * Mutable bean of nine fields, one nullable Boolean and eight strings. Each field has a plain
 * getter and setter, and nothing is validated.
 */
package com.common.net.vo;

public class Marriage {
    private String userid;

    /**
     * As a Boolean wrapper, sex can be null as well as true or false.
     */
    private Boolean sex;

    /**
     * birth is a String here, so this class does no date parsing or ordering.
     */
    private String birth;

    private String province;

    private String city;

    /**
     * tribe, type and standard are free strings, and no allowed values are defined here.
     */
    private String tribe;

    private String type;

    private String standard;

    /**
     * portrait is a single String, as in the other beans.
     */
    private String portrait;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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
}
