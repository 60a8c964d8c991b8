/*
 * Declares the contract between the arrangement scan screen and its presenter: the presenter opens
 * and returns per-type media lists, and the view shows the empty state, four type sizes and scan
 * completion.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

import android.app.Activity;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.pelrivik.android.base.IBaseView;

import java.util.List;

public class AppSpecialArrangeScanContract {
    interface Presenter {
        void openList(int mediaType);

        List<Media> getMediaList(int mediaType);

        void cancelCollect();
    }

    interface View extends IBaseView<AppSpecialArrangeContract.Presenter> {

        /**
         * The presenter uses the result both to check whether the screen is finishing and as the
         * activity that starts the chooser.
         */
        Activity ensureLoadingDialog();

        void showEmptyState(boolean empty);

        void showTypeOneSize(long size);

        void showTypeTwoSize(long size);

        void showTypeThreeSize(long size);

        void showTypeFourSize(long size);

        void onScanFinished();
    }
}
