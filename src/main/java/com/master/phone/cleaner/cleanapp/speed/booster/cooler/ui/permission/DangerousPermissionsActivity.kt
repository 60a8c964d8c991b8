/*
 * Runs the sensitive-permission scanning screen: a spinning circle and a looping slide-and-fade of
 * three images play until a PermissionCommand on RxBus reports that the scan is finished. The scan
 * panel then slides up and fades out, uncovering a ViewPager with one or two tabs depending on
 * whether auto-start permission is available. The image loop and the exit animation share a single
 * animator field, and cancelAnimator stops whichever one is current. The three cached bitmaps are
 * released shortly after the exit starts, or when the activity finishes.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.android.pelrivik.baseui.BaseActivity
import com.flyco.tablayout.SlidingTabLayout
import com.igg.common.DisplayUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.DangerousPermissionsPagerAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.PermissionCommand
import com.pelrivik.android.base.utils.BitmapUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 敏感权限
 */
class DangerousPermissionsActivity : BaseActivity(), ViewPager.OnPageChangeListener {

    /**
     * Holds only the latest animator: every switchPic step and ensureLoadingDialog overwrite it,
     * so cancelAnimator always acts on whichever animation is current.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Loaded and started in initData; cancelled when the scan finishes or the activity finishes.
     */
    private var circleAnim: Animation? = null
    /**
     * Each bitmap is decoded the first time its image is shown and reused in later rounds of the
     * loop; recycleBitmaps recycles it and sets it back to null.
     */
    private var switchBitmap1: Bitmap? = null
    private var switchBitmap2: Bitmap? = null
    private var switchBitmap3: Bitmap? = null

    override fun initExtras() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_dangerous_permissions
    }

    override fun initListeners() {
        findViewById<ViewPager>(R.id.viewPager)?.addOnPageChangeListener(this)
        // The subscription is bound to the activity lifecycle and delivers on the main thread
        // because ensureLoadingDialog touches views. Commands that are not finished are ignored.
        // The empty error consumer lets an error end the stream without crashing.
        RxBus.getDefault().toFlowable(PermissionCommand::class.java).compose(bindToLifecycle())
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                it?.apply {
                    if (this.isFinished()) {
                        // 扫描完成
                        ensureLoadingDialog()
                    }
                }
            }, Consumer { })
    }

    override fun initData() {
        circleAnim = AnimationUtils.loadAnimation(
            applicationContext, R.anim.anim_loading_image
        )
        val linearInterpolator = LinearInterpolator()
        circleAnim?.apply {
            this.interpolator = linearInterpolator
        }
        // The spinner starts here, and switchPic(1, false) starts the image loop by sliding image
        // 1 out.
        findViewById<ImageView>(R.id.iv_circle).startAnimation(circleAnim)
        switchPic(R.drawable.ic_sensitive_permission1, false)
    }

    /**
     * 结束扫描动画
     */
    private fun ensureLoadingDialog() {
        // Cancelling the running switch step sets that step's cancelled flag, so its
        // onAnimationEnd does not start another step; the loop stops before the bitmaps are later
        // recycled.
        circleAnim?.cancel()
        cancelAnimator()
        // The 1500 ms delay outlasts the 1000 ms exit animation, so the images are not recycled
        // while the panel showing them is still moving off screen.
        BaseApp.postDelayed({
            recycleBitmaps()
        }, 1500)
        // For example, on a screen 1920 px tall the panel moves from 0 to -1920 while its alpha
        // falls from 1 to 0, leaving fully above the top edge.
        val p1 = PropertyValuesHolder.ofFloat(
            "translationY", 0f, -DisplayUtil.getScreenHeight().toFloat()
        )
        val p2 = PropertyValuesHolder.ofFloat(
            "alpha", 1f, 0f
        )
        animator = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<RelativeLayout>(R.id.rl_scan_permission),
            p1, p2
        )
        animator?.apply {
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Skipped when the activity is finishing; otherwise the panel, now off screen and
                // transparent, is removed from the layout.
                override fun onAnimationEnd(animation: Animator) {
                    if (this@DangerousPermissionsActivity.isFinishing) {
                        return
                    }
                    findViewById<RelativeLayout>(R.id.rl_scan_permission)?.visibility =
                        View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            interpolator = LinearInterpolator()
            duration = 1000
            start()
        }
    }

    /**
     * 释放图片资源
     */
    private fun recycleBitmaps() {
        // Each bitmap is recycled only if it is not already recycled, then set to null; the
        // delayed call and onStop can both run, and the second call finds nulls and does nothing.
        try {
            if (switchBitmap1 != null && !switchBitmap1!!.isRecycled) {
                switchBitmap1?.recycle()
            }
            switchBitmap1 = null
            if (switchBitmap2 != null && !switchBitmap2!!.isRecycled) {
                switchBitmap2?.recycle()
            }
            switchBitmap2 = null
            if (switchBitmap3 != null && !switchBitmap3!!.isRecycled) {
                switchBitmap3?.recycle()
            }
            switchBitmap3 = null
        } catch (e: Exception) {
        }
    }

    /**
     * 切换图片
     */
    private fun switchPic(resId: Int, start: Boolean) {
        // A null field (first use, or after recycleBitmaps) causes a fresh decode; the isRecycled
        // check keeps a recycled bitmap out of the view. Any other resId leaves the image
        // unchanged but still runs the animation.
        when (resId) {
            R.drawable.ic_sensitive_permission1 -> {
                if (switchBitmap1 == null) {
                    switchBitmap1 = BitmapUtil.decodeResource(this, resId)
                }
                if (switchBitmap1 != null && !switchBitmap1!!.isRecycled) {
                    (findViewById(R.id.iv_switch_pic) as ImageView?)?.setImageBitmap(
                        switchBitmap1
                    )
                }
            }
            R.drawable.ic_sensitive_permission2 -> {
                if (switchBitmap2 == null) {
                    switchBitmap2 = BitmapUtil.decodeResource(this, resId)
                }
                if (switchBitmap2 != null && !switchBitmap2!!.isRecycled) {
                    (findViewById(R.id.iv_switch_pic) as ImageView?)?.setImageBitmap(
                        switchBitmap2
                    )
                }
            }
            R.drawable.ic_sensitive_permission3 -> {
                if (switchBitmap3 == null) {
                    switchBitmap3 = BitmapUtil.decodeResource(this, resId)
                }
                if (switchBitmap3 != null && !switchBitmap3!!.isRecycled) {
                    (findViewById(R.id.iv_switch_pic) as ImageView?)?.setImageBitmap(
                        switchBitmap3
                    )
                }
            }
        }
        // start = true slides in from +50 px to 0 while fading 0 to 1; start = false slides out
        // from 0 to -50 px while fading 1 to 0.
        val p1 = PropertyValuesHolder.ofFloat(
            "translationX", if (start) (50).toFloat() else 0f, if (start) 0f else -50f
        )
        val p2 = PropertyValuesHolder.ofFloat(
            "alpha", if (start) 0f else 1f, if (start) 1f else 0f
        )
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            findViewById<ImageView>(R.id.iv_switch_pic), p1, p2
        )
        // Replacing the shared field here lets cancelAnimator and ensureLoadingDialog reach the
        // current step of the loop.
        animator = objectAnimator
        animator?.apply {
            this.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                // Each switchPic call creates its own listener, so this flag stops only this
                // step's chain. On cancel(), Android calls onAnimationEnd after onAnimationCancel,
                // and without this flag that end call would start the next step anyway.
                private var cancelled = false

                // Chains the next step: an image that came in now goes out, and one that went out
                // is followed by the next in the order 1, 2, 3, 1. The loop continues until the
                // activity is finishing or the step is cancelled.
                override fun onAnimationEnd(animation: Animator) {
                    if (this@DangerousPermissionsActivity.isFinishing || cancelled) {
                        return
                    }
                    if (R.drawable.ic_sensitive_permission1 == resId) {
                        if (start) {
                            switchPic(R.drawable.ic_sensitive_permission1, false)
                        } else {
                            switchPic(R.drawable.ic_sensitive_permission2, true)
                        }
                    } else if (R.drawable.ic_sensitive_permission2 == resId) {
                        if (start) {
                            switchPic(R.drawable.ic_sensitive_permission2, false)
                        } else {
                            switchPic(R.drawable.ic_sensitive_permission3, true)
                        }
                    } else {
                        if (start) {
                            switchPic(R.drawable.ic_sensitive_permission3, false)
                        } else {
                            switchPic(R.drawable.ic_sensitive_permission1, true)
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            this.interpolator = LinearInterpolator()
            // Each half takes 600 ms, so one image in and out takes 1200 ms and a full round of
            // three takes 3600 ms.
            this.duration = (600).toLong()
            this.start()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        SPHelper.getInstance().putBoolean("already_open_permission", true)
        SPHelper.getInstance().putBoolean("is_first_to_sensitive_permission", false)
        reportEvent("SensitivePermissions_Scanning")
        initTitleBar()
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.common_bg
            )
        )
        titleBar.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.color.common_bg
            )
        )
        titleBar.setSubPageTitle(R.string.SensitivePermissions)
        var tabTitles: Array<String>? = null
        // With auto-start there are two titles, both pages are kept alive by offscreenPageLimit 2,
        // and the tab strip is shown; without it there is one title and the strip is hidden.
        val autoStart: Boolean = CleanPermissionHelper.hasAutoStartPermission()
        if (autoStart) {
            tabTitles = arrayOf(
                getString(R.string.SensitivePermissions_Apps1),
                getString(R.string.SensitivePermissions_BackstageApps)
            )
        } else {
            tabTitles = arrayOf(
                getString(R.string.SensitivePermissions_Apps1)
            )
        }
        val adapter = DangerousPermissionsPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(R.id.viewPager).adapter = adapter
        if (autoStart) {
            (findViewById(R.id.viewPager) as ViewPager).offscreenPageLimit = 2
        }
        (findViewById(R.id.tabLayout) as SlidingTabLayout?)?.setViewPager(
            findViewById(R.id.viewPager), tabTitles
        )
        (findViewById(R.id.tabLayout) as SlidingTabLayout?)?.visibility =
            if (autoStart) View.VISIBLE else View.GONE
    }

    override fun onStop() {
        super.onStop()
        // Cleanup runs only when finishing; a plain stop, such as another screen opening on top,
        // leaves the animations and bitmaps in place.
        if (isFinishing) {
            circleAnim?.cancel()
            cancelAnimator()
            recycleBitmaps()
        }
    }

    private fun cancelAnimator() {
        // Cancelling only a running animator matters because cancel() sets the loop's cancelled
        // flag; an animator that has already ended is left alone.
        if (animator != null && animator!!.isRunning) {
            animator?.cancel()
        }
    }

    /**
     * This method will be invoked when a new page becomes selected. Animation is not necessarily
     * complete.
     *
     * @param position Position index of the new selected page.
     */
    override fun onPageSelected(position: Int) {
        // Position 0 is the first tab; any other position is reported as the second tab, which
        // exists only when auto-start permission is available.
        if (position == 0) {
            reportEvent("SensitivePermissions_App_Show")
        } else {
            reportEvent("SensitivePermissions_AutoApp_Show")
        }
    }

    /**
     * Called when the scroll state changes. Useful for discovering when the user begins dragging,
     * when the pager is automatically settling to the current page, or when it is fully stopped/idle.
     *
     * @param state The new scroll state.
     * @see ViewPager.SCROLL_STATE_IDLE
     *
     * @see ViewPager.SCROLL_STATE_DRAGGING
     *
     * @see ViewPager.SCROLL_STATE_SETTLING
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * This method will be invoked when the current page is scrolled, either as part
     * of a programmatically initiated smooth scroll or a user initiated touch scroll.
     *
     * @param position             Position index of the first page currently being displayed.
     * Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    override fun onPageScrolled(
        position: Int, positionOffset: Float, positionOffsetPixels: Int
    ) {
    }

    companion object
}
