/*
 * ViewPager2 adapter whose pages come from a fragment list that addFragments fills. The page count
 * and order follow that list, and adding fragments does not notify the adapter by itself.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class AutoJunkFilePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private var fragments = arrayListOf<Fragment>()

    fun addFragments(list: ArrayList<Fragment>) {
        fragments.addAll(list)
    }

    override fun getItemCount() = fragments.size

    /**
     * Returns the stored instance rather than a new fragment; the position must lie within the
     * list.
     */
    override fun createFragment(position: Int) = fragments[position]
}
