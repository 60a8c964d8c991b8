/*
 * Exposes one compile-time flag, currently false, through isTestEnabled for gating test-only
 * checks.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants

class TestConstants {

    companion object {
        /**
         *  控制是否允许测试时间条件判断
         */
        private const val testEnabled = false
        fun isTestEnabled(): Boolean {
            return testEnabled
        }
    }

}
