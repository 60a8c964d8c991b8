/*
 * A single-screen switch for the automatic safety check. The state is stored under "auto_safe" and
 * posted as an AutoSafeCommand over RxBus. Only VIP users can turn it on; anyone else gets the
 * purchase dialog and the box is unchecked again. onResume shows or hides the VIP banner, and
 * onResumeData resyncs the checkbox from storage.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.AutoSafeCommand
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserHelper
import com.pelrivik.android.base.utils.SPHelper

class AutoSafeActivity : BasePayActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("AutoCheck_AutoCheck_Show")

        initTitleBar()

        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.drawable.abc_list_focused_holo))
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.drawable.abc_list_focused_holo))
        titleBar.setSubPageTitle(com.android.pelrivik.baseui.R.string.Subscribe_AutoSafe)
    }

    override fun initListeners() {
        super.initListeners()
        (findCachedView(R.id.tv_vip) as TextView?)?.setOnClickListener(this)
        (findCachedView(R.id.cb_set) as CheckBox?)?.setOnCheckedChangeListener(this)
    }

    override fun ensureLoadingDialog() {
        // Calls onResume directly so the VIP banner is re-evaluated.
        onResume()
    }

    fun onRecreate() {}

    /**
     * The banner is only changed when its visibility differs, so the show event fires on the
     * switch to visible.
     */
    override fun onResume() {
        super.onResume()
        if (UserHelper.isVip()) {
            if ((findCachedView(R.id.tv_vip) as TextView?)?.visibility != View.GONE) {
                (findCachedView(R.id.tv_vip) as TextView?)?.visibility = View.GONE
            }
        } else {
            if ((findCachedView(R.id.tv_vip) as TextView?)?.visibility != View.VISIBLE) {
                reportEvent("AutoCheck_BottomVip_Show")
                (findCachedView(R.id.tv_vip) as TextView?)?.visibility = View.VISIBLE
            }
        }
    }

    override fun onResumeData() {
        super.onResumeData()
        (findCachedView(R.id.cb_set) as CheckBox?)?.isChecked =
            SPHelper.getInstance().getBoolean("auto_safe", false)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_vip -> {
                reportEvent("AutoCheck_BottomVip_Click")
                showVipBuyDialog(true)
            }
        }
    }

    /**
     * Unchecking the box for a non-VIP user re-enters this method with false, which logs the
     * event, stores false and posts the command.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            if (UserHelper.isVip()) {
                saveAutoSafe(true)
            } else {
                showVipBuyDialog(true)
                (findCachedView(R.id.cb_set) as CheckBox?)?.isChecked = false
            }
        } else {
            reportEvent("AutoCheck_AutoCheck_Click")
            saveAutoSafe(false)
        }
    }

    private fun saveAutoSafe(autoSafe: Boolean) {
        SPHelper.getInstance().putBoolean("auto_safe", autoSafe)
        RxBus.getDefault().post(AutoSafeCommand(autoSafe))
    }

    override fun getLayoutId():Int {
        return R.layout.activity_auto_safe
    }

    /*
    cache all the views code
     */
    private val cachedViews: HashMap<Int, View> by lazy { HashMap<Int, View>() }

    /**
     * Each id is looked up with findViewById once, and the stored view is returned on later calls.
     */
    fun findCachedView(id: Int): View? {
        return cachedViews.getOrPut(id) {
            findViewById(id)
        }
    }

}
