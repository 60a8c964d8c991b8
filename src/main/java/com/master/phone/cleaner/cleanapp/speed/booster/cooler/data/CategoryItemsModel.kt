/*
 * Wraps category data in a response with a code and a success flag.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.pelrivik.android.base.net.model.BaseModel

data class CategoryItemsModel (
        var code : Int = 0,
        var success : Boolean = false,
        var data: CategoryItems?
) : BaseModel()
