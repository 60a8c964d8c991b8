/*
 * Binds a GameModel to an item_game_item tile through onBindView, which callers must use because
 * bindData is empty. A model whose packageName is the sentinel "GAME_ADD" is drawn as an add-game
 * tile. Any other model shows its stored icon bytes, its app name and, depending on del, a delete
 * mark. Clicks and long clicks on the row go to the OnGameItemClickListener in clickListener. That
 * field is read at click time, so a listener set after binding still receives events.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel
import com.pelrivik.android.base.coustom.view.adapter.BaseHolder
import com.pelrivik.android.base.utils.BitmapUtil
import com.pelrivik.android.base.utils.GlideUtils
import java.util.HashMap

/**
 * del decides whether iv_del is shown on ordinary game tiles. The add tile ignores it and always
 * hides the mark.
 */
class GameItemHolder(context: Context?, var del: Boolean) : BaseHolder<GameModel>(context) {
    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.item_game_item
    }

    private var clickListener: OnGameItemClickListener? = null
    /**
     * Maps a view id to its looked-up view. A null entry counts as a miss and is looked up again.
     */
    private val viewCache: MutableMap<Int, View?> = HashMap()
    fun getChildView(id: Int): View? {
        var view: View? = viewCache[id]
        if (null == view) {
            view = findViewById(id)
            viewCache[id] = view
        }
        return view
    }

    override fun bindData(model: GameModel?) {}
    fun onBindView(model: GameModel?, position: Int?) {
        if (model != null) {
            // The comparison is exact and case-sensitive, so only that literal string selects the
            // add tile.
            val isAdd = "GAME_ADD" == model.packageName
            if (isAdd) {
                // This hard cast, and the one for the name below, throws if gameName is missing or
                // is not a TextView, so the layout must contain it.
                val gameNameTextView = getChildView(R.id.gameName) as TextView
                gameNameTextView.text =context?.getString(com.android.pelrivik.baseui.R.string.GameAcceleration_AddGame)
                var gameIconImageView: ImageView? = getChildView(R.id.gameIcon) as? ImageView
                if (gameIconImageView != null){
                    gameIconImageView.setImageResource(R.drawable.game_item_holder_038e)
                }

                var iv_del: ImageView? = getChildView(R.id.iv_del) as? ImageView
                if (iv_del != null){ iv_del.visibility = View.GONE }
            } else {
                // The same pixel value for 60 dp is passed as both width and height to
                // bytesToBitmap, so the requested size is square and scales with screen density.
                val px = com.pelrivik.android.base.utils.DeviceUtils.dp2px(60f)
                val bitmap = BitmapUtil.bytesToBitmap(model.icon, px, px)
                val gameIconImageView = getChildView(R.id.gameIcon) as ImageView?
                GlideUtils.loadImage(context, bitmap, gameIconImageView)
                val gameNameTextView = getChildView(R.id.gameName) as TextView
                gameNameTextView.text = model.appName
                var iv_del: ImageView? = getChildView(R.id.iv_del) as? ImageView
                if (iv_del != null){ iv_del.visibility = if (del) View.VISIBLE else View.GONE }
            }
            var rl_game_item =getChildView(R.id.rl_game_item) as? RelativeLayout
            if (rl_game_item != null){
                // Both listeners also fire for the add tile, with the sentinel model, so the
                // receiver has to tell it apart by packageName.
                rl_game_item.setOnClickListener{
                    if (clickListener != null) {
                        clickListener!!.onItemClick2(model)
                    }
                } }
            var rl_game_item_2 = getChildView(R.id.rl_game_item) as? RelativeLayout
            if (rl_game_item_2 != null)
                {
                    // Returning true consumes the long press, so Android does not also deliver an
                    // ordinary click for it.
                    rl_game_item_2.setOnLongClickListener{
                        if (clickListener != null) {
                            clickListener!!.onItemLongClick(model)
                        }
                        true
                    }
                }

        }
    }

    /**
     * Passing null removes the listener, and clicks then do nothing.
     */
    fun setOnGameItemClickListener(listener: OnGameItemClickListener?) {
        clickListener = listener
    }

    interface OnGameItemClickListener {
        fun onItemClick2(model: GameModel)
        fun onItemLongClick(model: GameModel)
    }

}
