/*
 * Declares the view role for the large-file clean screen: showing and hiding loading, reporting
 * progress and sizes, reporting the selected size, and giving access to the host BaseActivity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.largefile;

import com.android.pelrivik.baseui.BaseActivity;
import com.pelrivik.android.base.IBaseView;

public class LargeFileCleanContract {
    interface View extends IBaseView<Object> {

        void showLoading();

        void hideLoading();

        BaseActivity getActivity();

        void setProgress(float progress);

        void setTotalSize(long size);

        void setProgressSize(long size, long scanTotalSize);

        void setSelectedSize(long selectedSize, boolean b);
    }
}
