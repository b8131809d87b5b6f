package com.gmap.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * 谷歌地图地理编码 (twin of AMapGeocoder) through Android's Geocoder. The lookup runs on a worker
 * thread and the address reaches GetAddressCallback there; a point without an address is dropped.
 */
public class GMapGeocoder {

    private Geocoder geocoder;
    private GetAddressCallback getAddressCallback;

    public interface GetAddressCallback {
        void getAddress(String address, LatLng latLng);
    }

    public GMapGeocoder(Context context) {
        geocoder = new Geocoder(context);
    }

    public void setGetAddressCallback(GetAddressCallback getAddressCallback) {
        this.getAddressCallback = getAddressCallback;
    }

    /**
     * 经纬度转换地址
     */
    public void getAddress(final LatLng latLng) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null
                            && getAddressCallback != null) {
                        getAddressCallback.getAddress(addresses.get(0).getAddressLine(0), latLng);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
