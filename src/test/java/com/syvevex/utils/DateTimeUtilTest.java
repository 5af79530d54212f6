package com.syvevex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateTimeUtilTest {

    @Test
    public void birthdayPickedAsMonthDayYearIsStoredAsIsoDate() {
        assertEquals("1990-05-07T00:00:00.000Z", DateTimeUtil.getBirthday("05/07/1990"));
        assertEquals("", DateTimeUtil.getBirthday("not a date"));
    }
}
