/*
 * Shows the installed version name and a line of text with two clickable spans that open the
 * policy and terms pages in BrowserWebActivity. It also has an update button that checks for a
 * newer version. Both dialogs are created in initView and reused by every later checkVersion call.
 * checkVersion shows the loading dialog, requests on the io thread and handles the result on the
 * main thread. It dismisses the loader on both success and error, and shows UpdateDialog only for
 * a newer version. onResume re-reads the "show_update_tip" flag on every resume, so the red dot
 * matches the current stored value.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.setting

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.VersionModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.browser.BrowserWebActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.SettingLoadingDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.UpdateDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.ApkUtil
import com.pelrivik.android.base.utils.NetworkUtils
import com.pelrivik.android.base.utils.SPHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AboutActivity : BaseActivity() {
    /**
     * lateinit, so it must not be touched before initView assigns it.
     */
    private lateinit var updateDialog: UpdateDialog
    private lateinit var loadingDialog: SettingLoadingDialog

    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun beforeInit() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        loadingDialog = SettingLoadingDialog()
        titleBar.setSubPageTitle(R.string.Sidebar_About)
        updateDialog = UpdateDialog()
        // The name is prefixed with "v", so "1.2.3" is shown as "v1.2.3".
        findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvVersionName).text =
            "v" + ApkUtil.getVersionName(this)
        // Without LinkMovementMethod the TextView does not forward taps to ClickableSpan, and both
        // links would do nothing.
        findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvPolicyAndService)
            .movementMethod = LinkMovementMethod.getInstance()
        val policyText = getString(R.string.PrivatePolicy)
        val andText = getString(R.string.And)
        val serviceText = getString(R.string.TermsOfService)
        // The three strings are joined with no extra spaces, so each span's range is found by
        // searching this joined text.
        val allString = "$policyText$andText$serviceText"

        // 创建 SpannableString，用于设置部分文字的样式
        val spannableString = SpannableString(allString)
        // The range is [start, start + length). For example, with a 14-character policy text the
        // span covers 0 to 14.
        val startPolicy = allString.indexOf(policyText)
        if (startPolicy != -1) {
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, com.pelrivik.android.base.R.color.t3)),
                startPolicy, startPolicy + policyText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            ) // SPAN_EXCLUSIVE_EXCLUSIVE 不包括前后字符

            // The click span uses the same range as the colour span, so exactly the coloured words
            // respond to taps.
            spannableString.setSpan(
                Clickable(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        BrowserWebActivity.launch(
                            this@AboutActivity,
                            getString(R.string.PrivatePolicy), "http://www.google.com"
                        )
                    }

                }),
                startPolicy, startPolicy + policyText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // indexOf returns the first match. If the terms text also occurred earlier, for example
        // inside the policy text, both spans would land on that earlier occurrence.
        val startService = allString.indexOf(serviceText)
        if (startService != -1) {
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, com.pelrivik.android.base.R.color.t3)),
                startService, startService + serviceText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )// SPAN_EXCLUSIVE_EXCLUSIVE 既不包括前面字符，也不包括后面字符
            spannableString.setSpan(
                Clickable(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        BrowserWebActivity.launch(
                            this@AboutActivity,
                            getString(R.string.TermsOfService), "http://www.google.com"
                        )
                    }
                }),
                startService, startService + serviceText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The spans are fully built before being assigned, so the TextView receives the finished
        // text in one step.
        findViewById<TextView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.tvPolicyAndService)
            .text = spannableString
    }

    override fun initListeners() {
        findViewById<Button>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.btnUpdate).setOnClickListener {
            // The event is reported on every tap, including taps made while offline.
            reportEvent("Sidebar_About_CheckUpdateNewest_Click")
            // When offline, no request is sent and only a toast is shown.
            if (NetworkUtils.isConnected(this)) {
                checkVersion()
            } else {
                ToastUtils.showTextRes(R.string.network_error)
            }
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // A missing key reads as false, which hides the dot.
        findViewById<ImageView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.ivReddot).visibility =
            if (SPHelper.getInstance().getBoolean("show_update_tip", false)) View.VISIBLE else View.GONE
    }

    private fun checkVersion() {
        // Only the dialog is skipped while the activity is finishing; the request below still
        // runs.
        if (!isFinishing) {
            loadingDialog.showDialog(getSupportFragmentManager())
        }
        // bindToLifecycle ties the subscription to the activity's lifecycle. observeOn(mainThread)
        // lets the dialog calls below run on the UI thread.
        DataManager.getInstance().requestVersion()
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ versionModelResponseModel: ResponseModel<VersionModel> ->
                loadingDialog.dismissAllowingStateLoss()
                // Only a newer version is offered; the same one shows nothing more.
                val version = versionModelResponseModel.data
                // If data is null or not newer, the user sees no result beyond the loading dialog
                // closing.
                if (version != null && version.isNewerThan(ApkUtil.getVersionName(this))) {
                    // The version is handed to the dialog before it is shown, so the dialog has
                    // its data when it opens.
                    updateDialog.setVersion(version)
                    updateDialog.showDialog(getSupportFragmentManager())
                }
            }
            ) { throwable: Throwable ->
                throwable.printStackTrace()
                // The error path also dismisses the loader, so it never stays open after a failed
                // request.
                ToastUtils.showText(getString(R.string.Sidebar_About_Wrong))
                loadingDialog.dismissAllowingStateLoss()
            }
    }

    /**
     * The span delegates its tap to the wrapped listener, which lets each link supply its own
     * action as an anonymous listener.
     */
    inner class Clickable(private val mListener: View.OnClickListener) :
        ClickableSpan(), View.OnClickListener {
        override fun onClick(v: View) {
            mListener.onClick(v)
        }

        /**
         * super is not called, so neither the default link colour nor the underline is applied,
         * and the colour comes only from the ForegroundColorSpan.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }
}
