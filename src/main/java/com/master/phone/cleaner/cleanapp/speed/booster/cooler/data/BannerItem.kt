/*
 * Holds nullable banner fields as mutable properties. Data-class equality and copying use only
 * these seven constructor values.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.pelrivik.android.base.BaseLocalModel

data class BannerItem(
    var game_id: Int?,
    var banner_url: String?,
    var icon_url: String?,
    var url: String?,
    var url_type: Int?,
    var name: String?,
    var desc: String?
) : BaseLocalModel()
