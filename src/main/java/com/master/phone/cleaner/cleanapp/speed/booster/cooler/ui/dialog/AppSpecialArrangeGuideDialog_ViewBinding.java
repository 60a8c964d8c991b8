/*
 * Binds the dialog's views and clicks through ButterKnife. The constructor looks up eight badge
 * TextViews by ID into the dialog's fields and attaches debounced click listeners that forward
 * layout_main to onMainClick and layout_arrange to onArrangeClick. unbind reverses this by
 * clearing the fields and detaching both listeners, and it may run only once.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class AppSpecialArrangeGuideDialog_ViewBinding implements Unbinder {
    /**
     * unbind clears this, and a null target marks the binding as released.
     */
    private AppSpecialArrangeGuideDialog target;
    /**
     * Kept so that unbind can detach the click listener.
     */
    private View mainLayout;
    private View arrangeLayout;

    @UiThread
    public AppSpecialArrangeGuideDialog_ViewBinding(AppSpecialArrangeGuideDialog build, View holder) {
        this.target = build;
        // findRequiredViewAsType throws if the ID is missing or the view has the wrong type; the
        // quoted text names the field in that error.
        build.mTvReddotImage = Utils.findRequiredViewAsType(holder, R.id.tv_reddot_img, "field 'mTvReddotImage'", TextView.class);
        build.mTvReddotImageWide = Utils.findRequiredViewAsType(holder, R.id.tv_reddot_img_wide, "field 'mTvReddotImageWide'", TextView.class);
        build.mTvReddotVideo = Utils.findRequiredViewAsType(holder, R.id.tv_reddot_video, "field 'mTvReddotVideo'", TextView.class);
        build.mTvReddotVideoWide = Utils.findRequiredViewAsType(holder, R.id.tv_reddot_video_wide, "field 'mTvReddotVideoWide'", TextView.class);
        build.mTvReddotFile = Utils.findRequiredViewAsType(holder, R.id.tv_reddot_file, "field 'mTvReddotFile'", TextView.class);
        build.mTvReddotFileWide = Utils.findRequiredViewAsType(holder, R.id.tv_reddot_file_wide, "field 'mTvReddotFileWide'", TextView.class);
        build.mTvReddotVoice = Utils.findRequiredViewAsType(holder, R.id.tv_reddot_voice, "field 'mTvReddotVoice'", TextView.class);
        build.mTvReddotVoiceWide = Utils.findRequiredViewAsType(holder, R.id.tv_reddot_voice_wide, "field 'mTvReddotVoiceWide'", TextView.class);
        View mainView = Utils.findRequiredView(holder, R.id.layout_main, "method 'onMainClick'");
        this.mainLayout = mainView;
        // DebouncingOnClickListener ignores a click that follows another too closely, so a rapid
        // double tap calls the handler once.
        mainView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                build.onMainClick();
            }
        });
        View arrangeView = Utils.findRequiredView(holder, R.id.layout_arrange, "method 'onArrangeClick'");
        this.arrangeLayout = arrangeView;
        arrangeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                build.onArrangeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AppSpecialArrangeGuideDialog build = this.target;
        // A second unbind throws IllegalStateException rather than running again.
        if (build == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        build.mTvReddotImage = null;
        build.mTvReddotImageWide = null;
        build.mTvReddotVideo = null;
        build.mTvReddotVideoWide = null;
        build.mTvReddotFile = null;
        build.mTvReddotFileWide = null;
        build.mTvReddotVoice = null;
        build.mTvReddotVoiceWide = null;
        // Listeners are removed before the references are dropped, so the views no longer call
        // into the dialog.
        this.mainLayout.setOnClickListener(null);
        this.mainLayout = null;
        this.arrangeLayout.setOnClickListener(null);
        this.arrangeLayout = null;
    }
}
