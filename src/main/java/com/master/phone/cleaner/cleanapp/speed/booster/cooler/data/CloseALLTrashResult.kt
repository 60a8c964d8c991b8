/*
 * Empty class with no state, so every instance is distinct under equals.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class CloseALLTrashResult
