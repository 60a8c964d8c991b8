// Views of the activity_image_clean_main layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_image_clean_main

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * vgContainer is a LinearLayout, so views added at run time line up in its orientation.
 */
val Activity.vgContainer: LinearLayout
    get() = findViewById<LinearLayout>(R.id.vgContainer)

/**
 * viewEmpty is also declared in the image_list, image_list_sorted and trash files; import only
 * this package where this layout is shown.
 */
val Activity.viewEmpty: View
    get() = findViewById<View>(R.id.viewEmpty)
