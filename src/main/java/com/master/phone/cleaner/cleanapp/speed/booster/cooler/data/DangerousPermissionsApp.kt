/*
 * Holds an app's name, optional icon bytes, a count and a competition flag.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.pelrivik.android.base.BaseEventBean

/**
 * The generated equals compares icon arrays by reference, not by content.
 */
data class DangerousPermissionsApp(var name: String, var icon: ByteArray?, var count: Int = 0,
                                   var isCompetition: Boolean = false) : BaseEventBean()
