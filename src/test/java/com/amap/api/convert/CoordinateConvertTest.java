/*
 * Checks CoordinateConvert.fromGpsToAMap against fixed expected values for three Chinese cities
 * and for one point outside China that must stay unchanged.
 */
package com.amap.api.convert;

import static org.junit.Assert.assertEquals;

import com.amap.api.maps.model.LatLng;

import org.junit.Test;

public class CoordinateConvertTest {

    /**
     * Both coordinates must match to within 1e-9 degrees, so any change to the shift shows up.
     */
    private static void assertConverts(double lat, double lng, double amapLat, double amapLng) {
        LatLng converted = CoordinateConvert.fromGpsToAMap(lat, lng);
        assertEquals(amapLat, converted.latitude, 1e-9);
        assertEquals(amapLng, converted.longitude, 1e-9);
    }

    @Test
    public void shiftsPointsInChinaAndLeavesOthers() {
        // Shanghai, Shenzhen, Beijing: WGS-84 to GCJ-02
        assertConverts(31.1774276, 121.5272106, 31.17530398364597, 121.531541859215);
        assertConverts(22.543847, 113.912316, 22.540796131694766, 113.9171764808363);
        assertConverts(39.911954, 116.377817, 39.91334545536069, 116.38404722455657);
        // London is outside China
        assertConverts(51.5007, -0.1246, 51.5007, -0.1246);
    }
}
