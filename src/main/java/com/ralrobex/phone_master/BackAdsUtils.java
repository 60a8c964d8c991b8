/*
 * Back-navigation helper that exits the app. When isBuy is false, it shows the "layout_back_ads"
 * view and ends the whole process 1500 ms later with System.exit(0); when isBuy is true, it calls
 * the activity's normal onBackPressed.
 */
package com.ralrobex.phone_master;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

public class BackAdsUtils {

    public static void funBackBoosterToMain(final Activity activity) {
        Log.d("AAAAAAA", "XXXXXXXXXXX");
        try {
            if (!CleanAds.isBuy(activity, "a")) {
                // The view work is posted with runOnUiThread, so this method may be called from
                // any thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            RelativeLayout lnAdsView = (RelativeLayout) activity.findViewById(ToolsAll.findViewId(activity, "layout_back_ads"));
                            if (lnAdsView != null) {
                                Log.d("AAAAAAA", "BBBBBBBB");
                                lnAdsView.setVisibility(View.VISIBLE);
                            }
                            // Creating the timer inside runOnUiThread gives it the main Looper.
                            // Its 500 ms ticks do nothing, and onFinish kills the process after
                            // 1500 ms, so the ad layout stays visible for that long.
                            new CountDownTimer(1500, 500) {

                                @Override
                                public void onTick(long millisUntilFinished) {


                                }

                                @Override
                                public void onFinish() {
                                    System.exit(0);
                                }
                            }.start();
                        } catch (Exception e) {
                            // A failure inside the posted task ends the process at once, like the
                            // outer catch does.
                            e.printStackTrace();
                            System.exit(0);
                            Log.e("Exception", e.getMessage());
                        }
                    }
                });

            } else {
                activity.onBackPressed();

            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(0);
            Log.e("Exception", e.getMessage());
        }
    }


}
