/*
 * Wraps the AMap location proxy so a caller can start, pause and stop periodic position requests
 * and receive only usable fixes. enableLocation creates the proxy lazily and registers this object
 * as its listener. pauseLocation only unregisters and keeps the proxy, so a later enableLocation
 * reuses it. stopLocation also destroys the proxy and clears the field, so the next enableLocation
 * obtains a new one. The listener set through setLocationListener is read on each update and may
 * be replaced at any time.
 */
package com.amap.api;

import android.content.Context;
import android.location.Location;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

/**
 * 手机定位(网络和GPS)
 */
public class AMapMyLocation implements AMapLocationListener {

    public interface LocationListener {
        void onLocationChanged(AMapLocation location);
    }

    private Context mContext;
    private LocationManagerProxy mLocationManagerProxy;
    private LocationListener locationListener;

    public AMapMyLocation(Context context) {
        this.mContext = context;
    }

    public void setLocationListener(LocationListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * 开始定位
     *
     * @param interval 定位间隔(毫秒)
     */
    public void enableLocation(int interval) {
        if (mLocationManagerProxy == null) {
            mLocationManagerProxy = LocationManagerProxy.getInstance(mContext);
        }
        // Registers this object for updates every interval milliseconds under the provider name
        // "lbs"; each call registers again on the same proxy.
        mLocationManagerProxy.requestLocationData("lbs", interval, 10, this);
        mLocationManagerProxy.setGpsEnable(true);
    }

    /**
     * 暂停定位, enableLocation 重新开始
     */
    public void pauseLocation() {
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.removeUpdates(this);
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Updates are removed before destroy, and nulling the field makes the next enableLocation
        // fetch a fresh proxy.
        pauseLocation();
        if (mLocationManagerProxy != null) {
            mLocationManagerProxy.destory();
            mLocationManagerProxy = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only successful fixes reach the listener.
        if (locationListener != null && location != null && location.getAMapException().getErrorCode() == 0) {
            // A missing listener or a null location drops the update silently.
            locationListener.onLocationChanged(location);
        }
    }

    /**
     * The plain Android Location overload is left empty; only the AMapLocation overload forwards
     * fixes.
     */
    @Override
    public void onLocationChanged(Location location) {
    }
}
