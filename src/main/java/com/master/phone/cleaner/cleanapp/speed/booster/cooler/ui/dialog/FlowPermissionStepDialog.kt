/*
 * Shows a two-permission checklist with a numbered step tip and a continue button. The caller
 * supplies continueAction, which runs on a tap of either the panel or the button. markGranted and
 * markRevoked restyle the label and set the checkbox for a given key, and updateStep reports an
 * event and renders the step number highlighted. Each of these posts its work to vgPannel, so they
 * need the view to exist and then run on the UI thread. bindViews starts the dialog at step 2.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getUsageStatsDescription
import com.pelrivik.android.base.BaseApp

/**
 * Dialog that walks the user through granting the flow monitoring permissions (usage stats and phone state).
 */
class FlowPermissionStepDialog : BaseDialog() {

    companion object {
        /**
         * Step numbers passed to updateStep; only these two report an event.
         */
        private const val STEP_INDEX_PHONE_STATE = 1
        private const val STEP_INDEX_USAGE_STATE = 2
    }

    /**
     * Written inside the posted block, so it changes only once that block runs.
     */
    private var stepIndex: Int = 0
    /**
     * A no-op by default, so taps do nothing until a caller sets an action.
     */
    private var continueAction: () -> Unit = {}
    private var viewCache: MutableMap<Int, View?>? = mutableMapOf()

    fun setContinueAction(action: () -> Unit) {
        this.continueAction = action
    }

    fun getContinueAction(): () -> Unit {
        return continueAction
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_flow_permission_step
    }

    override fun initView() {
        (findCachedView(R.id.tvStas) as TextView).text = getUsageStatsDescription(context!!)
    }

    /**
     * The dialog opens on step 2, STEP_INDEX_USAGE_STATE.
     */
    override fun bindViews(view: View) {
        updateStep(STEP_INDEX_USAGE_STATE)
    }

    override fun initData() {
        // The panel and btnContinue trigger the same action; the close icon only dismisses.
        findCachedView(R.id.vgPannel)!!.setOnClickListener {
            continueAction()
        }
        findCachedView(R.id.ivClose)!!.setOnClickListener {
            dismissAllowingStateLoss()
        }
        findCachedView(R.id.btnContinue)!!.setOnClickListener {
            continueAction()
        }
    }

    /**
     * Keys other than the two matched below are ignored. Posting puts the change on vgPannel's
     * queue, and the !! throws if the view is missing.
     */
    fun markGranted(permissionKey: String) {
        findCachedView(R.id.vgPannel)!!.post {
            when (permissionKey) {
                "PERMISSION_STAS" -> {
                    setSelectedStyle(findCachedView(R.id.tvStas) as TextView)
                    (findCachedView(R.id.cbService) as android.widget.CheckBox).isChecked = true
                }
                "PERMISSION_PHONE_STATE" -> {
                    setSelectedStyle(findCachedView(R.id.tvPhotoState) as TextView)
                    (findCachedView(R.id.cbPhoneState) as android.widget.CheckBox).isChecked = true
                }
            }
        }
    }

    /**
     * Mirror of markGranted: it puts the label back to the unselected style and unchecks the box.
     */
    fun markRevoked(permissionKey: String) {
        findCachedView(R.id.vgPannel)!!.post {
            when (permissionKey) {
                "PERMISSION_STAS" -> {
                    setUnselectedStyle(findCachedView(R.id.tvStas) as TextView)
                    (findCachedView(R.id.cbService) as android.widget.CheckBox).isChecked = false
                }
                "PERMISSION_PHONE_STATE" -> {
                    setUnselectedStyle(findCachedView(R.id.tvPhotoState) as TextView)
                    (findCachedView(R.id.cbPhoneState) as android.widget.CheckBox).isChecked = false
                }
            }
        }
    }

    /**
     * Any stepIndex is stored and rendered, but only 1 and 2 report an event.
     */
    fun updateStep(stepIndex: Int) {
        findCachedView(R.id.vgPannel)!!.post {
            this.stepIndex = stepIndex
            when(stepIndex) {
                STEP_INDEX_PHONE_STATE -> {
                    reportEvent("PhoneBoost_PermissionApplication3_1_Check_Show")
                }
                STEP_INDEX_USAGE_STATE -> {
                    reportEvent("PhoneBoost_PermissionApplication3_2_Check_Show")
                }
            }
            // 更新步骤编号并突出显示
            val allText = getString(com.android.pelrivik.baseui.R.string.DataMonitoring_flowmonitoringpermission2)
            // Found before the replacement, so it marks where the first digit of the step number
            // lands.
            val placeholderIndex = allText.indexOf("%s")
            // With no "%s" in the string, tvStepTip is left unchanged.
            if (placeholderIndex >= 0) {
                // Example: "Step %s of 2" with stepIndex 2 becomes "Step 2 of 2". placeholderIndex
                // is 5, so the spans cover index 5 to 6, which is the "2"; for a two-digit step
                // only the first digit would be styled.
                val replaced = allText.replace("%s", stepIndex.toString())
                val spannable = SpannableString(replaced)
                
                // 数字变色
                val colorT3 = ContextCompat.getColor(context ?: BaseApp.getInstance().getContext(), com.pelrivik.android.base.R.color.t3)
                spannable.setSpan(
                    ForegroundColorSpan(colorT3),
                    placeholderIndex,
                    placeholderIndex + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                
                // 数字放大
                val sp16 = context!!.resources.getDimensionPixelSize(com.pelrivik.android.base.R.dimen.sp16)
                // Same one-character range as the color span, sized from the sp16 dimension in
                // pixels.
                spannable.setSpan(
                    AbsoluteSizeSpan(sp16),
                    placeholderIndex,
                    placeholderIndex + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                
                (findCachedView(R.id.tvStepTip) as TextView).text = spannable
            }
        }
    }



    /**
     * Key events are not consumed, so the default handling applies.
     */
    override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Granted style: color t1, 16sp, bold; setUnselectedStyle reverses all three.
     */
    private fun setSelectedStyle(textView: TextView) {
        textView.setTextColor(context!!.resources.getColor(com.pelrivik.android.base.R.color.t1))
        textView.textSize = 16f
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }

    /**
     * Revoked style: color t4, 14sp, normal weight.
     */
    private fun setUnselectedStyle(textView: TextView) {
        textView.setTextColor(context!!.resources.getColor(com.pelrivik.android.base.R.color.t4))
        textView.textSize = 14f
        textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The cache is emptied after the view is destroyed, so a recreated view is searched afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * A null result is not kept as a hit and is looked up again; before the view exists it returns
     * null.
     */
    fun findCachedView(@IdRes id: Int): View? {
        val cache = viewCache ?: mutableMapOf<Int, View?>().also { viewCache = it }
        val cached = cache[id]
        if (cached != null) return cached
        val view = view ?: return null
        val found = view.findViewById<View?>(id)
        cache[id] = found
        return found
    }
}
