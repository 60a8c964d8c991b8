/*
 * An RxJava Consumer tied to one TrashCleanResultActivity; its accept takes any value and returns
 * without using the value or the activity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import io.reactivex.functions.Consumer;

public final class TrashCleanResultSecondConsumer implements Consumer {
    private final TrashCleanResultActivity activity;

    public TrashCleanResultSecondConsumer(TrashCleanResultActivity trashCleanResultActivity) {
        this.activity = trashCleanResultActivity;
    }

    @Override
    public final void accept(Object obj) {
    }
}
