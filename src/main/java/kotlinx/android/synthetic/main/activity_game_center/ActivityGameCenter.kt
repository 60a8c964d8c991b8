// Views of the activity_game_center layout, looked up by id (replaces the kotlinx.android.synthetic plugin).
package kotlinx.android.synthetic.main.activity_game_center

import android.app.Activity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game.GameCenterView

/**
 * The only view of this layout is cast to GameCenterView, so the layout must use that class under
 * this id, or the read throws.
 */
val Activity.gamecenterview: GameCenterView
    get() = findViewById<GameCenterView>(R.id.gamecenterview)
