/*
 * Represents one chosen photo in the feedback grid; it is compared by its local file path and
 * reports row type 1, which FeedbackActivity's adapter binds as an image.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting

class ImageItem(
    /**
     * 本地图片路径
     */
    val filePath: String
) : UploadItem() {
    override fun getItemType(): Int {
        return 1
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageItem) return false

        if (filePath != other.filePath) return false

        return true
    }

    override fun hashCode(): Int {
        return filePath.hashCode()
    }

    override fun toString(): String {
        return "ImageItem(filePath=$filePath)"
    }

}
