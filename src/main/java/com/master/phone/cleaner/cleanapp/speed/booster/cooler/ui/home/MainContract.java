/*
 * Declares both halves of the home screen's MVP pair as nested interfaces; View extends IBaseView
 * typed on this Presenter, which ties the two together. Neither side carries code here. Any state
 * it implies is kept by implementations behind the get/set pairs for a view id and for the risk
 * status.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home;

import com.pelrivik.android.base.IBaseView;
import com.pelrivik.android.base.utils.model.StorageSize;
import com.yanzhenjie.permission.RationaleListener;

/**
 * Contract of the home screen: MainFragment is the view, MainPresenter the presenter.
 */
public interface MainContract {

    /**
     * What the presenter asks of the home page: the storage/RAM ball states, the tile summaries and
     * the screens a ball press opens.
     */
    interface View extends IBaseView<Presenter> {

        /**
         * Returns the same listener type that Presenter.requestStoragePermission takes, so the
         * view can supply its own rationale handling.
         */
        RationaleListener getRationaleListener();

        void exitApp();

        void showNewFileBadge(boolean show);

        void updateMidStatus();

        void updateFloatBallStatus();

        void updateLoginStatus(boolean login);

        void setRecommendFunc(int recommendFunc);

        /**
         * Paired with getClickedViewId below, which reads the id back.
         */
        void setClickedViewId(int viewId);

        int getClickedViewId();

        /**
         * This method and the four show methods after it take fromBall, the same flag that the
         * presenter's onRamAccelerateClick and onCpuCoolClick receive.
         */
        void showPermissionDialog(boolean fromBall);

        void showAccelerate(boolean fromBall);

        void showNoNeedAccelerate(boolean fromBall);

        void showCpuCooling(boolean fromBall);

        void showNoNeedCooling(boolean fromBall);

        /**
         * This method and showInformationProtectionStatus have the same shape: a switch state and
         * two long counts.
         */
        void showNotificationCleanStatus(boolean switchOn, long notificationCount, long appCount);

        void showInformationProtectionStatus(boolean switchOn, long notificationCount, long appCount);

        void showPermissionState(int openedCount);

        void showFlowTotal(long flowTotal);

        void showAppDataSize(long size);

        void showWifiName(String wifiName);

        void showCpuHighBall();

        void showRunSlowBall();

        void showFineState();

        void showNoStoragePermission();

        void showNoTrash();

        void showTrashSize(StorageSize storageSize, long size);

        void showPermissionRemind(boolean show);

        void setAutoStartEntryVisible(boolean visible);
    }

    /**
     * What the home page asks of its presenter.
     */
    interface Presenter {

        void init();

        void onDestroy();

        String getBatteryHealth();

        void clickHomeFuncButton(boolean isSuperSpeed, boolean fromBall, boolean isRisk, int intValue);

        void onTrashCleanClick(int from);

        void onRamAccelerateClick(boolean fromBall);

        void onCpuCoolClick(boolean fromBall);

        int getOptimizeStringRes();

        void trackBallClick(boolean isSuperSpeed);

        boolean hasStoragePermission();

        void requestStoragePermission(RationaleListener listener);

        /**
         * The presenter's counterpart of the view's clicked-id pair; getPendingViewId reads the
         * value back.
         */
        void setPendingViewId(int viewId);

        int getPendingViewId();

        String getMemoryText();

        String getStorageText();

        String getStoragePercent();

        boolean checkFirstMain();

        void openAppSpecialArrange();

        void openArrangeImages();

        void openArrangeVideos();

        void openArrangeFiles();

        void openArrangeVoices();

        boolean isAdSwitchClosed();

        void loadHomeData();

        void refreshHomeBall(boolean backgroundClean);

        void trackStoragePermission();

        void trackLocationPermission();

        boolean shouldShowAutoStartRemind();

        void enablePermissionRemind();

        boolean isPermissionRemindEnabled();

        void checkAutoStartPermission();

        void checkAutoStartRemind();

        void resetWhatsappCollected();

        /**
         * getRiskStatus and setRiskStatus read and write one int on the presenter; isFirstRiskScan
         * is a separate query.
         */
        int getRiskStatus();

        void setRiskStatus(int riskStatus);

        boolean isFirstRiskScan();
    }
}
