package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import io.reactivex.functions.Consumer;

// Lambda class generated for MainPresenter; ignores the value it receives.
public final class _$$Lambda$MainPresenter$N3QZLakmagnLIZun1Qq3ZlBoq10 implements Consumer {
    private final MainPresenter presenter;

    public _$$Lambda$MainPresenter$N3QZLakmagnLIZun1Qq3ZlBoq10(MainPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Empty body: an item passed to this consumer changes no state and throws nothing.
     */
    @Override
    public final void accept(Object object) {

    }
}
