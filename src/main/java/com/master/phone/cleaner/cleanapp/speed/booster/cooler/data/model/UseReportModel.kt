/*
 * Holds an app cache record and a list of usage-report entries, both null until the caller sets
 * them.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.UseReportData
import com.pelrivik.android.base.BaseModel

/**
 * 基本信息
 */
class UseReportModel : BaseModel() {

    var appCache: AppCache? = null
    var list: ArrayList<UseReportData>? = null

}
