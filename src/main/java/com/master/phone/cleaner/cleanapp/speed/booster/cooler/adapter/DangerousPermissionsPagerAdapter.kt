/*
 * Page adapter for the permissions screen with a page list built once at construction. The
 * dangerous-permissions page is always first, and a self-starting-app page follows only when
 * CleanPermissionHelper reports auto-start permission. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps
 * only the visible page resumed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.DangerousPermissionsAppFragment
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission.SelfStartingAppFragment
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper

class DangerousPermissionsPagerAdapter(fm: FragmentManager) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val fragments: MutableList<Fragment> = arrayListOf()

    init {
        fragments.add(DangerousPermissionsAppFragment())
        // This is checked only here, so the page count, either 1 or 2, stays fixed for this
        // adapter's lifetime.
        if (CleanPermissionHelper.hasAutoStartPermission()) {
            fragments.add(SelfStartingAppFragment())
        }
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size
}
