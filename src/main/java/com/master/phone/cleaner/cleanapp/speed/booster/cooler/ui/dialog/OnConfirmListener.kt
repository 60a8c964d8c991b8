/*
 * Receives the folder name passed back when a confirm action fires.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

interface OnConfirmListener {
    fun onConfirm(folderName: String)
}
