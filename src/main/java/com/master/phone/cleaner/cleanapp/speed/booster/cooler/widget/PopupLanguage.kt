/*
 * Builds one centred text row per entry of the language map inside a scrolling list and keeps the
 * rows in items, so a row's list position doubles as the language index. select recolours every
 * row so exactly one is marked, and both clicks and resetSelection go through it.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.pelrivik.language.Language
import com.android.pelrivik.language.LanguageUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

/**
 * Popup listing the app's languages with the one in use marked. Tapping a language marks it and
 * reports it to the listener with its index; resetSelection marks the stored language again.
 */
class PopupLanguage(context: Context) : PopupWindow(context) {

    /**
     * Receives the tapped row and its language index; while null, taps only mark the row.
     */
    private var listener: ((View, Int) -> Unit)? = null
    private val items = ArrayList<TextView>()

    init {
        val density = context.resources.displayMetrics.density
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        // select compares list positions with indexes, so the map's keys must run 0, 1, 2 in
        // iteration order for the marked row to match the reported index.
        for ((index, model) in Language.LANGUAGE.languageMap) {
            val item = TextView(context)
            item.text = model.settingDisplayName
            item.textSize = 16f
            item.gravity = Gravity.CENTER
            item.setPadding(0, (12 * density).toInt(), 0, (12 * density).toInt())
            item.setOnClickListener {
                // Marks before reporting, so the listener sees the new row already marked.
                select(index)
                listener?.invoke(it, index)
            }
            list.addView(item, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            items.add(item)
        }
        val scroll = ScrollView(context)
        scroll.addView(list)
        // The scroll wrapper lets a list taller than the screen scroll.
        contentView = scroll
        width = (280 * density).toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Focusable and outside-touchable, so the back key or a tap outside closes the popup; the
        // background is set because PopupWindow relies on one for that outside-touch dismissal.
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        resetSelection()
    }

    fun setListener(listener: ((View, Int) -> Unit)?) {
        this.listener = listener
    }

    /**
     * Marks the stored language, dropping a choice that was not applied.
     */
    fun resetSelection() {
        select(LanguageUtil.getInstance().userLanguage)
    }

    private fun select(position: Int) {
        items.forEachIndexed { index, item ->
            val color = if (index == position) R.color.t3 else R.color.t5
            item.setTextColor(ContextCompat.getColor(item.context, color))
            item.isSelected = index == position
        }
    }
}
