/*
 * Date arithmetic of Utils, run under Robolectric, with dates given and printed as yyyyMMdd
 * through the two helpers. Weeks start on Monday, so a Sunday belongs to the week that began six
 * days before. Month and year steps land on the last day of a shorter target month. compareDate
 * and dateDiff parse both strings with one pattern.
 */
package com.bralatia.king.plans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralatia.king.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/** Utils' date rules the plan periods rest on: the week of a date, month steps and lengths, comparing times. */
@RunWith(RobolectricTestRunner.class)
public class PlanDatesTest {

    private static Date day(String yyyyMMdd) {
        return Utils.getDate(yyyyMMdd, "yyyyMMdd");
    }

    private static String fmt(Date d) {
        return Utils.getDayWithFormat(d, "yyyyMMdd");
    }

    @Test
    public void aWeekRunsFromMondayToSundayAcrossMonthEnds() {
        // 10 March 2024 is a Sunday, so its week runs from 4 to 10 March. The following Monday, 11
        // March, starts a new week.
        List<Date> ofSunday = Utils.dateToWeek(day("20240310"));
        assertEquals("20240304", fmt(ofSunday.get(0)));
        assertEquals("20240310", fmt(ofSunday.get(6)));
        assertEquals(7, ofSunday.size());
        assertEquals("20240311", fmt(Utils.dateToWeek(day("20240311")).get(0)));
        // 28 February 2024 falls in the week from 26 February to 3 March, across the end of a leap
        // February.
        assertEquals("02月26日-03月03日", Utils.convertWeekByDate(day("20240228")));
        assertEquals("星期日", Utils.getWeek(day("20240310")));
        assertEquals("星期一", Utils.getWeek(day("20240311")));
        // Stepping back one week from 28 February gives 21 February. getLastDate of 1 March gives
        // the day before, 29 February in a leap year.
        assertEquals("20240221", fmt(Utils.getWeekDate(day("20240228"), -1)));
        assertEquals("20240229", fmt(Utils.getLastDate(day("20240301"))));
    }

    @Test
    public void monthStepsKeepToTheMonthsLength() {
        // 31 January plus one month becomes 29 February 2024. 31 March 2023 minus one month
        // becomes 28 February. 29 February 2024 minus a year becomes 28 February 2023.
        assertEquals("20240229", fmt(Utils.intervalMonth(day("20240131"), 1)));
        assertEquals("20230228", fmt(Utils.intervalMonth(day("20230331"), -1)));
        assertEquals("20250115", fmt(Utils.intervalMonth(day("20240715"), 6)));
        assertEquals("20230228", fmt(Utils.intervalYear(day("20240229"), -1)));
        assertEquals(29, Utils.getDaysByYearMonth(2024, 2));
        assertEquals(28, Utils.getDaysByYearMonth(2023, 2));
        assertEquals(31, Utils.getDaysByYearMonth(2024, 12));
        // Weeks of a month begin on Mondays: Sunday 3 March 2024 is week 1, Monday 4 March begins
        // week 2, and 31 March is in week 5.
        assertEquals(1, Utils.getWeekOfMonth(day("20240303")));
        assertEquals(2, Utils.getWeekOfMonth(day("20240304")));
        assertEquals(5, Utils.getWeekOfMonth(day("20240331")));
    }

    @Test
    public void timesAreComparedAsTheyParse() {
        String p = "yyyy-MM-dd HH:mm";
        assertEquals(1, Utils.compareDate("2024-03-05 09:01", "2024-03-05 09:00", p));
        assertEquals(-1, Utils.compareDate("2024-03-04 23:59", "2024-03-05 00:00", p));
        assertEquals(0, Utils.compareDate("2024-03-05 09:00", "2024-03-05 09:00", p));
        // The first string does not fit the pattern, and compareDate returns 0, the same as for
        // equal times.
        assertEquals(0, Utils.compareDate("2024-03-05 ", "2024-03-05 09:00", p));
        // dateDiff gives the second time minus the first in milliseconds. 08:30 to 10:00 is 90
        // minutes, and a later first time gives a negative value.
        assertEquals(90L * 60 * 1000, Utils.dateDiff("2024-03-05 08:30", "2024-03-05 10:00", p));
        assertEquals(-60L * 1000, Utils.dateDiff("2024-03-05 10:01", "2024-03-05 10:00", p));
        // getDate returns null when the text does not fit the pattern.
        assertNull(Utils.getDate("0305", "yyyy-MM-dd"));
    }
}
