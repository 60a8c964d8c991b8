/*
 * Wraps a DepthCleanAnimationActivity as an RxJava Consumer whose accept discards each item, so a
 * subscription using it consumes emissions without acting on them.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean;

import io.reactivex.functions.Consumer;

/* compiled from: lambda */
public final /* synthetic */ class _$$Lambda$DepthCleanAnimationActivity$BvPHzrHDMuZnwjB24_gRMINspEo implements Consumer {
    private final /* synthetic */ DepthCleanAnimationActivity f$0;

    public /* synthetic */ _$$Lambda$DepthCleanAnimationActivity$BvPHzrHDMuZnwjB24_gRMINspEo(DepthCleanAnimationActivity depthCleanAnimationActivity) {
        this.f$0 = depthCleanAnimationActivity;
    }

    @Override
    public final void accept(Object obj) {
    }
}
