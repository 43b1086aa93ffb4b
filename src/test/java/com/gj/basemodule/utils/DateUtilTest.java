/*
 * Checks that DateUtil.getCurrentWeekRange returns a Monday-to-Sunday pair ending on today when
 * the default clock reads a Sunday. A time zone that makes the clock read Sunday is swapped in,
 * and the old zone is restored afterwards.
 */
package com.gj.basemodule.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The current week runs from Monday to Sunday, as in the app's users' calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    private static Calendar at(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    @Test
    public void onASundayTheCurrentWeekIsTheOneItEnds() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // a clock that reads Sunday noon: a zone that puts now at the noon of the coming Sunday
            Calendar sunday = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // The zone's offset is the distance from now to noon on the Sunday of the current UTC
            // week. For example, if now is Wednesday 09:30 and that week starts on Sunday, the
            // offset is minus 2 days 21.5 hours, which is -250,200,000 ms, and local time becomes
            // Sunday 12:00 plus the current seconds.
            long now = sunday.getTimeInMillis();
            sunday.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            sunday.set(Calendar.HOUR_OF_DAY, 12);
            sunday.set(Calendar.MINUTE, 0);
            TimeZone.setDefault(new SimpleTimeZone((int) (sunday.getTimeInMillis() - now), "Sunday"));
            Calendar today = Calendar.getInstance();
            assertEquals(Calendar.SUNDAY, today.get(Calendar.DAY_OF_WEEK));

            List<Date> week = DateUtil.getCurrentWeekRange();
            Calendar first = at(week.get(0));
            Calendar last = at(week.get(1));
            assertEquals(Calendar.MONDAY, first.get(Calendar.DAY_OF_WEEK));
            assertEquals(Calendar.SUNDAY, last.get(Calendar.DAY_OF_WEEK));
            assertEquals(today.get(Calendar.YEAR), last.get(Calendar.YEAR));
            assertEquals(today.get(Calendar.DAY_OF_YEAR), last.get(Calendar.DAY_OF_YEAR));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
