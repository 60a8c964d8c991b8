// Views of the activity_game_center_list layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_game_center_list

import android.app.Activity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.EmptyView
import com.pelrivik.android.base.coustom.view.refreshloadmore.PullLoadMoreRecyclerView

/**
 * These ids are all lowercase, unlike the camelCase used in most other files; the property names
 * must match R.id exactly.
 */
val Activity.emptyview: EmptyView
    get() = findViewById<EmptyView>(R.id.emptyview)

/**
 * The view is cast to PullLoadMoreRecyclerView rather than RecyclerView, so its own methods can be
 * called without a further cast.
 */
val Activity.recyclerview: PullLoadMoreRecyclerView
    get() = findViewById<PullLoadMoreRecyclerView>(R.id.recyclerview)
