// Views of the view_game_center layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.view_game_center.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.EmptyView

/**
 * Reads run findViewById each time and throw if the id is missing. The cast to the app's EmptyView
 * class fails if the layout puts a different class under this id.
 */
val View.emptyview: EmptyView
    get() = findViewById<EmptyView>(R.id.emptyview)

val View.recyclerview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerview)
