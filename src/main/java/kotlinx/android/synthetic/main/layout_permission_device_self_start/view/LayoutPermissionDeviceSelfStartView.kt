// Views of the layout_permission_device_self_start layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.layout_permission_device_self_start.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * The receiver must be the inflated self_start layout or an ancestor of it. View.findViewById
 * returns the first match in the subtree, so a parent holding two such layouts gets the first
 * one's views.
 */
val View.tvTitleSelfStart: TextView
    get() = findViewById<TextView>(R.id.tvTitleSelfStart)

val View.tvNameSelfStart: TextView
    get() = findViewById<TextView>(R.id.tvNameSelfStart)

val View.tvPermissionAccessibility: TextView
    get() = findViewById<TextView>(R.id.tvPermissionAccessibility)

val View.tvPermissionBackground: TextView
    get() = findViewById<TextView>(R.id.tvPermissionBackground)

/**
 * Self-start, accessibility and background each have a row View, an icon ImageView, an open
 * TextView and a status ImageView; tvNameSelfStart and the two tvPermission labels sit outside
 * that pattern.
 */
val View.vgRowSelfStart: View
    get() = findViewById<View>(R.id.vgRowSelfStart)

val View.ivLogoSelfStart: ImageView
    get() = findViewById<ImageView>(R.id.ivLogoSelfStart)

val View.ivStatusSelfStart: ImageView
    get() = findViewById<ImageView>(R.id.ivStatusSelfStart)

/**
 * The open label is tvStatusOpenSelfStart here but tvAccessibilityOpen and tvBackgroundOpen for
 * the other rows, so code that builds these names by pattern must allow for the different word
 * order.
 */
val View.tvStatusOpenSelfStart: TextView
    get() = findViewById<TextView>(R.id.tvStatusOpenSelfStart)

val View.ivAccessibility: ImageView
    get() = findViewById<ImageView>(R.id.ivAccessibility)

val View.tvAccessibilityOpen: TextView
    get() = findViewById<TextView>(R.id.tvAccessibilityOpen)

val View.ivStatusAccessibility: ImageView
    get() = findViewById<ImageView>(R.id.ivStatusAccessibility)

/**
 * vgRowAccessibility and vgRowBackground are plain Views, like vgRowSelfStart, so row-level
 * visibility or clicks need no cast.
 */
val View.vgRowAccessibility: View
    get() = findViewById<View>(R.id.vgRowAccessibility)

val View.vgRowBackground: View
    get() = findViewById<View>(R.id.vgRowBackground)

val View.ivBackground: ImageView
    get() = findViewById<ImageView>(R.id.ivBackground)

val View.tvBackgroundOpen: TextView
    get() = findViewById<TextView>(R.id.tvBackgroundOpen)

val View.ivStatusBackground: ImageView
    get() = findViewById<ImageView>(R.id.ivStatusBackground)
