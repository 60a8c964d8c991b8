/*
 * Presents an update prompt built from a VersionModel. initView fills in the scrollable release
 * notes and, for forced updates, hides the later and close controls and makes the dialog
 * non-cancelable. setVersion must run before the view is created, since initView reads the field
 * once. Each tap reports analytics events. The later button may record the version in a stored
 * ignore set, and the update button opens the store listing without dismissing.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.text.method.ScrollingMovementMethod
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.VersionModel
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.SPHelper

class UpdateDialog : BaseDialog() {

    private var version:VersionModel? = null

    fun setVersion(version: VersionModel) {
        this.version = version
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_update
    }

    /**
     * The show event is reported after super.show, once for each call.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        reportEvent("UpdatePopup_Show")
    }

    override fun bindViews(view: View) {

    }

    override fun initView() {
        // With no version set, the content stays as laid out and the dialog remains cancelable.
        version?.let {
            requireView().findViewById<TextView>(R.id.tvUpdateContent).text = it.comment
            requireView().findViewById<TextView>(R.id.tvUpdateContent).movementMethod =
                ScrollingMovementMethod.getInstance()
            requireView().findViewById<TextView>(R.id.tvNextTime).visibility =
                if (it.forceUpdate) View.GONE else View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivClose).visibility =
                if (it.forceUpdate) View.GONE else View.VISIBLE
            setCancelable(!it.forceUpdate)
        }
    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.tvNextTime).setOnClickListener {
            reportEvent("Sidebar_About_UpdateDialogNextTime_Click")
            version?.run {
                reportEvent("UpdatePopup_Next_Click")
                // Half-forced versions are not added to the ignore set, while any other force type
                // is.
                if (forceType != VersionModel.FORCE_TYPE_HALF) {
                    // The stored set is copied into a new HashSet, extended and written back under
                    // the same key.
                    SPHelper.getInstance().putStringSet("ignore_version", HashSet(SPHelper.getInstance().getStringSet("ignore_version")).apply {
                        add(version)
                    })
                }
            }
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            reportEvent("UpdatePopup_Close_Click")
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvUpdate).setOnClickListener {
            reportEvent("Sidebar_About_UpdateDialogUpadateNow_Click")
            reportEvent("UpdatePopup_Update_Click")
            // The dialog stays open after this tap, so a forced update keeps the prompt on screen.
            CommonUtil.openAppInStore(activity, context!!.packageName)
        }

    }

    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        return false
    }
}
