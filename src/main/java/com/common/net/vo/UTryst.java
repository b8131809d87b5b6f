/*
 * Serializable form of a tryst record: it adds trystid, user fields (userid, username, usex,
 * uportrait) and two Integer values to the content fields that Tryst carries. The content date is
 * named time here rather than atime, so copying between the two classes needs that field mapped by
 * hand. The class has only get/set pairs and no validation.
 */
package com.common.net.vo;

import java.io.Serializable;
import java.util.Date;

public class UTryst implements Serializable {
    private String trystid;

    private String userid;

    private String username;

    /**
     * Named usex here, while UAdopt and UMarriage use usersex for the same kind of user-side flag.
     */
    private Boolean usex;

    private String uportrait;

    private String title;

    /**
     * Integer code whose values are not defined in this class; null means unset.
     */
    private Integer type;

    /**
     * Returned by reference, so changes made through getTime show up in this object.
     */
    private Date time;

    private String address;

    /**
     * Separate from usex; this flag belongs with the record content.
     */
    private Boolean sex;

    private String image;

    private String description;

    /**
     * lat and lng are independent nullable Doubles; code treating them as a point must check both
     * before unboxing.
     */
    private Double lat;

    private Double lng;

    /**
     * Null until set; unboxing it for arithmetic throws NullPointerException.
     */
    private Integer comment;

    private Integer attention;

    public String getTrystid() {
        return trystid;
    }

    public void setTrystid(String trystid) {
        this.trystid = trystid;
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

    public Boolean getUsex() {
        return usex;
    }

    public void setUsex(Boolean usex) {
        this.usex = usex;
    }

    public String getUportrait() {
        return uportrait;
    }

    public void setUportrait(String uportrait) {
        this.uportrait = uportrait;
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

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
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
