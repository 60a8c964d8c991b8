// Views of the layout_permission_device_accelerate layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.layout_permission_device_accelerate.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * These View extensions search only the receiver's subtree, so call them on the inflated
 * permission layout or a parent of it; any other view throws on read.
 */
val View.tvTitleAccelerate: TextView
    get() = findViewById<TextView>(R.id.tvTitleAccelerate)

val View.tvPermissionUsage: TextView
    get() = findViewById<TextView>(R.id.tvPermissionUsage)

val View.ivUsage: ImageView
    get() = findViewById<ImageView>(R.id.ivUsage)

/**
 * The status text and status icon of the usage row are separate views and must be updated together
 * to stay in step.
 */
val View.tvStatusUsageOpen: TextView
    get() = findViewById<TextView>(R.id.tvStatusUsageOpen)

val View.ivStatusUsage: ImageView
    get() = findViewById<ImageView>(R.id.ivStatusUsage)

/**
 * vgRowUsage is a plain View, so only View members are reachable on it without a cast.
 */
val View.vgRowUsage: View
    get() = findViewById<View>(R.id.vgRowUsage)
