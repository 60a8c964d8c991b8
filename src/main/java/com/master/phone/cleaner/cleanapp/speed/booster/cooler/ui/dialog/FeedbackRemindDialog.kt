/*
 * A reminder dialog whose confirm button and rl_feedback_remind area both just dismiss it. A
 * boolean passed through the arguments Bundle decides whether two icons keep their space
 * (INVISIBLE) or collapse (GONE). Views are looked up through an id cache that onDestroyView
 * empties. Key events are left to default handling.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.IdRes
import com.android.pelrivik.baseui.BaseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

class FeedbackRemindDialog : BaseDialog() {

    companion object {
        /**
         * Arguments key that carries the flag across fragment recreation.
         */
        private const val PARAM_TYPE = "type_is_main"
    }

    private var viewCache: MutableMap<Int, View?>? = mutableMapOf()
    /**
     * Stays false when no arguments were set.
     */
    private var mainType = false

    /**
     * The flag goes into an arguments Bundle, not the field. mainType is only set when
     * onCreate(savedInstanceState) reads it back.
     */
    fun setMainType(mainType: Boolean): FeedbackRemindDialog {
        val bundle = Bundle()
        bundle.putBoolean(PARAM_TYPE, mainType)
        arguments = bundle
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, mainType keeps its default of false.
        arguments?.let {
            mainType = it.getBoolean(PARAM_TYPE)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_feedback_remind
    }

    override fun initView() {

    }

    override fun bindViews(view: View?) {
        // With mainType true, the icon stays hidden but still takes layout space; otherwise it is
        // removed from layout.
        findCachedView(R.id.iv_permission_controll)?.visibility = if (mainType) View.INVISIBLE else View.GONE
        findCachedView(R.id.iv_top_no_ad)?.visibility = if (mainType) View.INVISIBLE else View.GONE
    }

    override fun initData() {

        findCachedView(R.id.tv_confirm)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        findCachedView(R.id.rl_feedback_remind)?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onViewInflated() {
        // The cast allows null, so a missing view is passed on as null.
        setStatusBarPaddingView(findCachedView(R.id.rl_feedback_remind) as LinearLayout?)
    }

    /**
     * Returning false leaves every key, back included, to the dialog's default handling.
     */
    override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Only empties the id cache.
     */
    fun notifyDismissListener() {
        viewCache?.clear()
    }

    /**
     * Lookups are cached, but a null result is looked up again on the next call; before the view
     * exists it returns null.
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

    override fun onDestroyView() {
        super.onDestroyView()
        notifyDismissListener()
    }
}
