/*
 * A full-panel scanning screen for large files. It inflates its layout and moves a scan line up
 * and back over an image. A 20 ms handler loop clips the top and bottom images at the line's
 * position, so the image appears to split where the line is. Attaching to a window starts the scan
 * and records its start time, and detaching stops all animations. The caller passes progress to
 * updateProgress. At 100 the view waits until the scan has shown for at least three seconds, then
 * slides and fades out, hides itself and calls the listener.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.pelrivik.statistics.UpEventUtil;
import com.igg.common.DisplayUtil;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class LargeFileScanView extends LinearLayout {
    private View contentView;
    public TextView percentView;
    public ViewGroup percentContainer;
    private View scanLine;
    private ImageView topImage;
    private ImageView bottomImage;
    private TextView titleView;
    private TextView loadingView;
    /**
     * new Handler() uses the looper of the thread that builds the view, so the clip and dot
     * runnables run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * A 50 dp offset in pixels. It is the scan line's resting translationY negated; clipUpdater
     * adds it back to get how far the line has moved from rest.
     */
    private int scanOffset;

    private ObjectAnimator scanAnimator;
    private ObjectAnimator exitAnimator;

    private OnScanOverListener scanOverListener;
    /**
     * Set once progress reaches 100. After that, updateProgress ignores every call, so the exit is
     * scheduled only once.
     */
    private boolean scanFinished = false;
    private boolean attached = false;
    private int imageWidth;
    private int imageHeight;
    private int dotCount = 1;
    /**
     * Set when the scan animation starts; updateProgress uses it to enforce the three-second
     * minimum display time.
     */
    private long startTime;

    public LargeFileScanView(Context context) {
        this(context, null);
    }

    public LargeFileScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        UpEventUtil.uploadEvent("Largefile_Scanning_Show", getContext());

        LayoutInflater.from(getContext()).inflate(R.layout.largefile_scan_layout, this);
        contentView = findViewById(R.id.content_view);
        percentView = (TextView) findViewById(R.id.percent);
        percentContainer = (ViewGroup) findViewById(R.id.vg_percent);
        scanLine = findViewById(R.id.scan_line);
        topImage = (ImageView) findViewById(R.id.iv_top);
        bottomImage = (ImageView) findViewById(R.id.iv_bottom);
        // An empty clip hides the bottom image completely until clipUpdater computes its first
        // real bounds.
        Rect rect = new Rect(0, 0, 0 , 0);
        bottomImage.setClipBounds(rect);

        titleView = (TextView) findViewById(R.id.tv_title);
        String content = getContext().getString(com.android.pelrivik.baseui.R.string.Largefile_Scanning);
        titleView.setText(content);
        loadingView = (TextView) findViewById(R.id.tv_loading);
        initAnimators();
    }

    private void initAnimators() {
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.mipmap.large_file_last_scan_icon);
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getMinimumHeight();
        scanOffset = DisplayUtil.dip2px(50.0F);

        // The keyframes move the line up by one image height and back in each 3000 ms cycle,
        // without end. For example, with an offset of 150 px and a height of 300 px, translationY
        // goes -150, then -450, then back to -150.
        scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", 0 - scanOffset, -imageHeight - scanOffset, 0 - scanOffset);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scanAnimator.setDuration(3000);
    }

    /**
     * 更新下进度
     *
     * @param progress 扫描进度，达到100即结束
     * @param scanOverListener 扫描结束之后的监听器
     */
    public void updateProgress(float progress, OnScanOverListener scanOverListener) {
        // Calls made after the scan finished, or while the view is detached, change neither the
        // text nor the listener.
        if (scanFinished || !attached) {
            return;
        }
        // The listener is replaced on every accepted call, so the exit animation notifies the one
        // passed last.
        this.scanOverListener = scanOverListener;
        if (progress >= 100f) {
            // 扫描结束， 移除
            scanFinished = true;
            long now = System.currentTimeMillis();
            long delayTime = 0;
            // If the scan started 1200 ms ago, delayTime is 1800 ms. After 3000 ms or more, the
            // exit is posted with no delay.
            long passed = now - startTime;
            if (passed < 3000) {// 最少展示3秒
                delayTime = 3 * 1000 - passed;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the view was detached while waiting, onDetachedFromWindow has already
                    // stopped everything, so this does nothing.
                    if (!attached) {
                        return;
                    }
                    stopScanAnimation();
                    startExitAnimation();
                }
            }, delayTime);
            // Values above 100 are shown as 100; String.valueOf gives "100.0".
            progress = 100f;
        }
        percentView.setText(String.valueOf(progress));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        startScanAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stopAllAnimations();
    }

    private void startExitAnimation() {
        // Moves the whole content up by one screen height while fading alpha from 1 to 0, over one
        // second.
        PropertyValuesHolder translation = PropertyValuesHolder.ofFloat("translationY", 0, -DisplayUtil.getScreenHeight());
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);

        exitAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView, translation, alpha);
        exitAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                UpEventUtil.uploadEvent("Largefile_ScanningResult_Show",getContext());
                setVisibility(GONE);
                if (scanOverListener != null) {
                    scanOverListener.onScanOver();
                }

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        exitAnimator.setInterpolator(new LinearInterpolator());
        exitAnimator.setDuration(1 * 1000);
        exitAnimator.start();
    }

    // 按扫描线的位置裁剪上下两张图片
    private Runnable clipUpdater = new Runnable() {
        @Override
        public void run() {
            // y is the line's distance from rest: 0 at the bottom, -imageHeight at the top. y +
            // imageHeight is the split row. For example, with a height of 300 and y = -100, the
            // top image shows rows 0 to 200 and the bottom image shows rows 200 to 300.
            float y = scanLine.getTranslationY()+ scanOffset;
            Rect rect = new Rect(0, 0, imageWidth, (int) y + imageHeight);
            topImage.setClipBounds(rect);

            rect = new Rect(0, (int) y + imageHeight, imageWidth, imageHeight);
            bottomImage.setClipBounds(rect);

            // Schedules itself again every 20 ms until stopScanAnimation removes it from the
            // handler.
            postClipUpdate();
        }
    };

    private void postClipUpdate() {
        handler.postDelayed(clipUpdater, 20);
    }

    private void startScanAnimation() {
        // The three-second minimum in updateProgress counts from here, that is, from when the view
        // is attached.
        startTime = System.currentTimeMillis();
        scanAnimator.start();
        postClipUpdate();
    }

    private void stopScanAnimation() {
        scanAnimator.cancel();
        handler.removeCallbacks(clipUpdater);
    }

    void stopAllAnimations() {
        stopScanAnimation();
        if (exitAnimator != null) {
            exitAnimator.cancel();
        }
        // Removing dotsUpdater as well stops the dot loop along with the scan and exit animations.
        handler.removeCallbacks(dotsUpdater);
    }

    /**
     * Shows one, two or three dots in turn and wraps back to one, scheduling itself again every
     * 400 ms until it is removed.
     */
    private Runnable dotsUpdater = new Runnable() {
        @Override
        public void run() {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < dotCount; i++) {
                sb.append(".");
            }
            if (loadingView != null) {
                loadingView.setText(sb.toString());
            }
            dotCount++;
            if (dotCount > 3) {
                dotCount = 1;
            }
            handler.postDelayed(dotsUpdater, 400);
        }
    };

    /**
     * Called once the exit animation ends, after the view has been set to GONE.
     */
    interface OnScanOverListener {
        void onScanOver();
    }
}
