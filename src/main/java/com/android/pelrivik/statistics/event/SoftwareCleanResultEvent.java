/*
 * Summarizes a cleanup run as one "software_clean_result" record with four counts. Unlike the
 * other events, this one takes no constructor arguments. The counts come through setters, and any
 * count never set stays 0, so callers should finish setting values before the event is serialized
 * or sent.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class SoftwareCleanResultEvent extends BaseStatisticsEvent {

    /**
     * int fields default to 0. A missing setter call therefore cannot be told apart from a real
     * zero in the output.
     */
    private int installNum;
    private int uninstallNum;
    private int installPackageNum;
    private int uninstallPackageNum;

    public void setInstallNum(int installNum) {
        this.installNum = installNum;
    }

    public void setUninstallNum(int uninstallNum) {
        this.uninstallNum = uninstallNum;
    }

    public void setInstallPackageNum(int installPackageNum) {
        this.installPackageNum = installPackageNum;
    }

    public void setUninstallPackageNum(int uninstallPackageNum) {
        this.uninstallPackageNum = uninstallPackageNum;
    }

    @Override
    protected boolean isEnabled(Context context) {
        return true;
    }

    @Override
    protected JsonArray toJsonArray(Context context) {
        JsonArray jsonArray = new JsonArray();
        try {
            JsonObject dataObject = new JsonObject();
            dataObject.addProperty("timestamp", System.currentTimeMillis());
            dataObject.addProperty("event", "software_clean_result");
            // For example, after setInstallNum(5) and setUninstallNum(2) with no other setters,
            // the record holds install_num 5, uninstall_num 2 and 0 for both package counts.
            dataObject.addProperty("install_num", installNum);
            dataObject.addProperty("uninstall_num", uninstallNum);
            dataObject.addProperty("install_package_num", installPackageNum);
            dataObject.addProperty("uninstall_package_num", uninstallPackageNum);
            jsonArray.add(dataObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    @Override
    protected void resetCount(Context context) {
        retryCount = 0;
    }

    @Override
    public void sendWithRetry(Context context, String retryTag) {
        // This is the same three-attempt cap as the other events. retryTag plays no part in the
        // decision here.
        if (retryCount >= 3) {
            return;
        }
        retryCount++;
        try {
            Thread.sleep(100);
            send(context);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
