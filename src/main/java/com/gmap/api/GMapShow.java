package com.gmap.api;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * 谷歌地图显示 (twin of AMapShow). Google Maps keeps its own tile cache and needs no activity here, so
 * activity and cachePath, taken as AMapShow's callers pass them, are not used.
 */
public class GMapShow {
    private GoogleMap gMap;

    /**
     * fragmentId must refer to a Google SupportMapFragment already in fragmentMng.
     */
    public GMapShow(Activity activity, FragmentManager fragmentMng, int fragmentId, String cachePath) {
        gMap = ((SupportMapFragment) fragmentMng.findFragmentById(fragmentId)).getMap();

        UiSettings mapUiSettings = gMap.getUiSettings();
        mapUiSettings.setAllGesturesEnabled(true);
        mapUiSettings.setCompassEnabled(false);
        mapUiSettings.setMyLocationButtonEnabled(false);
        mapUiSettings.setZoomControlsEnabled(false);
    }

    public GoogleMap getGMap() {
        return gMap;
    }

    private void changeCamera(CameraUpdate update) {
        gMap.animateCamera(update, 1000, null);
    }

    public void zoomOut() {
        changeCamera(CameraUpdateFactory.zoomOut());
    }

    public void zoomIn() {
        changeCamera(CameraUpdateFactory.zoomIn());
    }

    public void zoomTo(float zoom) {
        changeCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    public void setCenterPos(LatLng latLng) {
        // Keeps the current zoom but resets tilt and bearing to 0.
        CameraPosition position = new CameraPosition(latLng, gMap.getCameraPosition().zoom, 0, 0);
        changeCamera(CameraUpdateFactory.newCameraPosition(position));
    }
}
