package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

/**
 * Result of checking a purchase receipt with the app server: true verified, false refused, null
 * when no answer came.
 */
interface GooglePayVerifyReceiptCallback {
    fun onVerifyResult(isSuccess: Boolean?)
}
