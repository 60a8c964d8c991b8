/*
 * Defines the presenter and view pair for game promotions: the presenter loads or returns cached
 * promotions, and the view shows them or a failure flag.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.IggGamePromotionsModel
import com.pelrivik.android.base.IBaseView

class GameAccelerateContract {

    interface Presenter {
        fun loadPromotions()
        fun getCachedPromotions():IggGamePromotionsModel?
    }

    interface View : IBaseView<Presenter> {
        fun showPromotions(model: IggGamePromotionsModel?)
        fun showLoadFailed(error: Boolean?)
    }
}
