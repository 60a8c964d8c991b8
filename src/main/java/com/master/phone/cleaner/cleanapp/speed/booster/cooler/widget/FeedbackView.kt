/*
 * A RelativeLayout that inflates the feedback entry layout into itself and shows a red badge with
 * the unread feedback count. The count is kept in SPHelper under "feedback_notification_badge".
 * refreshBadge() reads that count into tv_red, and setCountNull() sets it back to 0 and hides the
 * badge. Every child lookup goes through getCachedView, which saves each findViewById result in a
 * map.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.pelrivik.android.base.utils.SPHelper

class FeedbackView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null): RelativeLayout(context, attrs) {

    init {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_feedback, this)
    }

    fun setRightViewVisibility(isSetting: Boolean?) {
        val view = getCachedView(R.id.v_right)
        // Only an explicit false hides v_right; both null and true leave it visible.
        view?.visibility = if (isSetting != false) View.VISIBLE else View.GONE
    }

    /**
     * Examples: a stored count of 0 hides the badge. A count of 7 shows "7". A count of 150 is
     * over 99, so the Feedback_Number string is shown in place of the number.
     */
    fun refreshBadge() {
        val count = SPHelper.getInstance().getInt("feedback_notification_badge", 0)
        if (count == 0) {
            val view = getCachedView(R.id.tv_red) as TextView?
            view?.visibility = View.GONE
        } else {
            val view = getCachedView(R.id.tv_red) as TextView?
            view?.visibility = View.VISIBLE
            val rev = getCachedView(R.id.tv_red) as TextView?
            rev?.text = if (count > 99) {
                context?.getString(com.android.pelrivik.baseui.R.string.Feedback_Number)
            } else {
                count.toString()
            }
        }
    }

    fun setCountNull() {
        // The stored count is cleared first, so a later refreshBadge() keeps the badge hidden
        // until something stores a new count.
        SPHelper.getInstance().putInt("feedback_notification_badge", 0)
        val view = getCachedView(R.id.tv_red) as TextView?
        view?.visibility = View.GONE
    }

    fun setRedDotBackground(noviceGuide: Boolean?) {
        val tvRedDot = getCachedView(R.id.tv_red) as TextView
        // true uses the feedback_view_00b7 background, and false or null uses feedback_view_020a.
        // The non-null cast throws if tv_red cannot be found.
        tvRedDot.setBackgroundResource(if (noviceGuide == true) R.drawable.feedback_view_00b7 else R.drawable.feedback_view_020a)
    }

    /**
     * The map is created on first use, keyed by view id.
     */
    private var viewCache: HashMap<Int, View>? = null

    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A missing id is stored as null. Because get() then returns null again, findViewById is
        // repeated on every later call for that id.
        var view : View? = viewCache!![resId]
        if (view == null) {
            val findViewById = findViewById<View>(resId)
            viewCache!![resId] = findViewById
            view =findViewById
        }
        return view
    }
}
