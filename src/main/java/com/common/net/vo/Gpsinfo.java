/*
 * Bean for one position sample: latitude, longitude and a Date.
 */
package com.common.net.vo;

import java.util.Date;

public class Gpsinfo {
    /**
     * lat and lng are Double wrappers, so either can be null; unboxing one before it is set throws
     * NullPointerException.
     */
    private Double lat;

    private Double lng;

    private Date time;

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

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
