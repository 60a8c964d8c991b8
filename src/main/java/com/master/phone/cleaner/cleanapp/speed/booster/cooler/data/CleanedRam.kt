/*
 * Carries one read-only integer, ram, with no further behaviour or checks.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class CleanedRam (val ram: Int)
