/*
 * Pairs the arrange screen's view with its presenter. The view shows the item list, reloads the
 * recent list and supplies an Activity. The presenter refreshes data, returns recent items,
 * handles item clicks and permission, and opens a list for a numeric type.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.arrange;

import android.app.Activity;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.pelrivik.android.base.IBaseView;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public interface AppSpecialArrangeContract {
    interface View extends IBaseView<Presenter> {
        void reloadRecentList();
        void showItems(List<Object> items);
        Activity ensureLoadingDialog();
    }

    interface Presenter {
        void refreshData();
        List<AppSpecialTimeExpandItemInfo> getRecentItems();
        void onItemClick(android.view.View view, Object item, int position);
        boolean hasPermission();
        void requestPermission(RationaleListener rationaleListener);
        /**
         * The activity passes 1 to 4 here for image, video, file and voice taps.
         */
        void openList(int type);
    }
}
