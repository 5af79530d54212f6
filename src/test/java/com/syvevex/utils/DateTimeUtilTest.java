/*
 * Checks DateTimeUtil's birthday conversion to an ISO date and its day-of-month reading.
 */
package com.syvevex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {

    @Test
    public void birthdayPickedAsMonthDayYearIsStoredAsIsoDate() {
        // The input is read as month/day/year, so "05/07/1990" becomes 7 May 1990 at midnight UTC.
        assertEquals("1990-05-07T00:00:00.000Z", DateTimeUtil.getBirthday("05/07/1990"));
        // Text that cannot be parsed gives an empty string.
        assertEquals("", DateTimeUtil.getBirthday("not a date"));
    }

    @Test
    public void dayOfMonthIsTheDayWritten() {
        assertEquals(15, DateTimeUtil.dateGetDay("2020-03-15T12:00:00+0000", DateTimeUtil.DATE_FORMAT));
        assertEquals(31, DateTimeUtil.dateGetDay("2020-03-31T12:00:00+0000", DateTimeUtil.DATE_FORMAT));
    }
}
