/*
 * A FrameLayout that inflates view_other_auto_start_guide and loops a Lottie animation loaded from
 * the asset auto_start_permission.json, with its images taken from the
 * auto_start_permission_images asset folder. Playback starts each time the view is attached to a
 * window and is cancelled on detach, so the loop does not keep running once the view leaves the
 * window.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class OtherAutoStartGuideView extends FrameLayout {
    private LottieAnimationView lottieView;

    public OtherAutoStartGuideView(Context context) {
        // Every constructor chains to the three-argument one, so initView runs exactly once
        // whichever constructor is used.
        this(context, null);
    }

    public OtherAutoStartGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OtherAutoStartGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_other_auto_start_guide, this);
        lottieView = findViewById(R.id.lottie_view);
        lottieView.setImageAssetsFolder("auto_start_permission_images");
        lottieView.setAnimation("auto_start_permission.json");
        lottieView.loop(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lottieView.playAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lottieView.cancelAnimation();
    }
}
