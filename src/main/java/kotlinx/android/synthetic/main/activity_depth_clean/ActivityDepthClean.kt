// Views of the activity_depth_clean layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_depth_clean

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.EmptyView
import com.pelrivik.android.base.widget.TitleBarView

/**
 * Every property runs a fresh findViewById, and this layout has over thirty ids, so loops or
 * animations that touch these views often should look them up once and keep them.
 */
val Activity.func_button: TextView
    get() = findViewById<TextView>(R.id.func_button)

val Activity.layout_func: View
    get() = findViewById<View>(R.id.layout_func)

val Activity.layout_func_btn: View
    get() = findViewById<View>(R.id.layout_func_btn)

val Activity.recyclerView: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerView)

/**
 * scan_item_list and scan2_item_list are separate ids; the digit is part of the id name and must
 * match R.id exactly.
 */
val Activity.scan2_item_list: View
    get() = findViewById<View>(R.id.scan2_item_list)

val Activity.scan_item_list: View
    get() = findViewById<View>(R.id.scan_item_list)

val Activity.tabBtn1: View
    get() = findViewById<View>(R.id.tabBtn1)

val Activity.tabBtn2: View
    get() = findViewById<View>(R.id.tabBtn2)

/**
 * topBar and vgEmptyView are cast to the custom TitleBarView and EmptyView, so those ids must hold
 * views of those classes.
 */
val Activity.topBar: TitleBarView
    get() = findViewById<TitleBarView>(R.id.topBar)

val Activity.top_head: View
    get() = findViewById<View>(R.id.top_head)

val Activity.trash_choose_size_float: View
    get() = findViewById<View>(R.id.trash_choose_size_float)

val Activity.trash_size: TextView
    get() = findViewById<TextView>(R.id.trash_size)

val Activity.trash_size_type: TextView
    get() = findViewById<TextView>(R.id.trash_size_type)

val Activity.tv_scan_path: TextView
    get() = findViewById<TextView>(R.id.tv_scan_path)

val Activity.vgEmptyView: EmptyView
    get() = findViewById<EmptyView>(R.id.vgEmptyView)

/**
 * The *_choose and *_sacn names, spelling included, are the layout's ids as written; renaming a
 * property without the id breaks its R.id reference at compile time.
 */
val Activity.apk_choose: View
    get() = findViewById<View>(R.id.apk_choose)

val Activity.apk_sacn: View
    get() = findViewById<View>(R.id.apk_sacn)

val Activity.audio_choose: View
    get() = findViewById<View>(R.id.audio_choose)

val Activity.audio_sacn: View
    get() = findViewById<View>(R.id.audio_sacn)

/**
 * choose_1 to choose_6 and sacn_1 to sacn_6 are separate properties with no indexed access, so
 * code that walks them needs its own list of these getters.
 */
val Activity.choose_1: View
    get() = findViewById<View>(R.id.choose_1)

val Activity.choose_2: View
    get() = findViewById<View>(R.id.choose_2)

val Activity.choose_3: View
    get() = findViewById<View>(R.id.choose_3)

val Activity.choose_4: View
    get() = findViewById<View>(R.id.choose_4)

val Activity.choose_5: View
    get() = findViewById<View>(R.id.choose_5)

val Activity.choose_6: View
    get() = findViewById<View>(R.id.choose_6)

/**
 * Only layout_reward is typed ViewGroup, so views can be added to it or removed from it without a
 * cast; the id must name a container in the layout.
 */
val Activity.layout_reward: ViewGroup
    get() = findViewById<ViewGroup>(R.id.layout_reward)

val Activity.photo_choose: View
    get() = findViewById<View>(R.id.photo_choose)

val Activity.photo_sacn: View
    get() = findViewById<View>(R.id.photo_sacn)

val Activity.sacn_1: View
    get() = findViewById<View>(R.id.sacn_1)

val Activity.sacn_2: View
    get() = findViewById<View>(R.id.sacn_2)

val Activity.sacn_3: View
    get() = findViewById<View>(R.id.sacn_3)

val Activity.sacn_4: View
    get() = findViewById<View>(R.id.sacn_4)

val Activity.sacn_5: View
    get() = findViewById<View>(R.id.sacn_5)

val Activity.sacn_6: View
    get() = findViewById<View>(R.id.sacn_6)

val Activity.screenshot_choose: View
    get() = findViewById<View>(R.id.screenshot_choose)

val Activity.screenshot_sacn: View
    get() = findViewById<View>(R.id.screenshot_sacn)

/**
 * tv_func_loading is a TextView, unlike layout_func_btn, which is a plain View, so only
 * tv_func_loading can have its text set directly.
 */
val Activity.tv_func_loading: TextView
    get() = findViewById<TextView>(R.id.tv_func_loading)

val Activity.video_choose: View
    get() = findViewById<View>(R.id.video_choose)

val Activity.video_sacn: View
    get() = findViewById<View>(R.id.video_sacn)
