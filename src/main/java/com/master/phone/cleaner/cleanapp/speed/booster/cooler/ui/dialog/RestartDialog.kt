/*
 * Shows a confirmation dialog that, on confirm, stores the chosen language index, relaunches the
 * app's launcher activity and kills the current process. The cancel button and taps on the outer
 * wrapper only call the caller-supplied cancelFunc. Callers must set cancelFunc and the language
 * index before the user taps, because the listeners added in initData read them at click time.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Process
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.language.LocalManageUtil
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.command.RestartAppCommand
import com.pelrivik.android.base.RxBus

/**
 * 语言设置 重启提示弹窗
 */
class RestartDialog : BaseDialog() {

    /**
     * Must be assigned before any cancel or wrapper tap, since reading an unassigned lateinit
     * property throws.
     */
    lateinit var cancelFunc: (() -> Unit)

    /**
     * Passed to LocalManageUtil.setLanguage on confirm, and stays 0 if setLanguageIndex is never
     * called.
     */
    private var languageIndex: Int = 0

    fun setLanguageIndex(index: Int) {
        languageIndex = index
    }

    fun getLanguageIndex(): Int {
        return languageIndex
    }

    override fun bindViews(view: View) {
    }

    override fun initView() {
    }

    override fun initData() {
        requireView().findViewById<TextView>(R.id.btnRestartCancel).setOnClickListener {
            cancelFunc?.invoke()
        }
        requireView().findViewById<TextView>(R.id.btnRestartConfirm).setOnClickListener {
            // The click event is reported and flushed first because the process is killed a few
            // steps later.
            reportEvent("Sidebar_Language_DialogButtonRestart_Click")
            UpEventUtil.flushEvents()
            LocalManageUtil.setLanguage(
                context,
                getLanguageIndex()
            )
            restartApp(context)
            RxBus.getDefault().post(RestartAppCommand())
        }
        requireView().findViewById<RelativeLayout>(R.id.vgWrapper).setOnClickListener {
            cancelFunc?.invoke()
        }
    }

    override fun onKey(
        dialog: DialogInterface?,
        keyCode: Int,
        event: KeyEvent?
    ): Boolean {
        return false
    }

    // Relaunches the app's launcher activity and kills the current process
    private fun restartApp(context: Context?) {
        // Both non-null assertions throw if the dialog has no context or the package has no launch
        // intent.
        val i: Intent? = context!!.packageManager
            .getLaunchIntentForPackage(context.packageName)
        i!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(i)
        Process.killProcess(Process.myPid())
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_restart
    }
}
