/*
 * Holds an app's name, drawable icon and dayOrMonth text, all mutable.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.data

import android.graphics.drawable.Drawable

import com.pelrivik.android.base.BaseEventBean

data class FlowAppInfo(var name: String, var icon: Drawable, var dayOrMonth: String) : BaseEventBean()
