// Views of the activity_game_accelerate layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_game_accelerate

import android.app.Activity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * The TabLayout and the ViewPager2 are looked up separately; nothing here links the tabs to the
 * pages.
 */
val Activity.tabLayout: TabLayout
    get() = findViewById<TabLayout>(R.id.tabLayout)

val Activity.viewPager: ViewPager2
    get() = findViewById<ViewPager2>(R.id.viewPager)
