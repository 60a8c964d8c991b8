/*
 * Builds a game-center screen as a FrameLayout showing a vertical list of one banner, category
 * rows and a trailing filler row. loadData stores the host activity and fragment, can show a
 * loading dialog, and calls gameCenterCategoryList with this view as the callback.
 * onCategoryListLoaded turns banner and category items into typed entities for GameCenterAdapter,
 * and onCategoryListError shows the empty view instead. The adapter picks a layout per entity type
 * and fills nested horizontal lists that share one RecycledViewPool. Game taps open an in-app
 * browser or an outside URL depending on url_type, and shows and clicks are reported through
 * UpEventUtil.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.UpEventUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.BannerItem
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CategoryItems
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.GameItem
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.browser.BrowserWebActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonAnimator
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonLinearManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.GameCenterCategoryListCallback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.gameCenterCategoryList
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.isRtlLayout
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.AutoPollRecyclerView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.EmptyView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.ObjectUtils
import kotlinx.android.synthetic.main.view_game_center.view.*

/**
 * 游戏中心主页面
 */
class GameCenterView(
    context: Context?,
    attrs: AttributeSet? = null
) : FrameLayout(context ?: BaseApp.getInstance().getContext(), attrs), GameCenterCategoryListCallback {

    companion object

    // Set by loadData and used for the loading dialog, the finishing check when results arrive,
    // and posting the style-3 auto-scroll onto the UI thread; while it is null, those steps are
    // skipped.
    private var activity: BaseActivity? = null
    private var fragment: BaseFragment? = null

    private var adapter: GameCenterAdapter? = null
    // Set to true once a banner is built and never set back to false here, so
    // reportTopRecommendShow keeps reporting after any load that had a banner.
    private var hasBanner = false

    init {
        // expandedPositions is declared after this block, so it is assigned only after initView
        // returns; this works because initView just registers a scroll listener that reads the
        // list later.
        initView()
    }

    // Adapter indices of category rows already seen on screen, so each category show is counted
    // once for the life of this view; nothing here clears it, even when new data is loaded.
    private val expandedPositions: ArrayList<Int> = arrayListOf()

    @SuppressLint("WrongConstant")
    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.view_game_center, this)

        // Starts with no data; rows arrive later through setNewData in onCategoryListLoaded.
        adapter = GameCenterAdapter(null)
        recyclerview?.adapter = adapter
        recyclerview?.layoutManager = CommonLinearManager(context)
        recyclerview?.itemAnimator = CommonAnimator()
        recyclerview.setOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Checks the manager type so the first and last visible positions can be read;
                // with any other manager, nothing is tracked.
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    val linearlayoutManager = layoutManager as LinearLayoutManager?
                    val lastVisibleItem = linearlayoutManager!!.findLastVisibleItemPosition()
                    val firstVisibleItem = linearlayoutManager.findFirstVisibleItemPosition()
                    // Walks every item on each scroll event and keeps only category rows whose
                    // index lies inside the visible range, inclusive at both ends.
                    adapter?.data?.forEachIndexed { index, multiItemEntity ->
                        if (multiItemEntity is CategoryParentEntity && firstVisibleItem <= index && lastVisibleItem >= index) {
                            // The first index recorded while the list is empty is stored without a
                            // report; each later new index is stored and reported once with its
                            // category id. For example, if indices 1 and 2 come into view first, 1
                            // is stored silently and 2 is reported.
                            if (expandedPositions.isEmpty()) {
                                expandedPositions.add(index)
                            } else if (!expandedPositions.contains(index)){
                                expandedPositions.add(index)
                                UpEventUtil.reportSubBehavior("GameCenter_GameStyle_Show", multiItemEntity.getCategoryId()?.toString())
                            }
                        }
                    }
                }
            }
        })

    }

    fun loadData(activity: BaseActivity?, fragment: BaseFragment?, showLoading: Boolean?) {
        this.activity = activity
        this.fragment = fragment
        // Compared with true so that a null showLoading behaves like false.
        if (true == showLoading) {
            this.activity?.showLoadingDialog()
        }
        // The result comes back through onCategoryListLoaded or onCategoryListError, both of which
        // dismiss the loading dialog.
        gameCenterCategoryList(this.activity, this.fragment, this)
    }

    override fun onCategoryListLoaded(
        bannerItems: MutableList<BannerItem>?,
        categoryItems: MutableList<CategoryItems>?
    ) {
        // Drops the result if the host activity is finishing; when no activity was given, the data
        // is still shown.
        if (this.activity != null && this.activity?.isFinishing == true) {
            return
        }
        this.activity?.dismissLoadingDialog()
        this.emptyview?.visibility = GONE
        val entities = arrayListOf<MultiItemEntity>()
        //banner
        if (ObjectUtils.isNotEmpty(bannerItems) && bannerItems != null) {
            // Only the first banner is used, and any further banners are ignored.
            bannerItems?.get(0)?.let {
                hasBanner = true
                entities.add(BannerEntity().apply {
                    setGameId(it.game_id)
                    setBannerUrl(it.banner_url)
                    setIconUrl(it.icon_url)
                    setUrl(it.url)
                    setUrlType(it.url_type)
                    setName(it.name)
                    setDesc(it.desc)
                })
            }
        }

        //分类
        if (ObjectUtils.isNotEmpty(categoryItems) && categoryItems != null) {
            categoryItems?.forEach {
                // Style 3 rows get the auto-scrolling grid entity (item type 2); every other
                // style, including null, gets the plain horizontal row (item type 1).
                if (it.style != 3) {
                    val categoryEntity = CategoryEntity()
                    categoryEntity.setCategoryId(it.category_id)
                    categoryEntity.setStyle(it.style)
                    categoryEntity.setCategoryName(it.category_name)
                    categoryEntity.setPage(it.page)
                    categoryEntity.setNextPage(it.next_page)
                    categoryEntity.setGameItems(it.game_items)
                    entities.add(categoryEntity)
                } else {
                    val categoryEntity = CategoryThreeEntity()
                    categoryEntity.setCategoryId(it.category_id)
                    categoryEntity.setStyle(it.style)
                    categoryEntity.setCategoryName(it.category_name)
                    categoryEntity.setPage(it.page)
                    categoryEntity.setNextPage(it.next_page)
                    categoryEntity.setGameItems(it.game_items)
                    if (it.game_items != null) {
                        // rowOneItems is the list rotated left by a third: with 9 games, size / 3
                        // = 3, so it holds games 3..8 then 0..2. With fewer than 3 games the
                        // divisor gives 0 and the order is unchanged.
                        categoryEntity.rowOneItems.addAll(it.game_items!!.subList(it.game_items!!.size / 3,it.game_items!!.size))
                        categoryEntity.rowOneItems.addAll(it.game_items!!.subList(0,it.game_items!!.size / 3))
                    }
                    if (it.game_items != null) {
                        // rowTwoItems is rotated left by two thirds using integer division: with
                        // 10 games, 10 / 3 * 2 = 6, so it holds games 6..9 then 0..5.
                        categoryEntity.rowTwoItems.addAll(it.game_items!!.subList(it.game_items!!.size /3 * 2,it.game_items!!.size))
                        categoryEntity.rowTwoItems.addAll(it.game_items!!.subList(0,it.game_items!!.size /3 * 2))
                    }
                    entities.add(categoryEntity)
                }

            }
        }
        // Always adds a final filler row (item type 3), even when there is no banner and there are
        // no categories.
        entities.add(NullEntity())
        adapter?.setNewData(entities)
    }

    // Reports the top recommendation show only when some load has produced a banner.
    fun reportTopRecommendShow() {
        if (hasBanner == true) {
            UpEventUtil.uploadEvent("GameCenter_TopRecommened_Show", context)
        }
    }

    // fromCache picks the message: true shows the net-error text, while false or null shows the
    // other text.
    override fun onCategoryListError(fromCache: Boolean?) {
        this.activity?.dismissLoadingDialog()
        emptyview?.visibility = VISIBLE
        emptyview?.setPicAndTxt(null,if (true == fromCache) R.string.More_Recommened_NetError else R.string.More_Recommened_Ready)
    }


    // Maps each entity's item type to a layout: 0 banner, 1 horizontal category row, 2
    // auto-polling category grid, 3 filler. The type numbers here must match the getItemType
    // values of the entity classes below.
    inner class GameCenterAdapter(data: MutableList<MultiItemEntity>?) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        init {
            addItemType(0, R.layout.item_game_center_banner)
            addItemType(1, R.layout.item_game_center_category_rv)
            addItemType(2, R.layout.item_game_center_category_sa)
            addItemType(3, R.layout.item_game_center_null)
        }

        override fun convert(helper: BaseViewHolder, item: MultiItemEntity?) {
            bindEntity(helper,item)
        }

        /**
         * One pool shared by every nested list created by this adapter, so game views scrolled out
         * in one category row can be reused in another. Type1Adapter, Type2Adapter and
         * Type3Adapter give their items view types 1, 2 and 3, which keeps their views apart in
         * this pool.
         */
        private val viewPool = RecyclerView.RecycledViewPool()
        init {
            // Raises the cap for type 1 (icon-and-name items) to 15 and type 3 (grid icons) to 39;
            // type 2 items keep the pool's default cap.
            viewPool.setMaxRecycledViews(1,15)
            viewPool.setMaxRecycledViews(3,39)
        }
        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            return super.onCreateDefViewHolder(parent,viewType).apply {
                when (viewType) {
                    // Nested lists are wired to the shared pool once, when the outer holder is
                    // created, not on every bind.
                    1 -> getView<RecyclerView>(R.id.recyclerview).setRecycledViewPool(viewPool)
                    2 -> getView<AutoPollRecyclerView>(R.id.autopollrecyclerview).setRecycledViewPool(viewPool)
                }
            }
        }

        protected fun bindEntity(holder: BaseViewHolder?, item: MultiItemEntity?) {
            when (item?.getItemType()) {
                0 -> {
                    val bannerItem = item as BannerEntity
                    val ivBanner = holder?.getView<ImageView>(R.id.iv_banner)
                    GlideUtils.loadImage(bannerItem.getBannerUrl(), ivBanner)
                    GlideUtils.loadRoundedImage(holder?.getView<ImageView>(R.id.iv_game_icon), bannerItem.getIconUrl(), 12)
                    holder?.setText(R.id.tv_name, bannerItem.getName())
                    holder?.setText(R.id.tv_desc, bannerItem.getDesc())
                    // A url_type of 0 shows the play label; any other value, including null, shows
                    // the download label.
                    holder?.setText(
                        R.id.btn_play,
                        context.getString(if (bannerItem.getUrlType() == 0) R.string.More_Recommened_PlayNow else R.string.More_Recommened_DownLoadNow)
                    )
                    holder?.getView<View>(R.id.cl_game_banner)?.setOnClickListener {
                        UpEventUtil.uploadEvent("GameCenter_TopRecommened_Click", context)
                        UpEventUtil.reportSubBehavior("GameCenter_Game_Click",bannerItem.getGameId()?.toString())
                        // url_type 0 opens the in-app browser, 1 opens the URL through CommonUtil,
                        // and any other value only records the click events.
                        if (bannerItem.getUrlType() == 0) {
                            BrowserWebActivity.launch(context,bannerItem.getName(),bannerItem.getUrl())
                        } else if (1 == bannerItem.getUrlType()) {
                            CommonUtil.openUrl(context,bannerItem.getUrl())
                        }
                    }
                }

                1 -> {
                    val entity = item as CategoryEntity
                    holder?.setText(R.id.tv_type_name, entity.getCategoryName())
                    val rv = holder?.getView<RecyclerView>(R.id.recyclerview)
                    // A new horizontal layout manager and adapter are made on every bind, so a
                    // recycled row never shows games left over from its previous category.
                    val layoutManager = LinearLayoutManager(context)
                    layoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    rv?.layoutManager = layoutManager
                    var adapter: BaseQuickAdapter<GameItem,BaseViewHolder>?= null
                    // Style 1 shows icon-and-name items and style 2 shows cover images; any other
                    // style leaves the nested list without an adapter, so the row shows no games.
                    when (entity.getStyle()) {
                        1 -> {
                            adapter = Type1Adapter()
                        }
                        2 -> {
                            adapter = Type2Adapter()
                        }
                    }
                    rv?.adapter = adapter
                    entity.getGameItems()?.let {
                        if (adapter != null) {
                            adapter.addData(it)
                        }
                    }

                    holder?.getView<View>(R.id.rl_more)?.setOnClickListener {
                        // The more button does nothing when the category name is empty or the id
                        // is -1; otherwise it opens GameCenterListActivity with the name and id as
                        // extras.
                        if (ObjectUtils.isNotEmpty(entity.getCategoryName())) {
                            if (-1 == entity.getCategoryId()) return@setOnClickListener
                            UpEventUtil.reportSubBehavior("GameCenter_GameStyle_More_Click", entity.getCategoryId()?.toString())
                            context?.apply {
                                startActivity(Intent(context,GameCenterListActivity::class.java).putExtra("category_name",entity.getCategoryName()).putExtra("category_id",entity.getCategoryId()))
                            }
                        }
                    }

                }

                2 -> {
                    val entity = item as CategoryThreeEntity
                    holder?.setText(R.id.tv_type_name, entity.getCategoryName())
                    val rv = holder?.getView<AutoPollRecyclerView>(R.id.autopollrecyclerview)

                    // Type3Adapter reports a near-endless item count, so this grid can keep
                    // scrolling in one direction through its games.
                    val adapter = Type3Adapter(context,entity.getGameItems())
                    // Three rows laid out horizontally. On detach it removes and recycles every
                    // child view and clears the recycler, so a grid scrolled off screen keeps no
                    // views.
                    val layoutManager = object : StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.HORIZONTAL) {
                        override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
                            super.onDetachedFromWindow(view, recycler)
                            Log.i("ttttt","调用onDetachedFromWindow()")
                            if (recycler != null) {
                                removeAndRecycleAllViews(recycler)
                                recycler.clear()
                            }

                        }
                        override fun onAttachedToWindow(view: RecyclerView?) {
                            super.onAttachedToWindow(view)
                            Log.i("ttttt","恢复到屏幕上onAttachedToWindow()")
                        }
                    }
                    rv?.layoutManager = layoutManager
                    // Turning off item animations stops the endless polling scroll from running
                    // change animations on every item.
                    rv?.itemAnimator = null
                    rv?.adapter = adapter

                    // Waits 50 ms after binding, then on the activity's UI thread scrolls the grid
                    // 134 dp to the next screen and starts polling. The distance is negated for
                    // right-to-left layouts, and nothing runs while activity is null.
                    BaseApp.postDelayed(object : Runnable {
                        override fun run() {
                            activity?.runOnUiThread {
                                val spaceDistance = DeviceUtils.dp2px(134f)//第一屏下一屏间的距离
                                rv?.smoothScrollBy(spaceDistance.run {if (isRtlLayout()) -this else this}, 0)
                                rv?.startPolling()
                            }
                        }
                    }, 50)

                    holder?.getView<View>(R.id.rl_more)?.setOnClickListener {
                        if (ObjectUtils.isNotEmpty(entity.getCategoryName())) {
                            if (-1 == entity.getCategoryId()) return@setOnClickListener
                            UpEventUtil.reportSubBehavior("GameCenter_GameStyle_More_Click", entity.getCategoryId()?.toString())
                            context?.apply {
                                startActivity(Intent(context,GameCenterListActivity::class.java).putExtra("category_name",entity.getCategoryName()).putExtra("category_id",entity.getCategoryId()))
                            }
                        }
                    }
                }
            }
        }
    }

    // 分类数据基类
    private abstract inner class CategoryParentEntity() : MultiItemEntity {
        /**
         * Holds the category fields shared by both category row types; subclasses only supply the
         * item type that picks the layout.
         */
        private var categoryId: Int? = 0
        private var style: Int? = 1//1游戏icon 2游戏图片
        private var categoryName: String? = null
        private var page: Int? = 0
        private var nextPage: Int? = 0
        private var gameItems: List<GameItem>? = null

        /**
         * Filled only for style 3 rows, as rotated copies of gameItems built in
         * onCategoryListLoaded.
         */
        val rowOneItems: MutableList<GameItem> = arrayListOf()
        val rowTwoItems: MutableList<GameItem> = arrayListOf()

        fun getCategoryId(): Int? = categoryId
        fun setCategoryId(id: Int?) {
            categoryId = id
        }
        fun getStyle(): Int? = style
        fun setStyle(style: Int?) {
            this.style = style
        }
        fun setCategoryName(categoryName: String?) {
            this.categoryName = categoryName
        }
        fun getCategoryName(): String? = categoryName
        fun setPage(page: Int?) {
            this.page = page
        }
        fun setNextPage(nextPage: Int?) {
            this.nextPage = nextPage
        }
        fun setGameItems(gameItems: List<GameItem>?) {
            this.gameItems = gameItems
        }
        fun getGameItems(): List<GameItem>? = gameItems
    }


    private inner class CategoryEntity : CategoryParentEntity() {
        override fun getItemType(): Int {
            return 1
        }
    }


    private inner class CategoryThreeEntity() : CategoryParentEntity() {
        override fun getItemType(): Int {
            return 2
        }
    }

    private inner class BannerEntity : MultiItemEntity {
        private var gameId: Int? = 0
        private var bannerUrl: String? = null
        private var iconUrl: String? = null
        private var url: String? = null
        private var urlType: Int? = 0
        private var name: String? = null
        private var desc: String? = null

        fun getGameId(): Int? = gameId
        fun setGameId(gameId: Int?) { this.gameId = gameId }
        fun setBannerUrl(bannerUrl: String?) { this.bannerUrl = bannerUrl}
        fun getBannerUrl(): String? = bannerUrl
        fun setUrlType(urlType: Int?) {this.urlType = urlType}
        fun setIconUrl(iconUrl: String?) { this.iconUrl = iconUrl}
        fun getIconUrl() : String? = iconUrl
        fun setUrl(url: String?) {this.url = url}
        fun getUrl(): String? = url
        fun setName(name: String?) {this.name = name}
        fun getUrlType(): Int? = urlType
        fun setDesc(desc: String?) {this.desc = desc}
        fun getName(): String? = name
        fun getDesc(): String? = desc

        override fun getItemType(): Int {
            return 0
        }

    }

    // Filler entity with no data, placed after the last category so the list ends with the
    // item_game_center_null layout.
    private inner class NullEntity : MultiItemEntity {
        override fun getItemType(): Int {
            return 3
        }
    }


    // 可以左右滚动 一排。icon+名称
    class Type1Adapter : Typr1And2BaseAdapter<GameItem, BaseViewHolder>(R.layout.item_game_center_category_adapter1) {
        override fun convert(helper: BaseViewHolder?, item: GameItem?) {
            bindItem(helper, item)
        }

        /**
         * Type 1 keys this adapter's views in the shared view pool, keeping them apart from
         * Type2Adapter's type 2 views.
         */
        override fun getDefItemViewType(position: Int): Int {
            return 1
        }

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            return super.onCreateDefViewHolder(parent, viewType)
        }

        protected fun bindItem(holder: BaseViewHolder?, item: GameItem?) {
            GlideUtils.loadRoundedImage(holder?.getView<ImageView>(R.id.iv_game_icon), item?.icon_url, 12)
            holder?.setText(R.id.tv_name,item?.name)
            bindClickListener(holder,item)
        }
    }

    // 可以左右滚动 一排。图片
    class Type2Adapter : Typr1And2BaseAdapter<GameItem, BaseViewHolder>(R.layout.item_game_center_category_adapter2) {
        override fun convert(helper: BaseViewHolder?, item: GameItem?) {
            bindItem(helper, item)
        }

        /**
         * Type 2 keeps these cover-image views apart from Type1Adapter's in the shared view pool.
         */
        override fun getDefItemViewType(position: Int): Int {
            return 2
        }

        override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            return super.onCreateDefViewHolder(parent, viewType)
        }

        protected fun bindItem(holder: BaseViewHolder?, item: GameItem?) {
            // Uses the game's cover image with a radius of 4, where Type1Adapter uses the icon
            // with a radius of 12.
            GlideUtils.loadRoundedImage(holder?.getView<ImageView>(R.id.iv_game_icon), item?.cover_url, 4)
            bindClickListener(holder,item)
        }
    }

    // 无限循环。可以左右滚动。icon
    class Type3Adapter(private val mContext: Context,private val items: List<GameItem>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createHolder(parent,viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindHolder(holder as BaseViewHolder,position)
        }

        override fun getItemCount(): Int {
            // The near-endless count lets the grid scroll onward; the actual game is picked by
            // position modulo the list size.
            return Integer.MAX_VALUE
        }

        override fun getItemViewType(position: Int): Int {
            return 3
        }

        fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val itemView: View = LayoutInflater.from(mContext)
                .inflate(R.layout.item_type3, parent, false)
            return BaseViewHolder(itemView)
        }

        fun bindHolder(holder: BaseViewHolder, position: Int) {
            // Wraps the position around the list: with 5 games, position 12 shows game 12 % 5 = 2.
            // A null or empty list gives a null item, so the icon loads from a null URL and taps
            // only send the click event.
            val item = items?.takeIf { it.isNotEmpty() }?.let {it[position % it.size]}
            // Shows the spacer only on adapter positions 0 and 2 and hides it on every other
            // position, including recycled views.
            holder.getView<View>(R.id.view_space).visibility = if ((0 == position || 2 == position)) View.VISIBLE else View.GONE
            GlideUtils.loadRoundedImage(holder.getView<ImageView>(R.id.iv_game_icon), item?.icon_url, 18)
            holder.getView<View>(R.id.rl_game_type_3)?.setOnClickListener {
                UpEventUtil.reportSubBehavior("GameCenter_Game_Click", item?.game_id?.toString())
                if (item?.url_type == 0) {
                    BrowserWebActivity.launch(mContext,item?.name,item?.url)
                } else if (1 == item?.url_type) {
                    CommonUtil.openUrl(mContext,item?.url)
                }
            }
        }
    }


    // Base for the two horizontal row adapters, giving them one click handler for game items.
    abstract class Typr1And2BaseAdapter<T, K : BaseViewHolder>(layoutResId: Int) : BaseQuickAdapter<T, K>(layoutResId) {
        /**
         * Sets the tap on the whole item view: it reports the game id, then opens url_type 0 in
         * the in-app browser or url_type 1 through CommonUtil, using the item view's context.
         */
        fun bindClickListener(holder: BaseViewHolder?, item: GameItem?) {
            holder?.itemView?.setOnClickListener {
                UpEventUtil.reportSubBehavior("GameCenter_Game_Click", item?.game_id?.toString())
                if (item?.url_type == 0) {
                    BrowserWebActivity.launch(holder.itemView?.context,item?.name,item?.url)
                } else if (1 == item?.url_type) {
                    CommonUtil.openUrl(holder.itemView?.context,item?.url)
                }
            }
        }
    }

}
