package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

/**
 * Receives the permissions an app asks for (as permission type codes) and how many of them are
 * granted without limit.
 */
interface GetPermissionCallback {
    fun showPermissions(list: MutableList<Int>?, unLimitCount: Int)
}
