/*
 * Declares a class with no fields, so instances differ only by identity.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class CloseALLAccelerate
