// Views of the layout_security_scan layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.layout_security_scan.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * Every read runs findViewById on this view's subtree again, and a missing id throws at the read
 * because the types are non-null. The ids come in sets that share a suffix (adb, battery,
 * clipboard, competition, root, wifi_pwd, wifi_safe, zqd), each set using the iv_, pb_, tv_ and v_
 * prefixes.
 */
val View.iv_adb: ImageView
    get() = findViewById<ImageView>(R.id.iv_adb)

val View.iv_battery: ImageView
    get() = findViewById<ImageView>(R.id.iv_battery)

val View.iv_clipboard: ImageView
    get() = findViewById<ImageView>(R.id.iv_clipboard)

val View.iv_competition: ImageView
    get() = findViewById<ImageView>(R.id.iv_competition)

/**
 * iv_phone1 and iv_phone2 are typed as plain View despite their prefix, so ImageView methods on
 * them need a cast.
 */
val View.iv_phone1: View
    get() = findViewById<View>(R.id.iv_phone1)

val View.iv_phone2: View
    get() = findViewById<View>(R.id.iv_phone2)

val View.iv_root: ImageView
    get() = findViewById<ImageView>(R.id.iv_root)

val View.iv_scanning: ImageView
    get() = findViewById<ImageView>(R.id.iv_scanning)

val View.iv_wifi_pwd: ImageView
    get() = findViewById<ImageView>(R.id.iv_wifi_pwd)

val View.iv_wifi_safe: ImageView
    get() = findViewById<ImageView>(R.id.iv_wifi_safe)

val View.iv_zqd: ImageView
    get() = findViewById<ImageView>(R.id.iv_zqd)

/**
 * zqd has an ll_zqd view and no v_ view, unlike the other suffixes, so code that handles the sets
 * by suffix must not expect a v_zqd.
 */
val View.ll_zqd: View
    get() = findViewById<View>(R.id.ll_zqd)

/**
 * The pb_ views are typed as plain View, so callers get View members such as visibility without a
 * cast, and nothing narrower.
 */
val View.pb_adb: View
    get() = findViewById<View>(R.id.pb_adb)

val View.pb_battery: View
    get() = findViewById<View>(R.id.pb_battery)

val View.pb_clipboard: View
    get() = findViewById<View>(R.id.pb_clipboard)

val View.pb_competition: View
    get() = findViewById<View>(R.id.pb_competition)

val View.pb_root: View
    get() = findViewById<View>(R.id.pb_root)

val View.pb_wifi_pwd: View
    get() = findViewById<View>(R.id.pb_wifi_pwd)

val View.pb_wifi_safe: View
    get() = findViewById<View>(R.id.pb_wifi_safe)

val View.pb_zqd: View
    get() = findViewById<View>(R.id.pb_zqd)

/**
 * The tv_ accessors give TextViews, so text can be set on them directly.
 */
val View.tv_adb: TextView
    get() = findViewById<TextView>(R.id.tv_adb)

val View.tv_battery: TextView
    get() = findViewById<TextView>(R.id.tv_battery)

val View.tv_clipboard: TextView
    get() = findViewById<TextView>(R.id.tv_clipboard)

val View.tv_competition: TextView
    get() = findViewById<TextView>(R.id.tv_competition)

val View.tv_root: TextView
    get() = findViewById<TextView>(R.id.tv_root)

val View.tv_wifi_pwd: TextView
    get() = findViewById<TextView>(R.id.tv_wifi_pwd)

val View.tv_wifi_safe: TextView
    get() = findViewById<TextView>(R.id.tv_wifi_safe)

val View.tv_zqd: TextView
    get() = findViewById<TextView>(R.id.tv_zqd)

/**
 * The v_ views are plain Views like the pb_ ones; there are seven of them, one for each suffix
 * except zqd.
 */
val View.v_adb: View
    get() = findViewById<View>(R.id.v_adb)

val View.v_battery: View
    get() = findViewById<View>(R.id.v_battery)

val View.v_clipboard: View
    get() = findViewById<View>(R.id.v_clipboard)

val View.v_competition: View
    get() = findViewById<View>(R.id.v_competition)

val View.v_root: View
    get() = findViewById<View>(R.id.v_root)

val View.v_wifi_pwd: View
    get() = findViewById<View>(R.id.v_wifi_pwd)

val View.v_wifi_safe: View
    get() = findViewById<View>(R.id.v_wifi_safe)

/**
 * rl_scan is also plain View, whatever class the layout gives it.
 */
val View.rl_scan: View
    get() = findViewById<View>(R.id.rl_scan)
