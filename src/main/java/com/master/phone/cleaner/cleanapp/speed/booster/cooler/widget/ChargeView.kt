/*
 * Shows a floating battery panel in one of two styles and keeps its stage indicators in step with
 * battery events. The stored "choose_style1" flag picks the style, and its default of true selects
 * the light layout. onCreate reports an app run, reveals the chosen layout and wires its buttons,
 * then subscribes to BatteryReceiveCommand on RxBus. onDestroy disposes that subscription through
 * the disposeBus lambda. Each event either restores the idle look or highlights one charging
 * stage. All four buttons call reportInteract and close the panel, and the two detail buttons also
 * open PowerMsgActivity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.BatteryReceiveCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.charge.PowerMsgActivity
import com.pelrivik.android.base.BaseFloatView
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.utils.SPHelper

class ChargeView(context: Context?) : BaseFloatView(context) {

    init {
        initView()
    }

    private fun initView() {
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_charge
    }

    /**
     * The subscription is made last, so any event it handles finds the chosen layout already
     * visible and its listeners set.
     */
    override fun onCreate() {
        super.onCreate()
        reportAppRun()
        showChargeView()
        registerRxbus()
    }

    /**
     * Holds a closure that disposes the current RxBus subscription. It is null before
     * registerRxbus runs and again after onDestroy.
     */
    private var disposeBus: (() -> Unit)? = null

    /**
     * Invoking and then clearing disposeBus stops later events from touching the views. A repeated
     * call does nothing because of the null-safe call.
     */
    override fun onDestroy() {
        disposeBus?.invoke()
        disposeBus = null
    }

    /**
     * Each BatteryReceiveCommand is routed by its model's isCharging flag: when not charging,
     * every stage returns to its idle look, otherwise one stage is highlighted.
     */
    private fun registerRxbus() {
        val subscription = RxBus.getDefault().toObservable(BatteryReceiveCommand::class.java)
            .subscribe({ t ->
                val model = t.model
                if(!model.isCharging) {
                    setUpDefaultColors()
                } else {
                    setUpCharging(t)
                }
            }, {

            })
        disposeBus = { subscription.dispose() }
    }

    /**
     * Picks the stage from model.parent: below 80 gives the first stage, exactly 100 gives the
     * third, and anything else (80 to 99, or above 100) gives the middle one. For example, parent
     * 85 recolours tv_charging_2_light and sets img_charging_light in the light style. Only the
     * chosen stage changes, so the other two keep whatever they last showed.
     */
    private fun setUpCharging(t: BatteryReceiveCommand) {
        if(SPHelper.getInstance().getBoolean("choose_style1", true)) {
            if(t.model.parent < 80) {
                findViewById<TextView>(R.id.tv_normal_charge_light).setTextColor(ContextCompat.getColor(context, R.drawable.common_google_signin_btn_icon_light_normal))
                findViewById<ImageView>(R.id.img_charging_1_light).setImageResource(R.drawable.charge_view_0252)
            } else if(t.model.parent == 100) {
                findViewById<TextView>(R.id.tv_turbulent_light).setTextColor(ContextCompat.getColor(context, R.drawable.common_google_signin_btn_icon_light_normal))
                findViewById<ImageView>(R.id.img_charging_3_light).setImageResource(R.drawable.charge_view_0359)
            } else {
                findViewById<TextView>(R.id.tv_charging_2_light).setTextColor(ContextCompat.getColor(context, R.drawable.common_google_signin_btn_icon_light_normal))
                findViewById<ImageView>(R.id.img_charging_light).setImageResource(R.drawable.charge_view_0262)
            }
        } else {
            // The dark style uses the same thresholds but targets the ids without the _light
            // suffix.
            if(t.model.parent < 80) {
                findViewById<TextView>(R.id.tv_normal_charge).setTextColor(ContextCompat.getColor(context, R.drawable.common_google_signin_btn_icon_light_normal))
                findViewById<ImageView>(R.id.img_charging_1).setImageResource(R.drawable.charge_view_0252)
            } else if(t.model.parent == 100) {
                findViewById<TextView>(R.id.tv_turbulent).setTextColor(ContextCompat.getColor(context, R.drawable.common_google_signin_btn_icon_light_normal))
                findViewById<ImageView>(R.id.img_charging_3).setImageResource(R.drawable.charge_view_0359)
            } else {
                findViewById<TextView>(R.id.tv_charging_2).setTextColor(ContextCompat.getColor(context, R.drawable.common_google_signin_btn_icon_light_normal))
                findViewById<ImageView>(R.id.img_charging).setImageResource(R.drawable.charge_view_0262)
            }
        }
    }

    /**
     * Resets all three stages of the active style. The light style uses the charge_light_text
     * colour, the dark style uses the base library's t5 colour, and each style has its own set of
     * idle images.
     */
    private fun setUpDefaultColors() {
        if(SPHelper.getInstance().getBoolean("choose_style1", true)) {
            findViewById<TextView>(R.id.tv_normal_charge_light).setTextColor(ContextCompat.getColor(context, R.color.charge_light_text))
            findViewById<ImageView>(R.id.img_charging_1_light).setImageResource(R.drawable.charge_view_0253)
            findViewById<TextView>(R.id.tv_turbulent_light).setTextColor(ContextCompat.getColor(context, R.color.charge_light_text))
            findViewById<ImageView>(R.id.img_charging_3_light).setImageResource(R.drawable.charge_view_035a)
            findViewById<TextView>(R.id.tv_charging_2_light).setTextColor(ContextCompat.getColor(context, R.color.charge_light_text))
            findViewById<ImageView>(R.id.img_charging_light).setImageResource(R.drawable.charge_view_0263)
        } else {
            findViewById<TextView>(R.id.tv_normal_charge).setTextColor(ContextCompat.getColor(context, com.pelrivik.android.base.R.color.t5))
            findViewById<ImageView>(R.id.img_charging_1).setImageResource(R.drawable.charge_view_0251)
            findViewById<TextView>(R.id.tv_turbulent).setTextColor(ContextCompat.getColor(context, com.pelrivik.android.base.R.color.t5))
            findViewById<ImageView>(R.id.img_charging_3).setImageResource(R.drawable.charge_view_0358)
            findViewById<TextView>(R.id.tv_charging_2).setTextColor(ContextCompat.getColor(context, com.pelrivik.android.base.R.color.t5))
            findViewById<ImageView>(R.id.img_charging).setImageResource(R.drawable.charge_view_0261)
        }
    }

    /**
     * Each showing uploads a display event and stores has_show_charge_view as true. Only one of
     * the two layouts is made visible, but the buttons of both are wired whatever the style.
     */
    private fun showChargeView() {
        UpEventUtil.uploadEventAndFlush("Desk_BatteryProtection_Show")
        SPHelper.getInstance().putBoolean("has_show_charge_view", true)
        if(SPHelper.getInstance().getBoolean("choose_style1", true)) {
            findViewById<View>(R.id.layout_charge_light).visibility = View.VISIBLE
            findViewById<View>(R.id.layout_charge_dark).visibility = View.GONE
        } else {
            findViewById<View>(R.id.layout_charge_light).visibility = View.GONE
            findViewById<View>(R.id.layout_charge_dark).visibility = View.VISIBLE
        }
        // The new-task flag lets startActivity work from the panel's context even when it is not
        // an Activity. The panel is dismissed right after the launch.
        findViewById<Button>(R.id.btn_charge_dark).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                UpEventUtil.uploadEventAndFlush("Desk_BatteryProtection_SeeDetail")
                reportInteract()
                val intent = Intent(context, PowerMsgActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Marks the launch under the key charge_from_view so PowerMsgActivity can tell it
                // came from this panel.
                intent.putExtra("charge_from_view", true)
                context.startActivity(intent)
                dismiss()
            }
        })
        findViewById<Button>(R.id.btn_charge_light).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                reportInteract()
                UpEventUtil.uploadEventAndFlush("Desk_BatteryProtection_SeeDetail")
                val intent = Intent(context, PowerMsgActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("charge_from_view", true)
                context.startActivity(intent)
                dismiss()
            }
        })
        // The close buttons in either style only report the interaction and a close event, then
        // dismiss without opening anything.
        findViewById<ImageView>(R.id.btnCloseDark).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                reportInteract()
                UpEventUtil.uploadEventAndFlush("Desk_BatteryProtection_Close")
                dismiss()
            }
        })
        findViewById<ImageView>(R.id.btnCloseLight).setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                reportInteract()
                UpEventUtil.uploadEventAndFlush("Desk_BatteryProtection_Close")
                dismiss()
            }
        })
    }

    fun reportAppRun() {
        UpEventUtil.reportAppRun()
    }

    /**
     * Reads the UserModel stored under "user_bean_key" and returns quietly when none is stored.
     * The interaction is reported only when its snid is non-empty.
     */
    fun reportInteract() {
        val userModel = SPHelper.getInstance().getObject("user_bean_key", UserModel::class.java) ?: return
        if (!TextUtils.isEmpty(userModel.snid)) {
            UpEventUtil.reportInteractLaunch(userModel.snid)
        }
    }

}
