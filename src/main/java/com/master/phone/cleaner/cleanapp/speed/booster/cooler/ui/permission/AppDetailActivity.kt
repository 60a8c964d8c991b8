/*
 * Shows one app's details from the sensitive-permission scan. The DangerousPermissionsApp passed
 * in the intent supplies the icon bytes, name and count for the header. Its package name goes to
 * loadAppPermissions, with this activity passed as the GetPermissionCallback. showPermissions
 * fills the list adapter created in initView and shows or hides two sections. The button opens the
 * system app-details settings for the same package.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.permission

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.pelrivik.baseui.BaseActivity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.AppDetailPermissionsAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DangerousPermissionsApp
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.PermissionsApp
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.GetPermissionCallback
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.loadAppPermissions
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.common.Constants
import com.pelrivik.android.base.utils.BitmapUtil
import com.pelrivik.android.base.utils.GlideUtils
import com.pelrivik.android.base.utils.ObjectUtils
import com.pelrivik.android.base.utils.PermissionsHelper

/**
 * 敏感权限详情-应用详情
 */
class AppDetailActivity : BaseActivity(), View.OnClickListener, GetPermissionCallback {
    /**
     * Read from the intent in initData. When the extra is absent it stays null, so no header is
     * filled, no permissions are loaded, and the settings button passes a null package name.
     */
    private var dangerousApp: DangerousPermissionsApp? = null

    /**
     * Created in initView and appended to by showPermissions; while it is still null, the safe
     * calls there drop the incoming rows without error.
     */
    private var adapter: AppDetailPermissionsAdapter? = null

    override fun initExtras() {}

    override fun getLayoutId(): Int {
        return R.layout.activity_app_detail
    }

    @SuppressLint("StringFormatMatches")
    override fun initData() {
        // Casting to the nullable type turns a missing extra into null instead of throwing; an
        // extra of some other type would still throw ClassCastException.
        dangerousApp =
            intent.getSerializableExtra("DangerousPermissionsApp") as DangerousPermissionsApp?
        dangerousApp?.apply {
            // The icon arrives as raw bytes and is decoded to a bitmap of Constants.ICON_SIZE on
            // each side before Glide displays it.
            val icon = BitmapUtil.bytesToBitmap(this.icon, Constants.ICON_SIZE, Constants.ICON_SIZE)
            GlideUtils.loadImage(this@AppDetailActivity, icon, findViewById<ImageView>(R.id.iv_pic))
            findViewById<View>(R.id.tv_apk_name).run { (this as TextView).text = name }
            findViewById<View>(R.id.tv_apk_size).run {
                (this as TextView).text = getString(
                    R.string.SensitivePermissions_Items2, count
                )
            }
            // Inside apply, this is the app, so the activity is named explicitly twice: once as
            // the context and once in its GetPermissionCallback role, whose method showPermissions
            // is below.
            loadAppPermissions(this@AppDetailActivity, packageName, this@AppDetailActivity)
        }
    }

    override fun initListeners() {
        findViewById<Button>(R.id.btn_see_details)?.setOnClickListener(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        reportEvent("SensitivePermissions_AppDetail_Show")
        setStatusBarColorRes(R.color.common_bg)
        titleBar.setSubPageTitle(R.string.SensitivePermissions_AppDetails)
        titleBar.setBackgroundColorResource(
            ContextCompat.getColor(
                this,
                R.color.common_bg
            )
        )
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerview).layoutManager = layoutManager
        adapter = AppDetailPermissionsAdapter()
        findViewById<RecyclerView>(R.id.recyclerview).adapter = adapter
    }

    @SuppressLint("StringFormatMatches")
    override fun showPermissions(list: MutableList<Int>?, unLimitCount: Int) {
        // A count of zero or less hides the first section entirely instead of showing a zero
        // count.
        if (unLimitCount > 0) {
            (findViewById(R.id.tv_count_un) as TextView?)?.text = getString(
                R.string.DataMonitoring_AppItems, unLimitCount
            )
            (findViewById(R.id.rl_1) as RelativeLayout?)?.visibility = View.VISIBLE
        } else {
            (findViewById(R.id.rl_1) as RelativeLayout?)?.visibility = View.GONE
        }
        // For example, a list of three ids shows the count 3 and appends three PermissionsApp
        // rows; a null or empty list hides the second section.
        if (!ObjectUtils.isEmpty(list)) {
            (findViewById(R.id.rl_2) as RelativeLayout?)?.visibility = View.VISIBLE
            (findViewById(R.id.tv_count) as TextView?)?.text = getString(
                R.string.DataMonitoring_AppItems, list?.size
            )
            // Rows are appended to what the adapter already holds; nothing is cleared here, so a
            // repeated call adds the rows again.
            list?.forEach {
                adapter?.add(PermissionsApp(it))
            }

            // After 100 ms the scroll view returns to the top, so the page opens at the header
            // once the new rows are laid out; runOnUiThread keeps the view call on the main thread
            // whatever thread the delayed task runs on.
            BaseApp.postDelayed({
                runOnUiThread {
                    (findViewById(R.id.nsv) as NestedScrollView?)?.smoothScrollTo(
                        0, 0
                    )
                }
            }, 100)
        } else {
            (findViewById(R.id.rl_2) as RelativeLayout?)?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_see_details -> {
                reportEvent("SensitivePermissions_AppDetail_Click")
                // Uses the package from the intent extra, which is null when the extra was
                // missing.
                PermissionsHelper.openAppDetailsSettings(this, 0, dangerousApp?.packageName)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (isFinishing) {

        }
    }
}
