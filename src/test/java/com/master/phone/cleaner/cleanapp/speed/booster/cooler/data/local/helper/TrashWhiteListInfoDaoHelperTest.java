/*
 * Adds one trash entry to the white list twice through the TrashWhiteListInfoDaoHelper singleton
 * and reads it back by package as a map keyed by path. It then removes the entry by path and finds
 * the package empty again.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashChild;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashWhiteListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The trash white list keeps a path in the app's database until it is removed. */
@RunWith(RobolectricTestRunner.class)
public class TrashWhiteListInfoDaoHelperTest {

    @Test
    public void pathAddedIsFoundAgainAndRemoved() {
        TrashWhiteListInfoDaoHelper helper = TrashWhiteListInfoDaoHelper.getInstance();
        TrashChild child = new TrashChild();
        child.setPath("/sdcard/Android/data/com.example.chat/cache");
        child.packageName = "com.example.chat";
        child.setName("Chat cache");
        child.setTrashType(1);

        helper.add(child);
        // Adding the same path twice must still leave one entry and a show count of 1.
        helper.add(child);

        Map<String, TrashWhiteListInfo> kept = helper.getCacheInfoMap("com.example.chat");
        assertEquals(1, kept.size());
        TrashWhiteListInfo info = kept.get("/sdcard/Android/data/com.example.chat/cache");
        assertEquals("Chat cache", info.getName());
        assertEquals(1, info.getTrashType());
        assertEquals(1, helper.getShowCount());
        // Lookups are per package, so another package sees none of this entry.
        assertTrue(helper.getCacheInfoMap("com.example.other").isEmpty());

        helper.remove("/sdcard/Android/data/com.example.chat/cache");

        assertTrue(helper.getCacheInfoMap("com.example.chat").isEmpty());
        // Removal by path alone clears both the map and the count.
        assertEquals(0, helper.getShowCount());
    }
}
