/*
 * Shows one image full screen and lets the user act on it in one of two modes read from the
 * intent. Mode 0 (scan) moves the file into the trash directory. Mode 1 (recycle bin) either
 * restores the file to its original path or deletes it permanently. A trash file is named fileMode
 * + ":" + CleanUtils.encodePath(original absolute path), and restoring splits the name on ":" and
 * decodes the second part. Each successful action stores resultImagePath and operationType before
 * calling finish, and the overridden finish returns both to the caller as RESULT_OK.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.imageclean

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.constants.FileConstants
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.ImageCleanDeleteTipDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanUtils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import java.io.File

class ViewImageActivity : BaseActivity() {

    /**
     * Any value other than 0 or 1 leaves both buttons without the click listeners set in initView.
     */
    private var mode = 0 //0：扫描  1：回收站
    /**
     * Used only as the prefix before ":" in the trash file name; restoring reads only the part
     * after it.
     */
    private var fileMode = 0
    /**
     * Returned to the caller under the extra "OPERATION_TYPE".
     */
    private var operationType = 0 //操作方式，0：删除 1：已清理 2：已恢复
    private var imagePath = ""
    /**
     * Stays empty until an action succeeds; finish sets a result only when it is non-empty, so
     * leaving with back returns no result.
     */
    private var resultImagePath = ""

    @SuppressLint("StringFormatInvalid", "StringFormatMatches")
    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        // A required extra: if it is missing, !! throws and the screen cannot open.
        imagePath = intent.getStringExtra(INTENT_PATH_IMAGE_PATH)!!
        mode = intent.getIntExtra(INTENT_PARAM_MODE, 0)
        fileMode = intent.getIntExtra(INTENT_PARAM_FILE_MODE, 0)
        if (mode == 0) { // 扫描
            findViewById<TextView>(R.id.btnRecover).visibility = View.GONE
            findViewById<TextView>(R.id.btnDelete).text =
                getString(com.android.pelrivik.baseui.R.string.CleanUp)
            findViewById<TextView>(R.id.btnDelete).setOnClickListener {
                // When this preference is true, the image is moved at once without showing the
                // confirmation dialog.
                if (SPHelper.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)) {
                    try {
                        // check throws IllegalStateException when copyFile returns false; it is
                        // caught, so the original stays in place and the screen stays open.
                        // Example: with fileMode 0 and /sdcard/a.jpg, the target is trashDir/0:
                        // followed by encodePath("/sdcard/a.jpg").
                        check(FileUtils.copyFile(
                            File(imagePath),
                            File(
                                FileConstants.trashDir + File.separator + fileMode + ":" +
                                        CleanUtils.encodePath(File(imagePath).absolutePath)
                            )
                        ))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return@setOnClickListener
                    }
                    // Deletion happens only after a successful copy, so a failed copy never loses
                    // the image.
                    FileUtils.deleteFile(imagePath)
                    ToastUtils.showText(
                        getString(
                            com.android.pelrivik.baseui.R.string.Picturecleaning_Recycle_deletesuccess,
                            1
                        )
                    )
                    resultImagePath = imagePath
                    operationType = 0
                    finish()
                } else {
                    var confirmDlg = ImageCleanDeleteTipDialog(1)
                    // The labelled lambda lets return@confirm leave only this confirm action when
                    // the copy fails.
                    confirmDlg.confirmFunc = confirm@{
                        try {
                            check(FileUtils.copyFile(
                                File(imagePath),
                                File(
                                    FileConstants.trashDir + File.separator + fileMode + ":" +
                                            CleanUtils.encodePath(File(imagePath).absolutePath)
                                )
                            ))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            return@confirm
                        }
                        FileUtils.deleteFile(imagePath)
                        ToastUtils.showText(
                            getString(
                                com.android.pelrivik.baseui.R.string.Picturecleaning_Recycle_deletesuccess,
                                1
                            )
                        )
                        resultImagePath = imagePath
                        operationType = 0
                        finish()
                        ensureLoadingDialog()
                    }
                    // Avoids showing a fragment dialog on an activity that is already closing.
                    if (!isFinishing) {
                        confirmDlg.showDialog(getSupportFragmentManager())
                    }
                }
            }
        } else if (mode == 1) { // 回收站
            findViewById<TextView>(R.id.btnRecover).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnDelete).text =
                getString(com.android.pelrivik.baseui.R.string.WhatsAppCleaning_Time_Delete)
            findViewById<TextView>(R.id.btnRecover).setOnClickListener {
                val fileName = File(imagePath).name
                // name[1] is the encoded original path; a file name without ":" makes this index
                // throw before the try is reached.
                val name = fileName.split(":")
                val path = CleanUtils.decodePath(name[1])
                try {
                    // Copies back to the decoded original path; on failure the trash copy is kept.
                    check(FileUtils.copyFile(File(imagePath), File(path)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@setOnClickListener
                }
                // The trash copy is removed only after it has been restored.
                FileUtils.deleteFile(imagePath)
                resultImagePath = imagePath
                operationType = 2
                finish()
                ToastUtils.showText(
                    getString(
                        com.android.pelrivik.baseui.R.string.Picturecleaning_Recycle_restoresuccess,
                        1
                    )
                )
            }
            findViewById<TextView>(R.id.btnDelete).setOnClickListener {
                // A separate preference from the scan-mode one, so skipping the confirmation for
                // permanent deletion is chosen on its own.
                if (SPHelper.getInstance().getBoolean("image_clean_donot_disturb", false)) {
                    // No copy is made here, so the image is gone for good.
                    FileUtils.deleteFile(imagePath)
                    ToastUtils.showText(
                        getString(
                            com.android.pelrivik.baseui.R.string.Picturecleaning_Recycle_deletesuccess,
                            1
                        )
                    )
                    resultImagePath = imagePath
                    operationType = 1
                    finish()
                } else {
                    // Argument 0 marks permanent deletion, where the scan mode passes 1 for moving
                    // to trash.
                    var confirmDlg = ImageCleanDeleteTipDialog(0)
                    confirmDlg.confirmFunc = {
                        FileUtils.deleteFile(imagePath)
                        ToastUtils.showText(
                            getString(
                                com.android.pelrivik.baseui.R.string.Picturecleaning_Recycle_deletesuccess,
                                1
                            )
                        )
                        resultImagePath = imagePath
                        operationType = 1
                        finish()
                    }
                    if (!isFinishing) {
                        confirmDlg.showDialog(getSupportFragmentManager())
                    }
                }
            }
        }
        // Subtitle shows the last-modified time of the file at imagePath.
        titleBar.setSubPageTitle(TimeUtil.formatDateTime(File(imagePath).lastModified()))
    }

    private fun ensureLoadingDialog() {
        if (false) {
            return
        }
    }

    override fun initData() {
        // Relies on imagePath having already been set by initView.
        GlideUtils.loadImage(imagePath, findViewById<ImageView>(R.id.ivPic))
    }

    /**
     * Every action path ends here, so the result extras are attached just before the activity
     * closes.
     */
    override fun finish() {
        if (!TextUtils.isEmpty(resultImagePath)) {
            val resultIntent = Intent()
            resultIntent.putExtra(INTENT_RESULT_IMAGE_PATH, resultImagePath)
            resultIntent.putExtra("OPERATION_TYPE", operationType)
            setResult(RESULT_OK, resultIntent)
        }
        super.finish()
    }

    override fun initListeners() {}

    override fun initPresenter() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_view_image
    }

    /**
     * Extra keys shared with the activities that start this one and read its result.
     */
    companion object {
        const val INTENT_PATH_IMAGE_PATH = "intent_path_image_path"
        const val INTENT_PARAM_MODE = "intent_param_mode"
        const val INTENT_PARAM_FILE_MODE = "intent_param_filemode"
        const val INTENT_RESULT_IMAGE_PATH = "INTENT_RESULT_IMAGE_PATH"
    }
}
