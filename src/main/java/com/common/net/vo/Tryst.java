/*
 * Data holder for a tryst without an id, user display fields or counters; UTryst carries the same
 * content fields, names atime as time, and adds those extras.
 */
package com.common.net.vo;

import java.util.Date;

public class Tryst {
    private String userid;

    private String title;

    /**
     * Integer code whose values are not defined in this class; null means unset.
     */
    private Integer type;

    /**
     * Date is mutable and the getter returns the stored object itself, so changing it changes this
     * record.
     */
    private Date atime;

    private String address;

    /**
     * Boolean with three states, so null is distinct from false.
     */
    private Boolean sex;

    private String image;

    private String description;

    /**
     * lat and lng are separate nullable Doubles; code using them as a point must check both before
     * unboxing.
     */
    private Double lat;

    private Double lng;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Date getAtime() {
        return atime;
    }

    public void setAtime(Date atime) {
        this.atime = atime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getSex() {
        return sex;
    }

    public void setSex(Boolean sex) {
        this.sex = sex;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }
}
