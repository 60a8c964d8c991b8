/*
 * Wires MoreFragment's annotated fields and its click handler to the inflated layout, in the form
 * ButterKnife generates. The constructor looks up each required view and assigns seven fields on
 * the fragment. It also attaches a DebouncingOnClickListener to fourteen rows, each forwarding to
 * the single MoreFragment.onClick. The rows carrying listeners are kept in fields so unbind can
 * detach them. unbind clears everything and may run only once per binding.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;

public class MoreFragment_ViewBinding implements Unbinder {

    /**
     * The fragment being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    private MoreFragment target;

    /**
     * Each of these rows holds a click listener. They are kept only so unbind can remove that
     * listener and drop the reference.
     */
    private View viewAutoJunkFile;
    private View viewSafeDetection;
    private View viewGames;
    private View viewHomeBall;
    private View viewPowerError;
    private View viewLanguage;
    private View viewFeedback;
    private View viewUpdate;
    private View viewShare;
    private View viewFollowUs;
    private View viewAbout;
    private View viewPolicy;
    private View viewService;
    private View viewWhiteList;

    @UiThread
    public MoreFragment_ViewBinding(MoreFragment target, View source) {
        this.target = target;

        // Reused as a scratch variable for each clickable row before that row is stored in its own
        // field.
        View view;
        target.mTvPolicyAndService = Utils.findRequiredViewAsType(source, R.id.tv_policy_and_service, "field 'mTvPolicyAndService'", TextView.class);
        target.mLayoutMain = Utils.findRequiredView(source, R.id.layout_more_main, "field 'mLayoutMain'");
        target.mIvUpdateRedDot = Utils.findRequiredViewAsType(source, R.id.iv_update_red_dot, "field 'mIvUpdateRedDot'", ImageView.class);
        target.mIvAboutRedDot = Utils.findRequiredViewAsType(source, R.id.iv_about_red_dot, "field 'mIvAboutRedDot'", ImageView.class);
        target.mCbPowerError = Utils.findRequiredViewAsType(source, R.id.cb_power_error, "field 'mCbPowerError'", CheckBox.class);
        target.tvWhiteListSize = Utils.findRequiredViewAsType(source, R.id.tv_white_list_size, "field 'tvWhiteListSize'", TextView.class);
        target.mIvGamesRedDot = Utils.findRequiredViewAsType(source, R.id.iv_games_red_dot, "field 'mIvGamesRedDot'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.layout_auto_junk_file, "method 'onClick'");
        viewAutoJunkFile = view;
        // ButterKnife's debouncing listener ignores clicks that arrive before it re-enables itself
        // on the next main-loop pass. This adds to the fragment's own fast-double-click check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Every row routes to the same handler, which chooses the action from the clicked
                // view's id.
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_safe_detection, "method 'onClick'");
        viewSafeDetection = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_games, "method 'onClick'");
        viewGames = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_home_ball, "method 'onClick'");
        viewHomeBall = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_power_error, "method 'onClick'");
        viewPowerError = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_language, "method 'onClick'");
        viewLanguage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_feedback, "method 'onClick'");
        viewFeedback = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_update, "method 'onClick'");
        viewUpdate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
        viewShare = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_follow_us, "method 'onClick'");
        viewFollowUs = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_about, "method 'onClick'");
        viewAbout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_policy, "method 'onClick'");
        viewPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_service, "method 'onClick'");
        viewService = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.layout_white_list, "method 'onClick'");
        viewWhiteList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, the fragment's null checks on the dots and the checkbox skip their
        // work.
        target.mTvPolicyAndService = null;
        target.mLayoutMain = null;
        target.mIvUpdateRedDot = null;
        target.mIvAboutRedDot = null;
        target.mCbPowerError = null;
        target.tvWhiteListSize = null;
        target.mIvGamesRedDot = null;

        // Each anonymous listener captures the fragment, so removing the listeners stops the rows
        // from keeping it reachable.
        viewAutoJunkFile.setOnClickListener(null);
        viewAutoJunkFile = null;
        viewSafeDetection.setOnClickListener(null);
        viewSafeDetection = null;
        viewGames.setOnClickListener(null);
        viewGames = null;
        viewHomeBall.setOnClickListener(null);
        viewHomeBall = null;
        viewPowerError.setOnClickListener(null);
        viewPowerError = null;
        viewLanguage.setOnClickListener(null);
        viewLanguage = null;
        viewFeedback.setOnClickListener(null);
        viewFeedback = null;
        viewUpdate.setOnClickListener(null);
        viewUpdate = null;
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewFollowUs.setOnClickListener(null);
        viewFollowUs = null;
        viewAbout.setOnClickListener(null);
        viewAbout = null;
        viewPolicy.setOnClickListener(null);
        viewPolicy = null;
        viewService.setOnClickListener(null);
        viewService = null;
        viewWhiteList.setOnClickListener(null);
        viewWhiteList = null;
    }
}
