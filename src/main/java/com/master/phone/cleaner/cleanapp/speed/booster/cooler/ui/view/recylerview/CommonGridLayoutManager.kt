package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * Vertical grid of the media choosers (pictures and videos), spanCount cells per row.
 */
class CommonGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
