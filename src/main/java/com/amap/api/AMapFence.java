package com.amap.api;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.Arrays;
import java.util.List;

/**
 * 电子围栏
 */
public class AMapFence {

    /**
     * The map every fence is drawn on. All methods here add to or listen on this one instance.
     */
    private AMap aMap;

    public AMapFence(AMap aMap) {
        this.aMap = aMap;
    }


    /**
     * 添加圆形电子围栏
     *
     * @param centerPoint 圆心点
     * @param radius      半径
     * @param strokeColor 边框颜色
     * @param fillColor   填充区域颜色
     * @param strokeWidth 边框的宽度
     */
    public Circle addCircleFence(LatLng centerPoint, double radius, int strokeColor, int fillColor, int strokeWidth) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(centerPoint);
        circleOptions.radius(radius);
        circleOptions.strokeColor(strokeColor);
        circleOptions.fillColor(fillColor);
        circleOptions.strokeWidth(strokeWidth);
        return aMap.addCircle(circleOptions);
    }

    /**
     * 设置圆形电子围栏的半径
     *
     * @param circle      原先围栏
     * @param centerPoint 圆心点
     * @param radius      半径
     */
    public void setCircleRadius(Circle circle, LatLng centerPoint, double radius) {
        // The center is set along with the radius, so this call can move the circle as well as
        // resize it.
        circle.setCenter(centerPoint);
        circle.setRadius(radius);
    }


    /**
     * 设置多边形电子围栏
     *
     * @param pointList   多边形电子围栏点
     * @param strokeColor 边框颜色
     * @param fillColor   填充区域颜色
     * @param strokeWidth 边框的宽度
     */
    public Polygon setPolygonFence(List<LatLng> pointList, int strokeColor, int fillColor, int strokeWidth) {
        PolygonOptions polygonOptions = new PolygonOptions();
        // The polygon is drawn through the points in list order. A list from createRectangle
        // already goes around the box in order.
        polygonOptions.addAll(pointList);
        polygonOptions.fillColor(fillColor);
        polygonOptions.strokeColor(strokeColor);
        polygonOptions.strokeWidth(strokeWidth);

        return aMap.addPolygon(polygonOptions);
    }

    /**
     * 根据一个中心点+半宽半高，形成矩形
     *
     * @param center 中心点
     * @param width  宽的一半（经度差）
     * @param height 高的一半（纬度差）
     * @return 多边形电子围栏点
     */
    public List<LatLng> createRectangle(LatLng center, double width, double height) {
        // width and height are half-sizes in degrees, not meters. For example, center (30, 120)
        // with width 0.01 and height 0.005 gives (29.995, 119.99), (29.995, 120.01), (30.005,
        // 120.01) and (30.005, 119.99).
        List<LatLng> points = null;
        // Arrays.asList returns a fixed-size list. Callers may replace points in it but cannot add
        // or remove them.
        points = Arrays.asList(new LatLng(center.latitude - height, center.longitude - width),
                new LatLng(center.latitude - height, center.longitude + width),
                new LatLng(center.latitude + height, center.longitude + width),
                new LatLng(center.latitude + height, center.longitude - width));
        return points;
    }

    /**
     * 设置地图点击事件
     *
     * @param listener 地图点击事件回调
     */
    public void setOnMapClickListener(AMap.OnMapClickListener listener){
        // The map holds one click listener, so this replaces any set before. AMapPoi.searchQuery
        // clears it again.
        aMap.setOnMapClickListener(listener);
    }
}
