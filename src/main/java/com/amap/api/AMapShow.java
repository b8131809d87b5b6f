/*
 * Sets up an AMap held by a SupportMapFragment and offers camera and layer controls over it. The
 * constructor looks up the fragment and can point the SDK's map cache at a folder on external
 * storage. It also fixes gesture and control options. Every later method acts on that same map
 * instance, and all camera moves go through changeCamera.
 */
package com.amap.api;

import android.os.Environment;
import android.support.v4.app.FragmentManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.io.File;

public class AMapShow {
    private AMap aMap = null;

    /**
     * fragmentId must name a SupportMapFragment already in fragmentMng, since the cast and
     * getMap() run at once.
     */
    public AMapShow(FragmentManager fragmentMng, int fragmentId, String cachePath) {
        if (aMap == null) {
            aMap = ((SupportMapFragment)fragmentMng.findFragmentById(fragmentId)).getMap();
        }

        // MapsInitializer.sdcardDir is static, so this setting applies to every map in the
        // process; it receives null when getSdCacheDir finds no mounted storage.
        if (cachePath != null) {
            MapsInitializer.sdcardDir = getSdCacheDir(cachePath);
        }

        UiSettings mapUiSettings = aMap.getUiSettings();
        mapUiSettings.setAllGesturesEnabled(true);
        mapUiSettings.setCompassEnabled(false);
        mapUiSettings.setMyLocationButtonEnabled(false);
        mapUiSettings.setScaleControlsEnabled(true);
        mapUiSettings.setScrollGesturesEnabled(true);
        mapUiSettings.setZoomControlsEnabled(false);
        mapUiSettings.setZoomGesturesEnabled(true);
    }

    /**
     * Creates <external storage>/folder/mini_mapv3 one directory level at a time and returns it
     * with a trailing slash. For example, folder "amap" gives .../amap/mini_mapv3/. Returns null
     * when external storage isn't mounted.
     */
    public String getSdCacheDir(String folder) {
        String cachePath = null;

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File sdDir = Environment.getExternalStorageDirectory();

            File amapDir = new File(sdDir, folder);
            if (!amapDir.exists()) {
                amapDir.mkdir();
            }

            File minimapDir = new File(amapDir , "mini_mapv3");
            if (!minimapDir.exists()) {
                minimapDir.mkdir();
            }

            cachePath =  minimapDir.toString() + "/";
        }
        return cachePath;
    }

    public AMap getAMap() {
        return aMap;
    }

    public void setAMapType(boolean bSatellite) {
        if (bSatellite) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
        }
        else {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        }
    }

    public void setTrafficEnabled(boolean bEnable) {
        aMap.setTrafficEnabled(bEnable);
    }

    /**
     * Animated updates run over 1000 ms and report to callback; unanimated ones jump at once and
     * never use it.
     */
    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback, boolean bAnim) {
        if (bAnim) {
            aMap.animateCamera(update, 1000, callback);
        } else {
            aMap.moveCamera(update);
        }
    }
    public void zoomOut() {
        changeCamera(
                CameraUpdateFactory.zoomOut(),
                null,
                true);
    }

    public void zoomIn() {
        changeCamera(
                CameraUpdateFactory.zoomIn(),
                null,
                true);
    }

    public void zoomTo(float zoom) {

        changeCamera(
                CameraUpdateFactory.zoomTo(zoom),
                null,
                true);

    }

    public float getZoom() {
        return aMap.getCameraPosition().zoom;
    }

    /**
     * Keeps the current zoom but resets tilt and bearing to 0.
     */
    public void setCenterPos(LatLng latLng) {
        CameraPosition position = new CameraPosition(latLng, getZoom(), 0, 0);
        changeCamera(
                CameraUpdateFactory.newCameraPosition(position),
                null,
                true);
    }
}
