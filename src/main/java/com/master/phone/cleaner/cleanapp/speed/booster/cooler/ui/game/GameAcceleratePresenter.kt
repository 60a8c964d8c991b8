/*
 * Requests promotions through DataManager on the io scheduler and delivers the result on the main
 * thread. A valid result is cached in SPHelper with its fetch time before the view, held in
 * viewRef, is updated. getCachedPromotions reads the same "igg_game_promotions" key back,
 * returning the model stored by the last valid load.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import android.content.Context
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.IggGamePromotionsModel
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class GameAcceleratePresenter(context: Context?, view: GameAccelerateContract.View?) : BasePresenter<GameAccelerateContract.View>(
    context, view), GameAccelerateContract.Presenter{

    override fun loadPromotions() {
        DataManager.getInstance().requestIggGamePromotions()
                .compose(viewRef?.get()?.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // A result counts as valid only if it is non-empty, has success true and has
                    // non-empty data. Anything else calls showLoadFailed(false), which keeps it
                    // apart from request errors.
                    if (!ObjectUtils.isEmpty(it) && it.success && !ObjectUtils.isEmpty(it.data)) {
                        SPHelper.getInstance().putObject("igg_game_promotions", it)
                        // Stored in epoch milliseconds under its own key.
                        SPHelper.getInstance().putLong("to_net_igg_game_promotions_last_time", System.currentTimeMillis())
                        viewRef?.get()?.showPromotions(it)
                    } else {
                        viewRef?.get()?.showLoadFailed(false)
                    }
                }, Consumer {
                    // Stream errors, such as network or parsing failures, pass true so the view
                    // can tell them from an empty or unsuccessful response.
                    viewRef?.get()?.showLoadFailed(true)
                    L.log("iggGamePromotions error: " + it.message)
                })
    }

    override fun getCachedPromotions(): IggGamePromotionsModel? {
        return SPHelper.getInstance().getObject("igg_game_promotions", IggGamePromotionsModel::class.java)
    }
}
