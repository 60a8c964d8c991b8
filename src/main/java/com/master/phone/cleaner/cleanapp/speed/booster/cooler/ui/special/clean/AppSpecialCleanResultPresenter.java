/*
 * Deletes the chosen files and runs the countdown the activity displays. startCleanAnimation
 * starts a 2-second animator that counts the size down while the deletion runs on an io thread.
 * The two can finish in either order, and whichever ends second calls finishClean, unless the
 * animator ends second while paused. finishClean shows 0, reports the full starting size and adds
 * it to the cleaned total. loadIntentData must run first because it supplies both the file list
 * and the size.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.utils.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Timer;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppSpecialCleanResultPresenter extends BasePresenter<AppSpecialCleanResultContract.View>
        implements AppSpecialCleanResultContract.Presenter {


    private List<Media> mediaList;
    private long totalSize;
    private long fileSize;
    private ValueAnimator progressAnimator;
    /**
     * scanFinished and animationEnded are the two halves of a join: each completion sets its own
     * flag and checks the other.
     */
    private boolean scanFinished;
    private volatile boolean updateEnabled = true;

    private Timer timer = new Timer();

    private int counter = 0;

    private volatile boolean animationEnded = false;

    /**
     * Set only when the animator ends after the deletion while paused; setRunning(true) consumes
     * it.
     */
    private boolean finishPending = false;


    public AppSpecialCleanResultPresenter(Context context, AppSpecialCleanResultContract.View view) {
        super(context, view);
    }

    @Override
    public void loadIntentData(Intent intent) {
        // Takes the list from the shared IntentModel and clears it there, so the list is handed
        // over only once.
        mediaList = IntentModel.INSTANCE.getMediaItems();
        IntentModel.INSTANCE.setMediaItems(null);
        // Defaults to 0 when the extra is absent. This is the size that is displayed and reported;
        // it is not measured from the files.
        fileSize = intent.getLongExtra("intent_app_special_delete_file_size", 0);
        totalSize = fileSize;
        viewRef.get().updateProgressSize(fileSize);
    }

    @Override
    public void startCleanAnimation() {
        startProgressAnimation();

        // Observable.just(1) emits a single item: deleteFiles runs on an io thread, then
        // onScanDone runs on the main thread.
        Observable.just(1)
                .doOnNext(this::onFilesStep)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onScanDone, AppSpecialCleanResultPresenter::logError);
    }


    private void onFilesStep(Integer i) {
        deleteFiles();
    }

    private void onScanDone(Integer i) {
        scanFinished = true;
        // If the animator has already ended, this is the later half and finishes at once; this
        // path does not check updateEnabled.
        if (animationEnded) {
            finishClean();
        }
    }


    private void startProgressAnimation() {
        // The values 1 to 0 are set, but onAnimationUpdate reads only the animated fraction.
        progressAnimator = createAnimator(2000, 1.0f, 0.0f);
        progressAnimator.addUpdateListener(this::onAnimationUpdate);
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animationEnded = true;
                if (scanFinished && updateEnabled) {
                    finishClean();
                } else if (scanFinished) {
                    finishPending = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        progressAnimator.start();

    }


    private void onAnimationUpdate(ValueAnimator animator) {
        float fraction = animator.getAnimatedFraction();
        // For totalSize 1,000,000 and fraction 0.25 this shows 750,000; at the end the fraction is
        // 1 and the size is 0.
        long size = (long) (totalSize * (1 - fraction));
        viewRef.get().updateProgressSize(size);
    }

    private ValueAnimator createAnimator(long duration, float... values) {
        ValueAnimator animator = new ValueAnimator();
        animator.setFloatValues(values);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        return animator;
    }

    private void finishClean() {
        // Nothing is reported if the view reference yields null.
        if (this.viewRef.get() == null) {
            return;
        }

        this.viewRef.get().updateProgressSize(0);
        this.viewRef.get().showDeletedSize(totalSize);
        CleanUtils.getInstance().addCleanedSize(totalSize);
    }

    private void deleteFiles() {
        if (CleanUnitUtil.isEmpty(mediaList)) {
            return;
        }
        for (Media item: this.mediaList) {
            File file = new File(item.path);
            // Paths already gone are skipped; a failed delete is not reported and does not change
            // totalSize.
            if (!file.exists()) continue;
            if (file.isDirectory()) {
                FileUtils.deleteDirectory(file);
            } else {
                file.delete();
            }

        }
    }

    @Override
    public void handleResultAction(int requestCode) {
        // -1 is the code the recommendation card sends; any other value is passed on as the media
        // type to choose.
        if (requestCode == -1) {
            IntentUtil.startAppSpecialArrange(this.viewRef.get().ensureLoadingDialog());
        } else {
            IntentUtil.startAppSpecialMediaChooseByType(this.viewRef.get().ensureLoadingDialog(), requestCode);
        }
    }

    @Override
    public void setRunning(boolean running) {
        // Read in onAnimationEnd; false at that moment defers finishClean until resumed.
        updateEnabled = running;
        if (running && finishPending) {
            finishPending = false;
            finishClean();
        }
    }


    private static void logError(Throwable e) {
    }

}
