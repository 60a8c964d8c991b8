/*
 * Declares an empty marker class with no fields, so its type alone is its content.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

class UpdateMainCleanResultStatusCommand
