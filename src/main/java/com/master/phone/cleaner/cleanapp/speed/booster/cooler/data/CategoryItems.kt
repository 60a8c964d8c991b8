/*
 * Holds nullable category and paging fields and a nullable GameItem list. Equality and copying use
 * only the constructor properties.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.pelrivik.android.base.BaseLocalModel

data class CategoryItems(
    var category_id: Int?,
    var style: Int?,
    var category_name: String?,
    var page: Int?,
    var next_page: Int?,
    var game_items: List<GameItem>?
) : BaseLocalModel(){

}
