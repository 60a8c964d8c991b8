/*
 * Inserts three notifications, two of them from one package, into a fresh database through
 * NotificationDaoHelper. It checks the counts, the newest entry and the distinct packages while
 * they are new, then checks again after setUpMsgIsOld marks them all old.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Cleaned notifications are stored, counted and marked read in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDaoHelperTest {

    @Test
    public void storedNotificationsAreCountedAndMarkedOld() {
        NotificationDaoHelper helper = new NotificationDaoHelper();
        assertFalse(helper.hasMsg());

        assertTrue(helper.insertLocalApp(new NotificationInfo("com.example.a", "A", "Hi", "first", 5L, null)));
        assertTrue(helper.insertLocalApp(new NotificationInfo("com.example.b", "B", "Sale", "offer", 7L, null)));
        // The third entry repeats the first package with a later time, 9, so it is the newest, and
        // package a now counts two.
        assertTrue(helper.insertLocalApp(new NotificationInfo("com.example.a", "A", "Hi", "second", 9L, null)));

        assertEquals(3, helper.queryCount());
        assertTrue(helper.hasNewMsg());
        assertEquals(2, helper.queryNoteCountByPkg("com.example.a", false));
        assertEquals("second", helper.queryNewInfo(false).getText());
        // Each package appears once, despite the two rows for com.example.a, in the order expected
        // here.
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), helper.distinctNewsPkg());

        helper.setUpMsgIsOld();

        assertEquals(3, helper.queryCount());
        assertFalse(helper.hasNewMsg());
        // Once nothing is new, queryNewInfo gives null, and the count with true then finds the
        // same two rows.
        assertNull(helper.queryNewInfo(false));
        assertEquals(2, helper.queryNoteCountByPkg("com.example.a", true));
        for (NotificationInfo info : helper.queryAllNote()) {
            assertTrue(info.getIsOld());
        }
        assertTrue(helper.distinctNewsPkg().isEmpty());
    }
}
