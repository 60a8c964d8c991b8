// Views of the activity_accelerate_cleaning layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_accelerate_cleaning

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * Each getter runs findViewById on every read, so keep the result in a local when it is used
 * often. A read before setContentView, or on an activity whose layout lacks the id, throws,
 * because the declared type is non-null.
 */
val Activity.animatedView: View
    get() = findViewById<View>(R.id.animatedView)

/**
 * The view is cast to LottieAnimationView, so a view of another class under this id throws
 * ClassCastException on read.
 */
val Activity.animationViewPlain: LottieAnimationView
    get() = findViewById<LottieAnimationView>(R.id.animationViewPlain)

val Activity.ivPlane: ImageView
    get() = findViewById<ImageView>(R.id.ivPlane)

val Activity.tvAccelerateStatus: TextView
    get() = findViewById<TextView>(R.id.tvAccelerateStatus)

val Activity.tvNum: TextView
    get() = findViewById<TextView>(R.id.tvNum)

val Activity.vgAnimation: LinearLayout
    get() = findViewById<LinearLayout>(R.id.vgAnimation)

val Activity.vgRoot: View
    get() = findViewById<View>(R.id.vgRoot)
