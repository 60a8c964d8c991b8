/*
 * Shows a cleaning screen that deletes a list of file paths on a background thread while a fan
 * spins, file-type icons fly in and a size counter runs down to zero. The caller must fill the
 * static pendingTrashPaths before launch; initData copies and clears it, then starts the colour
 * fade, the countdown animator and the deletion. The flags animationEnd and cleanFinished join the
 * two parallel paths: whichever of the countdown end or the deletion result arrives second calls
 * finishWithAd, which opens the result screen. Pausing stores the next icon index so onResume can
 * continue the icon chain.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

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
import com.android.pelrivik.statistics.UpEventUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile.FileCleanCacheManage;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.StorageUtil;
import com.pelrivik.android.base.utils.model.StorageSize;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TrashCleanAnimationActivity extends BaseActivity {

    /**
     * Static hand-off set by the caller before starting this activity; it is cleared right after
     * copying so a later launch cannot reuse an old list.
     */
    public static List<String> pendingTrashPaths;
    @BindView(R.id.fan_view)
    ImageView mFanView;
    @BindView(R.id.tv_cleaned_size)
    TextView tvCleanedSize;
    @BindView(R.id.unit_tv)
    TextView tvUnit;
    @BindView(R.id.layout_main)
    View mLayoutMain;
    @BindView(R.id.rotate_view)
    RelativeLayout mRlAnim;
    /**
     * Icons are shown in this order, one per step of the addFanIcon chain, which stops after the
     * last entry.
     */
    private int[] rscIcons = {
            R.drawable.icon_anim_apk,
            R.drawable.icon_anim_doc,
            R.drawable.icon_anim_image,
            R.drawable.icon_anim_music,
            R.drawable.icon_anim_video,
            R.drawable.icon_anim_zip,
    };

    /**
     * Starting value of the countdown and the size passed on to the result screen.
     */
    long trashSize;

    long trashResultSize;

    private List<String> trashPaths;
    boolean cleanRam;
    ValueAnimator progressAnimator;
    private int fromSource;
    private boolean backPressed;
    int duration;
    private boolean paused;
    /**
     * Index of the icon that was due while paused; -1 means nothing is waiting.
     */
    private int pausedIconIndex = -1;
    private Handler handler = new Handler();
    /**
     * 3000 ms; with the 30 ms timer period, colorFraction grows by 30/3000 = 0.01 per tick, so the fade takes
     * about 100 ticks.
     */
    private long colorDuration = TimeUnit.MILLISECONDS.toMillis(3000);
    private boolean interstitialShown;
    private boolean isFirstRiskScan;
    RotateAnimation rotateAnimation;
    int rscIconSize = 200;
    /**
     * Milliseconds between icon starts; the six icons start at 0, 500, …, 2500 ms unless a pause
     * stops the chain.
     */
    int delay = 500;
    /**
     * Runs the colour fade on its own background thread every 30 ms; cancelled in onDestroy.
     */
    private Timer timer = new Timer();
    /**
     * Read and written only on the timer thread.
     */
    private float colorFraction = 0.0F;
    /**
     * Set when the countdown ends; with cleanFinished, whichever is set second triggers
     * finishWithAd.
     */
    private boolean animationEnd;
    private boolean cleanFinished;

    /**
     * Any ad-close command posted on RxBus leads straight to the result screen.
     */
    private void onAdClosed(CleanIAdCloseCommand cmd) {
        finishAndNavigate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trash_clean_animation;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setStatusBarColorRes(R.color.colorFB6601);
        titleBar.setBackgroundColorResource(getResources().getColor(R.color.colorFB6601));
        UpEventUtil.uploadEvent("Sum_Cleaning_Show" , this);
    }

    @Override
    protected void initListeners() {
        // bindToLifecycle stops delivery once the activity's lifecycle ends; errors are dropped.
        RxBus.getDefault().toObservable(CleanIAdCloseCommand.class).compose(bindToLifecycle())
                .subscribe(xo -> onAdClosed(xo), ttt -> ignoreError(ttt));
    }

    @Override
    protected void initData() {


        isFirstRiskScan = getIntent().getBooleanExtra("is_first_risk_scaning", false);

        if (isFirstRiskScan) {
            //先放一个新统计
            reportEvent("Home_Ball_Risk_Cleaning_Show");
        }

        // Defaults to -1, which matches no branch of the event chain below, so only the else
        // branch's events are reported.
        fromSource = getIntent().getIntExtra("extra_from", -1);
        trashPaths = new ArrayList<>();
        if (pendingTrashPaths != null) {
            trashPaths.addAll(pendingTrashPaths);
        }
        // Cleared after copying so the static list does not keep stale paths.
        pendingTrashPaths = null;
        trashResultSize = getIntent().getLongExtra("intent_trash_result_size", 0L);
        // 1073741824 bytes is 1 GiB; for example 1.5 GiB gives 4000 ms and 500 MB gives 2000 ms.
        // The fan and icon animations reuse this duration.
        duration = trashResultSize >= 1073741824L ? 4000 : 2000;
        cleanRam = getIntent().getBooleanExtra("is_clean_ram", false);
        trashSize = trashResultSize;
        // The counter first shows the full size; the animator then counts it down.
        StorageSize cleanSize = StorageUtil.convertStorageSize(trashResultSize);
        tvCleanedSize.setText(CleanUnitUtil.formatSize(cleanSize));
        tvUnit.setText(cleanSize.sizeUnit);
        if (fromSource == 1) {
            titleBar.setSubPageTitle(R.string.Home);
            // When fromSource is 1 the animator is built here and again below; the second build
            // replaces progressAnimator and is the one startCleaning starts.
            setupProgressAnimator();

            reportEvent("SpeedCleaning_Cleaning_Show");
        } else {
            reportEvent("Oneclick_Cleaning_Show");
            titleBar.setSubPageTitle(R.string.Home_JunkFiles);
        }

        if (fromSource == 1) {
            reportEvent("Oneclick_Cleaning_Show");
        } else if (fromSource == 0) {
            reportEvent("Scan_Cleaning_Show");
        } else if (fromSource == 2) {
            reportEvent("JunkFiles_Cleaning_Show");
        } else if (fromSource == 3) {
            reportEvent("Notification_Cleaning_Show");
        } else if (fromSource == 5) {
            reportEvent("Home_Ball_Junk_Cleaning_Show");
        }

        // The colour timer and animator must exist before startCleaning, which starts the animator
        // and fan.
        startColorAnimation();
        setupProgressAnimator();
        startCleaning();
    }

    private void setupProgressAnimator() {
        // The values run 1 to 0, but updateCleanedSize reads the animated fraction, which still
        // runs 0 to 1.
        progressAnimator = createFloatAnimator(duration, 1.0F, 0.0F);
        progressAnimator.addUpdateListener(valueAnimator -> updateCleanedSize(valueAnimator));
        progressAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
                // Skips the flag when the activity is already finishing, for example after back
                // press.
                if (!isFinishing()) {
                    L.log("onAnimation  End toTrashResultActivity");
                    animationEnd = true;

                    // backPressed guards against a second result launch, because onBackPressed
                    // already opened it.
                    if (cleanFinished && !backPressed) {
                        finishWithAd();
                    }

                }
            }

            public void onAnimationCancel(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void updateCleanedSize(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        // Shown size is trashSize × (1 − fraction); with 200 MB at fraction 0.25 it shows 150 MB,
        // reaching 0 at the end.
        StorageSize cleanSieze = StorageUtil.convertStorageSize((long) (trashSize * (1f - fraction)));
        // Guards against views cleared by unbinding.
        if (tvCleanedSize != null && tvUnit != null) {
            tvCleanedSize.setText(CleanUnitUtil.formatSize(cleanSieze.sizeValue));
            tvUnit.setText(cleanSieze.sizeUnit);
        }
    }

    private ValueAnimator createFloatAnimator(long duration, float... values) {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(values);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        return valueAnimator;
    }

    /**
     * Deletion runs on the io scheduler and its result comes back on the main thread, while the
     * countdown and fan start at once in parallel.
     */
    private void startCleaning() {
        Observable.create((ObservableOnSubscribe<Object>) e -> emitCleanResult(e))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onCleanFinished(o), ttt -> logCleanError(ttt));
        if (progressAnimator != null) {
            progressAnimator.start();
        }
        startFanAnimation();
    }

    /**
     * Emits a single value and does not complete; the value is ignored by onCleanFinished.
     */
    private void emitCleanResult(ObservableEmitter<Object> observableEmitter) {
        long cleanSize = ensureLoadingDialog();
        observableEmitter.onNext(cleanSize);
    }

    private void onCleanFinished(Object o) {
        L.log("clean 完成");

        // If the countdown already ended, this result is the second event and triggers finishing.
        cleanFinished = true;
        if (animationEnd) {
            finishWithAd();
        }

    }

    private static void logCleanError(Throwable throwable) {
        L.log("cleanTrash err :" + throwable.getMessage());
    }

    private static void ignoreError(Throwable throwable) {
    }

    private void finishWithAd() {


        // Marks the ad step as reached so the onPause that follows finishing does not report the
        // no-arrival event.
        interstitialShown = true;


        boolean check = false;
        if (check) {
            finishAndNavigate();
        } else {
            logInterstitialResult();
            finishAndNavigate();
            BaseApp.runOnMainThread(new Runnable() {
                public void run() {
                    boolean show = false;
                    if (show) {
                        L.log("TrashClean showAds Interstitial ");
                    }

                }
            });
        }
    }

    /**
     * Posted to the main thread because callers may run elsewhere; the counter is forced to "0"
     * before the result screen opens with the original trashSize.
     */
    private void finishAndNavigate() {
        BaseApp.runOnMainThread(new Runnable() {
            public void run() {
                if (tvCleanedSize != null) {
                    tvCleanedSize.setText("0");
                }
                finish();
                IntentUtil.startTrashCleanResultWithRisk(TrashCleanAnimationActivity.this, fromSource, trashSize, isFirstRiskScan);
            }
        });
    }

    @Override
    public void onPause() {
        // While paused, addFanIcon stores its index instead of adding a view.
        this.setPaused();
        if (progressAnimator != null) {
            progressAnimator.pause();
        }

        super.onPause();
        //如果没有广告，加个点
        if (!interstitialShown) {
            reportEvent("JunkFiles_InsertAD_NoArrivals");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (progressAnimator != null) {
            progressAnimator.resume();
        }
        // The index is reset before the call so addFanIcon can store it again if paused once more.
        if (pausedIconIndex >= 0) {
            int index = pausedIconIndex;
            pausedIconIndex = -1;
            addFanIcon(index);
        }
    }


    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onStop() {
        if (progressAnimator != null) {
            // Cancelling an animator also fires onAnimationEnd, so if the activity is not
            // finishing the countdown counts as ended.
            progressAnimator.cancel();
        }
        super.onStop();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // Nulling it makes later onPause and onResume skip the animator.
        if (progressAnimator != null) {
            progressAnimator = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the flying icon views; nulling mRlAnim makes later addRlAnimView calls do
        // nothing.
        if (mRlAnim != null) {
            mRlAnim.removeAllViews();
            mRlAnim = null;
        }


        mFanView = null;
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }

    /**
     * Runs on the io thread from emitCleanResult: optionally frees RAM, then deletes each
     * non-empty path after dropping it from the large-file cache, and returns 0.
     */
    public long ensureLoadingDialog() {


        if (cleanRam) {
            CleanUtils.getInstance().cleanRam(getApplicationContext());
        }

        if (trashPaths != null) {
            L.log("trashList.size ==>> " + trashPaths.size());
            for (String s : trashPaths) {
                if (!TextUtils.isEmpty(s)) {
                    FileCleanCacheManage.INSTANCE.removePathIfLarge(s);
                    L.log("清理了垃圾 ：" + s + " >>>> " + CleanUtils.getInstance().deleteFile(s));
                }
            }
            L.log("clean trashList.size ==>> end");
        }
        return 0;
    }


    @Override
    public void onBackPressed() {
        // Set before cancel so the onAnimationEnd fired by cancel does not open the result screen
        // a second time.
        this.backPressed = true;
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        IntentUtil.startTrashCleanResultWithRisk(this, fromSource, trashSize, isFirstRiskScan);

        finish();
    }

    private void startFanAnimation() {
        L.log("duration  >>> " + duration);
        paused = false;

        // Integer division gives whole turns: 2000 ms → 720° (two turns), 4000 ms → 1440° (four
        // turns), about the centre of the view.
        rotateAnimation =
                new RotateAnimation(0f, (duration / 1000) * 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(duration);
        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        rotateAnimation.setInterpolator(accelerateInterpolator);
        mFanView.startAnimation(rotateAnimation);
        addFanIcon(0);
    }

    private void setPaused() {
        paused = true;
    }

    private void addFanIcon(int index) {
        // While paused the chain stops here; onResume restarts it from the stored index.
        if (paused) {
            pausedIconIndex = index;
            return;
        }
        if (index >= rscIcons.length) {
            return;
        }

        // Inflated without a parent, so its size and centring come from the layout params set
        // below.
        View custom_view = LayoutInflater.from(getBaseContext()).inflate(R.layout.rotate_item_icon, null);

        int view_width_height = DeviceUtils.dp2px(rscIconSize);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(view_width_height, view_width_height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        custom_view.setLayoutParams(layoutParams);
        ((ImageView) custom_view.findViewById(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.iv_photo))
                .setImageResource(rscIcons[index]);
        Animation animation =
                AnimationUtils.loadAnimation(getBaseContext(), R.anim.anim_icon_to_center);
        // Each icon's fly-in takes the same time as the countdown.
        animation.setDuration(duration);

        AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        animation.setInterpolator(accelerateInterpolator);
        addRlAnimView(custom_view);
        // Keeps each icon at its end state; the views stay in mRlAnim until onDestroy.
        animation.setFillAfter(true);
        custom_view.startAnimation(animation);
        //执行下一次循环
        final int nextIndex = index + 1;
        // Schedules the next icon; the chain ends when the index passes the last icon.
        handler.postDelayed(() -> this.showNextIcon(nextIndex), (long) this.delay);
    }

    private void showNextIcon(int index) {
        addFanIcon(index);
    }


    public void addRlAnimView(View view) {
        // A posted icon step can run after onDestroy has cleared mRlAnim.
        if (mRlAnim != null) {
            mRlAnim.addView(view);
        }
    }

    /**
     * The timer thread computes each colour and the UI thread applies it, with the first tick at
     * once.
     */
    private void startColorAnimation() {
        final ArgbEvaluator evaluator = new ArgbEvaluator();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                final int color;

                // Blends from the start colour to the end colour while colorFraction < 1, then holds the end
                // colour on every later tick.
                if (colorFraction < 1) {
                    color = (int) evaluator.evaluate(colorFraction,
                            getResources().getColor(com.pelrivik.android.base.R.color.bg_accelerate_cleaning_start),
                            getResources().getColor(R.drawable.abc_list_divider_material));

                    colorFraction = colorFraction + 30f / colorDuration;
                } else {
                    color = getResources().getColor(R.drawable.abc_list_divider_material);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips updates once finishing, as the timer keeps firing until onDestroy.
                        if (isFinishing()) {
                            return;
                        }
                        mLayoutMain.setBackgroundColor(color);
                        titleBar.setBackgroundColorResource(color);
                        titleView.setBackgroundColor(color);
                    }
                });
            }

        }, 0, 30);
    }

    /**
     * Reports which interstitial outcome event applies when finishing.
     */
    private void logInterstitialResult() {
        if (false) {
            L.log("TrashClean NoMatch");
            reportEvent("JunkFiles_InsertAD_NoMatch");
        } else if (false) {
            L.log("TrashClean Toolatetoshow");
            reportEvent("JunkFiles_InsertAD_Toolatetoshow");
        } else {
            //如果有广告加载失败，加个点
            reportEvent("JunkFiles_InsertAD_Null");
        }

    }
}
