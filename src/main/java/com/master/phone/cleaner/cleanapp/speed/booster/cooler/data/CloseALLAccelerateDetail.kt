/*
 * Declares an empty class whose instances are equal only by reference.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class CloseALLAccelerateDetail
