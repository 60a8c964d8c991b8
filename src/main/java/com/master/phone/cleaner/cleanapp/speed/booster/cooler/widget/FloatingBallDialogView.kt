/*
 * Shows a floating panel of quick actions: memory usage on a circular gauge, cleanable junk size,
 * a temperature reading, up to five saved game tiles, and buttons that open other screens.
 * initViews fills every widget once and wires the clicks; the gauge area starts
 * startRocketAnimation. That runs a rocket AnimatorSet, kills background apps on an IO thread and
 * starts a Timer whose ticks reach the handler. The handler moves the gauge down to zero and back
 * up to the measured percentage, then stops the timer and redraws through updateProgressView.
 * Every exit path goes through dismiss, which cancels the rocket animation and clears the
 * FloatWindow reference.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.GameEvent
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PhoneStatusManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.GameDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game.GameAccelelrateAnimalActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.game.GameListActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.home.MainActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getInstalledPackagesExcludingSelf
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.killBackgroundApp
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.BaseFloatView
import com.pelrivik.android.base.common.UserModel
import com.pelrivik.android.base.coustom.view.CircleProgressBar
import com.pelrivik.android.base.utils.BitmapUtil
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.roundToInt

class FloatingBallDialogView(context: Context?) : BaseFloatView(context) {

    /**
     * Created in init and queried only in initViews, to read the saved games for the tiles.
     */
    private var daoHelper: GameDaoHelper? = null

    /**
     * Non-null only while the rocket animation runs; startRocketAnimation returns early while it
     * is set, and onAnimationEnd or dismiss set it back to null.
     */
    private var animatorSet: AnimatorSet? = null
    /**
     * Value the gauge currently shows during the tick loop; it moves by one per tick between 0 and
     * maxProgress.
     */
    private var progress = 0
    /**
     * Direction of the tick loop: false counts progress down toward 0, true counts it back up
     * toward maxProgress.
     */
    private var animationFlag = false
    /**
     * Created eagerly, then cancelled and set to null when the loop ends; startProgressTimer
     * builds a new one because a cancelled Timer cannot schedule more tasks.
     */
    private var timer: Timer? = Timer()
    /**
     * -1 means no tick loop is active; otherwise it holds the percentage the loop must climb back
     * to.
     */
    private var maxProgress = -1
    /**
     * Set by compareAndSet in startProgressTimer so that only one tick loop can run, and cleared
     * by the handler when the loop finishes.
     */
    var mIsAnim = AtomicBoolean(false)

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view, so Timer
     * ticks are handled there rather than on the Timer thread, where the views could not be
     * touched.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                801 -> {
                    // Ticks that arrive after the loop has ended or before it is armed are
                    // ignored, because both flags must show an active loop.
                    if (mIsAnim.get() && maxProgress != -1) {
                        if (animationFlag) {
                            // Example with maxProgress 62: the gauge falls from 62 to 0 in 62
                            // ticks, one tick flips the direction, then it climbs 62 ticks back to
                            // 62. The next tick ends the loop, roughly 1.26 s at the 10 ms period.
                            if (progress < maxProgress) {
                                val progressView = findViewById<CircleProgressBar>(R.id.circle_progress_bar)
                                progressView?.let {
                                    progress++
                                    it.progress = progress
                                }
                            } else {
                                // Ends the loop and resets the sentinels so that
                                // startRocketAnimation accepts another tap, then redraws the gauge
                                // from a fresh memory reading.
                                mIsAnim.set(false)
                                maxProgress = -1
                                timer?.cancel()
                                timer?.purge()
                                timer = null
                                updateProgressView()
                            }
                        } else {
                            if (progress > 0) {
                                val progressView = findViewById<CircleProgressBar>(R.id.circle_progress_bar)
                                progressView?.let {
                                    progress--
                                    it.progress = progress
                                }
                            } else {
                                // A tick that finds progress at 0 only flips the direction;
                                // counting up starts on the following tick.
                                animationFlag = true
                            }
                        }
                    }
                }
            }
            super.handleMessage(msg)
        }
    }

    init {
        initDaoHelper()
    }

    private fun initDaoHelper() {
        daoHelper = GameDaoHelper()
    }

    override fun initViews() {
        super.initViews()

        // Fills the gauge before the listeners are attached, so the panel opens showing the
        // current memory percentage.
        updateProgressView()

        // 初始化点击监听
        findViewById<ImageView>(R.id.btnClosed).setOnClickListener {
            dismiss()
        }

        findViewById<RelativeLayout>(R.id.layout_view).setOnClickListener { dismiss() }

        // 获取可清理的垃圾大小
        val size = SPHelper.getInstance().getLong("scan_result_size", 0L)
        // Junk size is shown only when both storage permissions are granted and a positive size
        // was saved. Otherwise the clean icon switches to the check drawable and the size labels
        // keep their layout defaults.
        if (PermissionsHelper.hasPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE) && size > 0) {
            val formatSize = StorageUtil.convertStorageSize(size)
            val tvFloatTrashSize = findViewById<TextView>(R.id.tvFloatTrashSize)
            // The number is rounded to a whole value: if the formatted size value is the string
            // 12.6, the label reads 13, and the unit goes to its own label.
            tvFloatTrashSize.text = CleanUnitUtil.formatSize(formatSize.sizeValue).toDouble().roundToInt().toString()
            val tvFloatTrashSizeSuffix = findViewById<TextView>(R.id.tvFloatTrashSizeSuffix)
            tvFloatTrashSizeSuffix.text = formatSize.sizeUnit
        } else {
            findViewById<ImageView>(R.id.ivFloatTrashClean).setImageResource(R.drawable.icon_trash_check)
        }

        // 显示CPU温度
        val tvFloatCpuTemp = findViewById<TextView>(R.id.tvFloatCpuTemp)
        // %d requires an integral value; Locale.US keeps the digits ASCII whatever the device
        // language is.
        val cpuUsed = String.format(Locale.US, "%d°", PhoneStatusManager.batteryTemperature)
        tvFloatCpuTemp.text = cpuUsed

        // 更新游戏图片
        val iconSize = DeviceUtils.dp2px(44f)
        val addGameStr = context.getString(com.android.pelrivik.baseui.R.string.GameAcceleration_AddGame)
        // Fills up to five tiles in order: ll_add_game, ll_add_game_0, then ll_add_game_1 to _3.
        // The first empty slot after the last game gets an add-game placeholder. With two games,
        // for example, the games fill the first two tiles, ll_add_game_1 becomes the placeholder,
        // and _2 and _3 stay invisible.
        if (daoHelper?.hasGame() == true) {
            // Hidden first and shown again only when the list turns out non-empty, so a null or
            // empty result from the helper leaves the game row gone.
            findViewById<LinearLayout>(R.id.ll_game)?.visibility = View.GONE
            val gameList = daoHelper?.all
            (gameList ?: emptyList()).let {
                if (it.isNotEmpty()) {
                    findViewById<LinearLayout>(R.id.ll_game)?.visibility = View.VISIBLE

                    // The last three tiles start INVISIBLE rather than GONE, so they keep their
                    // space and the row stays aligned however many games there are.
                    findViewById<LinearLayout>(R.id.ll_add_game_1)?.visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.ll_add_game_2)?.visibility = View.INVISIBLE
                    findViewById<LinearLayout>(R.id.ll_add_game_3)?.visibility = View.INVISIBLE

                    // Each tile's tag stores its GameModel; the shared click listener reads the
                    // tag to decide what to open.
                    val first = it[0]
                    if (first != null) {
                        val iconBitmapFirst = BitmapUtil.bytesToBitmap(first.icon, iconSize, iconSize)
                        GlideUtils.loadImage(context, iconBitmapFirst, findViewById(R.id.iv_add_game))
                        findViewById<TextView>(R.id.tv_add_game)?.text = first.appName
                        findViewById<LinearLayout>(R.id.ll_add_game)?.tag = first
                    }

                    if (it.size > 1) {
                        val second = it[1]
                        if (second != null) {
                            val iconBitmapSecond = BitmapUtil.bytesToBitmap(second.icon, iconSize, iconSize)
                            GlideUtils.loadImage(context, iconBitmapSecond, findViewById(R.id.iv_add_game_0))
                            findViewById<TextView>(R.id.tv_add_game_0)?.text = second.appName
                            findViewById<LinearLayout>(R.id.ll_add_game_0)?.tag = second
                        }

                        if (it.size > 2) {
                            val third = it[2]
                            if (third != null) {
                                val iconBitmapThird = BitmapUtil.bytesToBitmap(third.icon, iconSize, iconSize)
                                GlideUtils.loadImage(context, iconBitmapThird, findViewById(R.id.iv_add_game_1))
                                findViewById<TextView>(R.id.tv_add_game_1)?.text = third.appName
                                findViewById<LinearLayout>(R.id.ll_add_game_1)?.tag = third
                                findViewById<LinearLayout>(R.id.ll_add_game_1)?.visibility = View.VISIBLE
                            }

                            if (it.size > 3) {
                                val fouth = it[3]
                                if (fouth != null) {
                                    val iconBitmapFouth = BitmapUtil.bytesToBitmap(fouth.icon, iconSize, iconSize)
                                    GlideUtils.loadImage(context, iconBitmapFouth, findViewById(R.id.iv_add_game_2))
                                    findViewById<TextView>(R.id.tv_add_game_2)?.text = fouth.appName
                                    findViewById<LinearLayout>(R.id.ll_add_game_2)?.tag = fouth
                                    findViewById<LinearLayout>(R.id.ll_add_game_2)?.visibility = View.VISIBLE
                                }

                                // With five or more games all five tiles show games and no
                                // placeholder appears; games after the fifth are not shown.
                                if (it.size > 4) {
                                    val fifth = it[4]
                                    if (fifth != null) {
                                        val iconBitmapFifth = BitmapUtil.bytesToBitmap(fifth.icon, iconSize, iconSize)
                                        GlideUtils.loadImage(context, iconBitmapFifth, findViewById(R.id.iv_add_game_3))
                                        findViewById<TextView>(R.id.tv_add_game_3)?.text = fifth.appName
                                        findViewById<LinearLayout>(R.id.ll_add_game_3)?.tag = fifth
                                        findViewById<LinearLayout>(R.id.ll_add_game_3)?.visibility = View.VISIBLE
                                    }
                                } else {
                                    findViewById<ImageView>(R.id.iv_add_game_3)?.setImageResource(R.drawable.ic_add_game)
                                    findViewById<TextView>(R.id.tv_add_game_3)?.text = addGameStr
                                    findViewById<LinearLayout>(R.id.ll_add_game_3)?.tag = GameModel(addGameStr)
                                    findViewById<LinearLayout>(R.id.ll_add_game_3)?.visibility = View.VISIBLE
                                }
                            } else {
                                findViewById<ImageView>(R.id.iv_add_game_2)?.setImageResource(R.drawable.ic_add_game)
                                findViewById<TextView>(R.id.tv_add_game_2)?.text = addGameStr
                                findViewById<LinearLayout>(R.id.ll_add_game_2)?.tag = GameModel(addGameStr)
                                findViewById<LinearLayout>(R.id.ll_add_game_2)?.visibility = View.VISIBLE
                            }
                        } else {
                            findViewById<ImageView>(R.id.iv_add_game_1)?.setImageResource(R.drawable.ic_add_game)
                            findViewById<TextView>(R.id.tv_add_game_1)?.text = addGameStr
                            findViewById<LinearLayout>(R.id.ll_add_game_1)?.tag = GameModel(addGameStr)
                            findViewById<LinearLayout>(R.id.ll_add_game_1)?.visibility = View.VISIBLE
                        }
                    } else {
                        // With exactly one game, the second tile, which is never hidden, becomes
                        // the placeholder.
                        findViewById<ImageView>(R.id.iv_add_game_0)?.setImageResource(R.drawable.ic_add_game)
                        findViewById<TextView>(R.id.tv_add_game_0)?.text = addGameStr
                        findViewById<LinearLayout>(R.id.ll_add_game_0)?.tag = GameModel(addGameStr)
                    }
                } else {
                    // Reached only when hasGame reported true but the list is empty: the game row
                    // is hidden and the first tile becomes the placeholder.
                    findViewById<LinearLayout>(R.id.ll_game)?.visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_add_game)?.setImageResource(R.drawable.ic_add_game)
                    findViewById<TextView>(R.id.tv_add_game)?.text = addGameStr
                    findViewById<LinearLayout>(R.id.ll_add_game)?.tag =  GameModel(addGameStr)
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_game)?.visibility = View.GONE
            findViewById<ImageView>(R.id.iv_add_game)?.setImageResource(R.drawable.ic_add_game)
            findViewById<TextView>(R.id.tv_add_game)?.text = addGameStr
            findViewById<LinearLayout>(R.id.ll_add_game)?.tag =  GameModel(addGameStr)
        }

        // The listener treats a tile as the placeholder when its model's packageName equals the
        // localized add-game text, and opens the game list. Any other tile launches the
        // accelerator for that game. The cast requires every clickable tile to carry a GameModel
        // tag.
        val gameListener = View.OnClickListener {
            val gameModel = it.tag as GameModel
            if (addGameStr == gameModel.packageName) {
                startGameListActivity()
            } else {
                launchGameAccelerator(gameModel)
            }
        }
        findViewById<LinearLayout>(R.id.ll_add_game)?.setOnClickListener(gameListener)
        findViewById<LinearLayout>(R.id.ll_add_game_0)?.setOnClickListener(gameListener)
        findViewById<LinearLayout>(R.id.ll_add_game_1)?.setOnClickListener(gameListener)
        findViewById<LinearLayout>(R.id.ll_add_game_2)?.setOnClickListener(gameListener)
        findViewById<LinearLayout>(R.id.ll_add_game_3)?.setOnClickListener(gameListener)

        // Tapping the gauge area reports the click and the user id, then starts the rocket
        // animation, which ignores taps while a run is in progress.
        findViewById<RelativeLayout>(R.id.rl_clean)?.setOnClickListener {
            // 上报事件
            UpEventUtil.uploadEventAndFlush("HomeBall_FuctionDialog_SpeedUp_Click")
            reportUserId()
            // 点击百分比
            startRocketAnimation()
        }
        findViewById<LinearLayout>(R.id.btnCleanUp)?.setOnClickListener {
            // 上报事件
            UpEventUtil.uploadEventAndFlush("HomeBall_FuctionDialog_CleanUp_Click")
            reportUserId()
            // The mode numbers 4, 7 and 8 are passed unchanged to MainActivity under
            // intent_param_mode; each button sends its own value.
            startMainActivity(4)
        }
        findViewById<TextView>(R.id.btnCPUCooling)?.setOnClickListener {
            // 上报事件
            UpEventUtil.uploadEventAndFlush("HomeBall_FuctionDialog_CpuCooler_Click")
            reportUserId()
            startMainActivity(7)
        }
        findViewById<TextView>(R.id.btnPowerSaving)?.setOnClickListener {
            // 上报事件
            UpEventUtil.uploadEventAndFlush("HomeBall_FuctionDialog_Battry_Click")
            reportUserId()
            startMainActivity(8)
        }
    }

    /**
     * Reads the stored UserModel and sets the statistics user id only when that model exists and
     * its snid is non-empty, so events are not tagged with a blank id.
     */
    fun reportUserId() {
        val userModel = SPHelper.getInstance().getObject("user_bean_key", UserModel::class.java)
        if (userModel != null && !TextUtils.isEmpty(userModel.snid)) {
            UpEventUtil.setUserId(userModel.snid)
        }
    }

    /**
     * Reads the memory percentage, sets the gauge to its integer part, and applies one derived
     * colour to both gauge ends and both text labels.
     */
    fun updateProgressView() {
        val batterProgress = CleanUtils.getInstance().getMemoryPercentage(false)
        val color = ProgressCircleHelper.getProgressColor(BaseApp.getInstance().context, batterProgress)
        findViewById<CircleProgressBar>(R.id.circle_progress_bar)?.progress = batterProgress.toInt()
        findViewById<CircleProgressBar>(R.id.circle_progress_bar)?.setProgressStartColor(color)
        findViewById<CircleProgressBar>(R.id.circle_progress_bar)?.setProgressEndColor(color)
        findViewById<TextView>(R.id.tvProgress)?.setTextColor(color)
        findViewById<TextView>(R.id.tvProgressUnit)?.setTextColor(color)

        // The rocket icon follows the chosen colour: red and amber each have their own icon, and
        // any other colour gets the green one.
        if (color == ContextCompat.getColor(context, R.color.color_FF3529)) {
            findViewById<ImageView>(R.id.ivFloatPercentageRocket)?.setImageResource(R.drawable.ic_win_rocket_red)
        } else if (color == ContextCompat.getColor(context, R.color.color_FFB13E)) {
            findViewById<ImageView>(R.id.ivFloatPercentageRocket)?.setImageResource(R.drawable.ic_win_rocket_yellow)
        } else {
            findViewById<ImageView>(R.id.ivFloatPercentageRocket)?.setImageResource(R.drawable.ic_win_rocket_green)
        }

        // The label text comes from the two-argument overload, so its formatting can differ from
        // the integer shown on the gauge.
        findViewById<TextView>(R.id.tvProgress)?.text = CleanUtils.getInstance().getMemoryPercentage(false, true)
    }

    private fun startRocketAnimation() {
        // Two guards stop a second tap from starting a run: one for a rocket animation in progress
        // and one for an unfinished tick loop, since the loop can outlast the animation.
        if (animatorSet != null) {
            return
        }

        if (mIsAnim.get() || maxProgress != -1) {
            return
        }

        // 扫描已安装的APP，并杀掉其后台进程
        scanInstalledApps()

        // The rocket replaces the percentage text during the run; onAnimationEnd swaps them back.
        findViewById<ImageView>(R.id.ivFloatPercentageRocket)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivFloatPercentageRocket)?.alpha = 1F
        findViewById<LinearLayout>(R.id.layoutFloatPercentageText)?.visibility = View.INVISIBLE

        // Enters from 40 dp below its resting place over 500 ms.
        val rocketAnimI1 =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivFloatPercentageRocket), View.TRANSLATION_Y, DeviceUtils.dp2px(40F).toFloat(), 0F)
        rocketAnimI1.interpolator = LinearInterpolator()//设置动画插值器

        // A 0-to-0 translation that only holds the rocket in place for its 1300 ms duration.
        val rocketAnimI2 =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivFloatPercentageRocket), View.TRANSLATION_Y, 0F, 0F)
        rocketAnimI2.interpolator = LinearInterpolator()//设置动画插值器

        val rocketAnimO =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivFloatPercentageRocket), View.TRANSLATION_Y, 0F, -DeviceUtils.dp2px(40F).toFloat())
        rocketAnimO.interpolator = LinearInterpolator()//设置动画插值器

        val rocketAlphaO =
            ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.ivFloatPercentageRocket), View.ALPHA, 1F, 0F)
        rocketAlphaO.interpolator = LinearInterpolator()//设置动画插值器

        rocketAnimI1.duration = 500
        rocketAnimI2.duration = 1300
        rocketAnimO.duration = 250
        rocketAlphaO.duration = 250

        animatorSet = AnimatorSet()
        animatorSet?.let {
            // Both after calls attach to rocketAnimO, so the 250 ms exit rise and fade start
            // together once rocketAnimI1 and rocketAnimI2 have both ended. The two entry
            // animations start together, so the exit begins at 1300 ms and the whole set takes
            // about 1550 ms.
            it.play(rocketAnimO).with(rocketAlphaO).after(rocketAnimI2).after(rocketAnimI1)
        }
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            // AnimatorSet also calls onAnimationEnd after cancel, so onBoostFinished runs, and
            // animatorSet is cleared, even when dismiss interrupts the run.
            override fun onAnimationEnd(animation: Animator) {
                findViewById<ImageView>(R.id.ivFloatPercentageRocket)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.layoutFloatPercentageText)?.visibility = View.VISIBLE

                CleanUtils.getInstance()?.onBoostFinished()

                animatorSet = null
            }
        })
        animatorSet?.start()

        // 启动动画
        startProgressTimer()
    }

    private fun startProgressTimer() {
        if (mIsAnim.compareAndSet(false, true)) {
            // Captures the current percentage as the top of the loop and starts the gauge there,
            // so the first phase counts down from the value on screen.
            maxProgress = CleanUtils.getInstance().getMemoryPercentage(false).toInt()
            progress = maxProgress
            animationFlag = false
            if (null == timer) {
                timer = Timer()
            }
            // No initial delay and a 10 ms period. Each tick only posts a message, because the
            // view work must happen on the handler's thread.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    handler.sendEmptyMessage(801)
                }
            }, 0, 10)
        }
    }

    private fun scanInstalledApps() {
        // The single emitted item only serves to move onNext onto an IO thread, so listing
        // packages and killing their background processes happen off the calling thread.
        // scanPackages ignores its argument.
        Observable.just("")
            .observeOn(Schedulers.io())
            .subscribe(object : Observer<Any> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(any: Any) {
                    scanPackages(any as String)
                }

                fun scanPackages(any: String) {
                    // Runs over every installed package except this app and asks each one's
                    // background processes to be killed; errors reaching onError are only printed.
                    val list = getInstalledPackagesExcludingSelf(context)
                    list.forEach { appInfo ->
                        killBackgroundApp(context, appInfo.packageName)
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }
            })
    }

    private fun startGameListActivity() {
        UpEventUtil.uploadEventAndFlush("SUM_GameAcceleration_Use")
        UpEventUtil.uploadEventAndFlush("HomeBall_GameAcceleration_AddGame_Click")
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an Activity.
        Intent(getContext(), GameListActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            putExtra("from_type", 2)
        }.run {
            BaseApp.getInstance().context.startActivity(this)
        }

        dismiss()
    }

    private fun launchGameAccelerator(gameModel: GameModel) {
        UpEventUtil.uploadEventAndFlush("SUM_GameAcceleration_Use")
        UpEventUtil.uploadEventAndFlush("HomeBall_GameAcceleration_LaunchGame_Click")
        // Sends a game event carrying the package name in addition to the two click counters, then
        // passes the whole GameModel to the accelerator screen under key_game.
        UpEventUtil.sendEvent(GameEvent.create(2, gameModel.packageName))
        Intent(context, GameAccelelrateAnimalActivity::class.java).apply {
            putExtra("key_game", gameModel)
            putExtra("from_type", 2)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.run {
            BaseApp.getInstance().context.startActivity(this)
        }

        dismiss()
    }

    /**
     * Shared by the three function buttons: opens MainActivity with the given mode in a new task
     * and then closes the panel.
     */
    private fun startMainActivity(mode: Int) {
        Intent(context, MainActivity::class.java).apply {
            putExtra("intent_param_mode", mode)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.run {
            BaseApp.getInstance().context.startActivity(this)
        }

        dismiss()
    }

    /**
     * Only the rocket animation is cancelled here. Clearing FloatWindow.floatingBallDialogView
     * drops the reference that FloatWindow holds to this panel.
     */
    override fun dismiss() {
        super.dismiss()
        if (animatorSet != null) {
            animatorSet?.cancel()
            animatorSet = null
        }

        FloatWindow.floatingBallDialogView = null
    }

    /**
     * Routes the base class close callback through dismiss, so the same cleanup runs however the
     * panel is closed.
     */
    override fun onClose() {
        dismiss()
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.layout_float_ball_dialog_view
    }

    companion object
}
