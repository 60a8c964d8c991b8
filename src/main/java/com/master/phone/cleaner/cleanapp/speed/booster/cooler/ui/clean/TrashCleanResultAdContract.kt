/*
 * Declares the view and presenter pair for a cleaning result screen. The presenter runs one scan
 * per category of file and hands each result to the matching show method on the view. The gallery
 * list has its own load and show pair.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage.AppManageContract
import java.io.File

interface TrashCleanResultAdContract {
    /**
     * Extends the app-management view, so implementations must satisfy that contract as well.
     * Every show method here takes a nullable argument.
     */
    interface View : AppManageContract.View {
        fun showScreenshotFiles(files: ArrayList<File>?)
        fun showSimilarityFiles(map: HashMap<String, ArrayList<String>>?)
        fun showDcimThumbnailFiles(files: ArrayList<File>?)
        fun showBigFiles(files: ArrayList<File>?)
        fun showDimImages(files: ArrayList<File>?)
        fun showMyGallery(galleries: ArrayList<ImageCleanGallery>?)
    }

    /** The scans whose results the View shows, one load per kind of file. */
    interface Presenter {
        fun loadSimilarityFiles()
        fun loadScreenshotFiles()
        fun loadDcimThumbnailFiles()
        fun loadBigFiles()
        fun loadDimImages()
        fun loadMyGallery()
    }
}
