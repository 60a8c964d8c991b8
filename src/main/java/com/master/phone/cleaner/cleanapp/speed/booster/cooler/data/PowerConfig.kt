/*
 * Pairs two immutable integers, value and min, with data-class equality and copying.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

data class PowerConfig(val value:Int,val min:Int)
