/*
 * An RxJava Consumer tied to one TrashCleanAnimationActivity; its accept takes any value and
 * returns without using the value or the activity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import io.reactivex.functions.Consumer;

public final class TrashCleanAnimationConsumer implements Consumer {
    private final TrashCleanAnimationActivity activity;

    public TrashCleanAnimationConsumer(TrashCleanAnimationActivity trashCleanAnimationActivity) {
        this.activity = trashCleanAnimationActivity;
    }

    @Override
    public final void accept(Object obj) {
    }
}
