/*
 * Shows a Wi-Fi permission guide panel with a highlighted step number and one checkbox row per
 * permission. The caller sets continueAction and then drives the display with showStep,
 * markPermissionGranted and markPermissionRevoked. Each of these posts its work to the panel view
 * and drops it when the hosting activity is gone or finishing. Taps on the panel or the continue
 * button run continueAction, while the close icon only dismisses. bindViews starts the display at
 * step 2.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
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
import com.pelrivik.android.base.BaseApp

/**
 * Wi-Fi 安全权限引导弹窗：
 * - [markPermissionGranted] / [markPermissionRevoked]：勾选/取消勾选权限
 * - [showStep]：显示当前步骤的提示
 */
class WifiPermissionStepDialog : BaseDialog() {

    /**
     * Defaults to a no-op, so taps on the panel or button do nothing until a caller replaces it.
     */
    var continueAction: () -> Unit = {}
    private var stepIndex = 0

    override fun getLayoutId(): Int = R.layout.dialog_wifi_permission_step

    override fun bindViews(view: View) {
        showStep(2)
    }

    private fun <T : View> findViewById(id: Int): T = view!!.findViewById(id)

    override fun initView() {}

    override fun initData() {
        findViewById<LinearLayout>(R.id.vgPannel).setOnClickListener {
            continueAction()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btnContinue).setOnClickListener {
            continueAction()
        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Only the two companion constants are matched, and any other string leaves the rows
     * unchanged. Posting to the panel runs the change on the UI thread once the view is attached.
     */
    fun markPermissionGranted(permission: String) {
        findViewById<LinearLayout>(R.id.vgPannel).post {
            // isFinishing != false is true both when activity is null and when it is finishing, so
            // the update is skipped in either case.
            if (activity?.isFinishing != false) {
                return@post
            }
            when (permission) {
                PERMISSION_LOCATION -> {
                    findViewById<TextView>(R.id.tvLocation).applyHighlight()
                    findViewById<CheckBox>(R.id.cbLocation).isChecked = true
                }
                PERMISSION_SERVICE -> {
                    findViewById<TextView>(R.id.tvService).applyHighlight()
                    findViewById<CheckBox>(R.id.cbService).isChecked = true
                }
            }
        }
    }

    fun markPermissionRevoked(permission: String) {
        findViewById<LinearLayout>(R.id.vgPannel).post {
            if (activity?.isFinishing != false) {
                return@post
            }
            when (permission) {
                PERMISSION_LOCATION -> {
                    findViewById<TextView>(R.id.tvLocation).applyNormal()
                    findViewById<CheckBox>(R.id.cbLocation).isChecked = false
                }
                PERMISSION_SERVICE -> {
                    findViewById<TextView>(R.id.tvService).applyNormal()
                    findViewById<CheckBox>(R.id.cbService).isChecked = false
                }
            }
        }
    }

    fun showStep(step: Int) {
        findViewById<LinearLayout>(R.id.vgPannel).post {
            if (activity?.isFinishing != false) {
                return@post
            }
            stepIndex = step
            // Events are reported only for steps 1 and 2, but other numbers still update the tip
            // text.
            when (step) {
                1 -> reportEvent("PhoneBoost_PermissionApplication3_1_Check_Show")
                2 -> reportEvent("PhoneBoost_PermissionApplication3_2_Check_Show")
            }
            val tpl = getString(R.string.WiFiSafety_permission2)
            // The span position is taken from the template before substitution. If the template
            // has no %s, the tip is left as it was.
            val idx = tpl.indexOf("%s")
            if (idx < 0) {
                return@post
            }
            // For example, with step 2 and a template "Step %s of 3", idx is 5 and the text
            // becomes "Step 2 of 3". Both spans then cover index 5 to 6, the single character '2'.
            val ss = SpannableString(tpl.replace("%s", step.toString()))
            // The color lookup falls back to the application context when the dialog has no
            // context.
            val ctx: Context = context ?: BaseApp.getInstance().getContext()
            ss.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.t3)),
                idx,
                idx + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            ss.setSpan(
                AbsoluteSizeSpan(context!!.resources.getDimensionPixelSize(R.dimen.sp16)),
                idx,
                idx + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            findViewById<TextView>(R.id.tvStepTip).text = ss
        }
    }

    /**
     * Granted rows use color t1 at 16sp bold, and revoked rows use t4 at 14sp normal, so the two
     * helpers undo each other's styling.
     */
    private fun TextView.applyHighlight() {
        setTextColor(this@WifiPermissionStepDialog.context?.resources!!.getColor(R.color.t1))
        textSize = 16f
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    private fun TextView.applyNormal() {
        setTextColor(this@WifiPermissionStepDialog.context?.resources!!.getColor(R.color.t4))
        textSize = 14f
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    companion object {
        private const val PERMISSION_LOCATION = "PERMISSION_LOCATION"
        private const val PERMISSION_SERVICE = "PERMISSION_SERVICE"

    }
}
