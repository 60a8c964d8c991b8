// Views of the activity_cpu_scan_and_list layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_cpu_scan_and_list

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * btnAccelerate, rvApps, tvCpuTemp and vgCpuScan repeat names from the battery scan file; only
 * backgroundView is unique to this one.
 */
val Activity.backgroundView: View
    get() = findViewById<View>(R.id.backgroundView)

val Activity.btnAccelerate: View
    get() = findViewById<View>(R.id.btnAccelerate)

val Activity.rvApps: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rvApps)

val Activity.tvCpuTemp: TextView
    get() = findViewById<TextView>(R.id.tvCpuTemp)

/**
 * The type is written out in full instead of imported; the cast to ScanProgressView means another
 * view class under vgCpuScan fails on read.
 */
val Activity.vgCpuScan: com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ScanProgressView
    get() = findViewById<com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ScanProgressView>(R.id.vgCpuScan)
