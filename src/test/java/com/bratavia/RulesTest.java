/*
 * Checks TimeUtil and Md5Util against fixed inputs: timestamp strings formatted with the default
 * and a given pattern, the sign of timeSub around the current time, and lower-case hex digests.
 */
package com.bratavia;

import static org.junit.Assert.*;

import com.bratavia.utils.Md5Util;
import com.bratavia.utils.TimeUtil;

import java.util.TimeZone;

import org.junit.Test;

/** Rules behind the orders, password login, bill and card screens: TimeUtil dates and differences, Md5Util digests. */
public class RulesTest extends AppTestBase {

    @Test
    public void datesUseTheDefaultFormats() {
        TimeZone zone = TimeZone.getDefault();
        // The expected strings are UTC wall-clock times, so the default zone is pinned first and
        // restored in finally, leaving later tests on the machine's own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("2018-09-27 17:33:09", TimeUtil.timeStamp2Date("1538069589000", null));
            assertEquals("2018-09-27", TimeUtil.timeStamp2ShortDate("1538069589000", null));
            assertEquals("09/27 17", TimeUtil.timeStamp2Date("1538069589000", "MM/dd HH"));
            assertEquals("", TimeUtil.timeStamp2ShortDate("", null));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void timeSubIsPositiveBeforeAndNegativeAfter() {
        long now = System.currentTimeMillis();
        // A minute ahead must exceed 50000 and a minute back fall below -50000, which leaves 10 s
        // for the call's own delay; text that is not a number gives 0.
        assertTrue(TimeUtil.timeSub(String.valueOf(now + 60000)) > 50000);
        assertTrue(TimeUtil.timeSub(String.valueOf(now - 60000)) < -50000);
        assertEquals(0, TimeUtil.timeSub("soon"));
    }

    @Test
    public void md5IsLowerCaseHexOfUtf8() {
        assertEquals("e99a18c428cb38d5f260853678922e03", Md5Util.md5("abc123"));
        // The eight leading zeros must survive, so the hex is padded per byte.
        assertEquals("0000000018e6137ac2caab16074784a6", Md5Util.md5("jk8ssl"));
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", Md5Util.md5("中文"));
    }
}
