/*
 * Declares the two sides of the special clean screen. The View side is what the presenter calls to
 * push sizes, scan results and redraw requests. The Presenter side is what the screen calls to
 * start scanning, change selections, remove or clean groups, and open the media screens.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.special.clean;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppSpecialTrash;
import com.pelrivik.android.base.IBaseView;
import com.pelrivik.android.base.RxBaseActivity;

import java.util.List;

/**
 * 文件专清约定类
 */
public interface AppSpecialCleanContract {

    interface View extends IBaseView<Presenter> {

        /**
         * (刷新内存占用数据)
         */
        void updateTotalSize(long size);

        /**
         * Called after the trash list or the selection flags change, so anything built on
         * getTrashList redraws.
         */
        void notifyDataChanged();

        /**
         * Supplies the activity that the presenter uses to launch screens and to check
         * isFinishing.
         */
        RxBaseActivity getRxActivity();

        /**
         * 更新扫描数据
         */
        void updateScanData(long total, List<AppSpecialTrash> items);

        /**
         * Called once the cache groups have been merged and every size has been pushed.
         */
        void onScanComplete();

        /**
         * 更新垃圾文件大小
         */
        void updateTrashSize(long size);

        /**
         * 更新图片文件大小
         */
        void updateImageSize(long size);

        /**
         * 更新视频文件大小
         */
        void updateVideoSize(long size);

        /**
         * 更新音频文件大小
         */
        void updateAudioSize(long size);

        /**
         * 更新其他文件大小
         */
        void updateOtherFileSize(long size);

    }

    interface Presenter {


        /**
         * 订阅文件扫描事件
         */
        void start();

        /**
         * 移除被选中的文件组
         */
        void removeSelectedTrash();


        /**
         * 设置选中状态
         * 0所有
         *
         * @param type  类型
         * @param state 状态
         */
        void setSelectState(int type, boolean state);

        /**
         * 获取选中文件大小
         */
        long getSelectedSize();

        /**
         * 获取扫描到的垃圾文件列表
         */
        List<AppSpecialTrash> getTrashList();

        /**
         * 类型1.图片
         * 2.视频
         * 3.文件
         * 4.音频
         */
        void openMediaChoose(int type);

        /**
         * -1所有
         * 1.图片
         * 2.视频
         * 3.文件
         * 4.音频
         */
        void openArrange(int type);

        /**
         * Gathers the selected groups and opens the result screen; does nothing when the selected
         * size is zero.
         */
        void cleanSelected();

        String getStorageSizeText();

        void initCollect();
    }

}
