package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for AMap's LocationManagerProxy: hands each request on to Android's LocationManager
 * ("lbs" is its network provider; with GPS enabled, the GPS provider too) and passes each fix on to
 * the listener as an AMapLocation.
 */
public class LocationManagerProxy {
    private final LocationManager manager;
    private final Map<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();
    private boolean gpsEnable;

    private LocationManagerProxy(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
        removeUpdates(listener);
        // AMap treats a minTime of -1 as a request for a single fix; here it becomes 0, so updates
        // keep coming until removeUpdates.
        Request request = new Request(listener, Math.max(0, minTime), minDistance);
        requests.put(listener, request);
        request.add("lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider);
        if (gpsEnable) {
            request.add(LocationManager.GPS_PROVIDER);
        }
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
        if (enable) {
            for (Request request : requests.values()) {
                request.add(LocationManager.GPS_PROVIDER);
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        Request request = requests.remove(listener);
        if (request != null) {
            for (LocationListener forwarder : request.forwarders.values()) {
                manager.removeUpdates(forwarder);
            }
        }
    }

    public void destory() {
        for (AMapLocationListener listener : requests.keySet().toArray(new AMapLocationListener[0])) {
            removeUpdates(listener);
        }
    }

    private class Request {
        final AMapLocationListener listener;
        final long minTime;
        final float minDistance;
        final Map<String, LocationListener> forwarders = new HashMap<String, LocationListener>();

        Request(AMapLocationListener listener, long minTime, float minDistance) {
            this.listener = listener;
            this.minTime = minTime;
            this.minDistance = minDistance;
        }

        void add(String provider) {
            if (forwarders.containsKey(provider)) {
                return;
            }
            LocationListener forwarder = new LocationListener() {
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(new AMapLocation(location));
                }
            };
            forwarders.put(provider, forwarder);
            manager.requestLocationUpdates(provider, minTime, minDistance, forwarder);
        }
    }
}
