/*
 * Holds scan results and helpers in process memory, so that one part of the app can store them and
 * another can fetch them later. Each value has its own private field with a plain setter and
 * getter. The getter returns the same reference the setter received, so later changes to a stored
 * list are seen by every reader. Every field is null until set, and only setting null clears it,
 * so stored data stays reachable until it is replaced or the process ends.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.bean.Media
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.battery.BatteryScanAndListActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.cpu.CPUScanAndListActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.depthclean.downloadclear.DownloadClearScanHelper

object IntentModel {
    /**
     * Two independent helper slots; setting one leaves the other as it was.
     */
    private var downloadClearHelper: DownloadClearScanHelper? = null
    private var downloadClearSecondaryHelper: DownloadClearScanHelper? = null
    private var mediaList : ArrayList<Media>? = null
    /**
     * Stored as a read-only List, unlike mediaList, so the getter gives no mutating methods.
     */
    private var mediaItems: List<Media>? = null
    /**
     * imageCleanData, similarImageData and otherImageData are three separate slots of the same
     * type; each is read only through its own getter.
     */
    private var imageCleanData: ImageCleanFileData? = null
    private var batteryAppList: ArrayList<BatteryScanAndListActivity.AppInfoDataSource>? = null
    private var cpuAppList: ArrayList<CPUScanAndListActivity.AppInfoDataSource>? = null
    /**
     * selectedPaths and pathGroups are not tied to any ImageCleanFileData; they hold only what
     * their last setter stored.
     */
    private var selectedPaths: ArrayList<String>? = null
    private var pathGroups: HashMap<String, ArrayList<String>>? = null
    private var similarImageData: ImageCleanFileData? = null
    private var otherImageData: ImageCleanFileData? = null
    /**
     * videoList and audioList are kept apart from mediaList and mediaItems; each setter replaces
     * only its own field.
     */
    private var videoList: ArrayList<Media>? = null
    private var audioList: ArrayList<Media>? = null

    /**
     * Returns null both when nothing was set and when null was stored last; callers cannot tell
     * the two apart.
     */
    fun getDownloadClearHelper(): DownloadClearScanHelper? {
        return downloadClearHelper
    }

    /**
     * Replaces any earlier helper; the previous reference is dropped here and not closed or
     * stopped.
     */
    fun setDownloadClearHelper(helper: DownloadClearScanHelper?) {
        downloadClearHelper = helper
    }

    fun getDownloadClearSecondaryHelper(): DownloadClearScanHelper? {
        return downloadClearSecondaryHelper
    }

    fun setDownloadClearSecondaryHelper(helper: DownloadClearScanHelper?) {
        downloadClearSecondaryHelper = helper
    }
    /**
     * The list is stored by reference, not copied, so the caller must not clear it while another
     * reader still needs it.
     */
    fun setMediaList(list: ArrayList<Media>?) {
        mediaList = list
    }

    fun getMediaList():ArrayList<Media>? {
        return mediaList
    }

    fun setMediaItems(items: List<Media>?) {
        mediaItems = items
    }

    fun getMediaItems(): List<Media>? {
        return mediaItems
    }

    // Image Clean Data methods
    fun getImageCleanData(): ImageCleanFileData? {
        return imageCleanData
    }

    fun setImageCleanData(data: ImageCleanFileData?) {
        // Overwrites the previous scan result; only the latest one stays reachable through this
        // getter.
        imageCleanData = data
    }

    // Battery App List methods
    fun setBatteryAppList(list: ArrayList<BatteryScanAndListActivity.AppInfoDataSource>?) {
        // Keeps the battery screen's app entries until they are replaced or set to null.
        batteryAppList = list
    }

    fun getBatteryAppList(): ArrayList<BatteryScanAndListActivity.AppInfoDataSource>? {
        return batteryAppList
    }

    // CPU App List methods
    fun setCpuAppList(list: ArrayList<CPUScanAndListActivity.AppInfoDataSource>?) {
        // Keeps the CPU screen's app entries until they are replaced or set to null.
        cpuAppList = list
    }

    fun getCpuAppList(): ArrayList<CPUScanAndListActivity.AppInfoDataSource>? {
        return cpuAppList
    }

    // Selected Paths methods
    fun setSelectedPaths(paths: ArrayList<String>?) {
        selectedPaths = paths
    }

    fun getSelectedPaths(): ArrayList<String>? {
        return selectedPaths
    }

    // Path Groups methods
    fun setPathGroups(groups: HashMap<String, ArrayList<String>>?) {
        // The map is shared as-is, so changes made by a reader to a group's path list reach every
        // other reader.
        pathGroups = groups
    }

    fun getPathGroups(): HashMap<String, ArrayList<String>>? {
        return pathGroups
    }

    // Similar Image Data methods
    fun setSimilarImageData(data: ImageCleanFileData?) {
        similarImageData = data
    }

    fun getSimilarImageData(): ImageCleanFileData? {
        return similarImageData
    }

    // Other Image Data methods
    fun setOtherImageData(data: ImageCleanFileData?) {
        otherImageData = data
    }

    fun getOtherImageData(): ImageCleanFileData? {
        return otherImageData
    }

    // Video List methods
    fun setVideoList(list: ArrayList<Media>?) {
        videoList = list
    }

    fun getVideoList(): ArrayList<Media>? {
        return videoList
    }

    // Audio List methods
    fun setAudioList(list: ArrayList<Media>?) {
        audioList = list
    }

    /**
     * Like every getter here, returns the stored reference itself or null.
     */
    fun getAudioList(): ArrayList<Media>? {
        return audioList
    }
}
