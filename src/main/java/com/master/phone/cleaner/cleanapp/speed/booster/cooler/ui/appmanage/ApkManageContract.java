/*
 * Declares the only calls an APK-page presenter makes on its screen: showGroups for a finished
 * scan with the installed and not-installed counts, updateGroups after a change,
 * updateSelectedSize after each check and onDeleteFinished after a delete. getBaseActivity gives
 * the presenter the hosting activity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage;

import com.android.pelrivik.baseui.BaseActivity;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.pelrivik.android.base.IBaseView;

import java.util.List;

/**
 * Contract of the APK page of the app manager: the presenter scans the APK files, groups them
 * into installed and not installed, and hands the groups and the selected size to the view.
 */
public class ApkManageContract {

    public interface View extends IBaseView<Object> {

        BaseActivity getBaseActivity();

        void showGroups(List<TrashGroup> groups, int installedCount, int uninstalledCount);

        void updateGroups(List<TrashGroup> groups);

        void updateSelectedSize(long selectedSize);

        void onDeleteFinished();
    }
}
