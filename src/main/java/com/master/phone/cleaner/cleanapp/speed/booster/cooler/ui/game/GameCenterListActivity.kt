/*
 * Lists the games of one category, named by the "category_name" and "category_id" extras, in a
 * PullLoadMoreRecyclerView. Refresh and load-more call the presenter with the category id and a
 * load-more flag. The presenter answers through showGameList or showEmptyState. Tapping a game
 * reports an event and opens its url, either in the in-app browser or externally, depending on
 * url_type.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.UpEventUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.GameItem
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.browser.BrowserWebActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isRtlLayout
import com.pelrivik.android.base.coustom.view.refreshloadmore.PullLoadMoreRecyclerView
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.ObjectUtils
import kotlinx.android.synthetic.main.activity_game_center_list.*

class GameCenterListActivity : BaseActivity(), GameCenterListContract.View, PullLoadMoreRecyclerView.PullLoadMoreListener {

    private var categoryName: String? = null
    // -1 marks a missing category; initView closes the activity when it sees it.
    private var categoryId: Int? = -1
    private var presenter: GameCenterListContract.Presenter? = null
    // Declared inner so it can call the activity's getString. Items are typed Any and cast to
    // GameItem when bound.
    private inner class GameCenterListAdapter : BaseQuickAdapter<Any, BaseViewHolder>(
            R.layout.item_game_center_list) {
        override fun convert(holder: BaseViewHolder?, item: Any?) {
            bindItem(holder, item as GameItem?)
        }
        protected fun bindItem(holder: BaseViewHolder?, item: GameItem?) {
            GlideUtils.loadRoundedImage(holder?.getView(R.id.iv_game_icon), item?.icon_url, 12)
            // In right-to-left layouts the description is limited to a single line.
            if (isRtlLayout()) {
                val tvDesc = holder?.getView<TextView>(R.id.tv_desc)
                tvDesc?.setLines(1)
            }
            holder?.setText(R.id.tv_name, item?.name)
            holder?.setText(R.id.tv_desc, item?.desc)
            // url_type 0 shows the play label; any other value, including a null item, shows the
            // download label.
            holder?.setText(R.id.btn_play, getString(if (item?.url_type == 0) R.string.More_Recommened_PlayNow else R.string.More_Recommened_DownLoadNow))
        }
    }

    private var adapter: GameCenterListAdapter? = null
    // The listener is registered only if the adapter already exists, so this needs initView to
    // have run first.
    override fun initListeners() {
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = this.adapter?.data?.get(position) as GameItem?
            UpEventUtil.reportSubBehavior("GameCenter_Game_Click", item?.game_id?.toString())
            // url_type 0 opens the in-app browser and 1 opens the url externally; other values
            // only report the click.
            if (item?.url_type == 0) { BrowserWebActivity.launch(this, item?.name, item?.url) }
            else if (1 == item?.url_type) { CommonUtil.openUrl(this, item?.url) }
        }
    }

    // Starts the first page load through the list's refresh.
    override fun initData() { recyclerview?.refresh() }

    override fun initPresenter() {
        presenter = GameCenterListPresenter(this, this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        categoryName = intent.getStringExtra("category_name")
        categoryId = intent.getIntExtra("category_id", -1)
        // An empty name or the -1 default closes the screen. The return is needed because finish
        // does not stop the rest of initView from running.
        if (ObjectUtils.isEmpty(categoryName) || -1 == categoryId) { finish()
            return
        }
        initTitleBar()
        titleBar.setSubPageTitle(categoryName)
        adapter = GameCenterListAdapter()
        recyclerview?.setLinearLayout()
        recyclerview?.setAdapter(adapter)
        recyclerview?.setPullLoadMoreListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_game_center_list
    }

    override fun showGameList(list: MutableList<GameItem>?, isRefresh: Boolean, loadMore: Boolean) {
        // Results that arrive while the activity is finishing are dropped.
        if (isFinishing) { return }
        emptyview?.setVisibility(View.GONE)
        recyclerview?.setVisibility(View.VISIBLE)
        recyclerview.setPullLoadMoreCompleted()
        // A refresh clears the old items before adding the new ones, while load-more appends. The
        // loadMore argument sets whether further pages can be requested.
        if (isRefresh) { adapter?.data?.clear() }
        recyclerview.setHasMore(loadMore)
        list?.let { adapter?.addData(list) }
    }

    // The error flag is not read, so failures and empty results show the same empty view.
    override fun showEmptyState(error: Boolean?) {
        recyclerview?.setVisibility(View.GONE)
        emptyview?.setVisibility(View.VISIBLE)
        recyclerview.setPullLoadMoreCompleted()
    }

    override fun onRefresh() {
        // Refresh asks for the first page with isLoadMore false; onLoadMore below passes true.
        categoryId?.let { presenter?.loadGames(it, false) }
    }

    override fun onLoadMore() {
        categoryId?.let { presenter?.loadGames(it, true) }
    }

}
