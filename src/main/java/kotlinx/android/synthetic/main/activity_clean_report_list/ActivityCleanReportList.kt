// Views of the activity_clean_report_list layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_clean_report_list

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.EmptyView
import com.pelrivik.android.base.widget.TitleBarView

/**
 * btnClean is typed View here but TextView in the image_list files, so code that sets its text
 * must import one of those instead.
 */
val Activity.btnClean: View
    get() = findViewById<View>(R.id.btnClean)

val Activity.rl_root_top: View
    get() = findViewById<View>(R.id.rl_root_top)

val Activity.rvCleanReport: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rvCleanReport)

/**
 * title_bar and vgEmptyView are cast to the app's custom widget classes, so the layout must
 * declare exactly those classes, or subclasses, under these ids.
 */
val Activity.title_bar: TitleBarView
    get() = findViewById<TitleBarView>(R.id.title_bar)

val Activity.tvTotalNum: TextView
    get() = findViewById<TextView>(R.id.tvTotalNum)

val Activity.tvUnit: TextView
    get() = findViewById<TextView>(R.id.tvUnit)

val Activity.vgEmptyView: EmptyView
    get() = findViewById<EmptyView>(R.id.vgEmptyView)

val Activity.vgResult: View
    get() = findViewById<View>(R.id.vgResult)
