/*
 * Checks that AMapFence builds a four-corner rectangle around a centre and adds it, along with a
 * circle, to a map. It also checks that the circle can be moved and resized, and that clearing
 * markers through AMapMarker removes both fences.
 */
package com.amap.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AMapFenceTest {

    /**
     * Compares both coordinates to within 1e-9 degrees.
     */
    private static void assertPoint(double lat, double lng, LatLng point) {
        assertEquals(lat, point.latitude, 1e-9);
        assertEquals(lng, point.longitude, 1e-9);
    }

    @Test
    public void rectangleGoesRoundTheCentreAndCircleFollowsItsCentre() {
        AMap map = new AMap();
        AMapFence fence = new AMapFence(map);

        // Offsets of 0.01 in longitude and 0.005 in latitude around (30, 120) give corners in the
        // order south-west, south-east, north-east, north-west.
        List<LatLng> corners = fence.createRectangle(new LatLng(30, 120), 0.01, 0.005);
        assertPoint(29.995, 119.99, corners.get(0));
        assertPoint(29.995, 120.01, corners.get(1));
        assertPoint(30.005, 120.01, corners.get(2));
        assertPoint(30.005, 119.99, corners.get(3));
        // The returned polygon must be the same object that the map now holds.
        Polygon polygon = fence.setPolygonFence(corners, 0xFF0000FF, 0x330000FF, 2);
        assertSame(polygon, map.getPolygons().get(0));
        assertPoint(30.005, 120.01, polygon.getPoints().get(2));

        Circle circle = fence.addCircleFence(new LatLng(30, 120), 500, 0xFF0000FF, 0x330000FF, 2);
        // The circle keeps its identity while its centre and radius change.
        fence.setCircleRadius(circle, new LatLng(31, 121), 800);
        assertSame(circle, map.getCircles().get(0));
        assertPoint(31, 121, circle.getCenter());
        assertEquals(800, circle.getRadius(), 0);

        // clearing the markers takes the fences off the map too
        new AMapMarker(map).clearMarker();
        assertEquals(0, map.getCircles().size() + map.getPolygons().size());
    }
}
