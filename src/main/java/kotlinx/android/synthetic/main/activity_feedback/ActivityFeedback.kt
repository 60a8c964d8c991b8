// Views of the activity_feedback layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * btnCommit is a TextView, so its label can be changed directly; click listeners work on any View.
 */
val Activity.btnCommit: TextView
    get() = findViewById<TextView>(R.id.btnCommit)

/**
 * etContent is an EditText but etEmailInput only a TextView, so calls that need an EditText on the
 * email field need a cast or a change of this declared type.
 */
val Activity.etContent: EditText
    get() = findViewById<EditText>(R.id.etContent)

val Activity.etEmailInput: TextView
    get() = findViewById<TextView>(R.id.etEmailInput)

val Activity.rl_help: View
    get() = findViewById<View>(R.id.rl_help)

val Activity.rvImage: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rvImage)

val Activity.tvQuestionNum: TextView
    get() = findViewById<TextView>(R.id.tvQuestionNum)

val Activity.tvPhotoNum: TextView
    get() = findViewById<TextView>(R.id.tvPhotoNum)

val Activity.tvEmailErrorTip: TextView
    get() = findViewById<TextView>(R.id.tvEmailErrorTip)
