/*
 * Shows the result screen after a junk clean: the freed size, a rating widget, a short list of
 * leftover APK files or installed apps, cards for image cleaning, and a reward-ad unlock flow. APK
 * rows come from TrashCleanGlobalManager; app rows, app sizes and image cards arrive from
 * TrashCleanResultAdPresenter through the View contract callbacks. refreshCleanList runs from
 * initOther and from every onResume. It shows APKs while any remain, and otherwise switches to the
 * installed-app list, which it loads once. Each row keeps its model object in its view tag, so
 * deletion and size updates can find their row. isAppCleanShow, set on that switch, changes what
 * the More and Delete buttons do.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.clean

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.android.pelrivik.ad.CleanNativeBannerADCommand
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.intentmodel.ImageCleanGallery
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.ApkInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.CompetitionListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.AddGameForRewardDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.RewardAdPauseDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUnitUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.IntentUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.OnFeedbackListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getMissingPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.submitFeedback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.GradeView
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget.ImageCleanItemView
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.StorageUtil

import java.io.File

/**
 * Acts as the presenter's view and also receives callbacks from the two reward dialogs and from
 * feedback submission.
 */
class TrashCleanResultADActivity : BaseActivity(), TrashCleanResultAdContract.View, AddGameForRewardDialog.OnAddGameForRewardDialogCallBack,
    RewardAdPauseDialog.OnBtnCallBack, OnFeedbackListener {

    // 垃圾大小
    private var trashSize: Long = 0
    /**
     * Created in initData; until then it is null, so every call goes through ?.
     */
    private var presenter: TrashCleanResultAdPresenter? = null
    /**
     * Created on first use by getViewById; it keeps found views for the activity's lifetime.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Set to true the first time loadAppTrash gets past its guard. After that, loadAppTrash does
     * nothing, Delete acts as "show all", and More reports the app-list event.
     */
    private var isAppCleanShow: Boolean = false
    private var mImageCleanItem: ImageCleanItemView? = null

    /**
     * Read lazily by loadCompetitionList. Its data holds package names; matching rows are sorted
     * first and show the recommend badge.
     */
    private var competitionList: CompetitionListModel? = null

    /**
     * Set to true when onUnlock shows the loading dialog, and cleared again by resumeAdFlow.
     */
    private var adPending: Boolean = false

    private val appList = mutableListOf<AppInfo>()

    companion object {
        // @JvmField exposes these as plain static fields to Java callers, without getters or
        // setters.
        @JvmField
        var pendingPackageName: String? = null
        @JvmField
        var lastPackageName: String? = null
    }

    /**
     * Keeps the ApkInfo flag and the checkbox state in step, so deleteSelectedApks, which reads
     * the flag from the row's tag, deletes exactly what the user sees checked. The first state
     * comes from the model, which initOther resets to unselected.
     */
    private fun bindApkSelection(itemView: View, apkInfo: ApkInfo) {
        val checkBox = itemView.findViewById<ImageView>(R.id.iv_choose)
        checkBox.isSelected = apkInfo.isSelected
        itemView.setOnClickListener {
            if (checkBox.isSelected) {
                apkInfo.isSelected = false
                checkBox.isSelected = false
            } else {
                apkInfo.isSelected = true
                checkBox.isSelected = true
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_trash_clean_result_ad
    }

    override fun initData() {
        // If the extra is missing, the size is 0 and the header shows a zero size.
        trashSize = intent.getLongExtra("intent_trash_result_size", 0)
        presenter = TrashCleanResultAdPresenter(this, this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("Sum_CleaningResult2_Show")
        setStatusBarColorRes(R.color.theme_background)
        initViews()

        var titleBar = this.titleBar
        titleBar?.run {
            setBackgroundColorResource(resources.getColor(R.color.theme_background))
            setSubPageTitle(R.string.Home_JunkFiles)
        }

        // 垃圾大小
        val trashSizeInfo = StorageUtil.convertStorageSize(trashSize)
        // The number and the unit from one conversion go into two separate TextViews, so both must
        // be updated together.
        getViewById(R.id.tv_trash_size)?.run {
            (this as TextView).text = CleanUnitUtil.formatSize(trashSizeInfo)
        }
        // 垃圾单位
        getViewById(R.id.tv_trash_size_suffix)?.run {
            (this as TextView).text = trashSizeInfo.sizeUnit
        }

        getViewById(R.id.gradeview)?.run {
            (this as GradeView).showIfNeeded(true)
        }
    }

    /**
     * Passes this activity as the listener, so onFeedbackStart, onFeedbackSuccess and
     * onFeedbackFailure below show the loading dialog and the result toast.
     */
    fun submitScore(feedback: String?) {
        submitFeedback(this, feedback, null, "score", null, null, this)
    }

    override fun initListeners() {
        (getViewById(R.id.gradeview) as GradeView?)?.run {
            // Routes text entered in the rating widget into submitScore.
            mOnGradeListener = object : GradeView.OnGradeListener {
                override fun onFeedbackSubmitted(feedback: String?) {
                    this@TrashCleanResultADActivity.submitScore(feedback)
                }
            }
        }

        // bindToLifecycle disposes the subscription with the activity. Both handlers are empty, so
        // commands and errors are taken in silently. Having an error handler keeps RxJava from
        // raising OnErrorNotImplementedException.
        RxBus.getDefault().toFlowable(CleanNativeBannerADCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe({
            }) { }
        getViewById(R.id.tv_app_clean_more)?.setOnClickListener { onMoreClick() }
        getViewById(R.id.tv_app_clean_delete)?.setOnClickListener { onDeleteClick() }
    }

    override protected fun onResume() {
        super.onResume()
        // Rebuilds the list each time the screen returns to the front, so APKs removed elsewhere
        // in the meantime no longer show.
        refreshCleanList()
    }

    private fun initViews() {

    }

    /**
     * Acts only when the item reports it is ready. It calls prepare first, then callOnClick, which
     * fires the item's click listener as if the user had tapped it.
     */
    private fun tapImageCleanItem() {
        mImageCleanItem?.let {
            //点击行为
            if (it.isReady()) {
                it.prepare()
                it.callOnClick()
            }
        }
    }

    override fun onUnlock() {
        if (false) {
            resumeAdFlow()
        } else {
            // resumeAdFlow later dismisses this dialog and clears the flag.
            showLoadingDialog()
            adPending = true
        }
    }

    /** The reward ad did not play to its end: the pause dialog offers to go on or to leave. */
    private fun onAdLoadFinished() {
        // This activity receives the dialog's buttons through onCancel and onClose.
        RewardAdPauseDialog()
            .setContentAndType(getString(R.string.Motive_Video_SimilarPicture_Interrupt), 3)
            .setCallBack(this)
            .showDialog(supportFragmentManager)
    }

    private fun resumeAdFlow() {
        // Dismisses the loading dialog that onUnlock opened, then shows the pause dialog.
        dismissLoadingDialog()
        adPending = false
        if (true) {
            onAdLoadFinished()
        }
    }

    override fun onCancel() {
        // Hands the cancellation to cancelRewardAd.
        cancelRewardAd()
        if (false) {
            tapImageCleanItem()
        }
    }

    /**
     * Closing the pause dialog needs no action on this screen.
     */
    override fun onClose() {

    }

    override fun initOther() {
        // 重置APK选中状态
        TrashCleanGlobalManager.getInstance().getUselessApk()?.run {
            // The ApkInfo objects belong to the global manager and outlive this activity, so a
            // selection made on an earlier visit would otherwise still be checked.
            this.apkList?.forEach { it.isSelected = false }
        }
        refreshCleanList()
        //展示广告
        showNativeAd()
        // The results arrive through showAppList and showAppInfo. Both ignore them unless
        // layout_app_trash is visible.
        presenter?.loadUsageStats()
    }

    /**
     * 根据列表内容刷新界面, 有APK显示APK
     */
    private fun refreshCleanList() {
        // bindApkList returns false when there are no APKs. Only then is the installed-app list
        // tried.
        if (!this.bindApkList()) {
            loadAppTrash()
        }
    }


    private fun showNativeAd() {
        if (false) {
            reportEvent("JunkFiles_Native1AD_NoMatch")
        } else {
            reportEvent("JunkFiles_Native1AD_Toolatetoshow")
        }
        if (false) {
            if (false && getViewById(R.id.layout_ad) as RelativeLayout? != null) {
                getViewById(R.id.layout_ad)?.visibility = View.VISIBLE
            }
        } else if (getViewById(R.id.layout_ad) as RelativeLayout? != null && false) {
            getViewById(R.id.layout_ad)?.visibility = View.VISIBLE
        }
    }

    /**
     * Inflates against the list so the row gets the list's layout params. attachToRoot is false,
     * so the caller must add the row itself.
     */
    private fun createAppItemView(inflater: LayoutInflater, appName: String, size: Long, drawable: Drawable, pkgName: String): View {
        val itemView = inflater.inflate(R.layout.item_app_clean, getViewById(R.id.layout_app_clean_list) as LinearLayout?, false)
        val tvRecommand = itemView.findViewById<TextView>(R.id.iv_app_recommand)
        tvRecommand?.run {
            // The badge shows only when competitionList is loaded, has data, and contains this
            // package name. Every other case hides it.
            visibility = if (competitionList == null || competitionList!!.data == null || !competitionList!!.data!!.contains(
                    pkgName
                )
            ) View.GONE else View.VISIBLE
        }
        val nameView = itemView.findViewById<TextView>(R.id.tv_name)
        nameView.text = appName
        setAppSize(itemView, size)
        val iconView = itemView.findViewById<ImageView>(R.id.iv_icon)
        iconView.setImageDrawable(drawable)
        return itemView
    }

    private fun setAppSize(itemView: View, size: Long) {
        val sizeView = itemView.findViewById<TextView>(R.id.tv_size)
        val sizeInfo = StorageUtil.convertStorageSize(size)
        // The number and unit are joined with no space: if formatSize gives "12.5" and the unit is
        // "MB", the row reads "12.5MB".
        sizeView.text = "${CleanUnitUtil.formatSize(sizeInfo)}${sizeInfo.sizeUnit}"
    }

    private fun setTotalCleanSize(totalSize: Long) {
        val sizeInfo = StorageUtil.convertStorageSize(totalSize)
        // Uses the same joined number-and-unit format as setAppSize, in the section header.
        getViewById(R.id.tv_app_clean_size)?.run {
            (this as TextView).text = "${CleanUnitUtil.formatSize(sizeInfo)}${sizeInfo.sizeUnit}"
        }
    }

    private fun loadAppTrash() {
        // Lets this run only once per activity instance, even though onResume calls
        // refreshCleanList again and again.
        if (isAppCleanShow) return
        isAppCleanShow = true

        // 缺少权限时不显示窗口
        if (getMissingPermissions(this).size != 0) {
            getViewById(R.id.layout_app_trash)?.visibility = View.GONE
            return
        }

        // 展示安装的应用列表
        // 加载应用
        val list = AppInstallReceiver.getUserApps()
        // The expression is true both when the list is null and when it is empty.
        if (list?.isEmpty() != false) {
            // app列表为空, 不显示窗口
            getViewById(R.id.layout_app_trash)?.visibility = View.GONE
            return
        }
        getViewById(R.id.layout_app_trash)?.visibility = View.VISIBLE
        // In app mode the Delete button is relabelled and leads to the full list through
        // onDeleteClick, so the separate More button is hidden.
        getViewById(R.id.tv_app_clean_delete)?.run {
            (this as TextView).setText(R.string.AD_showall)
        }
        getViewById(R.id.tv_app_clean_more)?.visibility = View.GONE
        // 移除内部的所有view
        getViewById(R.id.layout_app_clean_list)?.run {
            (this as LinearLayout).removeAllViews()
        }

        // Only the section frame is prepared here. The rows are added later by showAppList.
        presenter?.run {
            loadUsageStats()
        }
    }

    /**
     * Returns true when APK rows were drawn. It returns false when the manager has no data or an
     * empty list, so the caller falls back to apps.
     */
    private fun bindApkList(): Boolean {
        TrashCleanGlobalManager.getInstance().getUselessApk()?.run {
            if (this.apkList.isNullOrEmpty()) {
                return false
            }
            loadCompetitionList()
            // 竞品列表中的排在前面
            val apkList = this.apkList.sortedWith(Comparator { o1, o2 ->
                (competitionList?.data?.contains(o2.pkgName) == true).compareTo(competitionList?.data?.contains(o1.pkgName) == true)
            })
            getViewById(R.id.layout_app_trash)?.visibility = View.VISIBLE
            getViewById(R.id.tv_app_clean_title)?.run {
                (this as TextView).setText(R.string.JunkFiles_ObsoleteApkFiles)
            }
            // 移除内部的所有view
            getViewById(R.id.layout_app_clean_list)?.run {
                (this as LinearLayout).removeAllViews()
            }
            var inflater = LayoutInflater.from(this@TrashCleanResultADActivity)
            // 显示更多的按钮(如果APK总数大于3个）
            getViewById(R.id.tv_app_clean_more)?.visibility = if (apkList.size > 3) View.VISIBLE else View.GONE
            // APK总占用空间
            setTotalCleanSize(this.totalSize)

            // At most three rows: with five APKs, min(5, 3) = 3.
            val count = Math.min(apkList.size, 3)
            for (i in 0 until count) {
                val apk = apkList[i]

                val appView = createAppItemView(inflater, apk.appName, apk.size, apk.icon, apk.pkgName)
                // deleteSelectedApks finds the model again through this tag.
                appView.tag = apk
                bindApkSelection(appView, apk)
                getViewById(R.id.layout_app_clean_list)?.run {
                    (this as LinearLayout).addView(appView)
                }
            }
            return true
        }
        return false
    }

    //region 用户操作
    fun onMoreClick() {
        if (isAppCleanShow) {
            reportEvent("Sum_CleaningResult2_APP_Seeall")
        } else {
            reportEvent("Sum_CleaningResult2_APK_Seeall")
        }
        IntentUtil.startAppManage(this)
    }

    /**
     * 删除被选定的APK
     */
    private fun deleteSelectedApks() {
        // Only rows tagged with ApkInfo are checked, and each selected one is deleted by path
        // through the manager. After any deletion the list is rebuilt from the manager. If no APKs
        // remain, it falls through to the app list.
        getViewById(R.id.layout_app_clean_list)?.run {
            var deletedCount = 0
            for (i in 0 until (this as LinearLayout).childCount) {
                val view = this.getChildAt(i)
                val tag = view.tag
                if (tag is ApkInfo) {
                    val apk = tag
                    if (apk.isSelected) {
                        reportEvent("Sum_CleaningResult2_APK_Delete")
                        TrashCleanGlobalManager.getInstance().deleteApk(apk.path)
                        deletedCount++
                    }
                }
            }
            if (deletedCount > 0) {
                // 重新加载APK
                refreshCleanList()
            }
        }
    }

    /**
     * 删除按钮
     */
    fun onDeleteClick() {
        // The button does different things in the two modes: in app mode it opens the full list,
        // and in APK mode it deletes the checked files.
        if (isAppCleanShow) {
            onMoreClick()
        } else {
            deleteSelectedApks()
        }
    }

    // endregion

    override fun showAppInfo(appInfo: AppInfo?, appRubbishSize: Long) {
        // The activity may be closing when the presenter replies, so late results are dropped.
        if (isFinishing) return
        if ((getViewById(R.id.layout_app_trash) as LinearLayout?)?.visibility != View.VISIBLE) {
            return
        }
        getViewById(R.id.layout_app_clean_list)?.run {
            val count = (this as LinearLayout).childCount
            for (i in 0 until count) {
                val view = this.getChildAt(i)
                // Compares by identity (===), so only the exact AppInfo object placed in the tag
                // by showAppList matches; an equal copy would not.
                if (view.tag === appInfo) {
                    if (appInfo != null) {
                        setAppSize(view, appInfo.size)
                    }
                }
            }
        }
    }

    /**
     * Modes 0, 1, 2, 3 and 5 are the ones passed by the show methods below; each reports its own
     * click event, and other modes report nothing.
     */
    private fun createClickCallback(): (ImageCleanItemView) -> Unit = { view ->
        when (view.mode) {
            0 -> {
                reportEvent("Sum_CleaningResult2_ScreenShot_Click")
            }
            1 -> {
                reportEvent("Sum_CleaningResult2_BigPicture_Click")
            }
            2 -> {
                reportEvent("Sum_CleaningResult2_Similar_Click")
            }
            3 -> {
                reportEvent("Sum_CleaningResult2_BlurPicture_Click")
            }
            5 -> {
                reportEvent("Sum_CleaningResult2_suoluepicture_Click")
            }
            6 -> {
                reportEvent("Sum_CleaningResult2_Gallery_Click")
            }

            else -> {

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The container is cleared first, so repeated calls do not pile up similar-image cards.
     */
    override fun showSimilarityFiles(files: HashMap<String, ArrayList<String>>?) {
        (getViewById(R.id.vgSimilarityImageClean) as LinearLayout).removeAllViews()
        if (ObjectUtils.isNotEmpty(files) && getViewById(R.id.vgSimilarityImageClean) != null) {

            getViewById(R.id.vgSimilarityImageClean)?.run {
                // Mode 2 marks the card as similar images, which the click callback reports under
                // that name.
                val view = ImageCleanItemView(this@TrashCleanResultADActivity, 2, files!!)

                if (getViewById(R.id.vgSimilarityImageClean)?.run {
                        (this as LinearLayout).childCount > 0
                    } == true) {
                    getViewById(R.id.vgSimilarityImageClean)?.visibility = View.GONE
                }

                getViewById(R.id.vgSimilarityImageClean)?.visibility = View.VISIBLE
                getViewById(R.id.vgSimilarityImageClean)?.run {
                    (this as LinearLayout).addView(view)
                }
                view.setClickCallback(createClickCallback())
            }

        } else {
            (getViewById(R.id.vgSimilarityImageClean) as LinearLayout).visibility = View.GONE
        }
    }

    /**
     * Unlike the similar-image card, this one is appended to the shared vgImageClean container
     * without clearing it. The order of cards follows the order of the presenter's calls.
     */
    override fun showScreenshotFiles(files: ArrayList<File>?) {
        if (ObjectUtils.isNotEmpty(files)) {
            getViewById(R.id.vgImageClean)?.run {
                reportEvent("Sum_CleaningResult2_ScreenShot_Show")
                val view = ImageCleanItemView(this@TrashCleanResultADActivity, 0, files!!)
                (this as LinearLayout).addView(view)
                view.setClickCallback(createClickCallback())
            }
        }
    }

    /**
     * 展示DcimThumbnails文件
     */
    override fun showDcimThumbnailFiles(files: ArrayList<File>?) {
        // Mode 5 is reported as the thumbnail click by createClickCallback.
        if (ObjectUtils.isNotEmpty(files)) {
            getViewById(R.id.vgImageClean)?.run {
                reportEvent("Sum_CleaningResult2_suoluepicture_Show")
                val view = ImageCleanItemView(this@TrashCleanResultADActivity, 5, files!!)
                (this as LinearLayout).addView(view)
                view.setClickCallback(createClickCallback())
            }
        }
    }
    /**
     * 展示大型无用文件
     */
    override fun showBigFiles(files: ArrayList<File>?) {
        // Mode 1 is reported as the big-picture click by createClickCallback.
        if (ObjectUtils.isNotEmpty(files)) {
            getViewById(R.id.vgImageClean)?.run {
                reportEvent("Sum_CleaningResult2_BigPicture_Show")
                val view = ImageCleanItemView(this@TrashCleanResultADActivity, 1, files!!)
                (this as LinearLayout).addView(view)
                view.setClickCallback(createClickCallback())
            }
        }
    }

    /**
     * 模糊图片
     */
    override fun showDimImages(files: ArrayList<File>?) {
        // Mode 3 is reported as the blurred-picture click by createClickCallback.
        if (ObjectUtils.isNotEmpty(files)) {
            getViewById(R.id.vgImageClean)?.run {
                reportEvent("Sum_CleaningResult2_BlurPicture_Show")
                val view = ImageCleanItemView(this@TrashCleanResultADActivity, 3, files!!)
                (this as LinearLayout).addView(view)
                view.setClickCallback(createClickCallback())
            }
        }
    }

    /**
     * This card is built from albums rather than a file list, and uses the constructor without a
     * mode argument.
     */
    override fun showMyGallery(albumList: ArrayList<ImageCleanGallery>?) {
        if (ObjectUtils.isNotEmpty(albumList)) {
            getViewById(R.id.vgImageClean)?.run {
                reportEvent("Sum_CleaningResult2_Gallery_Show")
                val view = ImageCleanItemView(this@TrashCleanResultADActivity, albumList!!)
                (this as LinearLayout).addView(view)
                view.setClickCallback(createClickCallback())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request codes 12, 13 and 14 with an OK result, the returned paths are taken out of
        // every card in both image containers, so their contents match what was removed. Each
        // child is cast to ImageCleanItemView, so these containers must hold only such cards.
        if ((requestCode == 12 || requestCode == 14 || requestCode == 13) && resultCode == Activity.RESULT_OK && data != null) {
            val imagePathList = data.getSerializableExtra("intent_result_image_path") as ArrayList<String>
            getViewById(R.id.vgImageClean)?.let {
                for (i in 0 until (it as LinearLayout).childCount) {
                    (it.getChildAt(i) as ImageCleanItemView).removeImages(imagePathList)
                }
            }
            getViewById(R.id.vgSimilarityImageClean)?.let {
                for (i in 0 until (it as LinearLayout).childCount) {
                    (it.getChildAt(i) as ImageCleanItemView).removeImages(imagePathList)
                }
            }
        }
    }

    override fun showAppList(appList: List<AppInfo>?, appOptimiseTotalSize: Long, hasUsageAccess: Boolean, justShowList: Boolean) {
        if (isFinishing) return
        // Runs only after loadAppTrash has made the section visible, which also drops results that
        // arrive while APKs are being shown.
        if ((getViewById(R.id.layout_app_trash) as LinearLayout?)?.visibility != View.VISIBLE) {
            return
        }

        if (appList?.isEmpty() != false) {
            // app列表为空, 不显示窗口
            getViewById(R.id.layout_app_trash)?.visibility = View.GONE
            return
        }

        loadCompetitionList()
        // Sorted the same way as in bindApkList: listed packages come first, and the rest keep
        // their order.
        val sortList = appList.sortedWith(Comparator { o1, o2 ->
            (competitionList?.data?.contains(o2?.packageName) == true).compareTo(competitionList?.data?.contains(o1?.packageName) == true)
        })

        getViewById(R.id.layout_app_trash)?.visibility = View.VISIBLE
        getViewById(R.id.tv_app_clean_title)?.run {
            (this as TextView).setText(R.string.Softwaremanagement_installed1)
        }
        // 移除内部的所有view
        getViewById(R.id.layout_app_clean_list)?.run {
            (this as LinearLayout).removeAllViews()
        }

        setTotalCleanSize(appOptimiseTotalSize)
        val layoutInflater = LayoutInflater.from(this)
        val count = Math.min(sortList.size, 3)
        for (i in 0 until count) {
            val appInfo = sortList[i]
            if (appInfo != null) {
                val appView = createAppItemView(layoutInflater, appInfo.appName, appInfo.size, AppInstallReceiver.getAppIcon(appInfo.packageName), appInfo.packageName)
                appView.tag = appInfo
                // App rows cannot be selected, so their checkbox is hidden. The tag still lets
                // showAppInfo find the row.
                appView.findViewById<ImageView>(R.id.iv_choose)?.visibility = View.GONE
                (getViewById(R.id.layout_app_clean_list) as LinearLayout?)?.addView(appView)
            }
        }
    }

    private fun loadCompetitionList() {
        // Reads preferences only while the field is null. A null result is read again on the next
        // call.
        competitionList ?: let {
            competitionList = SPHelper.getInstance().getObject("competition_list", CompetitionListModel::class.java)
        }
    }

    override fun onFeedbackStart() {
        showLoadingDialog()
    }

    override fun onFeedbackSuccess() {
        dismissLoadingDialog()
        // The rating widget is hidden half a second after success, while the toast shows at once.
        BaseApp.postDelayed(Runnable { (getViewById(R.id.gradeview) as GradeView?)?.setViewGone() }, 500)
        ToastUtils.showSubmitSuccess(this)
    }

    override fun onFeedbackFailure() {
        dismissLoadingDialog()
        ToastUtils.showSubmitFailure(this)
    }

    /**
     * Every lookup goes through this cache. A miss calls findViewById and stores the result. A
     * stored null reads as a miss, so absent ids are looked up again each time.
     */
    fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf<Int, View?>()
        }

        var view: View? = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
        }

        return view
    }
}
