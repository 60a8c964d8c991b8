// Views of the activity_battery_scan_and_list layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_battery_scan_and_list

import android.app.Activity
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * These extensions apply to any Activity, not just the one showing this layout. btnAccelerate,
 * rvApps, tvCpuTemp and vgCpuScan are also declared under the same names for cpu_scan_and_list, so
 * import only one of the two packages in a file to avoid ambiguous calls.
 */
val Activity.btnAccelerate: View
    get() = findViewById<View>(R.id.btnAccelerate)

/**
 * CompoundButton covers checkboxes and switches alike, so the layout may use either one for this
 * id.
 */
val Activity.cb_choose: CompoundButton
    get() = findViewById<CompoundButton>(R.id.cb_choose)

val Activity.rl_found_amount: View
    get() = findViewById<View>(R.id.rl_found_amount)

val Activity.rvApps: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rvApps)

val Activity.tvCpuTemp: TextView
    get() = findViewById<TextView>(R.id.tvCpuTemp)

val Activity.tv_found_amount: TextView
    get() = findViewById<TextView>(R.id.tv_found_amount)

val Activity.vgCpuScan: com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ScanProgressView
    get() = findViewById<com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ScanProgressView>(R.id.vgCpuScan)

val Activity.vgStatus: View
    get() = findViewById<View>(R.id.vgStatus)
