package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One entry of the feedback form's picture row: a picked photo (ImageItem, type 1) or the add
 * button (AddItem, type 0). The item type picks the row's layout.
 */
abstract class UploadItem(
    /**
     * Local file behind the entry; null when the entry has none.
     */
    val localPath: String? = null
) : MultiItemEntity
