/*
 * Builds and shows the single update notification whose tap is broadcast to
 * UpdateNotificationClickReceiver, which reads the update type to choose between an in-app upgrade
 * check and the store page.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R;
import com.pelrivik.android.base.BaseApp;

public class UpdateNotificationHelper {

    /**
     * Posts the update notification (id 109); its click reaches UpdateNotificationClickReceiver
     * with updateType as "extra_update_type". from is not used.
     */
    public static void handleNotification(int from, int updateType) {
        Context context = BaseApp.getInstance().getContext();
        Intent click = new Intent(context, UpdateNotificationClickReceiver.class);
        click.putExtra("extra_update_type", updateType);
        // FLAG_UPDATE_CURRENT with the fixed request code reuses one PendingIntent and replaces
        // its extras, so after two calls a tap delivers the latest updateType.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 109, click, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Channels exist only from API 26; creating the same channel id again does not add a
        // second channel, so calling this on every post is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("channel_id_update", "update",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Reusing id 109 replaces an earlier update notification rather than adding one, and
        // auto-cancel removes it when tapped.
        notificationManager.notify(109, new NotificationCompat.Builder(context, "channel_id_update")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.Notificationbar_Update))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build());
    }
}
