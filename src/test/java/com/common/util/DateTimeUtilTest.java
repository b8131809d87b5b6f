/*
 * Checks DateTimeUtil parsing, formatting, time differences, two-digit padding and the conversion
 * of China time to the default zone.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DateTimeUtilTest {

    @Test
    public void parsesFormatsAndDiffs() {
        assertEquals("2015/03/07", DateTimeUtil.formatDateString("yyyy/MM/dd", "20150307"));
        // Unparsable text gives an empty string here, but null from StringToDate.
        assertEquals("", DateTimeUtil.formatDateString("yyyy/MM/dd", "bad"));
        assertNull(DateTimeUtil.StringToDate("bad", "yyyy-MM-dd"));
        // From 10:00:00 to 10:01:30 is 90 seconds.
        assertEquals(90, DateTimeUtil.diffTime("10:00:00", "10:01:30", "HH:mm:ss"));
        assertEquals("05", DateTimeUtil.format(5));
        assertEquals("12", DateTimeUtil.format(12));
    }

    @Test
    public void zoneTimeShiftsFromChinaTime() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            // With UTC as the default, 10:00 China time (UTC+8) becomes 02:00.
            assertEquals("2015-03-07 02:00", DateTimeUtil.getZoneTime("2015-03-07 10:00", "yyyy-MM-dd HH:mm"));
        } finally {
            // The default zone is shared across the JVM, so it is restored even when the assert
            // fails.
            TimeZone.setDefault(saved);
        }
    }
}
