/*
 * Default RecyclerView item animator with change animations turned off, so updated rows are
 * redrawn without a cross-fade.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview

import androidx.recyclerview.widget.DefaultItemAnimator

class CommonAnimator: DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
