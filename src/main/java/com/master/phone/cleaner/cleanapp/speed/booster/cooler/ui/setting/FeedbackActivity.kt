/*
 * Collects feedback text, a required email and up to three photos, then sends them through the
 * imported submitFeedback helper and reacts to its start, success and failure callbacks. A
 * TakePhoto picker supplies the photos, and takeSuccess keeps two parallel lists in step:
 * photoFiles holds the chosen files and uploadItems holds the grid rows. uploadItems ends with an
 * add row while fewer than maxImages photos exist. Each grid tap sets clickedIndex, which tells
 * takeSuccess whether to replace a photo or append one, and each list change ends with
 * refreshPhotoCount.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.language.LocalManageUtil
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.igg.common.DisplayUtil
import com.jph.takephoto.app.TakePhoto
import com.jph.takephoto.app.TakePhoto.TakeResultListener
import com.jph.takephoto.app.TakePhotoImpl
import com.jph.takephoto.model.InvokeParam
import com.jph.takephoto.model.TContextWrap
import com.jph.takephoto.model.TResult
import com.jph.takephoto.permission.InvokeListener
import com.jph.takephoto.permission.PermissionManager
import com.jph.takephoto.permission.PermissionManager.TPermissionType
import com.jph.takephoto.permission.TakePhotoInvocationHandler
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.browser.BrowserWebActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.GridItemDecoration
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.OnFeedbackListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.submitFeedback
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.RegexUtils
import com.pelrivik.android.base.utils.TakePhotoHelper

import kotlinx.android.synthetic.main.activity_feedback.*

import java.io.File

class FeedbackActivity : BaseActivity(), OnFeedbackListener , TakeResultListener, InvokeListener {
    companion object {}

    /**
     * Cancelling the picker leaves both lists and clickedIndex unchanged.
     */
    override fun takeCancel() {

    }

    /**
     * 中间间隔
     */
    private var gridSpacing = 0

    /**
     * 返回时对话框
     */
    private var backDialog: CommonDialog? = null

    override fun onBackPressed() {
        // The counter holds the content length, so the text "0" means nothing was typed and the
        // screen closes without asking; otherwise a confirm dialog calls finish.
        if (tvQuestionNum.text == "0") {
            super.onBackPressed()
        } else {
            backDialog = CommonDialog(
                getString(R.string.Sidebar_Feedback_BackContent),
                CommonDialog.ConfirmListener { finish() })
            backDialog!!.show(supportFragmentManager, className)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        gridSpacing = resources.getDimensionPixelOffset(R.dimen.space_feedback_grid)
        //初始化标题栏
        initTitleBar()
        titleBar.setSubPageTitle(R.string.Sidebar_Feedback)

        imageAdapter = ImageAdapter(this, uploadItems)
        // One grid column per allowed photo, so all of them fit in a single row.
        rvImage.layoutManager = GridLayoutManager(this, maxImages)
        rvImage.adapter = imageAdapter
        val itemDecoration =
            GridItemDecoration(
                gridSpacing,
                maxImages
            )
        rvImage.addItemDecoration(itemDecoration)
        // The row height is one cell width: screen width minus four gaps and 36dp of margin, split
        // by maxImages; for example width 1080, spacing 10 and 108px for 36dp give (1080-40-108)/3
        // = 310.
        rvImage.layoutParams = LinearLayout.LayoutParams(
            rvImage.layoutParams.width,
            (DisplayUtil.getScreenWidth() - gridSpacing * 4 - DisplayUtil.dp2px(36f)) / maxImages
        )
        afterInitView()
    }

    private fun afterInitView() {
    }

    override fun initExtras() {
    }

    override fun initListeners() {
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This is rewritten on every edit, and onBackPressed reads it to decide whether
                // leaving needs confirmation.
                tvQuestionNum.text = s.toString().length.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // A tap on any row, image or add button, records the position that takeSuccess later
        // replaces or appends at, then opens the picker or first asks for storage access.
        imageAdapter.setOnItemClickListener { adapter, view, position ->
            clickedIndex = position
            if (checkStoragePermission()) {
                TakePhotoHelper.getInstance().pickPhoto(takePhoto, 0)
            } else {
                requestStoragePermission()
            }
        }
        etContent.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
        }
        etEmailInput.setOnFocusChangeListener { v, hasFocus ->
            v.isSelected = hasFocus
        }
        btnCommit.setOnClickListener {
            reportEvent("Sidebar_Feedback_Summit_Click")
            submitFeedback()
        }
        rl_help?.setOnClickListener {
            BrowserWebActivity.launch(this, getString(R.string.Feedback_content1), buildHelpUrl())
        }
    }

    private fun buildHelpUrl(): String {
        val instance = BaseApp.getInstance()
        // The help page address is a fixed base with the current language name appended directly.
        val mWebUrl = "http://www.google.com" + LocalManageUtil.getLanguageName(instance.getContext())
        return mWebUrl
    }

    /**
     * The picker is wrapped by TakePhotoInvocationHandler bound to this activity, whose invoke
     * method is consulted for permission checks.
     */
    override fun initData() {
        // takePhoto 传入相应的 Activity 或 Fragment 即可。
        takePhoto = (TakePhotoInvocationHandler.of(this).bind(
            TakePhotoImpl(this, this)
        ) as TakePhoto)

        // 默认放一个添加按钮
        uploadItems.add(AddItem())

        // Draws the grid with its single add row and sets the counter to 0; imageAdapter must
        // already exist from initView, or the lateinit access throws.
        refreshPhotoCount()
    }

    //图片
    private var photoFiles: ArrayList<File> = arrayListOf()
    /**
     * These are the grid rows in display order: one ImageItem per entry of photoFiles at the same
     * index, followed by an add row while below maxImages.
     */
    private val uploadItems: ArrayList<UploadItem> = arrayListOf()
    private lateinit var imageAdapter: ImageAdapter
    /**
     * Position of the last tapped grid row, read by takeSuccess.
     */
    private var clickedIndex = 0

    // 最多3张图片
    private val maxImages = 3

    private lateinit var takePhoto: TakePhoto

    /**
     * Holds the request whose permission check returned WAIT.
     */
    private var pendingInvokeParam: InvokeParam? = null

    /**
     * Asks PermissionManager about the requested picker method; a null invokeParam throws at the
     * !! dereference.
     */
    override fun invoke(invokeParam: InvokeParam?): TPermissionType {
        val type = PermissionManager.checkPermission(
            TContextWrap.of(this),
            invokeParam!!.method
        )
        if (TPermissionType.WAIT == type) {
            pendingInvokeParam = invokeParam
        }
        return type
    }

    /**
     * @TakeResultListener
     */
    override fun takeSuccess(result: TResult?) {
        // 获取图片的路径:
        val image = result!!.image

        // Only the compressed path is used, and an empty one returns without changing either list.
        val file = image.compressPath
        if (TextUtils.isEmpty(file)) {
            return
        }
        val filePath = File(file)
        // An index inside photoFiles means an existing photo was tapped, so both lists swap that
        // slot in place.
        if (photoFiles.size > clickedIndex) {
            photoFiles.removeAt(clickedIndex)
            photoFiles.add(clickedIndex, filePath)

            uploadItems.removeAt(clickedIndex)
            uploadItems.add(clickedIndex, ImageItem(file))
        } else {
            // Otherwise the add row was tapped: it is removed and the new image is appended, so
            // [img, add] with clickedIndex 1 becomes [img, img].
            photoFiles.add(filePath)

            // 增加图片到最后一个位置
            uploadItems.removeAt(clickedIndex)
            uploadItems.add(ImageItem(file))
        }
        // 如果还可以继续加图片
        if (uploadItems.size == photoFiles.size && photoFiles.size < maxImages) {
            // The sizes match only when no add row remains, so one is restored if there is room;
            // with 3 photos none is added.
            uploadItems.add(AddItem())
        }
        refreshPhotoCount()
    }

    /**
     * A failed pick is ignored and the lists stay as they were.
     */
    override fun takeFail(result: TResult?, msg: String?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            // The picker gets the result first; its exceptions are printed so that super still
            // receives the result.
            takePhoto.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Shows uploadItems as add rows and image rows, and owns the delete button that keeps
     * photoFiles in step.
     */
    inner class ImageAdapter(private val context: Context, data: List<UploadItem>) :
        BaseMultiItemQuickAdapter<UploadItem, BaseViewHolder>(data) {

        init {
            // Type 1 matches ImageItem.getItemType; only type 1 rows are bound, and any other row
            // just shows its inflated layout.
            addItemType(
                0,
                R.layout.item_feedback_image_add
            )
            addItemType(1, R.layout.item_feedback_image)
        }

        override fun convert(helper: BaseViewHolder, item: UploadItem) {
            bindItem(helper, item)
        }

        protected fun bindItem(helper: BaseViewHolder?, uploadItem: UploadItem?) {
            if (uploadItem?.itemType == 1) {
                val item = uploadItem as ImageItem
                GlideUtils.loadImage(context, item.filePath, helper!!.getView<ImageView>(R.id.ivImage))

                helper.setOnClickListener(R.id.ivDel) {
                    // Both removals read the same adapterPosition, because the redraw happens only
                    // after them.
                    data.removeAt(helper.adapterPosition)
                    photoFiles.removeAt(helper.adapterPosition)

                    // 如果之前满额了，加一个添加按钮
                    if (photoFiles.size == maxImages - 1) {
                        // Reaching maxImages-1 means the list was full with no add row, so one is
                        // appended at the end.
                        data.add(AddItem())
                    }
                    refreshPhotoCount()
                }
            }
        }
    }

    /**
     * 判断存储权限
     *
     */
    private fun checkStoragePermission(): Boolean {
        // Both read and write storage must already be granted for the picker to open directly.
        return PermissionsHelper.hasPermissions(
            this,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * 请求存储权限限
     *
     */
    private fun requestStoragePermission() {
        L.log("请求权限权限")
        PermissionsHelper.requestPermissions(
            this,
            this,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * 加载中
     */
    private fun showCommitLoading() {
        btnCommit.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_btn_8_gray))
        btnCommit.text = getString(R.string.commit_loading)
        btnCommit.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.t2
            )
        )
        // Disabling clicks keeps repeated taps from starting a second submission while one is
        // running.
        btnCommit.isClickable = false
    }

    /**
     * 准备阶段
     */
    private fun showCommitReady() {
        btnCommit.setBackgroundDrawable(
            resources.getDrawable(R.drawable.bg_button_clean))
        btnCommit.text = getString(R.string.Sidebar_Feedback_Submit)
        btnCommit.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        btnCommit.isClickable = true
    }

    /**
     * 提交反馈
     *
     */
    private fun submitFeedback() {
        val content: String = etContent.text.toString().trim()
        val email: String = etEmailInput.text.toString().trim()
        // 如果用户输入email，则检查Email地址的合法性
        if (!TextUtils.isEmpty(email)) {
            if (!RegexUtils.isEmail(email)) {
                tvEmailErrorTip.visibility = View.VISIBLE
                tvEmailErrorTip.text =
                    getString(R.string.Sidebar_Feedback_UserEmailWrong)
                return
            }
        }else{
            // An empty email also shows a tip and returns, so an address is required, not
            // optional.
            tvEmailErrorTip.visibility = View.VISIBLE
            tvEmailErrorTip.text =
                getString(R.string.Sidebar_Feedback_UserEmailNone)
            return
        }
        tvEmailErrorTip.visibility = View.INVISIBLE

        // 检查网络是否可用
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showTextRes(R.string.network_error)
            return
        }

        // The extra arguments resolve this call to the imported top-level function, not to this
        // zero-argument method, so it does not recurse.
        submitFeedback(this, content, email, "Feedback", null, photoFiles, this)
    }

    private fun refreshPhotoCount() {
        // Redraws the whole grid, because a single change may replace, remove or append rows.
        imageAdapter.notifyDataSetChanged()
        tvPhotoNum.text = photoFiles.size.toString()
    }

    override fun onFeedbackStart() {
        showCommitLoading()
    }

    override fun onFeedbackSuccess() {
        ToastUtils.showSubmitSuccess(this)
        // Closes the screen one second after the success toast is shown.
        Handler().postDelayed({
            finish()
        }, 1000)

        L.log("反馈成功")
    }

    override fun onFeedbackFailure() {
        Log.e(className, "反馈失败")
        showCommitReady()
        ToastUtils.showSubmitFailure(this)
    }

}
