package com.amap.api.maps.offlinemap;

import java.util.ArrayList;

/** Stand-in for AMap's OfflineMapProvince: a province by name and code, with its cities. */
public class OfflineMapProvince {
    private final String provinceName;
    private final String provinceCode;
    private final ArrayList<OfflineMapCity> cityList;

    public OfflineMapProvince(String provinceName, String provinceCode, ArrayList<OfflineMapCity> cityList) {
        this.provinceName = provinceName;
        this.provinceCode = provinceCode;
        this.cityList = cityList;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public ArrayList<OfflineMapCity> getCityList() {
        return cityList;
    }
}
