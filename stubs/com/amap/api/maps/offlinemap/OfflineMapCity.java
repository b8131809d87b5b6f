package com.amap.api.maps.offlinemap;

/** Stand-in for AMap's OfflineMapCity: a city by name and code. */
public class OfflineMapCity {
    private final String city;
    private final String code;

    public OfflineMapCity(String city, String code) {
        this.city = city;
        this.code = code;
    }

    public String getCity() {
        return city;
    }

    public String getCode() {
        return code;
    }
}
