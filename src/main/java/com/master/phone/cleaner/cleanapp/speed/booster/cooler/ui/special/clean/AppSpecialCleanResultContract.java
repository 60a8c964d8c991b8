/*
 * Declares both sides of the clean result screen. The activity's lifecycle and buttons drive the
 * presenter, which pushes sizes back through the view; the view also supplies the activity used to
 * start other screens.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import android.content.Intent;

import com.pelrivik.android.base.IBaseView;
import com.pelrivik.android.base.RxBaseActivity;

public interface AppSpecialCleanResultContract {
    interface View extends IBaseView<Presenter> {

        void showDeletedSize(long size);

        void updateProgressSize(long size);

        RxBaseActivity ensureLoadingDialog();
    }

    interface Presenter {

        void loadIntentData(Intent intent);


        void startCleanAnimation();

        void handleResultAction(int requestCode);

        void setRunning(boolean running);
    }
}
