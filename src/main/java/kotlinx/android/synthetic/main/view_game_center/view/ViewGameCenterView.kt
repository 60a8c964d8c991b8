// Views of the view_game_center layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.view_game_center.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R

val View.emptyview: View
    get() = findViewById<View>(R.id.emptyview)

val View.recyclerview: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recyclerview)
