/*
 * Static helpers that show, hide or wire up ad-related views. Most of them first call
 * CleanAds.isBuy(context, "a"). When that returns false, they look up a view by resource name
 * through ToolsAll.findViewId and pass it to AdCenter, NativeBannerAdmob or NativeBannerFB, or
 * they attach a click that loads ads or opens DialogRemoveAds; when it returns true, several of
 * them set the matching view to GONE. The overloads that take a View get their Activity by casting
 * view.getContext(), so the view must sit in an Activity. The delayed variants post a Runnable on
 * a Handler, look up their views only when it runs, and the methods with no Activity argument act
 * on MainActivity.getInstance().
 */
package com.ralrobex.phone_master;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ads.center.AdCenter;
import com.ads.center.NTBNListener;
import com.ralrobex.phone_master.dialog.DialogExitApp;
import com.ralrobex.phone_master.dialog.DialogRemoveAds;
import com.ralrobex.phone_master.more.RemotesMoreApp;
import com.ralrobex.phone_master.native_ads.NativeAdmob;
import com.ralrobex.phone_master.native_ads.NativeBannerFB;
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity;

public class Action {

    /**
     * When CleanAds.isLoadedBackExitAds is set, shows the "back_ads_exit" placement on the
     * MainActivity instance rather than on the passed activity, which is left open; otherwise it
     * finishes the passed activity. An activity that is already finishing is left alone, and any
     * exception is only logged.
     */
    public static void showBackAdsExit(Activity context) {
        Log.d("CleanAds ", "aaa");
        if (!context.isFinishing()) {
            try {
                if (CleanAds.isLoadedBackExitAds) {
                    Log.d("CleanAds ", "bbbb");
                    showAds("back_ads_exit", MainActivity.getInstance());
                } else {
                    context.finish();
                }

            } catch (Exception e) {
                Log.d("CleanAds: ", e.getMessage());
                e.printStackTrace();


            }
        }
    }

    /**
     * Acts on whatever MainActivity.getInstance() returns at call time, and skips loadAndRunads
     * when isBuy returns true.
     */
    public static void loadAndShowAds(final String adID) {
        if (!CleanAds.isBuy(MainActivity.getInstance(), "a")) {
            CleanAds.loadAndRunads(MainActivity.getInstance(), adID);
        }
    }

    /**
     * Same as the one-argument form, but runs on the caller's activity instead of the MainActivity
     * instance.
     */
    public static void loadAndShowAds(Activity context, final String adID) {
        if (!CleanAds.isBuy(context, "a")) {
            CleanAds.loadAndRunads(context, adID);
        }
    }


    /**
     * Only preloads the placement through AdCenter.loadAds, and showing it is left to showAds with
     * the same adID. Without a network, or when isBuy is true, nothing happens.
     */
    public static void loadAds(final String adID, Activity context) {
        if (CleanAds.isNetworkAvailable(context)) {
            if (!CleanAds.isBuy(context, "a")) {
                AdCenter.loadAds(context, adID);
            }
        }

    }

    /**
     * Both the network check and the isBuy check must pass, or the call does nothing and reports
     * nothing back to the caller.
     */
    public static void showAds(final String adID, Activity cont) {
        if (CleanAds.isNetworkAvailable(cont)) {
            if (!CleanAds.isBuy(cont, "a")) {
                AdCenter.showAds(cont, adID);
            }
        }
    }

    public static void myLogs(String title) {
        Log.e("Office15", title);
    }


    /**
     * Forwards a purchase result to the billing process that DialogRemoveAds holds, and drops the
     * result when that process is null. It is meant to be called from an activity's
     * onActivityResult.
     */
    public static void onActivityResultRemoveAds(int requestCode, int resultCode, Intent data) {

        if (DialogRemoveAds.getBillingProcess() != null) {
            DialogRemoveAds.getBillingProcess().handleActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Looks up the LinearLayout named "ads_banner" and asks AdCenter to fill it with the
     * "iron_banner" placement; the listener only logs the outcome. A null activity is ignored, and
     * a view of another type ends in a ClassCastException that is caught.
     */
    public static void setBanner(Activity activity) {
        try {
            if (activity != null) {
                if (!CleanAds.isBuy(activity, "a")) {
                    LinearLayout bangerViewGROUP = (LinearLayout) activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
                    AdCenter.showBanner("iron_banner", activity, bangerViewGROUP, new NTBNListener() {
                        @Override
                        public void onFinish(boolean isSuccess, String message) {
                            Log.e("AdsDebug", isSuccess + " " + message);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Does the same lookup as setBanner(View), but 5000 ms later. The no-argument Handler binds to
     * the calling thread's Looper, so the call must come from a thread that has one. isBuy is
     * checked when the task runs, not at call time.
     */
    public static void setBannerDelay(View view) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!CleanAds.isBuy(view.getContext(), "a")) {
                        LinearLayout bangerViewGROUP = (LinearLayout) view.findViewById(ToolsAll.findViewId(view.getContext(), "ads_banner"));
                        AdCenter.showBanner("iron_banner", (Activity) view.getContext(), bangerViewGROUP, new NTBNListener() {
                            @Override
                            public void onFinish(boolean isSuccess, String message) {
                                Log.e("AdsDebug", isSuccess + " " + message);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    /**
     * Activity form of the delayed banner. The activity is captured by the Runnable and looked up
     * again after 5000 ms, which is also when isBuy is checked.
     */
    public static void setBannerDelay(Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!CleanAds.isBuy(activity, "a")) {
                        LinearLayout bangerViewGROUP = (LinearLayout) activity.findViewById(ToolsAll.findViewId(activity, "ads_banner"));
                        AdCenter.showBanner("iron_banner", activity, bangerViewGROUP, new NTBNListener() {
                            @Override
                            public void onFinish(boolean isSuccess, String message) {
                                Log.e("AdsDebug", isSuccess + " " + message);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    /**
     * The MainActivity instance is fetched when the task runs, 8000 ms later, not at call time,
     * and no isBuy check is made.
     */
    public static void setAlarmNotifiDelay(Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().AlarmNotifi();
            }
        }, 8000);
    }

    /**
     * Fills the RelativeLayout named "native_ads" with the "native_ads" placement right away.
     * Unlike the View overload it has no try, so a lookup or cast failure is thrown to the caller.
     */
    public static void setNativeAds(Activity activity) {
        if (!CleanAds.isBuy(activity, "a")) {
            RelativeLayout nativeViewGROUP = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "native_ads"));
            AdCenter.showNative("native_ads", activity, nativeViewGROUP, new NTBNListener() {
                @Override
                public void onFinish(boolean isSuccess, String message) {
                    Log.e("AdsDebug", isSuccess + " " + message);
                }
            });
        }
    }

    /**
     * Always loads through NativeBannerAdmob once isBuy is false, whereas setNativeBanner picks
     * the loader from ConfigFlurry's ad type.
     */
    public static void setNativeBannerAdmob(Activity act) {
        if (!CleanAds.isBuy(act, "a")) {
            RelativeLayout nativeViewGROUP = (RelativeLayout) act.findViewById(ToolsAll.findViewId(act, "rlt_native_banner_ads"));
            NativeBannerAdmob.loadNativeAdmob(act, nativeViewGROUP);
        }
    }

    /**
     * The view's context must be an Activity, or the cast throws; any exception reaches the
     * caller.
     */
    public static void setNativeBannerAdmob(View view) {
        if (!CleanAds.isBuy(view.getContext(), "a")) {
            RelativeLayout nativeViewGROUP = (RelativeLayout) view.findViewById(ToolsAll.findViewId(view.getContext(), "rlt_native_banner_ads"));
            NativeBannerAdmob.loadNativeAdmob((Activity) view.getContext(), nativeViewGROUP);
        }
    }


    /**
     * After 2500 ms asks the MainActivity instance to open its main intent from act; no isBuy
     * check is made.
     */
    public static void delayIntentMain(Activity act) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.getInstance().openMainIntent(act);
            }
        }, 2500);
    }

    /**
     * Only acts when isBuy is true, by hiding "img_remove_ads"; otherwise the view keeps the
     * visibility its layout gives it. A missing view makes setVisibility throw, and that is
     * caught.
     */
    public static void goneRemoveAds(Activity activity) {
        if (CleanAds.isBuy(activity, "a")) {
            try {
                View imgView = activity.findViewById(ToolsAll.findViewId(activity, "img_remove_ads"));
                imgView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Unlike setNativeAdsAct, this never checks isBuy; exceptions are caught inside the task.
     */
    public static void setNativeAdsDelay(Activity activity) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    RelativeLayout nativeViewGROUP = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "native_ads"));
                    // Clearing the container first removes whatever views it already holds, such
                    // as an ad from an earlier call, before showNative fills it.
                    nativeViewGROUP.removeAllViews();
                    AdCenter.showNative("native_ads", activity, nativeViewGROUP, new NTBNListener() {
                        @Override
                        public void onFinish(boolean isSuccess, String message) {
                            Log.e("CLEAN_MASTER2", isSuccess + " " + message);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }


    /**
     * View overload of setNativeAds; here lookup and cast failures are caught and printed instead
     * of thrown.
     */
    public static void setNativeAds(View view) {
        if (!CleanAds.isBuy(view.getContext(), "a")) {
            try {
                RelativeLayout nativeViewGROUP = (RelativeLayout) view.findViewById(ToolsAll.findViewId(view.getContext(), "native_ads"));
                AdCenter.showNative("native_ads", (Activity) view.getContext(), nativeViewGROUP, new NTBNListener() {
                    @Override
                    public void onFinish(boolean isSuccess, String message) {
                        Log.e("AdsDebug", isSuccess + " " + message);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When isBuy is false, each tap on "imgAds" calls loadAndRunads with "start_app"; when it is
     * true, that view is hidden instead. Neither branch has a try, so a missing "imgAds" view
     * throws to the caller.
     */
    public static void clickBtnAdsMain(final Activity context) {
        if (!CleanAds.isBuy(context, "a")) {
            View imgAds = context.findViewById(ToolsAll.findViewId(context, "imgAds"));
            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CleanAds.loadAndRunads(context, "start_app");
                }
            });
        } else {
            View imgAds = context.findViewById(ToolsAll.findViewId(context, "imgAds"));
            imgAds.setVisibility(View.GONE);
        }
    }

    /**
     * The tap goes through loadAndShowAds(String), so it uses the MainActivity instance rather
     * than imgStart's context, and isBuy is evaluated on each tap.
     */
    public static void clickBtnMain(final RelativeLayout imgStart) {

        imgStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadAndShowAds("start_app");
            }
        });


    }


    /**
     * Preloads "start_app" on the MainActivity instance after 3000 ms, without the network or
     * isBuy checks that loadAds performs.
     */
    public static void loadAdsDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdCenter.loadAds(MainActivity.getInstance(), "start_app");
            }
        }, 3000);
    }


    /**
     * When isBuy is false, each tap on "btn_remove_ads" builds and shows a new DialogRemoveAds;
     * when it is true, the button is hidden. A failed lookup in either branch is caught.
     */
    public static void showDialogRemoveAds(final Activity context) {
        try {
            if (!CleanAds.isBuy(context, "a")) {
                Log.e("KIA", "showDialogRemoveAds");
                View imgRemoveAds = context.findViewById(ToolsAll.findViewId(context, "btn_remove_ads"));
                imgRemoveAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final DialogRemoveAds dialogRemoveAds = new DialogRemoveAds(context);
                        dialogRemoveAds.show();
                    }
                });


            } else {
                View imgRemoveAds = context.findViewById(ToolsAll.findViewId(context, "btn_remove_ads"));
                imgRemoveAds.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same pattern on "img_more_app": when isBuy is false, taps call RemotesMoreApp.showMoreApp,
     * and when it is true, the view is hidden. There is no try, so a missing view throws to the
     * caller.
     */
    public static void showDialogMoreApp(final Activity context) {
        if (!CleanAds.isBuy(context, "a")) {
            View imgRemoveAds = context.findViewById(ToolsAll.findViewId(context, "img_more_app"));
            imgRemoveAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RemotesMoreApp.showMoreApp(context);
                }
            });


        } else {
            View imgRemoveAds = context.findViewById(ToolsAll.findViewId(context, "img_more_app"));
            imgRemoveAds.setVisibility(View.GONE);
        }
    }

    /**
     * View form of clickBtnAdsMain; the cast of the root view's context to Activity happens only
     * when the view is tapped.
     */
    public static void clickBtnAdsMain(final View context) {
        if (!CleanAds.isBuy(context.getContext(), "a")) {
            View imgAds = context.findViewById(ToolsAll.findViewId(context.getContext(), "imgAds"));
            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CleanAds.loadAndRunads((Activity) context.getContext(), "start_app");
                }
            });
        } else {
            View imgAds = context.findViewById(ToolsAll.findViewId(context.getContext(), "imgAds"));
            imgAds.setVisibility(View.GONE);
        }
    }

    /**
     * Looks for "img_remove_ads" under the given view, where the Activity overload uses
     * "btn_remove_ads"; the Activity cast happens on each tap.
     */
    public static void showDialogRemoveAds(final View context) {
        try {
            Log.e("CLEAN_MASTER2", "showDialogRemoveAds");
            if (!CleanAds.isBuy(context.getContext(), "a")) {
                View imgRemoveAds = context.findViewById(ToolsAll.findViewId(context.getContext(), "img_remove_ads"));
                imgRemoveAds.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final DialogRemoveAds dialogRemoveAds = new DialogRemoveAds((Activity) context.getContext());
                        dialogRemoveAds.show();
                    }
                });


            } else {
                View imgRemoveAds = context.findViewById(ToolsAll.findViewId(context.getContext(), "img_remove_ads"));
                imgRemoveAds.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null view is skipped, and the isBuy check, lookup and cast all run inside the try, so
     * their failures are only logged.
     */
    public static void setBanner(View w) {

        Log.d("CleanAds ", "setBanner");
        if (w != null) {
            try {
                if (!CleanAds.isBuy(w.getContext(), "a")) {
                    LinearLayout bangerViewGROUP = (LinearLayout) w.findViewById(ToolsAll.findViewId(w.getContext(), "ads_banner"));
                    AdCenter.showBanner("iron_banner", (Activity) w.getContext(), bangerViewGROUP, new NTBNListener() {
                        @Override
                        public void onFinish(boolean isSuccess, String message) {
                            Log.e("AdsDebug", isSuccess + " " + message);
                        }
                    });
                }
            } catch (Exception e) {
                Log.d("CleanAds ", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Delayed counterpart of setNativeAds(Activity). It waits 5000 ms, checks isBuy then and
     * catches lookup failures; unlike setNativeAdsDelay, it does not clear the container first.
     */
    public static void setNativeAdsAct(Activity context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!CleanAds.isBuy(context, "a")) {
                        RelativeLayout nativeViewGROUP = (RelativeLayout) context.findViewById(ToolsAll.findViewId(context, "native_ads"));
                        AdCenter.showNative("native_ads", context, nativeViewGROUP, new NTBNListener() {
                            @Override
                            public void onFinish(boolean isSuccess, String message) {
                                Log.e("AdsDebug", isSuccess + " " + message);

                            }
                        });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5000);
    }

    /**
     * Binds the view named "img_more_app" under the given root, and its tap opens DialogRemoveAds.
     * A failure to build or show the dialog is caught on each tap, while a missing view at bind
     * time is not.
     */
    public static void clickBTNAds(final View context) {
        if (!CleanAds.isBuy(context.getContext(), "a")) {
            View imgRemoveAds = context.findViewById(ToolsAll.findViewId(context.getContext(), "img_more_app"));
            imgRemoveAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        DialogRemoveAds dialogRemoveAds = new DialogRemoveAds((Activity) context.getContext());
                        dialogRemoveAds.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });
        } else {
            View imgRemoveAds = context.findViewById(ToolsAll.findViewId(context.getContext(), "img_more_app"));
            imgRemoveAds.setVisibility(View.GONE);
        }
    }

    public static void LeoLog(String mes) {
        Log.e("DebugLog", mes);
    }


    /**
     * Makes "layout_country" visible only when CheckCountryUtils reports exactly "cn" or "hk". The
     * comparison is case-sensitive, and nothing here hides the view again, so for other codes it
     * keeps the visibility its layout gives it.
     */
    public static void detectCountry(Activity activity) {
        if (CheckCountryUtils.getDeviceCountryCode(activity).equals("cn") || (CheckCountryUtils.getDeviceCountryCode(activity).equals("hk"))) {
            activity.findViewById(ToolsAll.findViewId(activity, "layout_country")).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Any exception from building or showing the dialog is caught and printed.
     */
    public static void showDialogExitApp(Activity activity) {
        try {
            DialogExitApp dialogExitApp = new DialogExitApp(activity);
            dialogExitApp.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    // native banner
    public static void setNativeBanner(final Activity activity) {
        try {
            if (!CleanAds.isBuy(activity, "a")) {
                RelativeLayout containNativeAdsViewGROUP = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "rlt_native_banner_ads"));
                // ConfigFlurry.getTypeAds picks the loader: "ads_admob", in any letter case, goes
                // to NativeBannerAdmob, "ads_fan" goes to NativeBannerFB.loadNativeFB2, and any
                // other value loads nothing.
                if (ConfigFlurry.getTypeAds(activity).equalsIgnoreCase("ads_admob")) {
                    NativeBannerAdmob.loadNativeAdmob(activity, containNativeAdsViewGROUP);
                } else if (ConfigFlurry.getTypeAds(activity).equalsIgnoreCase("ads_fan")) {
                    NativeBannerFB.loadNativeFB2(activity, containNativeAdsViewGROUP);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View form; it casts the view's context to Activity both for the ad-type lookup and for the
     * loaders.
     */
    public static void setNativeBanner(View view) {
        try {
            if (!CleanAds.isBuy(view.getContext(), "a")) {
                RelativeLayout containNativeAdsViewGROUP = (RelativeLayout) view.findViewById(ToolsAll.findViewId(view.getContext(), "rlt_native_banner_ads"));
                if (ConfigFlurry.getTypeAds((Activity) view.getContext()).equalsIgnoreCase("ads_admob")) {
                    NativeBannerAdmob.loadNativeAdmob((Activity) view.getContext(), containNativeAdsViewGROUP);
                } else if (ConfigFlurry.getTypeAds((Activity) view.getContext()).equalsIgnoreCase("ads_fan")) {
                    NativeBannerFB.loadNativeFB2((Activity) view.getContext(), containNativeAdsViewGROUP);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the already loaded NativeAdmob.adView into "native_ads", and does nothing while no ad
     * view exists. It makes no isBuy check.
     */
    public static void addNativeAds(Activity activity) {
        if (NativeAdmob.adView != null) {
            try {
                RelativeLayout rlNative = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "native_ads"));
                // A View can have only one parent, so the ad is first detached from its previous
                // container; without this, addView would throw IllegalStateException.
                if (NativeAdmob.adView.getParent() != null) {
                    ((ViewGroup) NativeAdmob.adView.getParent()).removeView(NativeAdmob.adView);
                }
                rlNative.addView(NativeAdmob.adView);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Like clickBtnAdsMain(Activity), except that when isBuy is true it hides
     * "btn_ads_main_center" rather than "imgAds".
     */
    public static void clickBtnAdsMain2(final Activity context) {
        if (!CleanAds.isBuy(context, "a")) {
            View imgAds = context.findViewById(ToolsAll.findViewId(context, "imgAds"));
            imgAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CleanAds.loadAndRunads(context, "start_app");
                }
            });
        } else {
            View imgAds = context.findViewById(ToolsAll.findViewId(context, "btn_ads_main_center"));
            imgAds.setVisibility(View.GONE);
        }
    }
}
