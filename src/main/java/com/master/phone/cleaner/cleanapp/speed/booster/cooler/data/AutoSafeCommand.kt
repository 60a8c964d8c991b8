/*
 * Carries one on/off flag. As a data class, instances compare by value.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

data class AutoSafeCommand(val isOpen : Boolean)
