// Views of the activity_trash layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_trash

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * Each getter searches the whole content view, so the buttons are found whether or not they sit
 * inside bottomBar.
 */
val Activity.bottomBar: View
    get() = findViewById<View>(R.id.bottomBar)

/**
 * btnDelete and btnRecover are TextViews, so their labels can be updated directly.
 */
val Activity.btnDelete: TextView
    get() = findViewById<TextView>(R.id.btnDelete)

val Activity.btnRecover: TextView
    get() = findViewById<TextView>(R.id.btnRecover)

val Activity.rvTrash: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rvTrash)

/**
 * viewEmpty repeats a name used in the image files; the trash screen must import this package and
 * no other one that declares viewEmpty.
 */
val Activity.viewEmpty: View
    get() = findViewById<View>(R.id.viewEmpty)
