/*
 * Measures the distance between two instants in calendar days of the default time zone. isSameDay
 * delegates to getDaysDiff and treats a result of 0 as the same day. getDaysDiff picks one of
 * three ways to count, depending on whether the year and month match.
 */
package com.ralnerex.sideline.util;

import android.text.format.DateUtils;

import java.util.Calendar;
import java.util.Date;

public final class DateTimeUtils {

    private DateTimeUtils() {

    }

    public static boolean isSameDay(final Date date1, final Date date2) {
        boolean sameDay = false;

        // If either date is null, the result is false.
        if (date1 != null && date2 != null) {
            sameDay = getDaysDiff(date1.getTime(), date2.getTime()) == 0;
        }

        return sameDay;
    }

    @SuppressWarnings("MagicNumber")
    public static long getDaysDiff(final long enquiryDate, final long currentDateTime) {
        final Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(enquiryDate);

        final Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(currentDateTime);

        long timeDiff;
        if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
            // Within one month the day numbers are subtracted. For example, the 5th and the 2nd
            // give 3, regardless of the time of day.
            timeDiff = Math.abs(cal1.get(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DAY_OF_MONTH));
        } else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
            // Within one year DAY_OF_YEAR is used, so 31 Jan and 1 Feb give 1.
            timeDiff = Math.abs(cal1.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR));
        } else {
            // Each time is taken back to the start of its local day, so calendar days are counted.
            timeDiff = Math.abs(startOfLocalDay(cal1) - startOfLocalDay(cal2));
            if (timeDiff < DateUtils.DAY_IN_MILLIS) {
                // Dates in different years are never on the same day, so any gap under a day still
                // counts as 1.
                timeDiff = 1;
            } else {
                timeDiff = timeDiff / DateUtils.DAY_IN_MILLIS;
            }
        }

        return timeDiff;
    }

    private static long startOfLocalDay(final Calendar cal) {
        final long localTime = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        // Rounds the local time down to a multiple of DAY_IN_MILLIS, which is local midnight.
        return localTime - localTime % DateUtils.DAY_IN_MILLIS;
    }
}
