/*
 * Declares the presenter and view interfaces through which WifiSpeedActivity and its presenter run
 * the speed test.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import com.pelrivik.android.base.IBaseView

class WifiSpeedContract {
    interface Presenter {
        /**
         * 开始测试网速
         */
        fun startSpeedTest()

        /**
         * 获取上次连接这个wifi的网速
         */
        fun getLastSpeed(): Long
    }

    /**
     * Implemented by WifiSpeedActivity, whose updateSpeed and showFinalSpeed post to the UI
     * thread.
     */
    interface View : IBaseView<Presenter?> {
        /**
         * 显示初始速度
         */
        fun showStartSpeed(speed: Long)

        /**
         * 更新当前速度
         */
        fun updateSpeed(speed: Long)

        /**
         * 显示最终速度
         */
        fun showFinalSpeed(speed: Long)

        /**
         * 保存速度
         */
        fun saveSpeed(speed: Long)
    }
}
