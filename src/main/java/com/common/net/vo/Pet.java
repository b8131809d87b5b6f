/*
 * Serializable bean of thirteen fields with plain getters and setters. Nothing is validated, and
 * the Date getters return the stored objects.
 */
package com.common.net.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * With no serialVersionUID, the id is derived from the class shape, so adding or removing a field
 * makes earlier serialized forms unreadable.
 */
public class Pet implements Serializable {
    private String petId;

    private String name;

    /**
     * sex is a Boolean wrapper and may be null.
     */
    private Boolean sex;

    /**
     * birth is a Date here, unlike the String birth in Adopt and Marriage.
     */
    private Date birth;

    private String tribe;

    private String type;

    private String city;

    private String portrait;

    /**
     * deviceId, deviceTel, bleMac and bindPhone are independent strings; none is required and no
     * format is checked.
     */
    private String deviceId;

    private String deviceTel;

    private String bleMac;

    private String bindPhone;

    /**
     * time is a separate field from birth, and its getter returns the stored Date object.
     */
    private Date time;

    public String getPetId() {
        return petId;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceTel() {
        return deviceTel;
    }

    public void setDeviceTel(String deviceTel) {
        this.deviceTel = deviceTel;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
