/*
 * Manages markers on an AMap: adds them with icon, title, rotation and drag setting, changes their
 * icons, moves them, clears the map and moves the camera to one point or to fit a set of points.
 * The constructor registers this object as the map's marker-click listener, info-window-click
 * listener and info-window adapter. Clicking a marker animates the camera to its position at the
 * current zoom, and clicking its info window hides that window. The info window's view comes from
 * an optional CustomInfoWindow that can be set after construction.
 */
package com.amap.api;

import android.graphics.Bitmap;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * 地图标注
 */
@SuppressWarnings("unused")
public class AMapMarker implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter {

    private AMap aMap;

    {
        aMap = null;
    }

    public AMapMarker(AMap aMap) {
        this.aMap = aMap;
        // 绑定 Marker 被点击事件
        this.aMap.setOnMarkerClickListener(this);

        // 绑定 infoWindow 点击事件
        this.aMap.setOnInfoWindowClickListener(this);

        // 设置 infoWindow 适配器
        this.aMap.setInfoWindowAdapter(this);
    }

    /**
     * 点Marker标记
     *
     * @param isDrag         图标是否可以拖动
     * @param iconRes        图标资源ID
     * @param rotate         旋转角度
     * @param isCenterCamera 是否移动中心
     */
    public Marker addMarker(LatLng latLng, String title, String snippet, boolean isDrag, int iconRes, float rotate, boolean isCenterCamera) {
        // The anchor of 0.5, 0.5 puts the icon's centre on latLng, so the rotation set below turns
        // the icon about that centre.
        MarkerOptions markerOptions = new MarkerOptions();
        // 在地图上标记一个点
        markerOptions.position(latLng);

        // Marker标题
        markerOptions.title(title);

        //Marker子标题
        markerOptions.snippet(snippet);

        //设置Marker锚点在图标上的位置
        markerOptions.anchor(0.5f, 0.5f);

        markerOptions.draggable(isDrag);

        markerOptions.icon(BitmapDescriptorFactory.fromResource(iconRes));

        Marker marker = aMap.addMarker(markerOptions);
        // Rotation is applied to the marker returned by the map, after it has been added.
        marker.setRotateAngle(rotate);

        // 重新设置可视区域
        if (isCenterCamera) {
            // Bearing 0 is passed, so the camera turns back to north while keeping its zoom.
            setCenterPos(latLng, 0);
        }

        return marker;
    }

    /**
     * 更改Marker图标
     */
    public void changeMarkerIcon(Marker marker, Bitmap iconBitmap) {
        try {
            // Any exception raised while building or setting the icon is printed and then ignored.
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改Marker图标
     */
    public void changeMarkerIcon(Marker marker, int iconRes) {
        // Unlike the Bitmap overload, this one lets exceptions reach the caller.
        marker.setIcon(BitmapDescriptorFactory.fromResource(iconRes));
    }


    /**
     * 移动marker标注到指定位置
     *
     * @param latLng 目标地理坐标
     * @param angle  旋转角度
     */
    public void moveMarker(Marker marker, com.amap.api.maps.model.LatLng latLng, float angle) {
        marker.setPosition(latLng);
        marker.setRotateAngle(angle);
    }

    /**
     * 清除标记
     */
    public void clearMarker() {
        // Clears the whole map, so circles and polygons drawn on the same AMap are removed
        // together with the markers.
        aMap.clear();
    }

    /**
     * 构建 Bounds 图层范围(设置可视区域)
     */
    public void setBoundsCenter(ArrayList<LatLng> markersLatlngs) {
        // The bounds grow to include every point, and the camera then jumps without animation to
        // fit them with 10 pixels of padding.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < markersLatlngs.size(); i++) {
            builder.include(markersLatlngs.get(i));
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 10));
    }

    /**
     * 将地图移动至中心点
     *
     * @param latLng 缩放中心地理坐标
     * @param bearing 偏角
     */
    public void setCenterPos(LatLng latLng, float bearing) {
        // The zoom is copied from the current camera and the tilt is set to 0; at zoom 15 the
        // camera keeps zoom 15 while only the target and bearing change, animated over 1000 ms
        // with no finish callback.
        CameraPosition cameraPosition = new CameraPosition(latLng, aMap.getCameraPosition().zoom, 0, bearing);
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
    }


    /**
     * 对 marker 标注点点击响应事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        setCenterPos(marker.getPosition(), 0);
        // Returning false leaves the click unconsumed, so the map's own handling still runs after
        // the camera move.
        return false;
    }

    /**
     * 监听 infoWindow 的点击事件
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
    }

    /**
     * 监听自定义 infoWindow 窗口的 infocontents 事件回调
     */
    @Override
    public View getInfoContents(Marker marker) {
        // Returning null leaves the window's look to getInfoWindow or to the map's default.
        return null;
    }

    public interface CustomInfoWindow {
        View getInfoWindow(Marker marker);
    }

    /**
     * 监听自定义 infoWindow 窗口的 infowindow 事件回调
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // With no CustomInfoWindow set, null is returned.
        return infoWindow != null ? infoWindow.getInfoWindow(marker) : null;
    }
    private CustomInfoWindow infoWindow;

    public void setCustomInfoWindow(CustomInfoWindow customInfoWindow) {
        infoWindow = customInfoWindow;
    }
}
