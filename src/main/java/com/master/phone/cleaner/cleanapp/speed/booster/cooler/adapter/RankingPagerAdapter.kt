/*
 * ViewPager2 adapter that shows fragments appended through addFragments, in insertion order. Each
 * page returns the stored fragment instance, and addFragments does not notify the adapter.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class RankingPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    private val fragments:MutableList<Fragment> = arrayListOf()

    fun addFragments(list: ArrayList<Fragment>){
        fragments.addAll(list)
    }

    override fun getItemCount() = fragments.size

    /**
     * The position must lie within the list.
     */
    override fun createFragment(position: Int) = fragments[position]
}
