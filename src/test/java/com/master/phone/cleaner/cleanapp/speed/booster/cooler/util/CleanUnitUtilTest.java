package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** How sizes are written, at the unit boundaries. */
public class CleanUnitUtilTest {

    private static final long KB = 1024;
    private static final long MB = KB * 1024;
    private static final long GB = MB * 1024;

    @Test
    public void bytesStayBytesBelowOneKilobyte() {
        assertEquals("0B", CleanUnitUtil.formatSize(0L));
        assertEquals("1B", CleanUnitUtil.formatSize(1L));
        assertEquals("1023B", CleanUnitUtil.formatSize(1023L));
    }

    @Test
    public void eachUnitStartsAt1024OfTheOneBelow() {
        assertEquals("1KB", CleanUnitUtil.formatSize(KB));
        assertEquals("1.5KB", CleanUnitUtil.formatSize(KB + 512));
        assertEquals("1MB", CleanUnitUtil.formatSize(MB));
        assertEquals("1GB", CleanUnitUtil.formatSize(GB));
        assertEquals("1TB", CleanUnitUtil.formatSize(GB * 1024));
    }

    @Test
    public void oneDecimalBelowOneHundredNoneFromThere() {
        assertEquals("10.5MB", CleanUnitUtil.formatSize(10 * MB + 512 * KB));
        assertEquals("99.9MB", CleanUnitUtil.formatSize((long) (99.9 * MB)));
        assertEquals("100MB", CleanUnitUtil.formatSize(100 * MB));
        assertEquals("512KB", CleanUnitUtil.formatSize(512 * KB));
    }

    @Test
    public void negativeSizesCountAsZero() {
        assertEquals("0B", CleanUnitUtil.formatSize(-5L));
    }

    @Test
    public void percentOfNothingIsZero() {
        assertEquals(0.0, CleanUnitUtil.getPercent(5, 0), 0.0);
        assertEquals(25.0, CleanUnitUtil.getPercent(1, 4), 0.0);
    }
}
