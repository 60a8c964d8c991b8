/*
 * Declares what the white list presenter needs from its screen: a single call that receives the
 * groups to show.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.TrashGroup;
import com.pelrivik.android.base.IBaseView;

import java.util.List;

/**
 * The junk white list screen and its presenter.
 */
public interface TrashWhiteListContract {

    /** Shows the kept items, grouped by kind. */
    interface View extends IBaseView<Object> {
        void showTrashList(List<TrashGroup> groupList);
    }
}
