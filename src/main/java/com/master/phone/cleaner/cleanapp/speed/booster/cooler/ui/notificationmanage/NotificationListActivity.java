package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage;

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.protectmsg.ProtectMsgListActivity;

/**
 * The notification cleaner's list of intercepted notifications: open one, swipe it away, or clean
 * them all. Opened from the cleaner's summary notification with {@link #extraFromNotification} set.
 */
public class NotificationListActivity extends ProtectMsgListActivity {
    /** Boolean extra: the list was opened from the summary notification. */
    public static final String extraFromNotification = fromNotificationKey;
}
