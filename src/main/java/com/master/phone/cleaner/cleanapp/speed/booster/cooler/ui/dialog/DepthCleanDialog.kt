/*
 * A configurable prompt dialog with a title, content text, cancel and confirm buttons, a single
 * fallback button, a checkbox and an optional custom view. Callers chain the setters before
 * showing it. bindViews then copies the stored values into views found through findCachedView, and
 * a set string takes priority over its resource id. initData sends every button tap to onClick,
 * which reports to OnBtnCallBack and dismisses. bindLifecycle lets an ON_STOP of a finishing
 * activity close the dialog, and the view-id cache is emptied in onDestroyView so it never
 * outlives the view.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R as AppR
import com.pelrivik.android.base.utils.ObjectUtils

/**
 * 通用提示弹窗
 */
class DepthCleanDialog : BaseDialog(), View.OnClickListener, LifecycleObserver {

    /**
     * Both methods receive callbackId unchanged, and onConfirm also gets the checkbox state read
     * at the moment of the tap.
     */
    interface OnBtnCallBack {
        fun onCancel(id: Int?)
        fun onConfirm(id: Int?, check: Boolean)
    }

    /**
     * Handed back as-is to both callback methods so one callback object can tell several dialogs
     * apart.
     */
    private var callbackId: Int? = null
    private var callBack: OnBtnCallBack? = null
    /**
     * Only its presence matters here: onKey dismisses on a key event only when a listener has been
     * set.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Maps view id to lookup result; it is nullable, so findCachedView recreates it when it is
     * missing.
     */
    private var viewCache: MutableMap<Int, View?>? = mutableMapOf()
    // 标题文字内容
    private var titleText: String = ""
    /**
     * Used only while titleText is empty.
     */
    private var titleResId = R.string.WiFiSafety_Tips

    // 描述内容文字
    private var contentText: String = ""
    /**
     * 0 means no content resource, so the content view keeps whatever text the layout gives it.
     */
    private var contentResId = 0
    // 取消按钮文字
    private var cancelText: String = ""
    private var cancelResId : Int = R.string.WiFiSafety_Cancel
    // 确认按钮文字
    private var confirmText: String = ""
    private var confirmResId = R.string.WiFiSafety_Confirm
    /**
     * When false, bindViews hides cancel and confirm and shows btn_normal in their place.
     */
    private var showDoubleButtons = true
    private var confirmEnabled = true

    // 自定义View
    private var customView: View? = null


    override fun getLayoutId(): Int {
        return R.layout.dialog_depth_clean
    }

    override fun initView() {
    }

    /**
     * Each label prefers its string field over its resource id. With confirmText "" and
     * confirmResId set, the button shows the resource; with confirmText "OK", it shows "OK".
     */
    override fun bindViews(view: View?) {
        if (!ObjectUtils.isEmpty(titleText)) {
            findCachedView(AppR.id.tv_title)?.let { (it as TextView).text = titleText }
        } else {
            findCachedView(AppR.id.tv_title)?.let { (it as TextView).setText(titleResId) }
        }
        if (!ObjectUtils.isEmpty(cancelText)) {
            findCachedView(AppR.id.btn_cancel)?.let { (it as TextView).text = cancelText }
        }else{
            findCachedView(AppR.id.btn_cancel)?.let { (it as TextView).setText(cancelResId) }
        }
        if (!ObjectUtils.isEmpty(confirmText)) {
            findCachedView(AppR.id.btn_confirm)?.let { (it as TextView).text = confirmText }
        } else {
            findCachedView(AppR.id.btn_confirm)?.let { (it as TextView).setText(confirmResId) }
        }
        // Applied whichever text source was chosen above.
        findCachedView(AppR.id.btn_confirm)?.let { (it as TextView).isEnabled = confirmEnabled }

        if (!ObjectUtils.isEmpty(contentText)) {
            findCachedView(AppR.id.tv_content)?.let { (it as TextView).text = contentText }
        } else {
            // 0 is never a valid resource id, so it is skipped rather than passed to setText.
            if (contentResId != 0) {
                findCachedView(AppR.id.tv_content)?.let { (it as TextView).setText(contentResId) }
            }
        }

        // A custom view replaces the text body: it goes into layoutView and tv_content is hidden.
        // FrameLayout.addView rejects a child that already has a parent.
        if(customView != null){
            (findCachedView(AppR.id.layoutView) as FrameLayout).addView(customView)
            val textView = findCachedView(AppR.id.tv_content) as TextView
            textView.visibility = View.GONE
        }
        // Must run after the labels are set. It needs all three button views present because it
        // uses !!.
        if (!showDoubleButtons){
            notifyDismissListener()
        }
        // The checkbox starts unchecked on every bind, so onConfirm reports only what the user
        // ticks in this showing.
        findCachedView(AppR.id.cbText)?.let { (it as CheckBox).isChecked = false }

    }

    /**
     * rl_common_dialog gets the same listener, so tapping it dismisses without any callback.
     */
    override fun initData() {
        findCachedView(AppR.id.btn_cancel)?.setOnClickListener(this)
        findCachedView(AppR.id.btn_confirm)?.setOnClickListener(this)
        findCachedView(AppR.id.btn_normal)?.setOnClickListener(this)
        findCachedView(AppR.id.rl_common_dialog)?.setOnClickListener(this)
    }

    /**
     * Consumes the key and dismisses only when a dismiss listener exists; otherwise returns false
     * and the dialog's default key handling applies.
     */
    override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        if(dismissListener != null){
            dismissAllowingStateLoss()
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cancel -> {
                callBack?.onCancel(callbackId)
                dismissAllowingStateLoss()
            }
            // The single btn_normal button counts as a confirm, so it reports the checkbox too;
            // the cast requires cbText in the layout.
            R.id.btn_confirm, AppR.id.btn_normal -> {
                callBack?.onConfirm(callbackId,(findCachedView(AppR.id.cbText) as CheckBox).isChecked)
                dismissAllowingStateLoss()
            }
            AppR.id.rl_common_dialog -> {
                dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Switches to the one-button layout; each !! throws if its view is absent or the view is not
     * yet created.
     */
    fun notifyDismissListener() {
        findCachedView(AppR.id.btn_cancel)!!.visibility = View.GONE
        findCachedView(AppR.id.btn_confirm)!!.visibility = View.GONE
        findCachedView(AppR.id.btn_normal)!!.visibility = View.VISIBLE
    }

    /**
     * The setters only store values and return this for chaining, so they take effect when
     * bindViews next runs.
     */
    fun setConfirmText(confirm: String): DepthCleanDialog {
        this.confirmText = confirm
        return this
    }

    fun setContent(content: String): DepthCleanDialog {
        this.contentText = content
        return this
    }

    fun setCallBack(callBack: OnBtnCallBack?): DepthCleanDialog {
        this.callBack = callBack
        return this
    }

    /**
     * Keeps its own copy before passing it to the base class, so onKey can check it.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
        super.setOnDismissListener(listener)

    }

    /**
     * Contexts that are not a LifecycleOwner are ignored, so no ON_STOP handling is registered for
     * them.
     */
    fun bindLifecycle(context: Context) {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
    }

    /**
     * Runs on ON_STOP and dismisses only while the fragment is added and its Activity is
     * finishing; a plain stop keeps the dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onDismiss() {
        if (isAdded && context is Activity) {
            val activity = context as Activity
            if (activity.isFinishing) {
                dismiss()
            }
        }
    }

    /**
     * Picks the fragment manager from the host type; any other context, or null, throws.
     */
    fun showDialog(context: Context?) {
        // A Context is never a Fragment statically, so the check runs on Any
        when (val target = context as Any?) {
            is FragmentActivity -> {
                showDialog(target.supportFragmentManager)
            }
            is Fragment -> {
                showDialog(target.fragmentManager)
            }
            else -> {
                if (context == null) {
                    throw Exception("content null error.")
                }
                throw Exception("content error. class:${context::class.java.name}")
            }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Lookup results are cached by id, but a null result is searched again on the next call,
     * because a cached null is not returned. Before the view exists it returns null and caches
     * nothing.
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
    /**
     * Cleared after super.onDestroyView() so that later lookups search the current view instead of returning
     * views held from before.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
