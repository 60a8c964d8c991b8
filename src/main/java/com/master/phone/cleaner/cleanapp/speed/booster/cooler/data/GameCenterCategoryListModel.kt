/*
 * Response wrapper where code defaults to 0 and success to false, but data must be given.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.pelrivik.android.base.net.model.BaseModel

data class GameCenterCategoryListModel(
        var code : Int = 0,
        var success : Boolean = false,
        var data: GameCenterCategoryList?
) : BaseModel()
