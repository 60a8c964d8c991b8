/*
 * Passes null to UploadItem and always reports item type 0.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting

class AddItem: UploadItem(null) {

    override fun getItemType(): Int {
        return 0
    }
}
