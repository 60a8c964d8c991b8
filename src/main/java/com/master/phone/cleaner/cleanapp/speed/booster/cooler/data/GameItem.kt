/*
 * Holds one game entry as a data class whose fields are all nullable and mutable.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.pelrivik.android.base.BaseLocalModel

data class GameItem(
    var game_id: Int?,
    var icon_url: String?,
    var cover_url: String?,
    var url: String?,
    var url_type: Int?,
    var name: String?,
    var desc: String?
): BaseLocalModel()
