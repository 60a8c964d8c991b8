/*
 * Three-state answer, with CANNOT_JUDGE kept apart from YES and NO.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

enum class BackgroundPermission {
    CANNOT_JUDGE,
    YES,
    NO
}
