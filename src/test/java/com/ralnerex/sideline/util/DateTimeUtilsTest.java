/*
 * Checks that DateTimeUtils.getDaysDiff counts calendar days between two instants, not elapsed
 * 24-hour spans, across a year end and with the later instant given first.
 */
package com.ralnerex.sideline.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilsTest {

    @Test
    public void daysApartAreCalendarDaysAlsoAcrossNewYear() {
        // These instants are 38 hours apart, about 1.6 days of elapsed time, yet span two calendar
        // days (Dec 30 to Jan 1).
        assertEquals(2, DateTimeUtils.getDaysDiff(time(2026, Calendar.DECEMBER, 30, 11), time(2027, Calendar.JANUARY, 1, 1)));
        // The earlier instant comes second and the result is still a positive 2 (36 hours, Dec 30
        // back to Dec 28).
        assertEquals(2, DateTimeUtils.getDaysDiff(time(2026, Calendar.DECEMBER, 30, 11), time(2026, Calendar.DECEMBER, 28, 23)));
    }

    private static long time(final int year, final int month, final int day, final int hour) {
        final Calendar calendar = Calendar.getInstance();
        // clear() drops the current time that getInstance() fills in, so the instant lies exactly
        // on the hour in the default time zone.
        calendar.clear();
        calendar.set(year, month, day, hour, 0);
        return calendar.getTimeInMillis();
    }
}
