/*
 * Declares a class with no fields or methods beyond those of Any.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class CheckLoginCommand
