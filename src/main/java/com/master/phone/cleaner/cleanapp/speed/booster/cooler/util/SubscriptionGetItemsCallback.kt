/*
 * Two outcomes of loading subscription plans: the list of plans on success, or a dismissal notice
 * on failure.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.SubscriptionModel

/**
 * Receives the subscription plans the server offers, or is told that loading them failed.
 */
interface SubscriptionGetItemsCallback {
    fun onItemsLoaded(data: List<SubscriptionModel>)

    /** Loading failed; the asking screen closes. */
    fun notifyDismissListener()
}
