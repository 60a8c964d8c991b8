// Views of the layout_float_guide_permission layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.layout_float_guide_permission

import android.view.View
import android.widget.ImageView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * This extension is on View, so it searches only the receiver and its children; call it on the
 * inflated float guide view, not on an activity.
 */
val View.ivFloat: ImageView
    get() = findViewById<ImageView>(R.id.ivFloat)
