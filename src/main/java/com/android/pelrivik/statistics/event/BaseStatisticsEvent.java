/*
 * Adds a per-instance, package-visible retry counter that the event subclasses raise on failure
 * and reset on success.
 */
package com.android.pelrivik.statistics.event;

import com.igg.libs.statistics.BaseEvent;

public abstract class BaseStatisticsEvent extends BaseEvent {
    int retryCount = 0;
}
