/*
 * Runs a game-boost screen: it shows memory use, network latency from repeated pings, a grid of
 * saved games and a horizontal row of promotions. The game list is read from and cleaned against
 * the installed apps off the main thread, then shown with an extra add tile at the end. Tapping a
 * game either launches it through an animation activity or, when permissions are missing, stores
 * it in pendingGame and opens a permission dialog. A one-second Timer then polls until the
 * permission appears. Guide dialogs that come up while the fragment is hidden are stored in
 * pendingGuideType and pendingIcon, and shown on the next onVisibilityChanged(true).
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.GameEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.GameBomAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.GameGridAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.holder.GameItemHolder
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileObserverCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.GameDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.GameListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.IggGamePromotions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.IggGamePromotionsModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.provider.GameProvider
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.GameAccelerateGuide1Dialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.GameAccelerateGuide2Dialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.GameAccelerateGuide3Dialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissonSingleDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting.FeedbackActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.NetPingManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.addGameShortcut
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getAccessiblePackages
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getMissingPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getNotificationDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.hasUsageStatsPermission
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.FloatWindow
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.GameItemGridDecoration
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.GameTitlePop
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.coustom.view.adapter.base.BaseRecyclerAdapter
import com.pelrivik.android.base.utils.CommonUtil
import com.pelrivik.android.base.utils.ConvertUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask

/**
 * Acts as the grid click listener, the presenter's view and the title popup callback. Permission
 * requests, polling and onResume share timer, pendingGame and permissionRequested.
 */
class GameAccelerateFragment : BaseFragment(), GameItemHolder.OnGameItemClickListener,
        GameAccelerateContract.View, GameTitlePop.OnGameTitlePopCallBack {
    /**
     * Non-null only while a permission poll runs. startPermissionPolling starts no second poll
     * while it is set, and onResume cancels it and sets it back to null.
     */
    private var timer: Timer? = null

    private var netPingManager: NetPingManager? = null
    private var gridAdapter: GameGridAdapter? = null
    private var bomAdapter: GameBomAdapter? = null
    private var daoHelper: GameDaoHelper? = null
    /**
     * Game the user tapped before permissions were granted. onResume launches it once
     * getMissingPermissions is empty, and a direct successful launch clears it.
     */
    private var pendingGame: GameModel? = null
    /**
     * Taken from the "is_need_open_permission" argument in onViewCreated. When true, initData
     * opens the usage permission dialog after a 200 ms delay.
     */
    private var needOpenPermission: Boolean = false
    private var presenter: GameAccelerateContract.Presenter? = null
    var permissionDialog: PermissonSingleDialog? = null
    private var guide2Dialog: GameAccelerateGuide2Dialog? = null
    /**
     * Set when the usage-stats settings request goes out. The polling callback relaunches
     * GameAccelerateActivity only while it is set, and both that callback and onResume reset it to
     * false.
     */
    private var permissionRequested: Boolean = false
    /**
     * Mirrors the last onVisibilityChanged value. A guide dialog is shown immediately only while
     * this is true; otherwise it is deferred.
     */
    private var visible = false
    /**
     * 0 means no deferred guide, 1 means the icon guide (uses pendingIcon) and 2 means the
     * grid-size guide. onVisibilityChanged resets it to 0 after showing the dialog.
     */
    private var pendingGuideType: Int = 0
    private var pendingIcon: ByteArray? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created in onCreate, before any view exists, so showPromotions can
        // already use its cache when initData runs.
        presenter = GameAcceleratePresenter(context, this)
    }

    /**
     * Fluent setup that replaces any existing arguments with a single boolean. onViewCreated reads
     * it back into needOpenPermission.
     */
    fun withNeedOpenPermission(needOpenPermission: Boolean): GameAccelerateFragment {
        val bundle = Bundle()
        bundle.putBoolean("is_need_open_permission", needOpenPermission)
        arguments = bundle
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_accelerate
    }

    override fun initListeners() {
        gridAdapter?.setOnGameItemClickListener(this)
        // Promotion clicks open the item's URL and report its id; the cast only restates the
        // listener's generic type.
        bomAdapter?.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<IggGamePromotions>{
            override fun onItemClick(v: View?, data: IggGamePromotions?, position: Int) {
                onPromotionClick(v, data as IggGamePromotions?, position)
            }

        })
        view?.findViewById<Button>(R.id.btn_submit)?.setOnClickListener { toggleEditMode() }
        view?.findViewById<FrameLayout?>(R.id.ly_switch_note)?.setOnClickListener {
            // New target state is the opposite of the current check. If the checkbox is not found,
            // the click does nothing.
            val switchNoteChecked = !(view?.findViewById<CheckBox>(R.id.switch_note)?.isChecked?:return@setOnClickListener)
            // Turning the switch off never needs a permission. Turning it on is applied directly
            // only if notification listener access already exists; otherwise a permission dialog
            // is shown first.
            if (view?.findViewById<CheckBox>(R.id.switch_note)?.isChecked == true) {
                reportEvent("GameAcceleration_NoDistrub_Off_Click")
                applyNoteSwitch(switchNoteChecked)
            } else {
                reportEvent("GameAcceleration_NoDistrub_On_Click")
                val checkNotify = PermissionsHelper.hasPermissions(
                        BaseApp.getInstance().getContext(), "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
                if (checkNotify) {
                    applyNoteSwitch(switchNoteChecked)
                } else {
                    permissionDialog = PermissonSingleDialog().apply {
                        setPermission(getNotificationDescription(this@GameAccelerateFragment.context))
                        setOriginId(R.string.GameAcceleration_PermissionApplication)
                    }
                    // The dialog is shown only when the activity is non-null and not finishing.
                    // The confirm handler below is attached either way.
                    if (activity?.isFinishing != false) null else {
                        reportEvent("GameAcceleration_NoDistrub_Permission_Dialog_Show")
                        permissionDialog?.showDialog(activity!!.supportFragmentManager)
                    }

                    permissionDialog?.setConfirmClick {
                        reportEvent("GameAcceleration_NoDistrub_Permission_Apply")
                        permissionDialog?.apply {
                            dismiss()
                            permissionDialog = null
                        }
                        // Confirming opens the notification listener settings, and the delayed
                        // task there starts polling with h = true.
                        requestFloatWindowPermission()
                    }


                }

            }


        }

    }

    /**
     * pos and v are unused. A null data passes a null URL and a null id straight through.
     */
    private fun onPromotionClick(v: View?, data: IggGamePromotions?, pos: Int) {
        CommonUtil.openUrl(context, data?.url)
        UpEventUtil.reportSubBehavior("GameAcceleration_HotPlay_Game_Click",
                data?.id?.toString())
    }


    override fun initData() {
        val cleanUtils = CleanUtils.getInstance()
        // Memory percentage from CleanUtils is shown as text as-is; the two flags select its
        // format inside CleanUtils.
        val ramSizeStr = cleanUtils.getMemoryPercentage(false, true)
        view?.findViewById<TextView>(R.id.tv_ram)?.text = ramSizeStr.toString()
        startNetPing()
        // Passing null first shows cached promotions and then asks the presenter for fresh ones.
        showPromotions(null)
        // daoHelper must exist before loadGameList runs, because the background task reads it.
        daoHelper = GameDaoHelper()
        loadGameList()

        view?.findViewById<CheckBox>(R.id.switch_note)?.apply {
            isChecked = SPHelper.getInstance().getBoolean("game_accelerate_noti_clean_switch_on", false)
        }

        // The 200 ms delay and runOnUiThread keep the dialog off the creation path. The task exits
        // silently if the activity is gone or finishing by then.
        if (needOpenPermission) {
            BaseApp.postDelayed(object : Runnable {

                override fun run() {
                    activity?.runOnUiThread {

                        activity?.takeIf { activity?.isFinishing == false }?.let {
                            // A package name saved under "game_model_package_name" is turned back
                            // into pendingGame, so the game can launch once permission is granted.
                            // The key is cleared afterwards, so this restore happens only once.
                            val pkgName = SPHelper.getInstance().getString("game_model_package_name", null)
                            if (!pkgName.isNullOrEmpty()) {
                                pendingGame = daoHelper?.queryForPackageName(pkgName)
                            }
                            showUsagePermissionDialog()
                            SPHelper.getInstance().putString("game_model_package_name", null)
                        }


                    }


                }
            }, 200)


        }
    }

    private fun openGameList() {
        reportEvent("GameAcceleration_Main_AddGame_Click")
        // 384 is the request code that onActivityResult matches in order to reload the list after
        // a game was added.
        startActivityForResult(Intent(context, GameListActivity::class.java), 384)
    }

    /**
     * Confirming asks for usage access and starts polling, which waits until no permission is
     * missing.
     */
    private fun showUsagePermissionDialog() {
        guide2Dialog = GameAccelerateGuide2Dialog()
        if (activity?.isFinishing != false) null else {
            reportEvent("GameAcceleration_Usage_Permission_Dialog_Show")
            guide2Dialog?.showDialog(activity!!.supportFragmentManager)
        }
        // Confirm asks for usage access and shows the float guide, then starts polling in mode
        // false.
        guide2Dialog?.confirmClick = {
            reportEvent("GameAcceleration_Usage_Permission_Apply")
            guide2Dialog?.dismiss()
            guide2Dialog = null
            requestNotificationPermission()
            startPermissionPolling(false)
        }
    }

    private fun launchGame(bean: GameModel?) {
        reportEvent("GameAcceleration_Main_LaunchGame_Click")
        // Event type 2 is sent with the game's package before the animation activity opens. Type 1
        // is used in loadGameList when a game is seeded.
        UpEventUtil.sendEvent(GameEvent.create(2, bean?.packageName))
        val intent = Intent(context, GameAccelelrateAnimalActivity::class.java)
        // from_type 0 and the Parcelable game are the extras the animation activity receives.
        intent.putExtra("from_type", 0x00)
        intent.putExtra("key_game", bean as Parcelable?)
        startActivity(intent)
    }


    /**
     * Persists the switch state first and then mirrors it to the checkbox, so onResume and
     * initData, which read the preference, show the same value.
     */
    private fun applyNoteSwitch(switchNoteChecked: Boolean) {
        Log.i("onResume", "onResume     switchNoteChecked:$switchNoteChecked")
        SPHelper.getInstance().putBoolean("game_accelerate_noti_clean_switch_on", switchNoteChecked)
        view?.findViewById<CheckBox>(R.id.switch_note)?.isChecked = switchNoteChecked
    }

    /**
     * A non-null icon selects the icon guide (type 1); a null icon selects the grid-size guide
     * (type 2). Neither is shown or queued when the activity is null or finishing.
     */
    private fun applyPendingGuide(icon: ByteArray?) {
        when {
            null != icon -> {
                if (activity?.isFinishing == false) {
                    if (visible) {
                        GameAccelerateGuide1Dialog().withIcon(icon)
                                .showDialog(activity?.supportFragmentManager)
                    } else {
                        pendingIcon = icon
                        pendingGuideType = 1
                    }
                }
            }
            activity?.isFinishing == false -> {
                if (visible) {
                    GameAccelerateGuide3Dialog()
                            .withSize(gridAdapter?.size())
                            .showDialog(activity?.supportFragmentManager)
                } else {
                    pendingGuideType = 2
                }
            }
        }
    }

    /**
     * Each ping result is mapped to a quality label. For example, 45 ms fails the first check and
     * passes the second, so the view shows "45 ms  " followed by the Good string.
     */
    private fun startNetPing() {
        netPingManager = NetPingManager(context, object : NetPingManager.IOnNetPingListener {
            override fun onPingResult(delay: Long) {
                // Results may arrive after the screen is gone. The UI is touched only when the
                // activity is alive and tv_net still exists.
                if (activity?.isDestroyed == false
                    && activity?.isFinishing == false
                        && view?.findViewById<TextView>(R.id.tv_net) != null) {
                    activity?.runOnUiThread {
                        val result = when {
                            delay <= 30 -> R.string.GameAcceleration_Excellent
                            delay <= 50 -> R.string.GameAcceleration_Good
                            delay <= 100 -> R.string.GameAcceleration_Ordinary
                            else -> R.string.GameAcceleration_Bad
                        }
                        view?.findViewById<TextView>(R.id.tv_net)?.text =
                                "${delay} ms" + "  " + getString(result)
                    }

                }

            }

            // A failed ping replaces the latency text with the network error string.
            override fun onPingFailed() {
                activity?.runOnUiThread { view?.findViewById<TextView>(R.id.tv_net)?.text = getString(R.string.network_error) }
                L.log("tag", "无网络")
            }
        })
        // The manager keeps pinging until stopPing, which onStop and onDestroyView call.
        netPingManager?.startPing()
    }

    private fun loadGameList() {
        // Runs on the io scheduler. It either seeds an empty list or prunes uninstalled games,
        // then emits the stored list to the main thread.
        Observable.create(ObservableOnSubscribe<ArrayList<GameModel>> { e ->
            var handle = false
            var list: ArrayList<GameModel>? = daoHelper?.all
            // An empty list is seeded from the cached "game_list" package set, but only until
            // "is_first_add_game" has been set.
            if (list == null || list.isNullOrEmpty()) {

                if (!SPHelper.getInstance().getBoolean("is_first_add_game", false)) {
                    val gameList = SPHelper.getInstance().getObject("game_list", GameListModel::class.java)

                    if (gameList != null && gameList.data != null && gameList.data!!.isNotEmpty()) {
                        val plist = DeviceUtils.getInstalledApps(context?.applicationContext)
                        for (packageInfo in plist) {
                            // Every installed package found in the cached list is stored with its
                            // label, the current time and a PNG of its icon.
                            if (gameList.data?.contains(packageInfo.packageName) == true) {

                                val gameModel = GameModel(
                                        packageInfo.packageName, packageInfo.applicationInfo.loadLabel(context!!.packageManager).toString(), System.currentTimeMillis(),
                                        ConvertUtils.drawableToBytes(packageInfo.applicationInfo.loadIcon(
                                                context?.packageManager),
                                                Bitmap.CompressFormat.PNG))
                                daoHelper?.insertGameModel(gameModel)
                                UpEventUtil.sendEvent(GameEvent.create(1, gameModel.packageName))
                                handle = true
                            }

                        }
                        list = daoHelper?.all
                        // The seeded flag is set only if at least one game was stored. When
                        // nothing matched, seeding is tried again on the next load.
                        if (!list.isNullOrEmpty()) {
                            SPHelper.getInstance().putBoolean("is_first_add_game", true)
                        }
                    }

                }

            } else {
                //判断是否已卸载本地app
                val plist = DeviceUtils.getInstalledApps(context?.applicationContext)
                // A stored game is deleted when no installed package has the same name. If the
                // installed list is null, every stored game counts as uninstalled.
                for (gameModel in list) {
                    var delete = true
                    if (plist != null) {
                        for (packageInfo in plist) {
                            if (packageInfo.packageName == gameModel.packageName) {
                                delete = false
                            }
                        }
                    }
                    if (delete) {
                        daoHelper?.delete(gameModel)
                        handle = true
                    }

                }
            }
            if (handle) {
                // The broadcast is sent only when games were inserted or deleted.
                refreshWidget()
            }

            e.onNext(list as ArrayList<GameModel>)
        }).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The grid is rebuilt from scratch. The "GAME_ADD" sentinel is always appended
                    // last, so even an empty list shows one add tile.
                    gridAdapter?.clear()
                    if (it != null && it.isNotEmpty()) {
                        gridAdapter?.addAll(it)
                    }

                    gridAdapter?.add(GameModel("GAME_ADD"))
                    // The guide is attempted only once ever: the flag is cleared even when the
                    // dialog is only deferred.
                    if (SPHelper.getInstance().getBoolean("game_accelerate_guide_show", true)) {
                        // A non-empty list passes its first game's icon, selecting the icon guide;
                        // an empty one passes null, selecting the size guide.
                        applyPendingGuide(if ((it?.size ?: 0) > 0) it?.get(0)?.icon else null)
                        SPHelper.getInstance().putBoolean("game_accelerate_guide_show", false)
                    }


                }, Consumer<Throwable> { it.printStackTrace() })
    }

    private fun refreshWidget() {
        val intent = Intent("android.appwidget.action.APPWIDGET_REFRESH")
        // The broadcast is explicit, sent only to GameProvider inside this app.
        intent.setClass(context?.applicationContext, GameProvider::class.java)
        context?.sendBroadcast(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initStatusBar()
        initTitleBar()
        val bundle = arguments
        if (bundle != null) {
            // Read here, before initData needs needOpenPermission.
            needOpenPermission = bundle.getBoolean("is_need_open_permission")
        }
        // Three columns; setupGridDecoration is given the same count, so the spacing matches the
        // layout.
        val staggeredGridLayoutManager = GridLayoutManager(context, 3)
        gridAdapter = GameGridAdapter()
        view?.findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = staggeredGridLayoutManager
        setupGridDecoration(3)
        view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter = gridAdapter
        // The second RecyclerView holds promotions in a single horizontal row.
        view.findViewById<RecyclerView>(R.id.recyclerview_game).layoutManager =
                LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL }
        bomAdapter = GameBomAdapter()
        view.findViewById<RecyclerView>(R.id.recyclerview_game).adapter = bomAdapter
    }

    /**
     * Spacing is the width left after both margins and all item widths, divided by (columns - 1) *
     * columns using integer division. For example, with width 1080, margin 48, item 180 and 3
     * columns: (1080 - 96 - 540) / 6 = 74.
     */
    private fun setupGridDecoration(columns: Int) {
        val margin = resources.getDimensionPixelOffset(R.dimen.default_margin)

        val spacing = (DeviceUtils.getScreenWidth(context?.applicationContext) -
                2 * margin - columns * resources.getDimensionPixelOffset(R.dimen.value_60_dp)) / ((columns - 1) * columns)
        view?.findViewById<RecyclerView>(R.id.recyclerview)!!.addItemDecoration(
                GameItemGridDecoration(spacing, columns))
    }

    private fun requestFloatWindowPermission() {
        // 0x12c is the request code passed along with the notification listener settings request.
        CleanPermissionHelper.openNotificationListenerSettings(activity, 0x12c)

        // After 500 ms the floating guide is shown over the settings screen and polling starts in
        // notification mode.
        BaseApp.postDelayed(Runnable {
            reportEvent("InformationProtection_NotifyaccessGuide_Show")
            FloatWindow.status = "InformationProtection_NotifyaccessGuide_Light_Click"
            FloatWindow.showPermissionView(BaseApp.getInstance().getContext())
            startPermissionPolling(true)
        }, 500)

    }

    /**
     * h = true waits for notification listener access; h = false waits until getMissingPermissions
     * is empty. While a poll runs, a second call is ignored along with its h.
     */
    private fun startPermissionPolling(h: Boolean) {
        if (timer == null) {
            timer = Timer()
            // Checks run right away and then every 1000 ms on the Timer's own thread, not the UI
            // thread.
            timer!!.schedule(object : TimerTask() {
                override fun run() {
                    if (h) {
                        val checkNotify = PermissionsHelper.hasPermissions(BaseApp.getInstance().getContext(),
                                "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE")
                        if (checkNotify) {
                            // The timer is cancelled and cleared before anything else, so later
                            // ticks are not acted on after success.
                            timer?.run {
                                cancel()
                                timer = null
                            }
                            reportEvent("GameAcceleration_NoDistrub_Permission_Enable")
                            // Granting access turns the no-disturb switch on directly, with no
                            // second tap.
                            SPHelper.getInstance().putBoolean("game_accelerate_noti_clean_switch_on", true)
                            FloatWindow.dismissPermissionViewDelayed(context)
                            val intent = Intent(context, GameAccelerateActivity::class.java)
                            startActivity(intent)
                            return
                        }
                    }
                    // In notification mode this branch is skipped even after that permission is
                    // granted, because the check requires h to be false.
                    if (!h && getMissingPermissions(context).isEmpty()) {
                        timer?.run {
                            cancel()
                            timer = null
                        }
                        reportEvent("GameAcceleration_Usage_Permission_Enable")

                        // Dialog and activity work is moved to the main thread, and dropped if the
                        // activity is finishing by then.
                        BaseApp.runOnMainThread(Runnable {

                            if (activity?.isFinishing != false) return@Runnable

                            guide2Dialog?.run {
                                dismiss()
                                guide2Dialog = null
                            }
                            FloatWindow.dismissPermissionViewDelayed(context)

                            if (permissionRequested) {
                                applyNoteSwitch(SPHelper.getInstance().getBoolean("game_accelerate_noti_clean_switch_on", false))
                                permissionRequested = false
                                RxBus.getDefault().post(FileObserverCommand())
                                // 10086 is the request code that requestNotificationPermission
                                // passes to requestUsageStatsPermission.
                                activity?.finishActivity(10086)
                                val intent = Intent(context, GameAccelerateActivity::class.java)
                                startActivity(intent)
                            }


                        })


                    }

                }
            }, 0, 1000L)
        }


    }

    override fun onStop() {
        super.onStop()
        // Pinging stops here only when the activity is null or finishing. Otherwise it continues
        // until onDestroyView.
        if (activity?.isFinishing != false) {
            netPingManager?.stopPing()
        }

    }

    override fun onDestroyView() {
        netPingManager?.stopPing()
        super.onDestroyView()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the add-game screen's code 384 with RESULT_OK triggers a reload; cancelling
            // leaves the grid unchanged.
            384 -> if (resultCode == Activity.RESULT_OK) loadGameList()
        }
    }

    private fun requestNotificationPermission() {
        // permissionRequested is set right after the request, so the polling callback knows to
        // relaunch GameAccelerateActivity.
        PermissionsHelper.requestUsageStatsPermission(activity, 10086)
        permissionRequested = true
        // The float guide appears 500 ms later, over the settings screen, unless the activity is
        // finishing.
        BaseApp.postDelayed(Runnable {
            if (activity?.isFinishing != false) return@Runnable
            FloatWindow.showPermissionView(context)
        }, 500)

    }

    /**
     * Coming back to this screen ends any poll, so polling runs only while the user is away,
     * usually in system settings.
     */
    override fun onResume() {
        super.onResume()
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }

        // The checkbox is re-read from the preference, which may have been changed by the polling
        // code while the user was away.
        view?.findViewById<CheckBox>(R.id.switch_note)!!.isChecked =
                SPHelper.getInstance().getBoolean("game_accelerate_noti_clean_switch_on", false)
        if (permissionRequested) {
            getAccessiblePackages(context).size
            permissionRequested = false
        }
        // A game deferred for missing permissions launches here once nothing is missing. Otherwise
        // it stays pending for a later resume.
        pendingGame?.apply {
            if (getMissingPermissions(context).isEmpty()) {
                launchGame(this)
                pendingGame = null
            }
        }

    }


    override fun onItemClick2(bean: GameModel) {
        // The "GAME_ADD" sentinel tile opens the game picker instead of being treated as a game.
        if ("GAME_ADD" == bean.packageName) {
            openGameList()
        } else {
            when {
                // In delete mode a tap removes the game from storage and the grid rather than
                // launching it.
                gridAdapter?.isDeleteMode() == true -> {
                    daoHelper?.deleteLocalApp(bean.packageName)
                    gridAdapter?.remove(bean)
                }
                getMissingPermissions(context).isEmpty() -> {
                    pendingGame = null
                    launchGame(bean)
                }
                else -> {
                    pendingGame = bean
                    showUsagePermissionDialog()
                }
            }

        }
    }

    override fun onItemLongClick(data: GameModel) {
        toggleEditMode()
    }

    /**
     * Toggles delete mode and the edit bar. The promotion row is hidden while editing and shown
     * again on exit only if it has items.
     */
    private fun toggleEditMode() {
        gridAdapter?.apply {
            setDeleteMode(!isDeleteMode())
            view?.findViewById<LinearLayout>(R.id.ll_edt)?.run {
                visibility = if (isDeleteMode()) {
                    view?.findViewById<LinearLayout>(R.id.ll_game_bom)?.visibility = View.GONE
                    View.VISIBLE
                } else {
                    if (bomAdapter?.isEmpty() == false) {
                        view?.findViewById<LinearLayout>(R.id.ll_game_bom)?.visibility = View.VISIBLE
                    }

                    View.GONE
                }
            }
        }
        // A full refresh lets every tile redraw for the new mode.
        gridAdapter?.notifyDataSetChanged()


    }

    /**
     * 可见性发生变化时调用此方法。
     *
     * @param isVisibleNow 当前是否可见
     */
    fun onVisibilityChanged(isVisibleNow: Boolean) {
        // 更新可见性状态
        this.visible = isVisibleNow

        if (isVisibleNow) {
            // 发送 "MyGame_Show" 事件
            reportEvent("MyGame_Show")
        }

        // Deferred guides are shown only when becoming visible, and each is consumed once by
        // resetting the type to 0.
        when (if (isVisibleNow) pendingGuideType else 0) {
            1 -> {
                // 如果有待处理的图标，显示 GameAccelerateGuide1Dialog
                pendingIcon?.let {
                    GameAccelerateGuide1Dialog().withIcon(it)
                        .showDialog(activity?.supportFragmentManager)
                }
                pendingGuideType = 0
            }

            2 -> {
                // 显示 GameAccelerateGuide3Dialog
                GameAccelerateGuide3Dialog()
                    .withSize(gridAdapter?.size())
                    .showDialog(activity?.supportFragmentManager)
                pendingGuideType = 0
            }
        }
    }

    /**
     * Cached promotions are used when data is null. The row is shown and filled only when there is
     * at least one item, and it is not hidden here when there are none.
     */
    override fun showPromotions(data: IggGamePromotionsModel?) {
        val dt = data ?: presenter?.getCachedPromotions()
        if (ObjectUtils.isNotEmpty(dt?.data)) {
            view?.findViewById<LinearLayout>(R.id.ll_game_bom)?.visibility = View.VISIBLE
            dt?.data?.let {
                bomAdapter?.clear()
                bomAdapter?.addAll(it)
            }
        }
        // Only a null argument triggers loadPromotions, so a call that passes fetched data does
        // not start another load.
        if (data == null) {
            presenter?.loadPromotions()
        }
    }

    /**
     * Any load failure hides the promotion row; showToast is ignored.
     */
    override fun showLoadFailed(showToast: Boolean?) {
        view?.findViewById<LinearLayout>(R.id.ll_game_bom)?.visibility = View.GONE
    }

    override fun onGameTitleSelected(bean: String) {
        // Menu items are matched by their localized text, so the labels must equal these string
        // resources.
        when(bean){
            getString(R.string.GameAcceleration_CreateShortcut) -> {
                reportEvent("GameAcceleration_More_CreateShortcut_Click")
                if (addGameShortcut(context)) {
                    ToastUtils.showTextRes(R.string.GameAcceleration_ShortCut_Ok)
                } else {
                    ToastUtils.showTextRes(R.string.GameAcceleration_ShortCut_No)
                }
            }
            getString(R.string.GameAcceleration_Feedback) -> {
                reportEvent("GameAcceleration_More_Feedback_Click")
                // The in-app FeedbackActivity is opened only when openFeedbackTicket returns
                // false.
                if (!IntentUtil.openFeedbackTicket(context)) {
                    openActivity(FeedbackActivity::class.java)
                }
            }
        }
    }

    companion object
}
