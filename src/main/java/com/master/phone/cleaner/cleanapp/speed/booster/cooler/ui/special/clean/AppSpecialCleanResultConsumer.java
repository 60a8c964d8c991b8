/*
 * Holds the result activity passed to its constructor and implements an RxJava Consumer whose
 * accept ignores every item and changes no state.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import io.reactivex.functions.Consumer;

public final class AppSpecialCleanResultConsumer implements Consumer<Object> {
    private final AppSpecialCleanResultActivity activity;

    public AppSpecialCleanResultConsumer(AppSpecialCleanResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object command) {

    }
}
