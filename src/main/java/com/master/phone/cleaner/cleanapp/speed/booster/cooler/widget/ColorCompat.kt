package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.view.View
import androidx.core.content.ContextCompat

/** Reads a colour resource through the view's context. */
fun getColorCompat(view: View, colorResId: Int): Int = ContextCompat.getColor(view.context, colorResId)
