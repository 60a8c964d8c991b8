package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.BannerItem
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CategoryItems

/**
 * Receives the game center's banners and categories, or that they could not be loaded
 * (fromCache tells whether cached data was shown instead).
 */
interface GameCenterCategoryListCallback {
    fun onCategoryListLoaded(bannerItems: MutableList<BannerItem>?, categoryItems: MutableList<CategoryItems>?)
    fun onCategoryListError(fromCache: Boolean?)
}
