package com.pelrivik.android.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelrivik.android.base.common.UserHelper;
import com.pelrivik.android.base.common.UserModel;
import com.pelrivik.android.base.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** The app's settings round-trip through SPHelper under the keys the screens use. */
@RunWith(RobolectricTestRunner.class)
public class SPHelperTest {

    @Test
    public void settingsReadBackWhatWasStoredAndDefaultsOtherwise() {
        SPHelper sp = SPHelper.getInstance();
        assertTrue(sp.getBoolean("power_error", true));
        assertEquals(0L, sp.getLong("scan_result_size", 0L));

        sp.putBoolean("power_error", false);
        sp.putLong("scan_result_size", 5L * 1024 * 1024 * 1024);
        sp.putInt("show_rom_notification_index", 3);
        sp.putString("share_url_key", "http://127.0.0.1/share");
        sp.putStringSet("ignore_version", new HashSet<>(Arrays.asList("1.0.2", "1.0.3")));

        assertFalse(sp.getBoolean("power_error", true));
        assertEquals(5L * 1024 * 1024 * 1024, sp.getLong("scan_result_size", 0L));
        assertEquals(3, sp.getInt("show_rom_notification_index", 0));
        assertEquals("http://127.0.0.1/share", sp.getString("share_url_key", ""));
        assertEquals(new HashSet<>(Arrays.asList("1.0.2", "1.0.3")), sp.getStringSet("ignore_version"));

        sp.remove("power_error");
        assertTrue(sp.getBoolean("power_error", true));
    }

    @Test
    public void savedUserIsReadBackAsObjectAndGivesTheUserId() {
        assertNull(SPHelper.getInstance().getObject("user_bean_key", UserModel.class));
        assertFalse(UserHelper.isLogin());

        UserModel user = new UserModel();
        user.snid = "snid-42";
        SPHelper.getInstance().putObject("user_bean_key", user);

        assertEquals("snid-42", SPHelper.getInstance().getObject("user_bean_key", UserModel.class).snid);
        assertEquals("snid-42", UserHelper.getUserId());
        assertTrue(UserHelper.isLogin());
    }

    @Test
    public void unreadableStoredObjectGivesNull() {
        SPHelper.getInstance().putString("user_bean_key", "not json {");
        assertNull(SPHelper.getInstance().getObject("user_bean_key", UserModel.class));
    }
}
