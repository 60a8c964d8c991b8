/*
 * Receives a successful status response from updateDeviceRunTime and ignores its content, storing
 * only the current time under last_update_device_run_time, which updateDeviceRunTime checks before
 * it sends another request.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.SPHelper

import io.reactivex.functions.Consumer

object RunEventSuccessConsumer : Consumer<ResponseModel<*>?> {
    override fun accept(responseModel: ResponseModel<*>?) {
        onRunEventResponse(responseModel)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onRunEventResponse(responseModel: ResponseModel<*>?) {
        // 更新最近一次更新时间
        SPHelper.getInstance().putLong("last_update_device_run_time", System.currentTimeMillis())
    }
}
