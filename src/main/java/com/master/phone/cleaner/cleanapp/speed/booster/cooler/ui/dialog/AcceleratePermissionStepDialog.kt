/*
 * Shows a dialog listing the permissions still missing for acceleration, with one row per missing
 * permission, and lets the caller walk through them step by step. The caller fills the missing
 * list with setLackPermissions before the views are bound. bindViews then hides the rows for
 * permissions already granted and gives the remaining icons their drawables in order. From
 * outside, showStep rewrites the step tip, highlightPermission and dimPermission toggle a row, and
 * both continue controls run continueClick. All view lookups go through findCachedView, whose
 * cache is emptied when the view is destroyed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.Manifest
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.permissionTip
import com.pelrivik.android.base.BaseApp

import java.util.ArrayList
import java.util.HashMap

class AcceleratePermissionStepDialog : BaseDialog() {

    /**
     * Run by both the vgAccelerate row and btnContinue after the click event is reported; the
     * empty default means a click does nothing further when no handler is set.
     */
    var continueClick: () -> Unit = {}
    /**
     * Permission names still missing, which mixes two Manifest constants with the "BACKGROUND_POP"
     * key; it must be filled before bindViews, since rows are shown or hidden only there.
     */
    private val lackPermissions = ArrayList<String>()
    /**
     * ImageViews of the shown rows in display order, rebuilt on each bindViews; it holds at most
     * three, matching the three drawables.
     */
    private val permissionIcons = ArrayList<ImageView>()
    /**
     * Starts as the number of missing permissions and is later overwritten by showStep; only 1 and
     * 2 map to event names.
     */
    private var step: Int = 0
    /**
     * Maps view ids to found views; created lazily by findCachedView and emptied in onDestroyView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    override fun initView() {

    }

    override fun bindViews(view: View) {
        // Cleared first so a second binding does not append the same rows again and index past the
        // three-entry drawable array.
        permissionIcons.clear()
        // For example, two missing permissions give step 2, so a click before any showStep call
        // reports the 3_2 event.
        step = lackPermissions.size
        if (!lackPermissions.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
            (findCachedView(R.id.vgStatus) as LinearLayout).visibility = View.GONE
        } else {
            permissionIcons.add(findCachedView(R.id.ivUsage) as ImageView)
        }
        if (!lackPermissions.contains(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
            (findCachedView(R.id.vgAccessibility) as LinearLayout).visibility = View.GONE
        } else {
            permissionIcons.add(findCachedView(R.id.ivAccessibility) as ImageView)
        }
        if (!lackPermissions.contains("BACKGROUND_POP")) {
            (findCachedView(R.id.vgBackground) as LinearLayout).visibility = View.GONE
        } else {
            permissionIcons.add(findCachedView(R.id.ivBackground) as ImageView)
        }
        // Icons are assigned by position among the shown rows, not by permission
        val icons = intArrayOf(R.drawable.accelerate_permission_step_dialog_02fb, R.drawable.accelerate_permission_step_dialog_02fc, R.drawable.accelerate_permission_step_dialog_02fd)
        // With only accessibility and background missing, ivAccessibility gets the first drawable
        // and ivBackground the second.
        permissionIcons.forEachIndexed { index, icon ->
            icon.setImageResource(icons[index])
        }
        (findCachedView(R.id.tvAssist) as TextView).text = context!!.permissionTip()
    }

    override fun initData() {
        (findCachedView(R.id.vgAccelerate) as LinearLayout).setOnClickListener {
            // Same event choice as btnContinue below; a step other than 1 or 2 reports nothing but
            // still runs continueClick.
            if (step == 1) {
                reportEvent("PhoneBoost_PermissionApplication3_1_Check_Click")
            } else if (step == 2) {
                reportEvent("PhoneBoost_PermissionApplication3_2_Check_Click")
            }
            continueClick.invoke()
        }
        (findCachedView(R.id.ivClose) as ImageView).setOnClickListener {
            reportEvent("PhoneBoost_DeepFreeMemoryPermissionDialog_Close_Click")
            // Close dismisses without calling continueClick; dismissAllowingStateLoss still works
            // after the host has saved its state.
            dismissAllowingStateLoss()
        }
        (findCachedView(R.id.btnContinue) as Button).setOnClickListener {
            if (step == 1) {
                reportEvent("PhoneBoost_PermissionApplication3_1_Check_Click")
            } else if (step == 2) {
                reportEvent("PhoneBoost_PermissionApplication3_2_Check_Click")
            }
            continueClick.invoke()
        }
    }

    /**
     * Marks one row as active with bold 16sp t1 text and a checked box; names other than the three
     * handled keys have no effect. Each branch casts a cached view as non-null, so the call throws
     * while no view is attached.
     */
    fun highlightPermission(permission: String) {
        when (permission) {
            Manifest.permission.PACKAGE_USAGE_STATS -> {
                val tvUsage = findCachedView(R.id.tvUsage) as TextView
                tvUsage.styleSelected()
                val cbUsage = findCachedView(R.id.cbUsage) as CheckBox
                cbUsage.isChecked = true
            }
            Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> {
                val tvAssist = findCachedView(R.id.tvAssist) as TextView
                tvAssist.styleSelected()
                val cbAssist = findCachedView(R.id.cbAssist) as CheckBox
                cbAssist.isChecked = true
            }
            "BACKGROUND_POP" -> {
                val tvBackground = findCachedView(R.id.tvBackground) as TextView
                tvBackground.styleSelected()
                val cbBackground = findCachedView(R.id.cbBackground) as CheckBox
                cbBackground.isChecked = true
            }
        }
    }

    /**
     * Stores step for later click events, reports the matching show event, then styles the step
     * number in the tip text. If the string has no %s placeholder, it returns after the event
     * without touching tvStepTip.
     */
    fun showStep(step: Int) {
        this.step = step
        if (step == 1) {
            reportEvent("PhoneBoost_PermissionApplication3_1_Check_Show")
        } else if (step == 2) {
            reportEvent("PhoneBoost_PermissionApplication3_2_Check_Show")
        }
        val content = getString(com.android.pelrivik.baseui.R.string.PhoneBoost_PermissionApplicationStepContent)
        // The index found before replacement marks where the step digit lands: with %s at index 5
        // and step 2, '2' sits at index 5 and the spans cover 5 until 6, one character.
        val index = content.indexOf("%s")
        if (index < 0) {
            return
        }
        // replace swaps every %s, but only the first position receives the spans.
        val ss = SpannableString(content.replace("%s", step.toString()))
        val mColor = ContextCompat.getColor(context ?: BaseApp.getInstance().getContext(),
            com.pelrivik.android.base.R.color.t3)
        ss.setSpan(ForegroundColorSpan(mColor), index, index + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Unlike the color lookup above, this has no fallback and requires context to be non-null.
        ss.setSpan(AbsoluteSizeSpan(
            context!!.resources.getDimensionPixelSize(com.pelrivik.android.base.R.dimen.sp16)),
            index,
            index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        (findCachedView(R.id.tvStepTip) as TextView).text = ss
    }

    /**
     * Reverse of highlightPermission, giving 14sp normal t4 text and an unchecked box, with the
     * same no-op for unknown names and the same need for an attached view.
     */
    fun dimPermission(permission: String) {
        when (permission) {
            Manifest.permission.PACKAGE_USAGE_STATS -> {
                val tvUsage = findCachedView(R.id.tvUsage) as TextView
                tvUsage.styleUnselected()
                val ivUsage = findCachedView(R.id.cbUsage) as CheckBox
                ivUsage.isChecked = false
            }
            Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> {
                val tvAssist = findCachedView(R.id.tvAssist) as TextView
                tvAssist.styleUnselected()
                val ivAssist = findCachedView(R.id.cbAssist) as CheckBox
                ivAssist.isChecked = false
            }
            "BACKGROUND_POP" -> {
                val tvBackground = findCachedView(R.id.tvBackground) as TextView
                tvBackground.styleUnselected()
                val ivBackground = findCachedView(R.id.cbBackground) as CheckBox
                ivBackground.isChecked = false
            }
        }
    }

    /**
     * Inside this member extension, context resolves to the TextView's own context rather than the
     * dialog's; textSize is set in sp.
     */
    fun TextView.styleSelected() {
        setTextColor(context?.resources?.getColor(com.pelrivik.android.base.R.color.t1)!!)
        textSize = 16f
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    fun TextView.styleUnselected() {
        setTextColor(context?.resources?.getColor(com.pelrivik.android.base.R.color.t4)!!)
        textSize = 14f
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach this dialog.
     */
    fun setLackPermissions(lackPermissionList: ArrayList<String>) {
        lackPermissions.clear()
        lackPermissions.addAll(lackPermissionList)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_accelerate_permission_step
    }

    /**
     * Returns the cached view for id, or else looks it up in the dialog's root view and caches it.
     * A failed lookup, such as one made before the view exists, returns null without caching, so a
     * later call tries again.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView() so cached views from this layout are not reused by a later binding.
        clearViewCache()
    }

    /**
     * Returning false leaves every key, including back, to the dialog's default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
