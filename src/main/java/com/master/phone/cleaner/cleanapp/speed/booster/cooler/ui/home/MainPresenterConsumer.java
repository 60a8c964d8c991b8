/*
 * RxJava Consumer built around a MainPresenter; whatever item it is handed is dropped, so a stream
 * subscribed with it keeps only its side effects and throws away the values it emits.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import io.reactivex.functions.Consumer;

// Lambda class generated for MainPresenter; ignores the value it receives.
public final class MainPresenterConsumer implements Consumer {
    private final MainPresenter presenter;

    public MainPresenterConsumer(MainPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Empty body: an item passed to this consumer changes no state and throws nothing.
     */
    @Override
    public final void accept(Object object) {

    }
}
