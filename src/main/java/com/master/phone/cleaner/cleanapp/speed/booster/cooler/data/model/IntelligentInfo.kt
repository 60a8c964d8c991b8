/*
 * Describes one entry of a multi-type list, where itemType tells the adapter which row layout to
 * use through getItemType. An entry can hold child entries in list, so a group row carries its
 * items together with their totals and selection size. getSpanSize gives how many grid columns the
 * entry takes: the photo, screenshot and video list types take one cell and every other type spans
 * maxSpanSize.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model

import com.chad.library.adapter.base.entity.MultiItemEntity

class IntelligentInfo : MultiItemEntity {
    companion object {
        /**
         * item 数据状态
         */
        val ITEM_STATUS_EMPTY = 0
        /**
         * These companion values have private setters, so outside code can read them but not
         * change them, and they act as fixed codes.
         */
        var ITEM_STATUS_SECTION = 1
            private set
        var ITEM_STATUS_ALL = 2
            private set

        /**
         * item 数据类型
         */
        var ITEM_TYPE_GROUP = 1
            private set
        var ITEM_TYPE_APK = 2
            private set
        var ITEM_TYPE_PHOTO_LIST = 3
            private set
        var ITEM_TYPE_SCREENSHOT_LIST = 4
            private set
        var ITEM_TYPE_VIDEO_LIST = 5
            private set
        var ITEM_TYPE_VOICE_LIST = 6
            private set
        var ITEM_TYPE_ITEM_TITLE = 7
            private set
        var ITEM_TYPE_MORE_RECOMMEND = 8
            private set
        var ITEM_TYPE_ITEM_BUTTON = 9
            private set
    }

    /**
     * Child entries of this entry; it starts empty, so it is never null.
     */
    var list: MutableList<IntelligentInfo> = ArrayList()
    var title: String = ""
    var totalSize: Long = 0L

    var groupType: Int = 0

    // 数据状态
    var isStatus: Int = ITEM_STATUS_EMPTY

    // 数据类型
    @get:JvmName("itemTypeValue") var itemType: Int; override fun getItemType(): Int = itemType

    var data: Any? = null
    var isLock: Boolean = false
    var totalCount: Int = 0

    var maxSpanSize = 4

    var moreRecommendType = 0
    var moreDataCount = 0
    var rewardADTotalSize = 0L
    var selectSize = 0L  //选中size

    /**
     * With no argument the entry is a group row.
     */
    constructor(itemType: Int = ITEM_TYPE_GROUP) {
        this.itemType = itemType
    }

    /**
     * Builds a group header, with its total size and the size selected so far.
     */
    constructor(title: String, totalSize: Long, selectSize: Long) {
        itemType = ITEM_TYPE_GROUP
        this.title = title
        this.totalSize = totalSize
        this.selectSize = selectSize
    }

    constructor(title: String, itemType: Int) {
        this.itemType = itemType
        this.title = title
    }

    /**
     * With the default maxSpanSize of 4, a video item returns 1 and a group row returns 4, so four
     * media cells share a row under one full-width header.
     */
    fun getSpanSize(): Int {
        if (itemType == ITEM_TYPE_PHOTO_LIST || itemType == ITEM_TYPE_SCREENSHOT_LIST || itemType == ITEM_TYPE_VIDEO_LIST) {
            return 1
        }
        return maxSpanSize
    }
}
