package com.gmap.api;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 谷歌地图地理编码 (twin of AMapGeocoder) through Android's Geocoder. The lookup runs on a worker
 * thread and the address reaches GetAddressCallback on the main thread: the first address line
 * found, else the point's coordinates as text; a Geocoder error is dropped.
 */
public class GMapGeocoder {

    private Geocoder geocoder;
    private GetAddressCallback getAddressCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());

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
                    String line = addresses != null && addresses.size() > 0 ? addresses.get(0).getAddressLine(0) : null;
                    final String address = line != null ? line
                            : String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getAddressCallback != null) {
                                getAddressCallback.getAddress(address, latLng);
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
