/*
 * Holds two nullable, reassignable lists, one of banner items and one of category items.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import com.pelrivik.android.base.BaseLocalModel

data class GameCenterCategoryList(var banner_items: List<BannerItem>?,
                                  var category_items: List<CategoryItems>?) : BaseLocalModel()
