/*
 * Lists the runtime and special permissions the app tracks and maps each one to a group number.
 * getPermissionIndex relies on each permission's position in the array, so the array and the
 * function must be edited together.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants

import android.Manifest
import com.pelrivik.android.base.utils.ObjectUtils

/**
 * Order matters: getPermissionIndex reads entries by position, so inserting or reordering entries
 * silently moves permissions into different groups.
 */
val permissionNames = arrayOf(
    Manifest.permission.READ_CONTACTS,
    Manifest.permission.WRITE_CONTACTS,
    Manifest.permission.GET_ACCOUNTS,

    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION,

    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.CALL_PHONE,
    Manifest.permission.READ_CALL_LOG,
    Manifest.permission.WRITE_CALL_LOG,
    Manifest.permission.ADD_VOICEMAIL,
    Manifest.permission.USE_SIP,
    Manifest.permission.PROCESS_OUTGOING_CALLS,

    Manifest.permission.SEND_SMS,
    Manifest.permission.RECEIVE_SMS,
    Manifest.permission.READ_SMS,
    Manifest.permission.RECEIVE_WAP_PUSH,
    Manifest.permission.RECEIVE_MMS,

    Manifest.permission.PACKAGE_USAGE_STATS,

    Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE,
    Manifest.permission.BIND_ACCESSIBILITY_SERVICE,
    Manifest.permission.BIND_DEVICE_ADMIN
)

/**
 * Returns a group number from 0 to 7 by comparing the name with fixed array slots, or -1 for an
 * unknown name. For example, ACCESS_COARSE_LOCATION sits at slot 4, which matches the second
 * branch and gives 1.
 */
fun getPermissionIndex(permissionName : String) : Int{
    // An empty name returns -1 before any comparison, the same result as an unknown permission.
    if(ObjectUtils.isEmpty(permissionName)) return -1
    return when{
        // 通讯录
        permissionNames[0] == permissionName || permissionNames[1] == permissionName || permissionNames[2] == permissionName -> 0
        // 位置信息
        permissionNames[3] == permissionName || permissionNames[4] == permissionName -> 1
        // 电话
        permissionNames[5] == permissionName || permissionNames[6] == permissionName || permissionNames[7] == permissionName
                || permissionNames[8] == permissionName || permissionNames[9] == permissionName || permissionNames[10] == permissionName
                || permissionNames[11] == permissionName -> 2
        // 短信
        permissionNames[12] == permissionName || permissionNames[13] == permissionName || permissionNames[14] == permissionName
                || permissionNames[15] == permissionName || permissionNames[16] == permissionName -> 3
        // 应用使用情况
        permissionNames[17] == permissionName -> 4
        // 通知权限
        permissionNames[18] == permissionName -> 5
        // 辅助功能
        permissionNames[19] == permissionName -> 6
        // 设备管理
        permissionNames[20] == permissionName -> 7
        // 其它
        else -> -1
    }
}
