/*
 * Mutable bean of fourteen fields, strings and nullable Booleans. Each field has a plain getter
 * and setter that store and return the value unchanged. No field is validated or given a default.
 */
package com.common.net.vo;

public class Adopt {
    private String userid;

    private String name;

    private String tribe;

    /**
     * birth is kept as a String, unlike Pet where it is a Date, so no date parsing or comparison
     * happens here.
     */
    private String birth;

    /**
     * This field and the three Booleans below are wrappers, so each can be null as well as true or
     * false; unboxing a null into boolean throws NullPointerException.
     */
    private Boolean sex;

    private Boolean procreate;

    private Boolean bacterin;

    private Boolean samecity;

    private String linkname;

    /**
     * The accessors are getTelphone and setTelphone, matching the field name exactly; no format
     * check is made on the number.
     */
    private String telphone;

    /**
     * province and city are independent strings; nothing checks that the city lies in the
     * province.
     */
    private String province;

    private String city;

    private String portrait;

    /**
     * remark is free text with no length limit imposed here.
     */
    private String remark;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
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
}
