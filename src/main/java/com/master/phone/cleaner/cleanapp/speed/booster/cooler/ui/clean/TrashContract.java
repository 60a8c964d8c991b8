/*
 * Declares the callbacks that a junk scan-and-clean screen offers to whatever drives it: per-item
 * and overall progress, the empty, cancel, start, scan-finish and clean-finish states, the cleaned
 * and total sizes, and event reporting.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import androidx.fragment.app.FragmentActivity;

import com.pelrivik.android.base.IBaseView;
import com.pelrivik.android.base.utils.model.StorageSize;

public interface TrashContract {
    interface View extends IBaseView<Object> {

        void showCleanItem(int progress, int typeID, String path);

        void updateProgress(int progress);

        void showEmpty();

        FragmentActivity getActivity();

        void hideLoading();

        void onCleanCancel();

        void onCleanStart();

        void onScanFinish();

        void onCleanFinished();

        void showCleanedSize(long trashSize, int digit, StorageSize cleanSize, StorageSize totalSize);

        void reportEvent(String name);
    }
}
