// Views of the activity_wifi_status_layout layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_wifi_status_layout

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi.WifiSafeScanView

/**
 * btn_wifi_open is a TextView while btn_wifi_share_device is a plain View, so only the first can
 * have its text set without a cast.
 */
val Activity.btn_wifi_open: TextView
    get() = findViewById<TextView>(R.id.btn_wifi_open)

val Activity.btn_wifi_share_device: View
    get() = findViewById<View>(R.id.btn_wifi_share_device)

/**
 * The order of these properties does not follow the layout; each getter stands alone and needs
 * only its id in the current content view.
 */
val Activity.tv_wifi_status: TextView
    get() = findViewById<TextView>(R.id.tv_wifi_status)

val Activity.tv_close_wifi: TextView
    get() = findViewById<TextView>(R.id.tv_close_wifi)

val Activity.ll_speed: View
    get() = findViewById<View>(R.id.ll_speed)

/**
 * rl_safe_scan, rl_open_wifi and rl_wifi_status are plain Views, so only View members such as
 * visibility and click listeners are reachable without a cast.
 */
val Activity.rl_safe_scan: View
    get() = findViewById<View>(R.id.rl_safe_scan)

val Activity.tv_nearby_wifi: TextView
    get() = findViewById<TextView>(R.id.tv_nearby_wifi)

val Activity.tv_speed_scan: TextView
    get() = findViewById<TextView>(R.id.tv_speed_scan)

val Activity.iv_wifi_open: ImageView
    get() = findViewById<ImageView>(R.id.iv_wifi_open)

val Activity.rl_open_wifi: View
    get() = findViewById<View>(R.id.rl_open_wifi)

val Activity.rl_wifi_status: View
    get() = findViewById<View>(R.id.rl_wifi_status)

/**
 * safescanview is cast to the app's WifiSafeScanView, so the layout must declare that class under
 * this id.
 */
val Activity.safescanview: WifiSafeScanView
    get() = findViewById<WifiSafeScanView>(R.id.safescanview)

/**
 * tv_reddot, tv_safe_time, tv_speed and tv_wifi_name are TextViews; a value updated often, such as
 * a speed readout, repeats the findViewById walk each time unless the view is kept.
 */
val Activity.tv_reddot: TextView
    get() = findViewById<TextView>(R.id.tv_reddot)

val Activity.tv_safe_time: TextView
    get() = findViewById<TextView>(R.id.tv_safe_time)

val Activity.tv_speed: TextView
    get() = findViewById<TextView>(R.id.tv_speed)

val Activity.tv_wifi_name: TextView
    get() = findViewById<TextView>(R.id.tv_wifi_name)
