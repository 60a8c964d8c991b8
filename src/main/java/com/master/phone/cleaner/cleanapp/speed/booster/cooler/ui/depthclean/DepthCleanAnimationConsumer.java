/*
 * Adapts the deep clean animation's ad-close stream to its activity: RxJava calls accept for each
 * command, and accept passes the command, together with the held activity, to the activity's
 * static onAdCloseCommand.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean;

import com.android.pelrivik.ad.CleanIAdCloseCommand;

import io.reactivex.functions.Consumer;

/**
 * Hands each ad-closed command of the deep clean animation to its activity.
 */
public final class DepthCleanAnimationConsumer implements Consumer<CleanIAdCloseCommand> {
    private final DepthCleanAnimationActivity activity;

    public DepthCleanAnimationConsumer(DepthCleanAnimationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(CleanIAdCloseCommand command) {
        DepthCleanAnimationActivity.onAdCloseCommand(activity, command);
    }
}
