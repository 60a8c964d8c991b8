/*
 * Defines the two sides of the download-clean chooser tab: the fragment implements View, which the
 * presenter calls to refresh the list, repaint single items, restyle the bottom bar or close the
 * screen, and the presenter implements Presenter, which the fragment calls to load media, build
 * the list and act on the current selection.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear;

import androidx.recyclerview.widget.RecyclerView;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.AppSpecialTimeExpandItemInfo;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media;
import com.pelrivik.android.base.IBaseFragmentView;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.List;

public interface DownloadClearChooseContract {

    interface View extends IBaseFragmentView<Presenter> {
        void refreshList();

        void updateBottomBar(int selectedSize);// 底部按钮

        /**
         * The fragment treats -1 as a full data-set refresh and any other value as one adapter
         * position.
         */
        void notifyItems(int position);

        RxBaseActivity getBaseActivity();

        /**
         * The fragment finishes the host activity only when its adapter holds no items.
         */
        void finishIfEmpty();
    }

    interface Presenter {
        void onFragmentDestroy();

        void loadMedia(List<Media> list);

        RecyclerView.LayoutManager getLayoutManager();

        List<AppSpecialTimeExpandItemInfo> getExpandItems();

        boolean hasItems();

        /**
         * The fragment passes the adapter's item position as the last argument.
         */
        void onItemClick(android.view.View item, Object data, int type);

        void deleteSelected();

        void shareSelected();

        void onTabSelected();

        boolean isTracking();

        void stopTracking();

        void selectAll();
    }
}
