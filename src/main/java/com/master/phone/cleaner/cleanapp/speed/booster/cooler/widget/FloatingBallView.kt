/*
 * A floating-ball overlay built on BaseFloatBallView. It is laid out from view_floating_ball in a
 * non-focusable window, anchored top-start and sized to wrap its content. After a successful
 * show(), refreshContent() reads the memory-use percentage and draws it as a ring bitmap through
 * ProgressCircleHelper. It also sets the percentage text and attaches a click handler. The handler
 * logs events and opens a single FloatingBallDialogView, which is stored in FloatWindow. isShow
 * follows the show()/dismiss() calls, and child views are looked up through a findViewById cache.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.utils.SPHelper

class FloatingBallView @JvmOverloads constructor(context: Context? = BaseApp.getInstance().context) : BaseFloatBallView(context) {

    init {
        initLayoutParams()
    }

    private fun initLayoutParams() {
        // FLAG_NOT_FOCUSABLE stops the overlay from taking key focus from the app underneath.
        // START|TOP gravity measures any x/y offsets from the top-left corner.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        windowParams.gravity = Gravity.START or Gravity.TOP
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun show(): Boolean {
        // If the base show fails, isShow stays false and no content is drawn.
        if (!super.show()) return false
        isShow = true
        refreshContent(); return true
    }

    override fun dismiss() {
        super.dismiss()
        isShow = false
    }

    override fun initViews() {

    }

    override fun getLayoutResourceId(): Int {
        return R.layout.view_floating_ball
    }

    fun moveWindow() {
        // Despite its name, this method only makes the inner layout visible again; hideLayout()
        // sets it to GONE.
        val layout_floatBall = getCachedView(R.id.layout_floatBall) as LinearLayout
        layout_floatBall.visibility = View.VISIBLE
    }

    fun hideLayout() {
        val layout_floatBall = getCachedView(R.id.layout_floatBall) as LinearLayout
        layout_floatBall.visibility = View.GONE
    }

    fun refreshContent() {
        val percentage = CleanUtils.getInstance().getMemoryPercentage(false)
        val context = BaseApp.getInstance().context
        // The ring is rendered off-screen into a bitmap and then set on iv_percentage.
        val phoneBatteryView = ProgressCircleHelper(context,2f,40f,false)
        phoneBatteryView.setProgress(percentage)
        val probalityBitmap = phoneBatteryView.createBitmap()
        // If createBitmap() returns null, nothing is updated, including the click listener.
        probalityBitmap?.let {
            val tvProgress = getCachedView(R.id.tvProgress) as TextView
            tvProgress.text = CleanUtils.getInstance().getMemoryPercentage(false, true)
            val iv_percentage = getCachedView(R.id.iv_percentage) as ImageView
            iv_percentage.setImageBitmap(probalityBitmap)
            // A new listener is set on every refresh and replaces the previous one.
            setOnClickListener(object:View.OnClickListener{
                override fun onClick(v: View?) {
                    UpEventUtil.uploadEventAndFlush("HomeBall_Show")
                    UpEventUtil.uploadEventAndFlush("HomeBall_FuctionDialog_Show")
                    reportBallClick()
                    // The dialog is created only when FloatWindow has none, so repeated taps do
                    // not stack dialogs.
                    if (FloatWindow.floatingBallDialogView == null) {
                        FloatWindow.floatingBallDialogView =  FloatingBallDialogView(this@FloatingBallView.context)
                        FloatWindow.floatingBallDialogView?.show()
                    }
                }

            })
        }
    }

    fun reportBallClick() {
        UpEventUtil.reportAppRunWithData("click_float_ball")
        val userModel: UserModel? = SPHelper.getInstance().getObject("user_bean_key", UserModel::class.java)
        // The interact-launch report is sent only when a stored UserModel exists under
        // "user_bean_key" with a non-empty snid.
        if (userModel != null && !TextUtils.isEmpty(userModel.snid)) {
            UpEventUtil.reportInteractLaunch(userModel.snid)
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * Child lookups are cached by id, as in FeedbackView. An id that is not found is stored as
     * null and searched again on the next call.
     */
    fun getCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view : View? = viewCache!![resId]
        if (view == null) {
            val findViewById = findViewById<View>(resId)
            viewCache!![resId] = findViewById
            view =findViewById
        }
        return view
    }

    /**
     * Set to true only after the base show succeeds, and back to false in dismiss().
     */
    var isShow = false
}
