/*
 * A switch that turns automatic junk cleaning on or off. The state is stored under
 * "auto_junk_file" and broadcast as an AutoJunkFileCommand over RxBus. Turning it on requires VIP
 * status and both storage permissions; otherwise the box is unchecked again after the purchase
 * dialog or the permission request is shown. A permission grant forwarded by the activity
 * completes the enabling, and onResume resyncs the box from storage.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import com.android.pelrivik.baseui.BaseFragment
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AutoJunkFileCommand
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserHelper
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper

class AutoJunkFileSetFragment : BaseFragment(),  CompoundButton.OnCheckedChangeListener {

    override fun initView(view: View?, bundle: Bundle?) {
        super.initView(view, bundle)
        fetchData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    /**
     * Programmatic isChecked changes in this fragment also reach onCheckedChanged whenever the
     * state actually flips.
     */
    override fun initListeners() {
        (findCachedView(R.id.cb_set) as CheckBox?)?.setOnCheckedChangeListener(this)
    }

    override fun initData() {}

    /**
     * A stored true re-checks the box, and the listener returns early. A stored false unchecks a
     * checked box, which saves false again, posts the command and logs the close event.
     */
    override fun onResume() {
        super.onResume()
        (findCachedView(R.id.cb_set) as CheckBox?)?.isChecked =
            SPHelper.getInstance().getBoolean("auto_junk_file", false)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            // Checking the box when the flag is already stored, as onResume() does, must not save or post
            // the command again.
            if (SPHelper.getInstance().getBoolean("auto_junk_file", false)) {
                return
            }
            if (UserHelper.isVip()) {
                if (hasStoragePermission()) {
                    saveAutoJunkFile(true)
                } else {
                    // Unchecking the box straight away re-enters onCheckedChanged with false,
                    // which stores false, posts the command and logs the close event.
                    PermissionsHelper.requestPermissions(activity, getRationaleListener(), Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    (findCachedView(R.id.cb_set) as CheckBox?)?.isChecked = false
                }
            } else {
                // The purchase dialog is only shown when the host is AutoJunkFileActivity, but the
                // box is unchecked either way, which re-enters the listener and stores false.
                if (activity is AutoJunkFileActivity) {
                    (activity as AutoJunkFileActivity).showVipBuyDialog(false)
                }
                (findCachedView(R.id.cb_set) as CheckBox?)?.isChecked = false
            }
        } else {
            reportEvent("AutoClean_Setting_Close_Click")
            saveAutoJunkFile(false)
        }
    }

    /**
     * The flag is stored before the command is posted. Because of this order, code that checks the
     * box afterwards hits the early return in onCheckedChanged.
     */
    private fun saveAutoJunkFile(autoJunkFile: Boolean) {
        SPHelper.getInstance().putBoolean("auto_junk_file", autoJunkFile)
        RxBus.getDefault().post(AutoJunkFileCommand(autoJunkFile))
    }

    fun hasStoragePermission(): Boolean {
        return PermissionsHelper.hasPermissions(context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    public override fun onPermissionsGranted(requestCode: Int, grantPermissions: MutableList<String>) {

        // Both storage permissions must be held before the flag is stored.
        if (hasStoragePermission()) {
            // Saving first means the isChecked change below reaches onCheckedChanged with the flag
            // already stored, so the command is not posted twice.
            saveAutoJunkFile(true)
            (findCachedView(R.id.cb_set) as CheckBox?)?.isChecked = true
        }
    }

    override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
        super.onFailed(requestCode, deniedPermissions)
    }

    override fun getLayoutId() =
        R.layout.fragment_auto_junk_file_set

     /*
    cache all the views code
     */
    private val cachedViews: HashMap<Int, View> by lazy { HashMap<Int, View>() }

    /**
     * Same caching as the report fragment: with no view, null is returned without caching, and
     * found views are reused until clearCachedViews.
     */
    fun findCachedView(id: Int): View? {
        return cachedViews.getOrPut(id) {
            view?.findViewById(id) ?: return null
        }
    }

    fun clearCachedViews() {
        cachedViews.clear()
    }
}
