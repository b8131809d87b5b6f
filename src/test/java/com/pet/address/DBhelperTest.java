/*
 * Checks DBhelper's area lookups against its bundled data: the province list, the cities under a
 * province code, the districts under a city code, and the code-to-name lookup at each level.
 */
package com.pet.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DBhelperTest {

    @Test
    public void walksProvinceCityDistrictAndNamesCodes() {
        DBhelper helper = DBhelper.getInstance(RuntimeEnvironment.getApplication());
        List<Area> provinces = helper.getProvince();
        // The count and the first entry pin both the number of provinces and their order.
        assertEquals(31, provinces.size());
        assertEquals("110000", provinces.get(0).getCode());
        assertEquals("北京市", provinces.get(0).getName());

        // Cities come back in a fixed order: Guangzhou first, then the one coded 440300.
        List<Area> cities = helper.getCity("440000");
        assertEquals(2, cities.size());
        assertEquals("广州市", cities.get(0).getName());
        assertEquals("440300", cities.get(1).getCode());

        List<Area> districts = helper.getDistrict("440100");
        assertEquals(2, districts.size());
        assertEquals("天河区", districts.get(1).getName());
        // a municipality's districts hang under its one city
        assertEquals(4, helper.getDistrict(helper.getCity("110000").get(0).getCode()).size());

        assertEquals("四川省", helper.getProviceNameFromProviceCode("510000"));
        assertEquals("深圳市", helper.getCityNameFromCityCode("440300"));
        assertEquals("福田区", helper.getAreaNameFromAreaCode("440304"));
        // A null code returns null instead of throwing.
        assertNull(helper.getCityNameFromCityCode(null));
    }
}
