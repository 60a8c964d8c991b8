/*
 * Checks that Robolectric creates the Application class the manifest names, and that the base
 * library's BaseApp singleton hands back that same instance and its application context.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelrivik.android.base.BaseApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts through the Application class its manifest names. */
@RunWith(RobolectricTestRunner.class)
public class CleanApplicationTest {

    @Test
    public void manifestApplicationIsCreatedAndReachableFromTheBaseLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof CleanApplication);
        // assertSame checks identity, so a second instance with equal state would fail.
        assertSame(app, BaseApp.getInstance());
        assertSame(app.getApplicationContext(), BaseApp.getInstance().getContext());
    }
}
