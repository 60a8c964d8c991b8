package com.android.pelrivik.ad;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pelrivik.statistics.UpEventUtil;
import com.igg.android.ad.AdUtils;
import com.igg.android.ad.IGGAds;
import com.igg.android.ad.mode.IGoogleAdmob;
import com.igg.android.ad.view.AdInitException;
import com.igg.android.ad.view.AdSelfRewarded;
import com.igg.android.ad.view.show.ShowAdViewNative;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.pelrivik.android.base.BaseApp;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.common.UserHelper;
import com.pelrivik.android.base.utils.L;
import com.pelrivik.android.base.utils.SPHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the ad views and loaded ads for each screen position in static fields and routes all load,
 * show, click and close events through one callback. Every load method first checks isAdDisabled.
 */
public class ADHelper {

    public static ShowAdViewNative nativeView;
    public static UnifiedNativeAd nativeAd;

    public static ShowAdViewNative nativeBannerView;
    public static UnifiedNativeAd nativeBannerAd;

    public static ShowAdViewNative trashCleanNativeView;
    /**
     * Set on a successful load and cleared on failure or show.
     */
    public static boolean trashCleanNativeLoaded;
    public static UnifiedNativeAd trashCleanNativeAd;

    public static AtomicBoolean splashLoading = new AtomicBoolean(false);
    public static AtomicBoolean rewardLoading = new AtomicBoolean(false);
    // the first trash-clean native result (success or failure) starts the accelerate native load once
    public static AtomicBoolean trashCleanNativeLoading = new AtomicBoolean(false);

    public static ShowAdViewNative accelerateNativeView;
    /**
     * Set on a successful load and cleared on failure or show. Together with the stored timestamp,
     * this decides whether loadAccelerateNativeAd reloads.
     */
    public static boolean accelerateNativeLoaded;
    public static UnifiedNativeAd accelerateNativeAd;

    public static ShowAdViewNative appCleaningNativeView;
    public static UnifiedNativeAd appCleaningNativeAd;

    public static ShowAdViewNative cpuNativeView;
    public static UnifiedNativeAd cpuNativeAd;

    public static ShowAdViewNative batteryNativeView;
    public static UnifiedNativeAd batteryNativeAd;

    public static ShowAdViewNative batteryNativeBannerView;
    public static UnifiedNativeAd batteryNativeBannerAd;

    public static ShowAdViewNative cleanNativeBannerView;
    public static UnifiedNativeAd cleanNativeBannerAd;

    public static ShowAdViewNative securityNativeBannerView;
    public static UnifiedNativeAd securityNativeBannerAd;

    public static ShowAdViewNative notifyNativeView;
    public static UnifiedNativeAd notifyNativeAd;

    public static ShowAdViewNative healthNativeView;
    public static UnifiedNativeAd healthNativeAd;

    public static ShowAdViewNative reportNativeView;
    public static UnifiedNativeAd reportNativeAd;

    public static ShowAdViewNative dailyNativeView;
    public static UnifiedNativeAd dailyNativeAd;

    public static ShowAdViewNative monthlyNativeView;
    public static UnifiedNativeAd monthlyNativeAd;

    public static ShowAdViewNative trashCleanListView;
    public static UnifiedNativeAd trashCleanListNativeAd;

    public static ShowAdViewNative extraNativeView;
    public static UnifiedNativeAd extraNativeAd;

    public static ShowAdViewNative informationProtectionView;
    public static UnifiedNativeAd informationProtectionNativeAd;

    public static AdSwtich adSwitch;
    /**
     * Set by callers to the current screen before an ad at a shared position is shown or clicked;
     * trackPlaceShow and trackPlaceClick choose the event from it.
     */
    public static String place = "hello_world";

    private static boolean nativeAdReady = false;        // a loaded native ad waits to be shown
    private static boolean nativeBannerAdReady = false;  // a loaded native banner ad waits to be shown
    /**
     * One callback object is shared by every position this class loads, and each method switches
     * on pos. A position that is not listed falls to default and is ignored.
     */
    private static IGoogleAdmob adCallback = new IGoogleAdmob() {
        @Override
        public void loadAdSuccess(int type, int pos) {
            L.log("ad-loadAdSuccess() " + "pos: " + pos);
            switch (pos) {
                case 100600001:
                    L.log("securityNativeBanner loadAdSuccess");
                    L.log("securityNativeBanner unifiedNativeAd");
                    securityNativeBannerAd = securityNativeBannerView.unifiedNativeAd;
                    RxBus.getDefault().post(new NativeBannerADCommand());
                    break;
                case 100600002: {
                    L.log("TrashClean loadAdSuccess");
                    // Both the success and the failure of the trash-clean interstitial start the
                    // phone-boost interstitial, so that load follows this one whatever its result.
                    loadPhoneBoostInterstitial();
                    // These timestamps are what isInterstitialExpired reads for the same pos.
                    SPHelper.getInstance().putLong("interstitial_ad_success" + pos, System.currentTimeMillis());
                }
                break;
                case 100600003: {
                    L.log("PhoneBoost_InsertAD loadAdSuccess");
                    SPHelper.getInstance().putLong("interstitial_ad_success" + pos, System.currentTimeMillis());
                }
                break;
                case 100600004:
                    L.log("TrashClean Native loadAdSuccess ");
                    ADHelper.trashCleanNativeLoaded = true;
                    trashCleanNativeAd = trashCleanNativeView.unifiedNativeAd;
                    // trashCleanNativeLoading is never reset in this class, so only the first
                    // trash-clean native result in the process starts the accelerate load; later
                    // successes just update the ad and post the command.
                    if(trashCleanNativeLoading.compareAndSet(false,true)){
                        loadAccelerateNativeAd();
                    }
                    RxBus.getDefault().post(new CleanNAdCommand());
                    SPHelper.getInstance().putLong("interstitial_ad_success" + pos, System.currentTimeMillis());
                    break;
                case 100600005:
                    L.log("PhoneBoost_NativeAD loadsuccess");
                    ADHelper.accelerateNativeLoaded = true;
                    accelerateNativeAd = accelerateNativeView.unifiedNativeAd;
                    SPHelper.getInstance().putLong("interstitial_ad_success" + pos, System.currentTimeMillis());
                    RxBus.getDefault().post(new AccelerateNAdCommand());
                    break;
                case 100600006:
                    ADHelper.appCleaningNativeAd = ADHelper.appCleaningNativeView.unifiedNativeAd;
                    break;
                case 100600007:
                    ADHelper.cpuNativeAd = ADHelper.cpuNativeView.unifiedNativeAd;
                    RxBus.getDefault().post(new CpuNAdCommand());
                    break;
                case 100600008:
                    ADHelper.batteryNativeAd = ADHelper.batteryNativeView.unifiedNativeAd;
                    RxBus.getDefault().post(new BatteryNAdCommand());
                    break;
                case 100600027: {
                    ADHelper.cleanNativeBannerAd = ADHelper.cleanNativeBannerView.unifiedNativeAd;
                    RxBus.getDefault().post(new CleanNativeBannerADCommand());
                }
                break;
                case 100601225:
                    L.log("NOTIFI native load success");
                    ADHelper.notifyNativeAd = ADHelper.notifyNativeView.unifiedNativeAd;
                    break;
                case 100601226:
                    // This is the only success branch that checks its view for null; the other
                    // branches read unifiedNativeAd from their view directly.
                    if (ADHelper.healthNativeView != null) {
                        ADHelper.healthNativeAd = ADHelper.healthNativeView.unifiedNativeAd;
                    }
                    break;
                case 100601228:
                    L.log("CleanFile loadSuccess " + pos);
                    break;
                case 100601229: {
                    L.log("AppUninstall loadSuccess " + pos);
                }
                break;
                case 100601232:
                    ADHelper.dailyNativeAd = ADHelper.dailyNativeView.unifiedNativeAd;
                    RxBus.getDefault().post(new NativeAdDailyCommand());
                    break;
                case 100601233:
                    RxBus.getDefault().post(new NativeAdMonthlyCommand());
                    ADHelper.monthlyNativeAd = ADHelper.monthlyNativeView.unifiedNativeAd;
                    break;
                case 100601235:
                    L.log("TrashCleanList loadNativeAdSuccess");
                    trashCleanListNativeAd = trashCleanListView.unifiedNativeAd;
                    break;
                case 100601336:
                    L.log("ReportNative loadNativeAdSuccess");
                    SPHelper.getInstance().putLong("time_report_ad_success", System.currentTimeMillis());
                    reportNativeAd = reportNativeView.unifiedNativeAd;
                    break;
                case 100602342:
                    L.log("TrashInformationProtection loadNativeAdSuccess");
                    informationProtectionNativeAd = informationProtectionView.unifiedNativeAd;
                    break;
                case 100603213:
                    ADHelper.extraNativeAd = ADHelper.extraNativeView.unifiedNativeAd;
                    break;
                case 100710052: {
                    L.log("NATIVE_BANNER_BATTERY loadNativeAdSuccess");
                    ADHelper.batteryNativeBannerAd = ADHelper.batteryNativeBannerView.unifiedNativeAd;
                    RxBus.getDefault().post(new BatteryNativeBannerADCommand());
                }
                break;
                case 100710065: {
                    L.log("loadAdSuccess POSITION_INTERSTITIAL");
                }
                break;
                case 100710066: {
                    // The ready flag is set before the banner load is started, so a nested call to
                    // loadNativeAd would take the "ready" branch and not replace this view.
                    nativeAdReady = true;
                    // The native banner load is always started after the medium native result, on
                    // success, failure or init failure, so the two positions load one after the
                    // other and not at the same time.
                    loadNativeBannerAd();
                    nativeAd = nativeView.unifiedNativeAd;
                    L.log("loadAdSuccess POSITION_NATIVE");
                }
                break;
                case 100710067: {
                    nativeBannerAdReady = true;
                    nativeBannerAd = nativeBannerView.unifiedNativeAd;
                    L.log("loadAdSuccess POSITION_NATIVE_BANNER");
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void loadAdFail(int type, int pos) {
            L.log("ad-loadAdFail() " + "pos: " + pos + ",   type: " + type);
            switch (pos) {
                case 100600001:
                    L.log("securityNativeBanner loadAdFail " + pos);
                    break;
                case 100600002: {
                    L.log("TrashClean loadAdFail " + pos);
                    loadPhoneBoostInterstitial();
                }
                break;
                case 100600003: {
                    L.log("PhoneBoost_InsertAD loadAdFail " + pos);
                }
                break;
                case 100600004:
                    L.log("TrashClean Native loadAdFail " + pos);
                    trashCleanNativeLoaded = false;
                    // Failure takes the same once-only path as success, so the accelerate native
                    // load still starts when the trash-clean native ad cannot load.
                    if(trashCleanNativeLoading.compareAndSet(false,true)){
                        loadAccelerateNativeAd();
                    }
                    break;
                case 100600005:
                    L.log("PhoneBoost_NativeAD loadFailed " + pos);
                    accelerateNativeLoaded = false;
                    break;
                case 100601228:
                    L.log("CleanFile loadAdFail " + pos);
                    break;
                case 100601229: {
                    L.log("AppUninstall loadAdFail " + pos);
                }
                break;
                case 100602342:
                    L.log("TrashInformationProtection loadAdFail " + pos);
                    break;
                case 100710065: {
                    L.log("loadAdFail POSITION_INTERSTITIAL");
                }
                break;
                case 100710066: {
                    nativeAdReady = false;
                    loadNativeBannerAd();
                    L.log("loadAdFail POSITION_NATIVE");
                }
                break;
                case 100710067: {
                    nativeBannerAdReady = false;
                    L.log("loadAdFail POSITION_NATIVE_BANNER ");
                }
                break;
                default:
                    break;
            }
        }

        @Override
        public void initAdFail(int type, int pos) {
            L.log("ad-initAdFail() " + "pos: " + pos);
            // An init failure at the medium native position is treated like a load failure: the
            // ready flag is cleared and the banner load still goes ahead.
            if (pos == 100710066) {
                nativeAdReady = false;
                loadNativeBannerAd();
            }
        }

        @Override
        public void close(int type, int pos) {
            L.log("ad-close() " + "pos: " + pos);
            switch (pos) {
                // Closing one of these interstitials starts the next load at the same position, so
                // a fresh ad is requested once the current one has been dismissed.
                case 100600003:
                    loadPhoneBoostInterstitial();
                    break;
                case 100601227:
                    loadCleanImgInterstitial();
                    break;
                case 100601228:
                    loadCleanFileInterstitial();
                    break;
                case 100601229:
                    loadAppUninstallInterstitial();
                    break;
                case 100601230:
                    loadDeletePkgInterstitial();
                    break;
                // The shared interstitial at 100710065 is also loaded through loadInterstitialAd2
                // on close.
                case 100710065:
                    loadInterstitialAd2();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void closeRewarded(AdSelfRewarded adSelfRewarded, boolean b) {

        }

        @Override
        public void onAdmobPreLoaded(int i, String s, int i1) {

        }

        @Override
        public void onShowAd(int type, int pos) {
            // Place-based tracking runs first and for every position; only 100710065, 100710066
            // and 100710067 produce events there.
            trackPlaceShow(pos);
            switch (pos) {
                case 100600001:
                    UpEventUtil.uploadEvent("Safety__NativeAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100600002:
                    UpEventUtil.uploadEvent("JunkFiles_InsertAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100600003:
                    UpEventUtil.uploadEvent("PhoneBoost_InsertAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100600004:
                    UpEventUtil.uploadEvent("JunkFiles_NativeAD_Show", BaseApp.getInstance().getContext());
                    // Showing an ad clears its loaded flag, which lets the next load call for that
                    // position fetch a new ad.
                    trashCleanNativeLoaded = false;
                    break;
                case 100600005:
                    L.log("NATIVE_ACCELERATE show");
                    accelerateNativeLoaded = false;
                    break;
                case 100600006:
                    UpEventUtil.uploadEvent("AppCleaning_NativeAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100600007:
                    UpEventUtil.uploadEvent("CpuCool_NativeAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100600008:
                    UpEventUtil.uploadEvent("Battry_NativeAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100600022:
                    UpEventUtil.uploadEvent("AppCleaning_InsertAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100600023:
                    UpEventUtil.uploadEvent("CpuCool_InsertAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100600024:
                    UpEventUtil.uploadEvent("Battry_InsertAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100600027:
                    UpEventUtil.uploadEvent("JunkFiles_Native1AD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100601226:
                    UpEventUtil.uploadEvent("Safety__HealthNativeAD_Show", BaseApp.getInstance().getContext());
                    break;
                case 100601336:
                    L.log("ReportNative onShowAd");
                    // A show resets the report timestamp to 0, which marks the report ad as used.
                    SPHelper.getInstance().putLong("time_report_ad_success", 0L);
                    break;
                case 100710066:
                    nativeAdReady = false;
                    break;
                case 100710067:
                    nativeBannerAdReady = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onClickedAd(int type, int pos) {
            trackPlaceClick(pos);
            switch (pos) {
                case 100600003: {
                    L.log("onClickedAd INTERSTITIAL_ACCELERATE");
                }
                break;
                case 100600005: {
                    L.log("onClickedAd NATIVE_ACCELERATE");
                }
                break;
                default:
                    break;
            }

        }

        @Override
        public void onNativeAdOpen(int i) {

        }
    };

    public static void loadNativeAd() {
        if (isAdDisabled()) {
            // Disabled ads also clear the ready flag, so a flag left from before ads were switched
            // off does not keep the old ad marked as waiting.
            nativeAdReady = false;
            return;
        }
        if (nativeView != null && nativeView.isAdLoading()) {
            return;
        }

        // A loaded but not yet shown native ad is kept rather than reloaded; only the banner is
        // topped up. onShowAd clears this flag, so the next call after a show loads a fresh ad.
        if (nativeAdReady) {
            loadNativeBannerAd();
            return;
        }
        try {
            // The previous ad is released and the ready flag cleared before a new view is made, so
            // the field never points at an ad from an older view.
            releaseNativeAd();
            nativeView = new ShowAdViewNative(BaseApp.getInstance().getContext(), 100710066, adCallback);
            nativeView.loadNativeAd(ShowAdViewNative.TYPE_MEDIUM, new NativeAdOptions.Builder().setAdChoicesPlacement(0).setMediaAspectRatio(2).build());
        } catch (AdInitException e) {
            e.printStackTrace();
            // When the view cannot be created the banner load still runs, matching the
            // load-failure path in the callback.
            nativeAdReady = false;
            loadNativeBannerAd();
        }
    }

    /**
     * The ready flag is cleared even when no ad is stored.
     */
    private static void releaseNativeAd() {
        nativeAdReady = false;
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        nativeAd = null;
    }

    public static void loadNativeBannerAd() {
        if (isAdDisabled()) {
            nativeBannerAdReady = false;
            return;
        }
        if (nativeBannerView != null && nativeBannerView.isAdLoading()) {
            return;
        }
        // An unshown banner is kept; it is replaced only after onShowAd clears the ready flag or a
        // load fails.
        if (nativeBannerAdReady) {
            return;
        }
        try {
            releaseNativeBannerAd();
            nativeBannerView = new ShowAdViewNative(BaseApp.getInstance().getContext(), 100710067, adCallback);
            nativeBannerView.loadNativeAd(ShowAdViewNative.TYPE_SMALL, new NativeAdOptions.Builder().setAdChoicesPlacement(0).setMediaAspectRatio(2).build());
        } catch (AdInitException e) {
            e.printStackTrace();
        }
    }

    private static void releaseNativeBannerAd() {
        nativeBannerAdReady = false;
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }
        nativeBannerAd = null;
    }

    public static void loadInterstitialAd2() {
        if (isAdDisabled()) {
            return;
        }
        AdUtils.getInstance().loadInterstitialAd(BaseApp.getInstance().getContext(), 100710065, adCallback);
    }

    public static void loadRewardAd2() {
        if (isAdDisabled()) {
            return;
        }
        AdUtils.getInstance().loadRewardAd(BaseApp.getInstance().getContext(), 100710073, adCallback);
    }

    // true if the last successful load at this position is more than an hour old
    public static boolean isInterstitialExpired(int pos) {
        // The key is the prefix plus the position, e.g. "interstitial_ad_success100600005". With
        // no stored value the default 0 makes the difference huge, so a position that never loaded
        // counts as expired. The limit is 60 * 60 * 1000 = 3,600,000 ms: success at t, check at t
        // + 1,800,000 gives false, at t + 3,600,001 gives true.
        boolean isExpired = (System.currentTimeMillis() - SPHelper.getInstance().getLong("interstitial_ad_success" + pos, 0L))
                > (60 * 60 * 1000);
        return isExpired;
    }

    public static boolean isAdDisabled() {
        // The switch is read from preferences once and then kept in this static field. The ad-free
        // check runs only while the field is still null, so after a switch is cached the user's
        // ad-free state is no longer consulted here.
        if (adSwitch == null) {
            if (UserHelper.isAdFree()) {
                // Returning here leaves adSwitch null, so an ad-free user goes through this branch
                // on every call rather than having a switch cached.
                return true;
            }
            adSwitch = SPHelper.getInstance().getObject("config_ad_switch", AdSwtich.class);
        }
        // A null switch, meaning nothing cached or stored under "config_ad_switch", counts as
        // enabled; ads are off only when a switch exists and getOpen() is anything other than 1.
        return adSwitch == null || 1 == adSwitch.getOpen() ? false : true;
    }

    /**
     * Skips when AdUtils reports this position as loading or already loaded, so repeated calls
     * from the callbacks do not stack loads.
     */
    public static void loadPhoneBoostInterstitial() {
        if (isAdDisabled()) {
            return;
        }
        if (AdUtils.getInstance().isAdLoading(100600003)) {
            return;
        }
        if (AdUtils.getInstance().isLoadedAd(100600003)) {
            return;
        }
        L.log("PhoneBoost_InsertAD load");
        AdUtils.getInstance().loadInterstitialAd(BaseApp.getInstance().getContext(), 100600003, adCallback);
    }

    public static void loadCleanImgInterstitial() {
        if (isAdDisabled()) {
            return;
        }
        AdUtils.getInstance().loadInterstitialAd(BaseApp.getInstance().getContext(), 100601227, adCallback);
        L.log("CleanImg loadInterstitialAd");
    }

    public static void loadCleanFileInterstitial() {
        if (isAdDisabled()) {
            return;
        }

        AdUtils.getInstance().loadInterstitialAd(BaseApp.getInstance().getContext(), 100601228, adCallback);
        L.log("CleanFile loadInterstitialAd");
    }

    public static void loadAppUninstallInterstitial() {
        if (isAdDisabled()) {
            return;
        }

        AdUtils.getInstance().loadInterstitialAd(BaseApp.getInstance().getContext(), 100601229, adCallback);
        L.log("AppUninstall loadInterstitialAd");
    }

    public static void loadDeletePkgInterstitial() {
        if (isAdDisabled()) {
            return;
        }
        AdUtils.getInstance().loadInterstitialAd(BaseApp.getInstance().getContext(), 100601230, adCallback);
        L.log("DeletePkg loadInterstitialAd");
    }

    /**
     * Safe to call repeatedly; a null field is skipped and the field always ends up null.
     */
    public static void releaseTrashCleanNativeAd() {
        if (trashCleanNativeAd != null) {
            trashCleanNativeAd.destroy();
        }
        trashCleanNativeAd = null;
    }

    public static void loadAccelerateNativeAd() {
        L.log("accelerate loadAccelerateNativeAd");

        if (isAdDisabled()) {
            return;
        }

        if (accelerateNativeView != null && accelerateNativeView.isAdLoading()) {
            return;
        }

        // Both the view's own state and AdUtils are checked for a load in progress at 100600005;
        // either one being true skips the load.
        if (AdUtils.getInstance().isAdLoading(100600005)) {
            return;
        }
        // A loaded accelerate ad is kept only while it is under an hour old. The loaded flag is
        // cleared on show and on failure, so after either of those the next call loads again.
        if (ADHelper.accelerateNativeLoaded && !isInterstitialExpired(100600005)) {
            return;
        }
        try {
            accelerateNativeView = new ShowAdViewNative(BaseApp.getInstance().getContext(), 100600005, adCallback);
            L.log("PhoneBoost_NativeAD load");
            accelerateNativeView.loadNativeAd(ShowAdViewNative.TYPE_MEDIUM, new NativeAdOptions.Builder().setAdChoicesPlacement(0).setMediaAspectRatio(2).build());
        } catch (AdInitException e) {
            e.printStackTrace();
        }
    }

    public static void releaseAccelerateNativeAd() {
        if (accelerateNativeAd != null) {
            accelerateNativeAd.destroy();
        }
        accelerateNativeAd = null;
    }

    public static void releaseAppCleaningNativeAd() {
        if (appCleaningNativeAd != null) {
            appCleaningNativeAd.destroy();
        }
        appCleaningNativeAd = null;
    }

    public static void releaseCpuNativeAd() {
        if (cpuNativeAd != null) {
            cpuNativeAd.destroy();
        }
        cpuNativeAd = null;
    }

    public static void releaseBatteryNativeAd() {
        if (batteryNativeAd != null) {
            batteryNativeAd.destroy();
        }
        batteryNativeAd = null;
    }

    /**
     * This has no ready check, so every call made while no load is running creates a new view and
     * a new load. The stored ad changes only when that load succeeds.
     */
    public static void loadCleanNativeBannerAd() {
        if (isAdDisabled()) {
            return;
        }
        if (cleanNativeBannerView != null && cleanNativeBannerView.isAdLoading()) {
            return;
        }
        try {
            cleanNativeBannerView = new ShowAdViewNative(BaseApp.getInstance().getContext(), 100600027, adCallback);
            cleanNativeBannerView.loadNativeAd(ShowAdViewNative.TYPE_MEDIUM, new NativeAdOptions.Builder().setAdChoicesPlacement(0).setMediaAspectRatio(2).build());
        } catch (AdInitException e) {
            e.printStackTrace();
        }
    }

    public static void releaseCleanNativeBannerAd() {
        if (cleanNativeBannerAd != null) {
            cleanNativeBannerAd.destroy();
        }
        cleanNativeBannerAd = null;
    }

    public static void loadBatteryNativeBannerAd() {
        if (isAdDisabled()) {
            return;
        }
        if (batteryNativeBannerView != null && batteryNativeBannerView.isAdLoading()) {
            return;
        }
        try {
            batteryNativeBannerView = new ShowAdViewNative(BaseApp.getInstance().getContext(), 100710052, adCallback);
            batteryNativeBannerView.loadNativeAd(ShowAdViewNative.TYPE_MEDIUM, new NativeAdOptions.Builder().setAdChoicesPlacement(0).setMediaAspectRatio(2).build());
        } catch (AdInitException e) {
            e.printStackTrace();
        }

    }

    public static void releaseBatteryNativeBannerAd() {
        if (batteryNativeBannerAd != null) {
            batteryNativeBannerAd.destroy();
        }
        batteryNativeBannerAd = null;
    }

    public static void releaseSecurityNativeBannerAd() {
        if (securityNativeBannerAd != null) {
            securityNativeBannerAd.destroy();
        }
        securityNativeBannerAd = null;
    }

    public static void releaseNotifyNativeAd() {
        if (notifyNativeAd != null) {
            notifyNativeAd.destroy();
        }
        notifyNativeAd = null;
    }

    public static void releaseInformationProtectionNativeAd() {
        if (informationProtectionNativeAd != null) {
            informationProtectionNativeAd.destroy();
        }
        informationProtectionNativeAd = null;
    }

    public static void releaseHealthNativeAd() {
        if (healthNativeAd != null) {
            healthNativeAd.destroy();
        }
        healthNativeAd = null;
    }

    public static void releaseReportNativeAd() {
        if (reportNativeAd != null) {
            reportNativeAd.destroy();
        }
        reportNativeAd = null;
    }

    public static void releaseDailyNativeAd() {
        if (dailyNativeAd != null) {
            dailyNativeAd.destroy();
        }
        dailyNativeAd = null;
    }

    public static void loadMonthlyNativeAd() {
        if (isAdDisabled()) {
            return;
        }
        if (monthlyNativeView != null && monthlyNativeView.isAdLoading()) {
            return;
        }
        try {
            monthlyNativeView = new ShowAdViewNative(BaseApp.getInstance().getContext(), 100601233, adCallback);
            monthlyNativeView.loadNativeAd(ShowAdViewNative.TYPE_SMALL, new NativeAdOptions.Builder().setAdChoicesPlacement(0).setMediaAspectRatio(2).build());
        } catch (AdInitException e) {
            e.printStackTrace();
        }

    }

    public static void releaseMonthlyNativeAd() {
        if (monthlyNativeAd != null) {
            monthlyNativeAd.destroy();
        }
        monthlyNativeAd = null;
    }

    public static void loadTrashCleanListNativeAd() {
        if (isAdDisabled()) {
            return;
        }
        if (trashCleanListView != null && trashCleanListView.isAdLoading()) {
            return;
        }
        try {
            trashCleanListView = new ShowAdViewNative(BaseApp.getInstance().getContext(), 100601235, adCallback);
            L.log("TrashCleanList loadNative");
            trashCleanListView.loadNativeAd(ShowAdViewNative.TYPE_SMALL, new NativeAdOptions.Builder().setAdChoicesPlacement(0).setMediaAspectRatio(2).build());
        } catch (AdInitException e) {
            e.printStackTrace();
        }

    }

    public static void releaseTrashCleanListNativeAd() {
        if (trashCleanListNativeAd != null) {
            trashCleanListNativeAd.destroy();
        }
        trashCleanListNativeAd = null;
    }

    private static void releaseExtraNativeAd() {
        if (extraNativeAd != null) {
            extraNativeAd.destroy();
        }
        extraNativeAd = null;
    }

    /**
     * Event names depend on the static place set by callers before the ad is shown. The default
     * "hello_world" matches no branch, so nothing is logged until a place is set.
     */
    private static void trackPlaceShow(int pos) {
        switch (pos) {
            case 100710065:
                if (place.equals("place_clean")) {
                    UpEventUtil.uploadEvent("JunkFiles_InsertAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_clean_result")) {
                    UpEventUtil.uploadEvent("JunkFiles_Excellent_InsertAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_accelerate")) {
                    UpEventUtil.uploadEvent("PhoneBoost_InsertAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_accelerate_result")) {
                    UpEventUtil.uploadEvent("PhoneBoost_Excellent_InsertAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_cpu")) {
                    UpEventUtil.uploadEvent("CPUCool_InsertAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_battery")) {
                    UpEventUtil.uploadEvent("Battry_InsertAD_Show", BaseApp.getInstance().getContext());
                }else if (place.equals("place_note")) {
                    UpEventUtil.uploadEvent("Notificationbarcleanup_InsertAD_Show", BaseApp.getInstance().getContext());
                }else if (place.equals("place_note_protect")) {
                    UpEventUtil.uploadEvent("Notification_protect_InsertAD_Show", BaseApp.getInstance().getContext());
                }else if (place.equals("place_app_clean")) {
                    UpEventUtil.uploadEvent("APP_CLEAN_InsertAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_image_clean")) {
                    UpEventUtil.uploadEvent("Image_Clean_InsertAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_file_clean")) {
                    UpEventUtil.uploadEvent("File_Clean_InsertAD_Show", BaseApp.getInstance().getContext());
                }else if (place.equals("place_uninstall")) {
                    UpEventUtil.uploadEvent("Uninstall_InsertAD_Show", BaseApp.getInstance().getContext());
                }
                break;
            case 100710066:
                if (place.equals("place_clean_result")) {
                    UpEventUtil.uploadEvent("JunkFiles_NativeAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_cpu_result")) {
                    UpEventUtil.uploadEvent("CPUCool_NativeAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_battery_result")) {
                    UpEventUtil.uploadEvent("Battry_NativeAD_Show", BaseApp.getInstance().getContext());
                }else if (place.equals("place_note_result")) {
                    UpEventUtil.uploadEvent("Notificationbarcleanup_NativeAD_Show", BaseApp.getInstance().getContext());
                }else if (place.equals("place_security_result")) {
                    UpEventUtil.uploadEvent("Safety_health_NativeAD_Show", BaseApp.getInstance().getContext());
                }else if (place.equals("place_note_protect_result")) {
                    UpEventUtil.uploadEvent("Notification_protect_NativeAD_Show", BaseApp.getInstance().getContext());
                }else if (place.equals("place_app_clean_result")) {
                    UpEventUtil.uploadEvent("APP_CLEAN_NativeAD_Show", BaseApp.getInstance().getContext());
                }
                break;
            case 100710067:
                if (place.equals("place_clean_list")) {
                    UpEventUtil.uploadEvent("JunkFiles_ScanningResult_NativeAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_security")) {
                    UpEventUtil.uploadEvent("Safety_ScanResult_NativeAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_report")) {
                    UpEventUtil.uploadEvent("Report_NativeAD_Show", BaseApp.getInstance().getContext());
                } else if (place.equals("place_daily")) {
                    UpEventUtil.uploadEvent("Daily_NativeAD_Show", BaseApp.getInstance().getContext());
                }
                break;
            default:
                break;
        }
    }

    private static void trackPlaceClick(int pos) {
        switch (pos) {
            case 100710065:
                if (place.equals("place_clean")) {
                    UpEventUtil.uploadEvent("JunkFiles_InsertAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_clean_result")) {
                    UpEventUtil.uploadEvent("JunkFiles_Excellent_InsertAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_accelerate")) {
                    UpEventUtil.uploadEvent("PhoneBoost_InsertAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_accelerate_result")) {
                    UpEventUtil.uploadEvent("PhoneBoost_Excellent_InsertAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_cpu")) {
                    UpEventUtil.uploadEvent("CPUCool_InsertAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_battery")) {
                    UpEventUtil.uploadEvent("Battry_InsertAD_Click", BaseApp.getInstance().getContext());
                }else if (place.equals("place_note")) {
                    UpEventUtil.uploadEvent("Notificationbarcleanup_InsertAD_Click", BaseApp.getInstance().getContext());
                }else if (place.equals("place_note_protect")) {
                    UpEventUtil.uploadEvent("Notification_protect_InsertAD_Click", BaseApp.getInstance().getContext());
                }else if (place.equals("place_app_clean")) {
                    UpEventUtil.uploadEvent("APP_CLEAN_InsertAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_image_clean")) {
                    UpEventUtil.uploadEvent("Image_Clean_InsertAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_file_clean")) {
                    UpEventUtil.uploadEvent("File_Clean_InsertAD_Click", BaseApp.getInstance().getContext());
                }else if (place.equals("place_uninstall")) {
                    UpEventUtil.uploadEvent("Uninstall_InsertAD_Click", BaseApp.getInstance().getContext());
                }
                break;
            case 100710066:
                // This command is posted for every click at this position, whatever the place;
                // only the analytics event depends on the place.
                RxBus.getDefault().post(new ClickNativeAdCommand());
                if (place.equals("place_clean_result")) {
                    UpEventUtil.uploadEvent("JunkFiles_NativeAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_cpu_result")) {
                    UpEventUtil.uploadEvent("CPUCool_NativeAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_battery_result")) {
                    UpEventUtil.uploadEvent("Battry_NativeAD_Click", BaseApp.getInstance().getContext());
                }else if (place.equals("place_note_result")) {
                    UpEventUtil.uploadEvent("Notificationbarcleanup_NativeAD_Click", BaseApp.getInstance().getContext());
                }else if (place.equals("place_security_result")) {
                    UpEventUtil.uploadEvent("Safety_health_NativeAD_Click", BaseApp.getInstance().getContext());
                }else if (place.equals("place_note_protect_result")) {
                    UpEventUtil.uploadEvent("Notification_protect_NativeAD_Click", BaseApp.getInstance().getContext());
                }else if (place.equals("place_app_clean_result")) {
                    UpEventUtil.uploadEvent("APP_CLEAN_NativeAD_Click", BaseApp.getInstance().getContext());
                }
                break;
            case 100710067:
                if (place.equals("place_clean_list")) {
                    UpEventUtil.uploadEvent("JunkFiles_ScanningResult_NativeAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_security")) {
                    UpEventUtil.uploadEvent("Safety_ScanResult_NativeAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_report")) {
                    UpEventUtil.uploadEvent("Report_NativeAD_Click", BaseApp.getInstance().getContext());
                } else if (place.equals("place_daily")) {
                    UpEventUtil.uploadEvent("Daily_NativeAD_Click", BaseApp.getInstance().getContext());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when either argument is null. Each asset view is optional and is filled only if
     * the layout provides it. Any exception is printed and swallowed, so a wrong view type leaves
     * the ad view partly filled and without setNativeAd.
     */
    public static void populateAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        if (unifiedNativeAd == null || adView == null) {
            return;
        }

        try {
            // Set other ad assets.
            if (adView.getHeadlineView() != null) {
                if (unifiedNativeAd.getHeadline() != null) {
                    ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                    adView.getHeadlineView().setVisibility(View.VISIBLE);
                } else {
                    adView.getHeadlineView().setVisibility(View.GONE);
                }

            }

            // An empty or null call-to-action text leaves the button's existing text unchanged.
            if (adView.getCallToActionView() != null && !TextUtils.isEmpty(unifiedNativeAd.getCallToAction())) {
                ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            }

            NativeAd.Image imageAd = unifiedNativeAd.getIcon();
            if (adView.getIconView() != null) {

                if (imageAd == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(imageAd.getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
            }
            if (adView.getBodyView() != null) {
                if (unifiedNativeAd.getBody() == null) {
                    // A missing body uses INVISIBLE, which keeps its layout space, while a missing
                    // headline or icon uses GONE and gives up its space.
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                    adView.getBodyView().setVisibility(View.VISIBLE);
                }
            }

            if (adView.getAdvertiserView() != null) {
                if (unifiedNativeAd.getAdvertiser() != null) {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                } else {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                }
            }

            // The ad is attached only after all asset views have been filled.
            adView.setNativeAd(unifiedNativeAd);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void cacheSplashAd() {

        // Nothing is cached until IGGAds reports it is initialised; callers get no signal that the
        // call did nothing.
        if (IGGAds.getIGGAds().isInited()) {
            IGGAds.getIGGAds().cacheSplashAD(BaseApp.getInstance().getContext(), 100710083);
        }
    }

    /**
     * Releases every stored ad object and sets each field to null. The view fields stay as they
     * are, and only the medium native and native banner ready flags are cleared, through their
     * release methods. trashCleanNativeLoaded and accelerateNativeLoaded keep their values.
     */
    public static void releaseAllAds() {
        ADHelper.releaseTrashCleanNativeAd();
        ADHelper.releaseAccelerateNativeAd();
        ADHelper.releaseAppCleaningNativeAd();
        ADHelper.releaseBatteryNativeAd();
        ADHelper.releaseCpuNativeAd();
        ADHelper.releaseCleanNativeBannerAd();
        ADHelper.releaseSecurityNativeBannerAd();
        ADHelper.releaseNotifyNativeAd();
        ADHelper.releaseHealthNativeAd();
        ADHelper.releaseReportNativeAd();
        ADHelper.releaseDailyNativeAd();
        ADHelper.releaseMonthlyNativeAd();
        ADHelper.releaseTrashCleanListNativeAd();
        ADHelper.releaseInformationProtectionNativeAd();
        ADHelper.releaseExtraNativeAd();
        ADHelper.releaseNativeAd();
        ADHelper.releaseNativeBannerAd();
    }
}
