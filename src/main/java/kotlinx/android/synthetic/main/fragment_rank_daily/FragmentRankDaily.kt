// Views of the fragment_rank_daily layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.fragment_rank_daily

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.EmptyView

/**
 * Fragment getters go through requireView, so they throw IllegalStateException before onCreateView
 * has returned a view and after onDestroyView; read them only while the fragment's view exists.
 */
val Fragment.emptyview: EmptyView
    get() = requireView().findViewById<EmptyView>(R.id.emptyview)

val Fragment.ll_content: View
    get() = requireView().findViewById<View>(R.id.ll_content)

/**
 * recyclerview here is a plain RecyclerView on Fragment, while the same name in the
 * game_center_list file is a PullLoadMoreRecyclerView on Activity.
 */
val Fragment.recyclerview: RecyclerView
    get() = requireView().findViewById<RecyclerView>(R.id.recyclerview)

val Fragment.tv_count: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_count)

val Fragment.tv_tip: TextView
    get() = requireView().findViewById<TextView>(R.id.tv_tip)
