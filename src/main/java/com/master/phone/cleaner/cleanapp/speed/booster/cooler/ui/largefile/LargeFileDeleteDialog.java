/*
 * Deletes a list of paths one at a time, paced by a 500 ms interval, while showing a count and a
 * progress bar. It reports back through CompleteCallBack. The paths list is the caller's own
 * object. deletedPaths collects only paths whose File.delete succeeded, and that same list goes to
 * onComplete. Normal completion calls onComplete(true, …) and schedules dismiss. Disposal, either
 * from the cancel flag or from the lifecycle binding, calls onComplete(false, …).
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.baseui.R;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.ImageCleanCacheManage;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.AppSpecialDeleteProgressView;
import com.pelrivik.android.base.BaseApp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LargeFileDeleteDialog extends BaseDialog {

    private CompleteCallBack callBack;
    private Disposable disposable;
    private List<String> paths;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.progress) AppSpecialDeleteProgressView progressBar;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.delete_num) TextView tvDeleteNum;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.total_num) TextView tvTotalNum;

    @BindView(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.desc) TextView tvDesc;

    @BindView(R.id.btn_cancel) TextView tvCancel;

    private Timer timer;

    /**
     * Read in doOnNext. Setting it false stops the stream at the next emitted path, not at once.
     */
    private boolean running = true;
    private int deletedCount = 0;
    private int totalCount = 0;
    private List<String> deletedPaths = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_large_file_delete;
    }

    @Override
    protected void bindViews(View view) {}

    /**
     * Cancels the pending timer so its dismiss() call does not run after dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timer != null) {
            timer.cancel();
        }
    }

    public void setCompleteCallBack(CompleteCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    @Override
    protected void initView() {
        tvDeleteNum.setText("0");
        // A null list shows "/0"; startDelete then returns without starting a stream, so no
        // callback fires.
        totalCount = paths == null? 0 : paths.size();
        tvTotalNum.setText("/" + totalCount);
        tvCancel.setText(getString(R.string.WhatsAppCleaning_CancelDelete));
        startDelete();
        tvDesc.setText(getString(R.string.Largefile_deleting));
    }

    /**
     * Only successful deletions count, so paths that fail to delete leave the bar short of
     * totalCount.
     */
    private void updateProgress() {
        tvDeleteNum.setText(String.valueOf(deletedCount));
        float percent = (float) CleanUnitUtil.getPercent(deletedCount, totalCount);
        progressBar.setProgressNum(percent);
    }

    /**
     * zip pairs each path with one interval tick, so path n is handled about (n+1)×500 ms after
     * start. Four paths take about 2 seconds. An empty list completes at once, which calls
     * finishDelete with no deleted paths. Both sources observe on the main thread, so File.delete
     * runs there. A successful delete also drops the path from ImageCleanCacheManage, and a failed
     * one is skipped without counting.
     */
    private void startDelete() {
        if (paths == null) {
            return;
        }
        running = true;
        // one path is emitted every 500 ms
        disposable = Observable.zip(Observable.fromIterable(paths).observeOn(AndroidSchedulers.mainThread()),
                Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                (s, aLong) -> s)
                .doOnNext((Consumer<String>) s -> {
                    if (running) {
                        File file = new File(s);
                        if (file.delete()) {
                            deletedPaths.add(s);
                            deletedCount ++;
                            updateProgress();
                            ImageCleanCacheManage.INSTANCE.removePath(s);
                        }
                    } else {
                        // Disposing from inside doOnNext triggers doOnDispose and so abortDelete,
                        // passing the paths deleted so far; the current path is left on disk.
                        disposable.dispose();
                    }
                }).doOnComplete(this::finishDelete).doOnDispose(this::abortDelete)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<String>) s -> {});
    }

    /**
     * The callback fires at once. dismiss() is scheduled 800 ms later on the Timer's own thread.
     */
    private void finishDelete() {
        if (timer == null) {
            timer = new Timer();
        } else {
            timer.cancel();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismiss();
            }
        }, 800);
        // The callback receives the live deletedPaths list and normal=true, before the scheduled
        // dismiss.
        if (callBack != null) {
            callBack.onComplete(true,  deletedPaths);
        }
    }

    /**
     * normal=false marks a stream that was disposed rather than completed.
     */
    private void abortDelete() {
        if (callBack != null) {
            callBack.onComplete(false,  deletedPaths);
        }
    }

    @Override
    protected void initData() {}

    /**
     * Cancel stops further deletions, tells the callback, then calls dismiss() after 500 ms.
     */
    @OnClick
    void onClick(View view) {
        // Only the cancel button is handled. onCancel reaches the caller before the stream reacts
        // to running=false, so onComplete(false, …) may follow it.
        if(view.getId()==R.id.btn_cancel){
            stopDelete();
            if(null != callBack){
                callBack.onCancel();
            }
            BaseApp.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 500);
        }
    }

    private void stopDelete() {
        running = false;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves key events, including back, unconsumed here.
        return false;
    }

    public interface CompleteCallBack {
        void onComplete(boolean normal, List<String> paths);

        void onCancel();
    }
}
