/*
 * Wraps an optional list of AppInfo entries, null by default, in an event bean.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.pelrivik.android.base.BaseEventBean

data class Security(var list: List<AppInfo>? = null)  : BaseEventBean()
