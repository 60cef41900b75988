/*
 * Plain JUnit tests for two AppUtils helpers: the HH:mm quiet-hours check, including a range that
 * wraps past midnight, and the swap of a URL's scheme.
 */
package com.garnotra.ec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class AppUtilsTest {

    /**
     * Keeps today's date and the current seconds and milliseconds; only hour and minute are set,
     * so no case may depend on seconds.
     */
    private static Calendar at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    @Test
    public void quietHoursMaySpanMidnight() {
        AppUtils u = AppUtils.getInstance();
        // For 21:00 to 08:00, the range includes its start and excludes its end. 21:00, 23:59 and
        // 03:00 fall inside; 08:00 and 12:00 fall outside.
        assertTrue(u.isInTimeRange("21:00", "08:00", at(21, 0)));
        assertTrue(u.isInTimeRange("21:00", "08:00", at(23, 59)));
        assertTrue(u.isInTimeRange("21:00", "08:00", at(3, 0)));
        assertFalse(u.isInTimeRange("21:00", "08:00", at(8, 0)));
        assertFalse(u.isInTimeRange("21:00", "08:00", at(12, 0)));
        assertTrue(u.isInTimeRange("09:30", "18:00", at(12, 0)));
        assertFalse(u.isInTimeRange("09:30", "18:00", at(9, 29)));
        assertFalse(u.isInTimeRange("09:30", "18:00", at(22, 0)));
    }

    @Test
    public void replaceProtocolKeepsTheRest() {
        assertEquals("https://shop.example/a?b=http://c",
                AppUtils.getInstance().replaceProtocol("http://shop.example/a?b=http://c", "https"));
        assertEquals("http://shop.example/", AppUtils.getInstance().replaceProtocol("https://shop.example/", "http"));
    }
}
