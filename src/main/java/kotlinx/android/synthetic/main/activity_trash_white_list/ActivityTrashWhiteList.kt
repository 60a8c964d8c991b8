// Views of the activity_trash_white_list layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_trash_white_list

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * This file names its empty state emptyView while the image and trash files use viewEmpty; they
 * are separate ids and not interchangeable.
 */
val Activity.btnRemove: View
    get() = findViewById<View>(R.id.btnRemove)

val Activity.emptyView: View
    get() = findViewById<View>(R.id.emptyView)

/**
 * iv_select_all is an ImageView, so its drawable can be switched directly; layout_select is only a
 * plain View.
 */
val Activity.iv_select_all: ImageView
    get() = findViewById<ImageView>(R.id.iv_select_all)

val Activity.layout_select: View
    get() = findViewById<View>(R.id.layout_select)

val Activity.trashRecyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.trashRecyclerView)
