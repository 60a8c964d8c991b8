/*
 * Carries one integer permission type as a data class extending BaseEventBean.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.pelrivik.android.base.BaseEventBean

data class PermissionsApp(var permissionType: Int) : BaseEventBean()
