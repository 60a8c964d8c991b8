// Views of the activity_image_list_sorted layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_image_list_sorted

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.widget.TitleBarView

/**
 * btnClean is a TextView here, as in the image_list file, but a plain View in the
 * clean_report_list file.
 */
val Activity.btnClean: TextView
    get() = findViewById<TextView>(R.id.btnClean)

/**
 * pageBar is cast to TitleBarView, so the sorted layout must declare that widget under this id.
 */
val Activity.pageBar: TitleBarView
    get() = findViewById<TitleBarView>(R.id.pageBar)

val Activity.rvGallery: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rvGallery)

val Activity.vgClean: View
    get() = findViewById<View>(R.id.vgClean)

val Activity.viewEmpty: View
    get() = findViewById<View>(R.id.viewEmpty)
