package com.aldelin.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void parsesFormatsAndDescribesTimes() {
        Date date = DateUtils.getFormatDate("yyyy-MM-dd", "2024-03-01");
        assertEquals("2024-02-29", DateUtils.getYMDFormatDateTime(DateUtils.getYesterday(date)));
        assertNull(DateUtils.getFormatDate("yyyy-MM-dd", "not a date"));
        long now = System.currentTimeMillis() / 1000;
        assertEquals("1天前", DateUtils.converTimeToFriendlyFormat(String.valueOf(now - 90000)));
        assertEquals("1小时前", DateUtils.converTimeToFriendlyFormat(String.valueOf(now - 3700)));
        assertEquals("刚刚", DateUtils.converTimeToFriendlyFormat(String.valueOf(now)));
    }
}
