/*
 * Shows the missing acceleration permissions as a single tip and hands any confirm action back to
 * the caller. setLackPermissions must run before bindViews, which hides the rows for permissions
 * not in the list and gives the shown rows' icons drawables by position. The vgAccelerate row and
 * btnConfirm both run confirmClick once it has been set, while the close icon only dismisses.
 * Views are looked up through findCachedView, whose cache is cleared when the view is destroyed.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.Manifest
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.permissionTip

import java.util.ArrayList
import java.util.HashMap

class AcceleratePermissionTipDialog : BaseDialog() {

    /**
     * Holds the caller's list itself rather than a copy, so later edits by the caller show up
     * here.
     */
    private var lackPermissions = ArrayList<String>()
    private val permissionIcons = ArrayList<ImageView>()

    /**
     * lateinit with no default; both confirm handlers check isInitialized, so a click before
     * assignment does nothing instead of throwing.
     */
    lateinit var confirmClick: () -> Unit
    private var viewCache: HashMap<Int, View?>? = null

    override fun initView() {

    }

    override fun bindViews(view: View) {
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
        permissionIcons.forEachIndexed { index, icon ->
            icon.setImageResource(icons[index])
        }
        (findCachedView(R.id.tvAssist) as TextView).text = context!!.permissionTip()
    }

    override fun initData() {
        (findCachedView(R.id.vgAccelerate) as LinearLayout).setOnClickListener {
            if (this::confirmClick.isInitialized) {
                confirmClick.invoke()
            }
        }
        (findCachedView(R.id.ivClose) as ImageView).setOnClickListener {
            dismissAllowingStateLoss()
        }
        (findCachedView(R.id.btnConfirm) as Button).setOnClickListener {
            if (this::confirmClick.isInitialized) {
                confirmClick.invoke()
            }
        }
    }

    fun setLackPermissions(lackPermissionList: ArrayList<String>) {
        lackPermissions = lackPermissionList
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_accelerate_permission_tip
    }

    /**
     * Returns a cached hit, or else does a root-view lookup that is cached only when found; it
     * returns null while no view is attached.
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
        clearViewCache()
    }

    /**
     * Returning false leaves key events, including back, to the dialog's default handling.
     */
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }
}
