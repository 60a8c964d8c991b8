/*
 * Reads the texts on the system clipboard and clears it, through one process-wide helper bound to
 * the application context. getCount just counts what getClipboardTexts returns, so both apply the
 * same filtering of empty items.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

/**
 * Reads and clears the texts on the system clipboard, which the safety check reports as a
 * privacy risk while they are there.
 */
class ClipboardHelper private constructor(context: Context) {

    private val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?

    /** The non-empty texts of the current clip; empty when there is nothing to read. */
    fun getClipboardTexts(): ArrayList<String> {
        val texts = ArrayList<String>()
        // Reading the clip can throw SecurityException; a denied read is treated like an empty
        // clipboard.
        val clip = try {
            clipboard?.primaryClip
        } catch (e: SecurityException) {
            null
        } ?: return texts
        for (i in 0 until clip.itemCount) {
            val text = clip.getItemAt(i).text
            if (!text.isNullOrEmpty()) {
                texts.add(text.toString())
            }
        }
        return texts
    }

    fun getCount(): Int = getClipboardTexts().size

    fun clearClipboard() {
        val manager = clipboard ?: return
        // clearPrimaryClip exists only from API 28 (P); older systems get an empty plain-text clip
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            manager.clearPrimaryClip()
        } else {
            manager.setPrimaryClip(ClipData.newPlainText("", ""))
        }
    }

    companion object {
        @Volatile
        private var instance: ClipboardHelper? = null

        @JvmStatic
        fun getInstance(context: Context): ClipboardHelper? {
            return instance ?: synchronized(this) {
                // The application context is kept rather than the caller's, so the shared instance
                // holds no activity alive.
                instance ?: ClipboardHelper(context.applicationContext).also { instance = it }
            }
        }
    }
}
