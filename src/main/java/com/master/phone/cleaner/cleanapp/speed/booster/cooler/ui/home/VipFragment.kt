/*
 * Hosts a VipView from fragment_vip, tints the status bar and passes page lifecycle and activity
 * results on to that view. When VipView calls back through initVipView, the fragment calls
 * setIsMainFirst on it and then runs setup with the host activity and itself as the callback.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseFragment
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip.VipView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.checkLogin

class VipFragment : BaseFragment(), VipView.OnVipCallBack {
    override fun getLayoutId(): Int {
        return R.layout.fragment_vip
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initStatusBar()

        setStatusBarColorRes(R.color.vip_status_bar)
    }

    override fun onPageShown() {
        super.onPageShown()
        val vipView = view?.findViewById<VipView>(R.id.vipview)
        // Refresh and the login check run only when the view reports needsRefresh(); a missing
        // view gives null, which is not true, so nothing runs.
        if (vipView?.needsRefresh() == true) {
            val vipView2 = view?.findViewById<VipView>(R.id.vipview)
            vipView2?.refresh(true)
            checkLogin()
        }
    }

    override fun onPageHidden() {
    }

    override fun onFirstShow() {
    }

    override fun initVipView() {
        val activity = activity
        // setup takes a BaseActivity; under any other host the view is left without setup.
        if (activity is BaseActivity) {
            val vipView1 = view?.findViewById<VipView>(R.id.vipview)
            vipView1?.setIsMainFirst()
            val vipView2 = view?.findViewById<VipView>(R.id.vipview)
            vipView2?.setup(
                activity, this,
                1, this
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val vipView = view?.findViewById<VipView>(R.id.vipview)
        // Every result is forwarded whatever its request code.
        vipView?.onActivityResult(requestCode, resultCode, data)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
