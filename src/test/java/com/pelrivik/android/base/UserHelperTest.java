/*
 * Reads the VIP and ad-free flags on a fresh Robolectric app, where no purchase has been recorded,
 * through both UserHelper and the BaseApp instance.
 */
package com.pelrivik.android.base;

import static org.junit.Assert.assertFalse;

import com.pelrivik.android.base.common.UserHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** VIP and ad-free stay off until a purchase records them. */
@RunWith(RobolectricTestRunner.class)
public class UserHelperTest {

    @Test
    public void freshInstallIsNeitherVipNorAdFree() {
        assertFalse(UserHelper.isVip());
        assertFalse(UserHelper.isAdFree());
        assertFalse(BaseApp.getInstance().isVip());
    }
}
