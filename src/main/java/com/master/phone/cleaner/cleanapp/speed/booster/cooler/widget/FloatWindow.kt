/*
 * A process-wide registry for the app's floating overlays: the accelerate view, permission guides,
 * user report, guide float, floating ball and home widgets. For most of them, show methods return
 * early when the field is already set, so one instance exists at a time. The matching dismiss
 * method dismisses the view and clears the field. Each permission-style view also posts an
 * auto-dismiss Runnable to the main handler for dismissDelay. Its dismiss method removes that
 * callback first, so a stale timer cannot fire later. On special-ROM devices, each timer first
 * opens the guide float with its own type: 0, 1 or 2.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.view.WindowManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.CleanApplication
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isSpecialRomDevice
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.floatwindow.HomeWidgetAccelerate
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.floatwindow.HomeWidgetTrashClean
import com.pelrivik.android.base.BaseApp
import java.util.concurrent.TimeUnit

object FloatWindow {
    private var accelerateView : AccelerateView? = null
    private var permissionView : PermissionView? = null
    /**
     * Public so it can be set from outside. The permission and back-pop dismiss paths dismiss it
     * and clear it only when isMove is false.
     */
    var permissionViewBase : PermissionViewBase? = null
    private var permissionViewBackPop: PermissionViewBackPop? = null
    private var userReportView: UserReportView? = null
    private var otherAutoStartPermissionView: OtherAutoStartPermissionView? = null
    private var guideFloatView: GuideFloatView? =null
    private var homeWidgetAccelerate: HomeWidgetAccelerate? = null
        private var homeWidgetTrashClean: HomeWidgetTrashClean? = null

    /**
     * Only this object assigns the field. A non-null value means a ball was created and not yet
     * dismissed here.
     */
    var floatingBallView : FloatingBallView? = null
        private set

    /**
     * FloatingBallView's click handler assigns this, and refreshFloatingBall() updates its
     * progress.
     */
    var floatingBallDialogView:FloatingBallDialogView? = null

    /**
     * 7 seconds, or 7000 ms, before each permission-style view auto-dismisses.
     */
    private val dismissDelay: Long = TimeUnit.SECONDS.toMillis(7)

    var status = ""

    private val windowManager = BaseApp.getInstance().context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Posted by showPermissionView(). On special ROMs it opens guide type 0 before asking the
     * permission view to dismiss itself.
     */
    private val dismissRunable = Runnable{
        if (isSpecialRomDevice()) {
            showGuideFloat(BaseApp.getInstance().context,0)
        }
        permissionView?.autoDismiss()
    }

    /**
     * The back-pop counterpart: guide type 1, then auto-dismiss.
     */
    private val dismissRunableBackPop = Runnable{
        if (isSpecialRomDevice()) {
            showGuideFloat(BaseApp.getInstance().context,1)
        }
        permissionViewBackPop?.autoDismiss()
    }

    /**
     * Guide type 2. It passes isMove = true, so the guide float it just opened is kept.
     */
    private val dismissRunableOtherAutoStart = Runnable{
        if (isSpecialRomDevice()) {
            showGuideFloat(BaseApp.getInstance().context,2)
        }
        dismissOtherAutoStartPermissionView(BaseApp.getInstance().context, true)
    }


    fun showAccelerateView(applicationContext: Context?) {
        // Unlike the other show methods, this one does not return early; each call creates a new
        // view and stores it in the field.
        accelerateView = AccelerateView(applicationContext)
        accelerateView?.show()
    }

    fun dismissAccelerateView(applicationContext: Context?) {
        accelerateView?.dismiss()
    }

    fun updateAccelerateStatus(result: String, progress: String) {
        accelerateView?.setPercentage(result, progress)
    }

    fun startAccelerate() {
        accelerateView?.startAccelerate()
    }

    fun stopAccelerate() {
        accelerateView?.stopAccelerate()
    }

    fun setAccelerateProgress(percent: Float) {
        accelerateView?.setProgress(percent)
    }

    fun showFloatingBall(applicationContext: Context?) {
        // The early return keeps a single ball on screen. dismissFloatingBall() must clear the
        // field before a new one can be created.
        if (floatingBallView != null) {
            return
        }
        floatingBallView = FloatingBallView(applicationContext)
        floatingBallView?.show()
    }

    fun showFloatingBallLayout() {
        if (floatingBallView != null) {
            // moveWindow() sets the ball's inner layout to VISIBLE.
            floatingBallView?.moveWindow()
        }
    }

    fun hideFloatingBallLayout() {
        floatingBallView?.hideLayout()
    }

    fun dismissFloatingBall(applicationContext: Context?) {
        floatingBallView?.dismiss()
        floatingBallView = null
    }

    fun refreshFloatingBall() {
        floatingBallView?.refreshContent()
        floatingBallDialogView?.updateProgressView()
    }

    fun showPermissionView(applicationContext: Context?) {
        if (permissionView != null) {
            return
        }
        permissionView = PermissionView(applicationContext, 0)
        permissionView?.show()
        // The timer starts only when a new view is created, because a repeat call returns before
        // reaching it.
        BaseApp.postDelayed(dismissRunable, dismissDelay)
    }

    fun dismissPermissionViewDelayed(context: Context?) {
        // Moved onto the main thread, with isMove = false, so the guide float and
        // permissionViewBase close as well.
        BaseApp.runOnMainThread(Runnable { dismissPermissionViewNow(context,false) })
    }

    fun dismissPermissionViewNow(context: Context?, isMove: Boolean) {
        // The pending auto-dismiss is cancelled first. Otherwise it could still fire after the
        // view is gone. isMove = true keeps the guide float and permissionViewBase on screen.
        BaseApp.getMainHandler().removeCallbacks(dismissRunable)
        permissionView?.dismiss()
        permissionView = null
        if (!isMove) {
            dismissGuideFloat(context)
            permissionViewBase?.dismiss()
            permissionViewBase = null
        }
    }

    fun isPermissionViewShowing(): Boolean {
        // True from a successful showPermissionView() call until a dismiss clears the field.
        return permissionView != null
    }

    fun isPermissionViewBackPopShowing(): Boolean {
        return permissionViewBackPop != null
    }

    fun showPermissionViewBackPop(applicationContext: Context?) {
        if (permissionViewBackPop != null) {
            return
        }
        permissionViewBackPop = PermissionViewBackPop(applicationContext, 0)
        permissionViewBackPop?.show()
        BaseApp.postDelayed(dismissRunableBackPop, dismissDelay)
    }

    fun dismissPermissionViewBackPopNow(context: Context?) {
       dismissPermissionViewBackPop(context, false)
    }

    fun dismissPermissionViewBackPop(context: Context?, isMove: Boolean) {
        // Follows the same order as dismissPermissionViewNow: cancel the timer, dismiss the view,
        // clear the field, then clean up the guide and base unless isMove is true.
        BaseApp.getMainHandler().removeCallbacks(dismissRunableBackPop)
        permissionViewBackPop?.dismiss()
        permissionViewBackPop = null
        if (!isMove) {
            dismissGuideFloat(context)
            permissionViewBase?.dismiss()
            permissionViewBase = null
        }
    }

    fun showUserReport() {
        val context = BaseApp.getInstance().context
        // Any previous report view is dismissed before the field is replaced with a new one.
        dismissUserReport()
        userReportView = UserReportView(context)
        userReportView?.show()
    }

    fun dismissUserReport() {
        userReportView?.dismiss()
    }

    fun showOtherAutoStartPermission(context: Context?) {
        if (otherAutoStartPermissionView != null) {
            return
        }
        otherAutoStartPermissionView = OtherAutoStartPermissionView(context)
        otherAutoStartPermissionView?.show()
        BaseApp.postDelayed(dismissRunableOtherAutoStart, dismissDelay)
    }

    /**
     * Unlike the two permission paths, this one never touches permissionViewBase.
     */
    fun dismissOtherAutoStartPermissionView(context: Context?, isMove: Boolean) {
        BaseApp.getMainHandler().removeCallbacks(dismissRunableOtherAutoStart)
        otherAutoStartPermissionView?.dismiss()
        otherAutoStartPermissionView = null
        if (!isMove) {
            dismissGuideFloat(context)
        }
    }

    fun dismissOtherAutoStartPermission(context: Context?) {
        dismissOtherAutoStartPermissionView(context, false)
    }

    fun isOtherAutoStartPermissionShowing(): Boolean {
        return otherAutoStartPermissionView != null
    }

    /**
     * The type comes from the timers: 0 for the permission view, 1 for back-pop and 2 for
     * auto-start. While one guide is shown, later requests are ignored, whatever their type.
     */
    fun showGuideFloat(context: Context?, type: Int) {
        if (guideFloatView != null) {
            return
        }
        guideFloatView = GuideFloatView(context, type)
        guideFloatView?.show()
    }

    fun dismissGuideFloat(context: Context?) {
        guideFloatView?.dismiss()
        guideFloatView = null
    }

    fun dismissHomeWidgetAccelerate(context: Context?) {
        // Dismisses the widget and clears the field so that no reference to it stays.
        homeWidgetAccelerate?.dismiss()
        homeWidgetAccelerate = null
    }

    fun dismissHomeWidgetTrashClean(context: Context?) {
        homeWidgetTrashClean?.dismiss()
        homeWidgetTrashClean = null
    }
}
