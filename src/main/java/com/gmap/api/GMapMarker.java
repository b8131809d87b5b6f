/*
 * Adds markers to a Google map, moves them, and centres the camera on a point.
 */
package com.gmap.api;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * 谷歌地图标注 (twin of AMapMarker; the info window is GMapCustomWindow's)
 */
public class GMapMarker {

    private GoogleMap gMap;

    public GMapMarker(GoogleMap gMap) {
        this.gMap = gMap;
    }

    /**
     * 点Marker标记
     *
     * @param iconRes        图标资源ID
     * @param rotate         旋转角度
     * @param isCenterCamera 是否移动中心
     */
    public Marker addMarker(LatLng latLng, String title, String snippet, int iconRes, float rotate, boolean isCenterCamera) {
        // An anchor of 0.5, 0.5 puts the icon's centre on the point, so the rotation turns the
        // icon about the location itself.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .title(title)
                .snippet(snippet)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(iconRes))
                .rotation(rotate);
        Marker marker = gMap.addMarker(markerOptions);
        if (isCenterCamera) {
            // Centres with bearing 0 and keeps the current zoom.
            setCenterPos(latLng, 0);
        }
        return marker;
    }

    /**
     * 移动marker标注到指定位置
     */
    public void moveMarker(Marker marker, LatLng latLng, float angle) {
        // Position and rotation change at once, without animation.
        marker.setPosition(latLng);
        marker.setRotation(angle);
    }

    /**
     * 将地图移动至中心点, keeping the zoom
     */
    public void setCenterPos(LatLng latLng, float bearing) {
        // Tilt is set to 0; the move animates over 1000 ms with no callback.
        CameraPosition cameraPosition = new CameraPosition(latLng, gMap.getCameraPosition().zoom, 0, bearing);
        gMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
    }
}
