/*
 * Shows one picture-clean category as a tappable card and hands its pictures to the matching list
 * screen. Each constructor fills exactly one of three stores, then refresh recomputes the title,
 * count, total size and thumbnails from it through paths(), so mode decides which store counts.
 * removeFiles prunes every store and refreshes, which hides the card once nothing is left. On a
 * tap, open fires the callback, puts the store into IntentModel and only then starts the list
 * screen.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanFileData
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.IntentModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.GalleryListActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.ImageListActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean.ImageListSortedActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.pelrivik.android.base.utils.GlideUtils
import java.io.File

/**
 * One category card of picture clean: its title, the number of pictures with their size and the
 * first few thumbnails. Modes 0 (the data's photos, which the scan fills with screenshots), 1 (its
 * screenshots, filled with exact duplicates), 3 similar and 5 blurry hold a file list, modes 2
 * duplicate groups and 4 similar groups hold path groups, mode 6 holds the galleries. A tap
 * opens the category's list for result (request 12 files, 13 groups, 14 galleries).
 */
class ImageCleanItemView private constructor(context: Context, val mode: Int) : LinearLayout(context) {

    /**
     * Only the store matching mode is read; the others stay empty. Assigning one directly does not
     * redraw the card until prepare() runs.
     */
    var filedata: ArrayList<File> = arrayListOf()
    var sortedData: HashMap<String, ArrayList<String>> = hashMapOf()
    var galleryData: ArrayList<ImageCleanGallery> = arrayListOf()
    private var clickCallback: ((ImageCleanItemView) -> Unit)? = null
    private val titleView = TextView(context)
    private val infoView = TextView(context)
    private val thumbs = LinearLayout(context)

    /**
     * Delegation runs the primary constructor and init first, so the child views exist before
     * refresh fills them.
     */
    constructor(context: Context, mode: Int, files: ArrayList<File>) : this(context, mode) {
        filedata = files
        refresh()
    }

    constructor(context: Context, mode: Int, groups: HashMap<String, ArrayList<String>>) : this(context, mode) {
        sortedData = groups
        refresh()
    }

    /**
     * Galleries always use mode 6.
     */
    constructor(context: Context, albums: ArrayList<ImageCleanGallery>) : this(context, 6) {
        galleryData = albums
        refresh()
    }

    init {
        orientation = VERTICAL
        // 12 dp, converted to pixels by screen density.
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        titleView.textSize = 16f
        addView(titleView)
        addView(infoView)
        thumbs.gravity = Gravity.START
        addView(thumbs)
        setOnClickListener { open() }
    }

    fun setClickCallback(callback: (ImageCleanItemView) -> Unit) {
        clickCallback = callback
    }

    /** Paths of all pictures of this card, groups and galleries flattened. */
    private fun paths(): List<String> = when (mode) {
        // Groups are joined without removing repeats, so a path found in two groups counts twice.
        2, 4 -> sortedData.values.flatten()
        6 -> galleryData.flatMap { gallery -> gallery.files.map { it.path } }
        else -> filedata.map { it.path }
    }

    private fun refresh() {
        val paths = paths()
        // File.length() gives 0 for a missing file, so deleted pictures add nothing to the size.
        val size = paths.sumOf { File(it).length() }
        // TITLES is indexed by mode, so only modes 0 to 5 reach the else branch; mode 2 shows the
        // number of groups, not of pictures.
        titleView.text = when (mode) {
            2 -> context.getString(R.string.PictureCleanup_Samepictures_Title, sortedData.size.toString())
            6 -> context.getString(R.string.PictureCleanup_Gallery)
            else -> TITLES[mode]
        }
        infoView.text = "${paths.size}  ${CleanUnitUtil.formatSize(size)}"
        // Clearing first keeps repeated refreshes from stacking thumbnails.
        thumbs.removeAllViews()
        val side = (64 * resources.displayMetrics.density).toInt()
        // At most four 64 dp squares, taken in paths() order.
        for (path in paths.take(4)) {
            val image = ImageView(context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            thumbs.addView(image, LayoutParams(side, side))
            GlideUtils.loadImage(path, image)
        }
        // GONE rather than INVISIBLE, so an empty card takes no space in its parent.
        visibility = if (paths.isEmpty()) GONE else VISIBLE
    }

    /** Drops deleted pictures (from a list screen's result) from this card. */
    fun removeFiles(paths: List<String>) {
        // A set makes each membership test constant time across all three stores.
        val gone = paths.toHashSet()
        filedata.removeAll { it.path in gone }
        for (group in sortedData.values) {
            group.removeAll { it in gone }
        }
        // A group needs two pictures: a group of three that loses two is left with one and
        // dropped.
        sortedData.entries.removeAll { it.value.size < 2 }
        for (gallery in galleryData) {
            gallery.files.removeAll { it.path in gone }
        }
        galleryData.removeAll { it.files.isEmpty() }
        refresh()
    }

    /**
     * removeFile and removeImages both just forward to removeFiles.
     */
    fun removeFile(path: String) = removeFiles(listOf(path))

    fun removeImages(paths: List<String>) = removeFiles(paths)

    private fun open() {
        // The callback fires before the Activity check, so it runs even when nothing opens.
        clickCallback?.invoke(this)
        val activity = context as? Activity ?: return
        // The shown title, including the group count of mode 2, travels to the list screen.
        val title = titleView.text.toString()
        when (mode) {
            2, 4 -> {
                // The data goes through IntentModel, not the Intent, and must be set before the
                // screen starts.
                IntentModel.setPathGroups(sortedData)
                val intent = Intent(activity, ImageListSortedActivity::class.java)
                intent.putExtra("intent_file_mode", mode)
                intent.putExtra("intent_title", title)
                activity.startActivityForResult(intent, 13)
            }
            6 -> {
                // The galleries are wrapped in an ImageCleanFileData before handover.
                val data = ImageCleanFileData()
                data.galleries = galleryData
                IntentModel.setImageCleanData(data)
                activity.startActivityForResult(Intent(activity, GalleryListActivity::class.java), 14)
            }
            else -> {
                // A new list of the flattened paths of whichever store the mode uses.
                IntentModel.setSelectedPaths(ArrayList(paths()))
                val intent = Intent(activity, ImageListActivity::class.java)
                intent.putExtra("intent_file_mode", mode)
                intent.putExtra("intent_title", title)
                activity.startActivityForResult(intent, 12)
            }
        }
    }

    companion object {
        /**
         * Index 2 is never read, since mode 2 builds its title from a string resource.
         */
        private val TITLES = arrayOf("Screenshots", "Duplicate photos", "", "Similar photos", "Similar groups", "Blurry photos")
    }

    /** Whether there are pictures to open. */
    fun isReady(): Boolean = paths().isNotEmpty()

    /** Reloads the pictures and the figures before the item is opened. */
    fun prepare() = refresh()
}
