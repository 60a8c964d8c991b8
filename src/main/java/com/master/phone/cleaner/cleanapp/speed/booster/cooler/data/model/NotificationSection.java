/*
 * Wraps one NotificationInfo as a row of the adapter library's section type so it can appear in a
 * sectioned list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * One row of a stored-notification list: the notification itself.
 */
public class NotificationSection extends SectionEntity<NotificationInfo> {

    public NotificationSection(NotificationInfo info) {
        super(info);
    }

    /** True when the notification was already read. */
    public boolean isOld() {
        // A row with no wrapped notification counts as not old instead of throwing.
        return t != null && t.getIsOld();
    }
}
