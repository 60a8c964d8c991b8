/*
 * Deletes a list of file paths on a background thread while showing a timed cleaning animation,
 * then opens the deep-clean result screen. initData takes the paths from a static list and the
 * byte total from the intent, and picks the duration from that total. It then starts four things:
 * a background colour fade, a counter animating the total down to zero, a spinning fan with a
 * staggered photo sequence, and the deletion itself. The flags cleanFinished and mShowAdDone form
 * a handshake. Whichever of the deletion or the counter animation ends second calls naviFrameNext,
 * which finishes and opens the result.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.pelrivik.ad.CleanIAdCloseCommand;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.FileCleanCacheManage;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.MediaFileUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class DepthCleanAnimationActivity extends BaseActivity {
    /**
     * Static handoff from the launching screen; initData copies it and sets it back to null so a
     * later launch does not reuse the paths.
     */
    public static List<String> pendingTrashList = null;
    /**
     * With the 30 ms timer tick, each tick adds 30/3000 = 0.01 to colorFraction, so the fade takes
     * about 100 ticks.
     */
    private long colorDuration = TimeUnit.MILLISECONDS.toMillis(3000);
    /**
     * Set on the main thread once cleanTrashList has returned; read when the counter animation
     * ends.
     */
    boolean cleanFinished;
    /**
     * Animation length in ms, either 2000 or 4000, shared by the fan, the photos and the counter.
     */
    int duration;
    private Handler handler = new Handler();
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.fan_view)
    ImageView mFanView;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.layout_main)
    View mLayoutMain;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.rotate_view)
    RelativeLayout mRlAnim;
    private int[] pics = new int[]{R.drawable.depth_clean_animation_activity_01fa, R.drawable.depth_clean_animation_activity_01fb, R.drawable.depth_clean_animation_activity_01fc, R.drawable.depth_clean_animation_activity_01fe, R.drawable.depth_clean_animation_activity_01ff, R.drawable.depth_clean_animation_activity_0200};
    /**
     * Byte total shown by the counter and passed to the result screen; starts equal to sumSize.
     */
    long size;
    long sumSize;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvCleanedSize)
    TextView tvCleanedSize;
    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.unit_tv)
    TextView tvUnit;
    RotateAnimation tween;
    /**
     * Set when the counter animation ends; lets the deletion callback navigate if it finishes
     * later.
     */
    private boolean mShowAdDone;
    private List<String> mTrashList;
    /**
     * Set by the back key before it cancels the animator, so the resulting onAnimationEnd does not
     * navigate a second time.
     */
    private boolean canBack;
    /**
     * Checked by showPhoto before it adds each photo; onPause sets it to stop the chain.
     */
    private boolean pause;
    /**
     * Gap in ms between successive photos in the showPhoto chain.
     */
    int delay = 500;
    private Timer timer = new Timer();
    /**
     * Written only on the Timer thread: it runs from 0 toward 1 and is then held at the end
     * colour.
     */
    private float colorFraction = 0.0F;
    int photoSize = 200;
    ValueAnimator mAnimator;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarColorRes(R.color.title_bar);
        titleBar.setBackgroundColorResource(this.getResources().getColor(R.color.title_bar));
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash_clean_animation;
    }

    @Override
    protected void subscribeEvents() {
        RxBus.getDefault().toObservable(CleanIAdCloseCommand.class).compose(this.bindToLifecycle()).subscribe(new DepthCleanAnimationConsumer(this), (e) -> {
            ignoreError(e);
        });
    }

    public static void onAdCloseCommand(DepthCleanAnimationActivity activity, CleanIAdCloseCommand command) {
    }

    @Override
    protected void initData() {
        // Copies the static list so clearing pendingTrashList below does not empty the list being
        // cleaned.
        this.mTrashList = new ArrayList<>();
        if (pendingTrashList != null) {
            this.mTrashList.addAll(pendingTrashList);
        }

        pendingTrashList = null;
        this.sumSize = this.getIntent().getLongExtra("intent_trash_result_size", 0L);
        // 1073741824 is 2^30 bytes. A total of 1 GiB or more gets a 4000 ms animation, and
        // anything smaller, including a missing extra (0), gets 2000 ms.
        if (this.sumSize >= 1073741824L) {
            this.duration = 4000;
        } else {
            this.duration = 2000;
        }

        this.size = this.sumSize;
        StorageSize storageSize = StorageUtil.convertStorageSize(this.sumSize);
        this.tvCleanedSize.setText(CleanUnitUtil.formatStorageSize(storageSize));
        this.tvUnit.setText(storageSize.sizeUnit);
        this.titleBar.setSubPageTitle(R.string.DeepClean_FeatureName);
        // The animator must be built before cleanAll, which starts mAnimator only if it is
        // non-null.
        this.startColorTransition();
        this.initAnimator();
        this.cleanAll();
    }

    private void cleanAll() {
        // cleanTrashList runs on the io scheduler and its result arrives on the main thread;
        // bindToLifecycle drops the callback if the activity is gone. A failure is only logged, so
        // cleanFinished stays false and only the back key leaves the screen.
        Observable.create((ObservableOnSubscribe<Object>) (e) -> {
            e.onNext(this.cleanTrashList());
        }).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe((o) -> {
            L.log("clean 完成");
            this.cleanFinished = true;
            // Navigates here only if the counter animation already ended; otherwise onAnimationEnd
            // will do it.
            if (this.mShowAdDone) {
                this.naviFrameNext();
            }

        }, (e) -> {
            L.log("cleanTrash err :" + e.getMessage());
        });
        if (this.mAnimator != null) {
            this.mAnimator.start();
        }

        this.startFanAnimation();
    }

    private boolean mShowAdResult;

    private void naviFrameNext() {
        this.mShowAdResult = true;
        // The condition compares null with null, so only the else branch runs.
        if (null != null) {
            this.finishAndOpenResult();
        } else {
            logResultStatus();
            this.finishAndOpenResult();
            BaseApp.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

    }

    /**
     * Posted to the main thread because naviFrameNext can be reached from the deletion callback or
     * an animator listener. It zeroes the label before finishing and passes the full original
     * size, not the animated value.
     */
    private void finishAndOpenResult() {
        BaseApp.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (DepthCleanAnimationActivity.this.tvCleanedSize != null) {
                    DepthCleanAnimationActivity.this.tvCleanedSize.setText("0");
                }

                DepthCleanAnimationActivity.this.finish();
                IntentUtil.startDepthCleanResult(DepthCleanAnimationActivity.this, size);
            }
        });
    }

    @Override
    public void onPause() {
        // Stops further photos and freezes the counter; the fan tween and colour timer keep
        // running.
        this.pause();
        if (this.mAnimator != null) {
            this.mAnimator.pause();
        }

        super.onPause();
        if (!this.mShowAdResult) {
        }

    }

    @Override
    protected void onStop() {
        // Cancelling a running ValueAnimator also invokes onAnimationEnd. If the clean has already
        // finished and the activity is not finishing, that end callback can navigate.
        if (this.mAnimator != null) {
            this.mAnimator.cancel();
        }

        super.onStop();
        if (this.tween != null) {
            this.tween.cancel();
        }

        // Once mAnimator is null, the null checks in onPause and onBackPressed skip it.
        if (this.mAnimator != null) {
            this.mAnimator = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the container stops photo views from being added here. A delayed showPhoto that
        // still fires goes through addRlAnimView, which checks for null.
        if (this.mRlAnim != null) {
            this.mRlAnim.removeAllViews();
            this.mRlAnim = null;
        }

        if (this.mFanView != null) {
            this.mFanView = null;
        }

        // Stops the 30 ms colour task so it no longer posts background changes.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

    }

    /**
     * Runs on an io thread. Empty or null entries are skipped. Media files are first copied into
     * the trash directory under the name "7:" plus the encoded absolute path, then deleted. The
     * per-file sizes from deleteFile are only logged.
     */
    public long cleanTrashList() {
        if (this.mTrashList != null) {
            L.log("trashList.size ==>> " + this.mTrashList.size());

            for (String trash : this.mTrashList) {
                if (!TextUtils.isEmpty(trash)) {
                    // Removes the path from the large-file cache entry so that list does not keep
                    // showing a deleted file.
                    FileCleanCacheManage.INSTANCE.removePathIfLarge(trash);
                    long size = 0L;
                    if (MediaFileUtil.isMediaFile(trash)) {
                        FileUtils.copyFile(new File(trash), new File(FileConstants.Companion.getTrashDir() + File.separator + "7:" + CleanUtils.encodePath((new File(trash)).getAbsolutePath())));
                        size = CleanUtils.getInstance().deleteFile(trash);
                    } else {
                        size = CleanUtils.getInstance().deleteFile(trash);
                    }

                    L.log("清理了垃圾 ：" + trash + " >>>> " + size);
                }
            }

            L.log("clean trashList.size ==>> end");
        }

        // The return value only serves as the onNext item that signals completion; the displayed
        // size comes from the intent.
        return 0L;
    }

    @Override
    public void onBackPressed() {
        // canBack must be set before cancel, because cancel fires onAnimationEnd, which would
        // otherwise call naviFrameNext as well.
        this.canBack = true;
        if (this.mAnimator != null) {
            this.mAnimator.cancel();
        }

        IntentUtil.startDepthCleanResult(this, this.size);
        this.finish();
    }

    private void startFanAnimation() {
        L.log("duration  >>> " + this.duration);
        this.pause = false;
        // Turns duration/1000 full turns about the view's centre (relative mode 1, pivot 0.5). The
        // division is on integers, so 4000 gives 1440 degrees and 2000 gives 720 degrees.
        this.tween = new RotateAnimation(0.0F, this.duration / 1000 * 360.0F, 1, 0.5F, 1, 0.5F);
        this.tween.setDuration(this.duration);
        AccelerateInterpolator lir = new AccelerateInterpolator();
        this.tween.setInterpolator(lir);
        this.mFanView.startAnimation(this.tween);
        this.showPhoto(0);
    }

    private void pause() {
        this.pause = true;
    }

    /**
     * Adds photo i, then schedules photo i+1 after delay ms. The six pictures land at 0, 500, …,
     * 2500 ms, and the chain stops at the array end or once pause is set.
     */
    private void showPhoto(final int i) {
        if (!this.pause) {
            if (i >= this.pics.length) {
                return;
            }

            View photoview = LayoutInflater.from(this.getBaseContext()).inflate(R.layout.item_rotate_photo, null);
            int width = DeviceUtils.dp2px(this.photoSize);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            // Rule 13 is RelativeLayout.CENTER_IN_PARENT, so each 200 dp photo starts centred over
            // the fan.
            layoutParams.addRule(13);
            photoview.setLayoutParams(layoutParams);
            ((ImageView) photoview.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_photo)).setImageResource(this.pics[i]);
            Animation animation = AnimationUtils.loadAnimation(this.getBaseContext(), R.anim.anim_icon_to_center);
            animation.setDuration(this.duration);
            AccelerateInterpolator lir = new AccelerateInterpolator();
            animation.setInterpolator(lir);
            this.addRlAnimView(photoview);
            animation.setFillAfter(true);
            photoview.startAnimation(animation);
            // The delayed post goes through handler and is never removed, so it can fire after
            // onDestroy.
            this.handler.postDelayed(() -> {
                this.showPhoto(i + 1);
            }, (long) this.delay);
        }
    }

    /**
     * Null check needed because onDestroy nulls mRlAnim while delayed showPhoto posts may still
     * run.
     */
    public void addRlAnimView(View v) {
        if (this.mRlAnim != null) {
            this.mRlAnim.addView(v);
        }

    }

    private void startColorTransition() {
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        // Runs on the Timer thread every 30 ms from time 0. The colour is computed there and
        // applied through runOnUiThread.
        this.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int targetColor;
                if ((double) DepthCleanAnimationActivity.this.colorFraction < 1.0) {
                    targetColor = (Integer) evaluator.evaluate(DepthCleanAnimationActivity.this.colorFraction, DepthCleanAnimationActivity.this.getResources().getColor(com.pelrivik.android.base.R.color.bg_accelerate_cleaning_start), DepthCleanAnimationActivity.this.getResources().getColor(R.drawable.abc_list_divider_material));
                    // Example: after 50 ticks (about 1.5 s) the fraction is about 0.5, so the
                    // colour is roughly halfway between the start and end colours.
                    DepthCleanAnimationActivity.this.colorFraction += 30.0F / (float) DepthCleanAnimationActivity.this.colorDuration;
                } else {
                    targetColor = DepthCleanAnimationActivity.this.getResources().getColor(R.drawable.abc_list_divider_material);
                }

                final int color = targetColor;
                DepthCleanAnimationActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips view updates once the activity is finishing, since timer ticks can
                        // still arrive.
                        if (!DepthCleanAnimationActivity.this.isFinishing()) {
                            DepthCleanAnimationActivity.this.mLayoutMain.setBackgroundColor(color);
                            DepthCleanAnimationActivity.this.titleBar.setBackgroundColorResource(color);
                            DepthCleanAnimationActivity.this.getWindow().setStatusBarColor(color);
                        }
                    }
                });
            }
        }, 0L, 30L);
    }

    private void initAnimator() {
        // The 1→0 values are not read. The listener uses the animated fraction (0→1) and shows
        // size × (1 − fraction).
        this.mAnimator = this.createCountAnimator((long) this.duration, 1.0F, 0.0F);
        this.mAnimator.addUpdateListener((va) -> {
            float value = va.getAnimatedFraction();
            // Example: size 2 GiB at an eased fraction of 0.25 shows about 1.5 GiB; at the end it
            // shows 0.
            StorageSize size = StorageUtil.convertStorageSize((long) ((float) this.size * (1.0F - value)));
            if (this.tvCleanedSize != null && this.tvUnit != null) {
                this.tvCleanedSize.setText(CleanUnitUtil.formatSize(size.sizeValue));
                this.tvUnit.setText(size.sizeUnit);
            }
        });
        this.mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached through cancel in onStop and onBackPressed, so the isFinishing and
                // canBack checks guard against an unwanted navigation.
                if (!DepthCleanAnimationActivity.this.isFinishing()) {
                    L.log("onAnimation  End toDepthCleanResultActivity");
                    DepthCleanAnimationActivity.this.mShowAdDone = true;
                    // Navigates here only if the deletion finished first; otherwise the deletion
                    // callback does it via mShowAdDone.
                    if (DepthCleanAnimationActivity.this.cleanFinished && !DepthCleanAnimationActivity.this.canBack) {
                        DepthCleanAnimationActivity.this.naviFrameNext();
                    }

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Builds an unstarted float animator with ease-in-out timing; the caller starts it.
     */
    private ValueAnimator createCountAnimator(long duration, float... values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(values);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        return animator;
    }

    /**
     * Finishes and opens the result screen directly, without checking the clean or animation
     * flags.
     */
    private void handleAdClosed(CleanIAdCloseCommand command) {
        this.finishAndOpenResult();

    }

    /**
     * Used as the error consumer for the ad-close subscription, so an error there is dropped
     * without logging.
     */
    private static void ignoreError(Throwable error) {
    }

    /**
     * Both conditions compare null with null, so nothing is logged.
     */
    private static void logResultStatus() {
        if (null != null) {
            L.log("TrashClean NoMatch");
        } else if (null != null) {
            L.log("TrashClean Toolatetoshow");
        }

    }
}
