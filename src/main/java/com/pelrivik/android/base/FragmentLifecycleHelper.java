/*
 * Every instance writes the same static field, so getCurrentFragment returns the class name from
 * the latest onResume call, or null before any.
 */
package com.pelrivik.android.base;

import androidx.fragment.app.Fragment;

/**
 * Keeps which fragment was resumed last (the page the user looks at).
 */
public class FragmentLifecycleHelper {

    private static String currentFragment;

    public void onResume(Fragment fragment) {
        currentFragment = fragment.getClass().getName();
    }

    public static String getCurrentFragment() {
        return currentFragment;
    }
}
