/*
 * Builds a general confirm/cancel dialog whose texts come from set strings or from resource ids,
 * plus an optional custom view that replaces the content text. Chained setters store values, and
 * bindViews applies them, preferring a non-empty string over its resource id. onClick maps cancel
 * to onCancel, and confirm and the single normal button to onConfirm, each with the stored tag.
 * attachLifecycle makes a stop of a finishing Activity dismiss the dialog. show picks a fragment
 * manager from the given host.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.utils.ObjectUtils

class CommonDialog : BaseDialog(), LifecycleObserver, View.OnClickListener {
    /**
     * Set only through setOnDismissListener; whether it is non-null decides if onKey consumes
     * keys.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var title: String = ""
    /**
     * Used whenever title is empty; no setter assigns title's resource, and nothing shown assigns
     * cancel, so the cancel button always shows cancelResId.
     */
    private var titleResId: Int = com.android.pelrivik.baseui.R.string.WiFiSafety_Tips
    private var content: String = ""
    /**
     * Zero means no resource: with empty content too, bindViews leaves tv_content as the layout
     * defines it.
     */
    private var contentResId: Int = 0
    private var cancel: String = ""
    private var cancelResId: Int = com.android.pelrivik.baseui.R.string.WiFiSafety_Cancel
    private var confirm: String = ""
    private var confirmResId: Int = com.android.pelrivik.baseui.R.string.WiFiSafety_Confirm
    private var showButtons: Boolean = true
    private var confirmEnabled: Boolean = true
    /**
     * Null until setTagValue is called; setTagValue returns Unit, so it cannot sit inside a setter
     * chain.
     */
    private var tagValue: Int? = null
    private var callBack: OnBtnCallBack? = null
    private var customView: View? = null

    interface OnBtnCallBack {
        fun onConfirm(tag: Int?)
        fun onCancel(tag: Int?)
    }

    fun setTitle(title: String): CommonDialog{
        this.title = title
        return this
    }

    fun setConfirm(confirm: String): CommonDialog {
        this.confirm = confirm
        return this
    }
    fun setConfirmRes(confirmRes: Int): CommonDialog {
        this.confirmResId = confirmRes
        return this
    }
    fun setContent(content: String): CommonDialog {
        this.content = content
        return this
    }

    fun setContentRes(contentRes: Int): CommonDialog {
        this.contentResId = contentRes
        return this
    }
    fun setConfirmEnabled(enabled: Boolean): CommonDialog {
        this.confirmEnabled = enabled
        return this
    }

    /**
     * bindViews adds this view to layoutView; Android throws if the view already has a parent.
     */
    fun setCustomView(view: View): CommonDialog {
        this.customView = view
        return this
    }

    fun setTagValue(tag: Int) {
        this.tagValue = tag
    }

    fun setCallBack(callBack: OnBtnCallBack?): CommonDialog {
        this.callBack = callBack
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_common
    }

    private fun <T : View> findViewById(id: Int): T? = view?.findViewById(id)

    /**
     * Each text takes the string when non-empty, else the resource: setConfirm("") with
     * setConfirmRes(r) shows r.
     */
    override fun bindViews(view: View?) {
        if (!ObjectUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title)?.text = title
        } else {
            findViewById<TextView>(R.id.tv_title)?.setText(titleResId)
        }
        if (!ObjectUtils.isEmpty(cancel)) {
            findViewById<TextView>(R.id.btn_cancel)?.text = cancel
        } else {
            findViewById<TextView>(R.id.btn_cancel)?.setText(cancelResId)
        }
        if (!ObjectUtils.isEmpty(confirm)) {
            findViewById<TextView>(R.id.btn_confirm)?.text = confirm
        } else {
            findViewById<TextView>(R.id.btn_confirm)?.setText(confirmResId)
        }
        // Applied only at bind time; changing the flag afterwards has no effect unless the button
        // from getConfirmButton is changed directly.
        findViewById<TextView>(R.id.btn_confirm)?.isEnabled = confirmEnabled
        if (!ObjectUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv_content)?.text = content
        } else {
            if (0 != contentResId) {
                findViewById<TextView>(R.id.tv_content)?.setText(contentResId)
            }
        }
        customView?.let {
            // Throws if layoutView is missing or the view is null; only reached when a custom view
            // was set.
            findViewById<FrameLayout>(R.id.layoutView)!!.addView(it)
            findViewById<TextView>(R.id.tv_content)?.visibility = View.GONE
        }

        if (!showButtons) {
            showNormalButton()
        }
    }

    override fun initView() {
    }

    override fun initData() {
        findViewById<TextView>(R.id.btn_cancel)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_confirm)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_normal)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_common_dialog)?.setOnClickListener(this)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // The key code and action are not checked. Once a dismiss listener is set, every key event
        // calls dismissAllowingStateLoss() and is consumed. Without one, false leaves the key to default handling.
        return if (null != dismissListener) {
            dismissAllowingStateLoss()
            true
        } else {
            false
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel -> {
                callBack?.onCancel(tagValue)
                dismissAllowingStateLoss()
            }
            // Both ids lead to onConfirm, so the callback cannot tell which button was pressed.
            R.id.btn_confirm, R.id.btn_normal -> {
                callBack?.onConfirm(tagValue)
                dismissAllowingStateLoss()
            }
            R.id.rl_common_dialog -> {
                dismissAllowingStateLoss()
            }
        }
    }


    /**
     * The non-null assertion throws if called before the view exists; it also switches to the
     * single-button mode.
     */
    fun setNormalText(text: Int) {
        findViewById<TextView>(R.id.btn_normal)!!.setText(text)
        showNormalButton()
    }

    /**
     * Hides the cancel/confirm pair and shows only btn_normal; showConfirmButtons is the exact
     * reverse.
     */
    fun showNormalButton() {
        findViewById<TextView>(R.id.btn_cancel)?.visibility = View.GONE
        findViewById<TextView>(R.id.btn_confirm)?.visibility = View.GONE
        findViewById<TextView>(R.id.btn_normal)?.visibility = View.VISIBLE
    }

    fun showConfirmButtons() {
        findViewById<TextView>(R.id.btn_cancel)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.btn_confirm)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.btn_normal)?.visibility = View.GONE
    }

    /**
     * Kept locally so onKey can test for it, then still passed on to the base class.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
        super.setOnDismissListener(listener)
    }

    /**
     * A context that is not a LifecycleOwner is ignored without error, and the dialog then never
     * auto-dismisses on stop.
     */
    fun attachLifecycle(context: Context): CommonDialog {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        return this
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDismiss() {
        // dismiss() is called only when isAdded holds and context is an Activity that is finishing. A plain stop
        // with the Activity still alive does nothing.
        if (isAdded) {
            if (context is Activity) {
                if ((context as Activity).isFinishing) {
                    dismiss()
                }
            }
        }
    }

    /** Changes the shown confirm text while the dialog is up; the stored text stays. */
    fun updateConfirmText(textResId: Int) {
        findViewById<TextView>(R.id.btn_confirm)?.setText(textResId)
    }

    /** Shows the stored confirm text again after updateConfirmText. */
    fun restoreConfirmText() {
        // Uses the same string-over-resource order as bindViews, so the button matches its text
        // from before updateConfirmText.
        if (!ObjectUtils.isEmpty(confirm)) {
            findViewById<TextView>(R.id.btn_confirm)?.text = confirm
        } else {
            findViewById<TextView>(R.id.btn_confirm)?.setText(confirmResId)
        }
    }

    fun getConfirmButton(): TextView? {
        return findViewById<TextView>(R.id.btn_confirm)
    }

    /**
     * A null context throws "content null error.", and any other non-FragmentActivity throws with
     * its class name, for example an application context.
     */
    fun show(context: Context?) {
        if (context is FragmentActivity) {
            showDialog(context.supportFragmentManager)
        } else if (context is Fragment) {
            showDialog(context.fragmentManager)
        } else if (context == null) {
            throw Exception("content null error.")
        } else {
            throw Exception("content error. class:" + context.javaClass.name)
        }
    }
}
