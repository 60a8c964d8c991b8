// Views of the layout_permission_wifi_safety layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.layout_permission_wifi_safety.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * Like the other layout accessors, each read runs findViewById afresh and throws if the id is
 * absent. The property and the R.id name share the spelling ivSerivce, so renaming the layout id
 * also needs this R.id reference changed.
 */
val View.ivSerivce: ImageView
    get() = findViewById<ImageView>(R.id.ivSerivce)

val View.ivStatusSerivce: ImageView
    get() = findViewById<ImageView>(R.id.ivStatusSerivce)

val View.tvSerivceOpen: TextView
    get() = findViewById<TextView>(R.id.tvSerivceOpen)

/**
 * The row containers are typed as plain View, so only View members such as click listeners and
 * visibility are available without a cast.
 */
val View.vgRowService: View
    get() = findViewById<View>(R.id.vgRowService)

val View.ivLocation: ImageView
    get() = findViewById<ImageView>(R.id.ivLocation)

val View.ivStatusLocation: ImageView
    get() = findViewById<ImageView>(R.id.ivStatusLocation)

val View.tvLocationOpen: TextView
    get() = findViewById<TextView>(R.id.tvLocationOpen)

val View.vgRowLocation: View
    get() = findViewById<View>(R.id.vgRowLocation)
