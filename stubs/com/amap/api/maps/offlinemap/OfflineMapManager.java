package com.amap.api.maps.offlinemap;

import android.content.Context;

import com.pet.address.Area;
import com.pet.address.DBhelper;

import java.util.ArrayList;

/**
 * Stand-in for AMap's OfflineMapManager: downloads nothing; lists the provinces and their cities
 * from the app's own area data (com.pet.address.DBhelper).
 */
public class OfflineMapManager {
    public interface OfflineMapDownloadListener {
    }

    private final Context context;

    /**
     * The listener is never stored or called, unlike AMap's manager, which reports download
     * progress through it.
     */
    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.context = context;
    }

    public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
        DBhelper helper = DBhelper.getInstance(context);
        ArrayList<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
        for (Area province : helper.getProvince()) {
            ArrayList<OfflineMapCity> cities = new ArrayList<OfflineMapCity>();
            for (Area city : helper.getCity(province.getCode())) {
                cities.add(new OfflineMapCity(city.getName(), city.getCode()));
            }
            provinces.add(new OfflineMapProvince(province.getName(), province.getCode(), cities));
        }
        return provinces;
    }
}
