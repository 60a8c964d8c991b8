package com.igg.android.ad.mode;

import com.igg.android.ad.view.AdSelfRewarded;

/**
 * Stand-in for the vendor ad SDK's callback interface; does nothing outside the machine. With the
 * stand-in only loadAdFail is ever called.
 */
public interface IGoogleAdmob {
    void loadAdSuccess(int type, int pos);

    void loadAdFail(int type, int pos);

    void initAdFail(int type, int pos);

    void close(int type, int pos);

    void closeRewarded(AdSelfRewarded adSelfRewarded, boolean rewarded);

    void onAdmobPreLoaded(int type, String unitId, int pos);

    void onShowAd(int type, int pos);

    void onClickedAd(int type, int pos);

    void onNativeAdOpen(int pos);
}
