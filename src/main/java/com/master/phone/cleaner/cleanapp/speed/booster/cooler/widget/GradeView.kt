/*
 * A rate-me card that checks stored preferences to decide whether to appear. It then leads the
 * user from a star rating to either a store prompt (exactly five stars) or a feedback box
 * (anything else). Inflation and wiring happen in the init block, so showIfNeeded is the entry
 * point, and mOnGradeListener receives submitted feedback text. The SPHelper keys grade_rating,
 * grade_close_count and grade_close_time are written by the close button and the rating listener
 * and read back by shouldShow on later calls. Each user step also uploads a named statistics
 * event.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.pelrivik.statistics.UpEventUtil
import com.iarcuschin.simpleratingbar.SimpleRatingBar
import com.igg.common.UIUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isRateMeEnabled
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper

import java.util.concurrent.TimeUnit

/**
 * JvmOverloads generates the one- and two-argument constructors, so the view can be created in
 * code or inflated from XML.
 */
class GradeView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null

) :
    RelativeLayout(context, attrs), TextWatcher {
    var mOnGradeListener: OnGradeListener? = null

    /**
     * Passing this as the root attaches the layout's children directly to this view, which is why
     * the later findViewById calls find them.
     */
    private fun inflateView(): View {
        return LayoutInflater.from(context).inflate(R.layout.view_grade, this)
    }

    private fun initListeners() {
        // The close event is chosen by the current rating. A rating of 0 means nothing was chosen
        // yet, 5 means the store prompt was showing, and any other value (including a missing
        // rating bar) means the feedback box was showing.
        findViewById<ImageView>(R.id.iv_del)?.setOnClickListener {
           val rating = findViewById<SimpleRatingBar>(R.id.ratingbar)?.rating
            if (rating == 0f) {
                UpEventUtil.uploadEventAndFlush("RateMe_Rate_Close_Click")
            } else if(rating == 5f) {
                UpEventUtil.uploadEventAndFlush("RateMe_Gostore_Close_Click")
            }else{
                UpEventUtil.uploadEventAndFlush("RateMe_Feedback_Close_Click")
            }
            // Each close bumps the counter and stamps the time, and shouldShow uses both to space
            // out re-showing. They are written together, so a stored time implies a count of at
            // least one.
            SPHelper.getInstance().putInt("grade_close_count", SPHelper.getInstance().getInt("grade_close_count", 0) + 1)
            SPHelper.getInstance().putLong("grade_close_time", System.currentTimeMillis())
          setViewGone()
        }
        findViewById<Button>(R.id.btn_submit)?.setOnClickListener {
            UpEventUtil.uploadEventAndFlush("RateMe_Feedback_Submit_Click")
            UIUtil.hideSoftInput(findViewById<EditText>(R.id.edt_content))
            // Only text that ObjectUtils.isNotEmpty accepts reaches the listener. Submit neither
            // clears the box nor hides the view.
            val inputText = findViewById<EditText>(R.id.edt_content)?.text?.toString()
            if (ObjectUtils.isNotEmpty(inputText)) {
                mOnGradeListener?.onFeedbackSubmitted(inputText)
            }
        }
        findViewById<Button>(R.id.btn_go_gp)?.setOnClickListener {
            UpEventUtil.uploadEventAndFlush("RateMe_Gostore_GoNow_Click")
            CommonUtil.openAppInStore(context, context?.packageName)
        }
        findViewById<SimpleRatingBar>(R.id.ratingbar)?.setOnRatingBarChangeListener(object :
            SimpleRatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(
                ratingBar: SimpleRatingBar?, rating: Float, fromUser: Boolean
            ) {
                // A change that arrives while CommonUtil.isFastDoubleClick() reports true is
                // ignored entirely, and nothing is stored.
                if (CommonUtil.isFastDoubleClick()) {
                    return
                }
                // Disabling the bar and saving grade_rating makes the first accepted rating final:
                // the bar takes no more input, and shouldShow returns false from then on.
                findViewById<SimpleRatingBar>(R.id.ratingbar)?.isEnabled = false
                UpEventUtil.uploadEventAndFlush("RateMe_Rate_Click")
                SPHelper.getInstance().putBoolean("grade_rating", true)
                L.log("setOnRatingBarChangeListener:" + fromUser + ",rating" + rating + ",ratingbar:" + findViewById<SimpleRatingBar>(R.id.ratingbar)?.rating)
                // After 500 the rating row slides right by its own width over 500. It is then
                // hidden and the title switches to the feedback text before the next panel slides
                // in from the left.
                postDelayed({
                    val animation0 = TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                        TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                    )
                    animation0.setDuration(500)
                    findViewById<RelativeLayout>(R.id.rl_ratingbar)?.startAnimation(animation0)
                    animation0.setAnimationListener(object : Animation.AnimationListener{
                        override fun onAnimationStart(animation: Animation?) {

                        }

                        override fun onAnimationEnd(animation: Animation?) {
                            findViewById<RelativeLayout>(R.id.rl_ratingbar)?.visibility = View.GONE
                            findViewById<TextView>(R.id.tv_title)?.let {
                                it.text = context?.getString(com.android.pelrivik.baseui.R.string.Rate_Me_Feedback)
                            }
                            val animation1= TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
                            )
                            animation1.setDuration(500)
                            // Only exactly 5 leads to the store panel. That panel stays invisible
                            // during its slide and becomes visible once the slide ends.
                            if(5f == rating){
                                L.log("setOnRatingBarChangeListener111")
                                UpEventUtil.uploadEventAndFlush("RateMe_5_Star")
                                findViewById<RelativeLayout>(R.id.rl_gp)?.visibility =
                                    View.INVISIBLE
                                findViewById<RelativeLayout>(R.id.rl_gp)?.startAnimation(
                                    animation1
                                )
                                animation1.setAnimationListener(object : Animation.AnimationListener{
                                    override fun onAnimationStart(animation: Animation?) {

                                    }

                                    override fun onAnimationEnd(animation: Animation?) {
                                        UpEventUtil.uploadEventAndFlush("RateMe_Gostore_Show")
                                        findViewById<RelativeLayout>(R.id.rl_gp)?.visibility =
                                            View.VISIBLE
                                    }

                                    override fun onAnimationRepeat(animation: Animation?) {
                                    }

                                })
                            }else{
                                // A non-whole rating such as 3.5 matches no branch, so no star
                                // event is sent, but it still leads to the feedback panel.
                                when(rating){
                                    1f -> UpEventUtil.uploadEventAndFlush("RateMe_1_Star")
                                    2f -> UpEventUtil.uploadEventAndFlush("RateMe_2_Star")
                                    3f -> UpEventUtil.uploadEventAndFlush("RateMe_3_Star")
                                    4f -> UpEventUtil.uploadEventAndFlush("RateMe_4_Star")
                                }
                                findViewById<RelativeLayout>(R.id.rl_edt)?.visibility =
                                    View.INVISIBLE
                                findViewById<RelativeLayout>(R.id.rl_edt)?.startAnimation(
                                    animation1
                                )
                                animation1.setAnimationListener(object : Animation.AnimationListener{
                                    override fun onAnimationStart(animation: Animation?) {

                                    }
                                    override fun onAnimationEnd(animation: Animation?) {
                                        UpEventUtil.uploadEventAndFlush("RateMe_Feedback_Show")
                                        findViewById<RelativeLayout>(R.id.rl_edt)?.visibility =
                                            View.VISIBLE
                                        // Focus moves to the feedback box once it is visible, so
                                        // typing goes straight into it.
                                        findViewById<EditText>(R.id.edt_content)?.requestFocus()
                                    }
                                    override fun onAnimationRepeat(animation: Animation?) {
                                    }
                                })
                            }
                        }
                        override fun onAnimationRepeat(animation: Animation?) {
                        }
                    })
                }, 500)
            }
        })
        findViewById<EditText>(R.id.edt_content)?.addTextChangedListener(this)
    }


    /**
     * Worked example: a single close three days and one hour ago gives count 1 with more than 3
     * days elapsed, so the card shows again. A second close five days ago fails the 7-day gap.
     * After a third close the else branch returns false for good.
     */
    private fun shouldShow(): Boolean {
        if (!isRateMeEnabled()) return false
        val isRating = SPHelper.getInstance().getBoolean("grade_rating", false)
        if (isRating) return false
        val closeTime = SPHelper.getInstance().getLong("grade_close_time", -1L)
        if (-1L == closeTime) return true
        val curTimeMillis = System.currentTimeMillis()
        val closeCount = SPHelper.getInstance().getInt("grade_close_count", 0)
        return when (closeCount) {
            1 -> curTimeMillis - closeTime > TimeUnit.DAYS.toMillis(3)
            2 -> curTimeMillis - closeTime > TimeUnit.DAYS.toMillis(7)
            else -> closeCount < 3
        }
    }

    /**
     * When hidden, the view is set GONE so it takes no layout space. The background and the
     * RateMe_Show event are applied only on the visible path.
     */
    fun showIfNeeded(isThemeOn: Boolean) {
        val visibility  = if (shouldShow()) {
            setBackgroundResource(isThemeOn)
            UpEventUtil.uploadEventAndFlush("RateMe_Show")
            View.VISIBLE
        }else{
            View.GONE
        }
        setVisibility(visibility)
    }

    /**
     * Slides the whole card right by its own width over 500 and only makes it GONE once that
     * finishes, so the layout reflows after the slide.
     */
    fun setViewGone(){
        val animation= TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        )
        animation.setDuration(500)
        startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
              hide()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
    }

    /**
     * The keyboard is dismissed first so it does not stay open over a view that is gone.
     */
    private fun hide() {
        UIUtil.hideSoftInput(findViewById<EditText>(R.id.edt_content))
        visibility = View.GONE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    /**
     * Shows the feedback box's current character count, or 0 when the text is null.
     */
    override fun afterTextChanged(s: Editable?) {
        findViewById<TextView>(R.id.tv_input_cur).setText((s?.toString()?.length ?: 0).toString())
    }

    /**
     * This is an overload taking a Boolean, not View.setBackgroundResource(Int). It changes the
     * inner rl_grade_view rather than this view.
     */
    fun setBackgroundResource(isThemeOn: Boolean) {
        findViewById<RelativeLayout>(R.id.rl_grade_view)?.setBackgroundResource(
            if (isThemeOn) R.drawable.grade_view_00b3 else R.drawable.grade_view_00be
        )
    }

    interface OnGradeListener {
        fun onFeedbackSubmitted(msg: String?)
    }

    /**
     * This block comes last, so mOnGradeListener is already initialized when it runs. The
     * listeners are wired after inflation because they look up the inflated children.
     */
    init {
        inflateView()
        initListeners()
    }
}
