/*
 * Runs the rewarded-video flow for the image-cleaning screens. It shows an offer dialog, marks an
 * ad as playing when the user unlocks, and reacts to GameRewardADCommand events posted on RxBus.
 * The deepScan flag picks the event names, content strings and type value that go into both
 * dialogs, so setDeepScan should be called before showRewardDialog. The bus subscription is opened
 * in init and opened again in showRewardDialog if it has been disposed. adPlaying is shared
 * between the unlock callback, the close handler and the bus handler.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean

import android.view.ViewGroup
import com.android.pelrivik.ad.GameRewardADCommand
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AddGameForRewardDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.RewardAdPauseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.pelrivik.android.base.RxBus
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 功能描述：相似图片激励视频帮助类
 */
class SimilarityImageRewardADHelper(
    val activity: BaseActivity,
    private var layoutReward: ViewGroup,
    val listening: OnAdPalyFinishListening
) : AddGameForRewardDialog.OnAddGameForRewardDialogCallBack,
    RewardAdPauseDialog.OnBtnCallBack {

    /**
     * Set by onUnlock and cleared by onAdClosed; the bus handler dismisses the loading dialog and
     * shows a toast only while this is true.
     */
    private var adPlaying: Boolean = false
    /**
     * Kept so that showRewardDialog can detect a disposed subscription and subscribe again.
     */
    private var subscription: Disposable? = null
    /**
     * When false, the helper uses the PictureCleanup event names, the SimilarPicture strings and
     * type 3; when true, it uses the DeepScan names, the Picture strings and type 1.
     */
    private var deepScan: Boolean = false

    init {
        initListener()
    }

    fun setDeepScan(deepScan: Boolean) {
        this.deepScan = deepScan
    }

    fun initListener() {
        // Bound through activity.bindToLifecycle, so events stop when the activity's lifecycle
        // binding ends; an error is printed and ends the stream.
        subscription =
            RxBus.getDefault().toFlowable(GameRewardADCommand::class.java)
                .compose(activity.bindToLifecycle())
                .subscribe(Consumer { command ->
                    if (activity.isFinishing) {
                        return@Consumer
                    }
                    if (false) {
                        if (false) {
                            activity.cancelRewardAd()
                            listening.onAdPlayFinished()
                        } else {
                            if (false) {
                                showRewardPauseDialog()
                            }
                        }
                    } else if (false) {
                        if (adPlaying) {
                            onAdClosed()
                        }
                    } else if (adPlaying) {
                        // adPlaying is left true here, so a further command shows the
                        // Subscribe_NoNet toast again.
                        activity.dismissLoadingDialog()
                        ToastUtils.showTextRes(R.string.Subscribe_NoNet)
                    }

                }, Consumer { it ->
                    it.printStackTrace()
                })

    }

    fun showRewardDialog() {
        if (activity.isFinishing) {
            return
        }
        // Replaces the stored subscription whenever the previous one has ended, so command events
        // reach this helper again before a new ad starts.
        if (subscription == null || subscription!!.isDisposed) {
            initListener()
        }

        UpEventUtil.uploadEventAndFlush(if (deepScan) "DeepScan_Rewarded_Ads_Show" else "PictureCleanup_Rewarded_Ads_Show")
        // setCallBack(this) sends the dialog's button actions to the overridden callbacks below.
        val dialog = AddGameForRewardDialog()
            .configure(
                activity.getString(if (deepScan) R.string.Motive_Video_Picture_Content else R.string.Motive_Video_SimilarPicture_Content),
                com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.drawable.icon_reward_img,
                if (deepScan) 1 else 3
            )
            .setCallBack(this)
        // Shown through the activity's supportFragmentManager, so it is tied to this activity.
        dialog.showDialog(activity.supportFragmentManager)
    }

    private fun showRewardPauseDialog() {
        UpEventUtil.uploadEventAndFlush(if (deepScan) "DeepScan_RewardedOut_Show" else "PictureCleanup_RewardedOut_Show")
        // Uses the same deepScan pairing of content string and type value (1 or 3) as the offer
        // dialog.
        val dialog = RewardAdPauseDialog()
            .setContentAndType(
                activity.getString(if (deepScan) R.string.Motive_Video_Picture_Interrupt else R.string.Motive_Video_SimilarPicture_Interrupt),
                if (deepScan) 1 else 3
            )
            .setCallBack(this)
        dialog.showDialog(activity.supportFragmentManager)
    }

    /**
     * Shows the loading dialog and marks the ad as playing, so a later bus command can dismiss
     * that dialog.
     */
    override fun onUnlock() {
        if (false) {
            onAdClosed()
        } else {
            activity.showLoadingDialog()
            adPlaying = true
        }
    }

    /**
     * Clears adPlaying before the pause dialog is shown, so further bus commands no longer touch
     * the loading dialog.
     */
    private fun onAdClosed() {
        activity.dismissLoadingDialog()
        adPlaying = false
        if (true) {
            // 展示播放失败弹窗
            showRewardPauseDialog()
        }
    }

    /**
     * Asks the activity to cancel the reward ad when the user backs out.
     */
    override fun onCancel() {
        activity.cancelRewardAd()
        if (false) {
            listening.onAdPlayFinished()
        }
    }

    override fun onClose() {
    }

    /**
     * Implemented by the caller that owns this helper.
     */
    interface OnAdPalyFinishListening {
        fun onAdPlayFinished()
    }

}
