/*
 * Full-screen VIP page that hosts a VipView and hands most of the work to it. The launch type
 * written by start() is passed into setup, activity results are forwarded to the view, and the
 * view is refreshed on resume when it asks for it. The page closes from either its close icon or
 * the view's onClose callback.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.vip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.checkLogin

/**
 * VIP 订阅页面
 */
class VipActivity : BaseActivity() ,View.OnClickListener,VipView.OnVipCallBack{

    override fun getLayoutId(): Int {
        return R.layout.activity_vip
    }

    override fun initListeners() {
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
    }

    override fun initPresenter() {
    }

    override fun onResume() {
        super.onResume()
        // Refresh and checkLogin run only when VipView reports that it needs a refresh, so a plain
        // return to the page does nothing.
        if (findViewById<VipView>(R.id.vipview)?.needsRefresh() == true) {
            findViewById<VipView>(R.id.vipview)?.refresh(true)
            checkLogin()
        }
    }

    override fun initData() {
        // Reads the extra written by start(); a launch without it yields 0.
        val mFrom = intent.getIntExtra("type",0)
        findViewById<VipView>(R.id.vipview)?.setup(this, null, mFrom,this)
    }

    override fun initView(bundle: Bundle?) {
        setStatusBarColorRes(R.color.color_bg_vip)
        titleBar?.visibility = View.GONE
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_close -> {
                finish()
                return
            }
        }
    }

    override fun onClose() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        findViewById<VipView>(R.id.vipview)?.onActivityResult(requestCode, resultCode, data)
    }

    companion object{
        public fun start(context: Activity,type : Int){
            val intent = Intent()
            intent.setClass(context, VipActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
            // The transition is requested right after startActivity so that it applies to this
            // launch.
            context.overridePendingTransition(R.anim.btn_checkbox_to_unchecked_box_inner_merged_animation, R.anim.btn_checkbox_to_unchecked_check_path_merged_animation)
        }
    }

}
