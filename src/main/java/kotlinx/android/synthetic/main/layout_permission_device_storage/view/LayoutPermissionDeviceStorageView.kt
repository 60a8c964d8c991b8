// Views of the layout_permission_device_storage layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.layout_permission_device_storage.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * Each getter calls findViewById on every read and searches this view's subtree again, with
 * nothing cached, so a caller that reads one view often can keep it in a local.
 */
val View.tvTitle: TextView
    get() = findViewById<TextView>(R.id.tvTitle)

val View.tvName: TextView
    get() = findViewById<TextView>(R.id.tvName)

val View.ivLogo: ImageView
    get() = findViewById<ImageView>(R.id.ivLogo)

/**
 * Reading any of these on a view whose subtree lacks the id throws at the read, because the
 * non-null property type rejects the null the lookup gives.
 */
val View.ivStatus: ImageView
    get() = findViewById<ImageView>(R.id.ivStatus)

val View.tvStatusOpen: TextView
    get() = findViewById<TextView>(R.id.tvStatusOpen)

val View.vgRow: View
    get() = findViewById<View>(R.id.vgRow)
