/*
 * Hosts a two-page pager for managing software: the first page lists installed apps and the second
 * lists APK files. The fragments list is filled before the adapter is created, because the adapter
 * reads its pages and count from that list. Storage-permission results from the base activity go
 * to the APK page. A denial also shows a dialog that either opens the app's system settings or
 * returns the pager to the first page. An intent flag can open the APK page directly.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.appmanage

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.blankj.utilcode.util.PermissionUtils
import com.flyco.tablayout.SlidingTabLayout
import com.pelrivik.android.base.common.dialog.CommonDialog
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.Utils
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R as AppR

class AppManageActivity : BaseActivity() {
    /**
     * Backs MyPagerAdapter. Index 0 is the app page and index 1 is the APK page, and the tab
     * titles follow the same order.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    private var pagerAdapter: MyPagerAdapter? = null
    private var isGoApk = false
    /**
     * Kept separately so that permission callbacks can reach the APK page.
     */
    private var apkManageFragment: ApkManageFragment? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_app_manage
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Records that the app-management page has been opened.
        SPHelper.getInstance().putBoolean("is_first_to_app_manage", false)
        initTitleBar()
        titleBar.run {
            setSubPageTitle(R.string.Softwaremanagement_title)
        }
        fragments.add(AppManageFragment())
        // If the fragment manager already holds an ApkManageFragment, that instance is reused.
        // This keeps permission callbacks pointed at the page the manager actually shows.
        apkManageFragment = supportFragmentManager.fragments.filterIsInstance<ApkManageFragment>().firstOrNull() ?: ApkManageFragment()
        apkManageFragment?.let {
            fragments.add(it)
        }
        pagerAdapter = MyPagerAdapter(supportFragmentManager)
        findViewById<ViewPager>(AppR.id.view_pager)?.adapter = pagerAdapter
        val titles = arrayOf("${getString(R.string.Softwaremanagement_uninstallsoftware)}", "${getString(
            R.string.Softwaremanagement_uninstallapk1)}")
        findViewById<SlidingTabLayout>(AppR.id.tab_layout)?.setViewPager(findViewById<ViewPager>(AppR.id.view_pager), titles)
    }

    override fun initData() {
    }

    override fun initListeners() {
    }

    override fun handleIntent() {
        // When the extra is missing it defaults to false, and the pager stays on the app page.
        isGoApk = intent.getBooleanExtra(TAG_IS_GO_APK, false)
        if (isGoApk) {
            findViewById<ViewPager>(AppR.id.view_pager)?.currentItem = 1
        }
    }

    override fun onPermissionsGranted(requestCode: Int, grantPermissions: MutableList<String>) {
        // Only the first granted permission is checked. Either storage permission tells the APK
        // page that access is ready.
        when (grantPermissions[0]) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> {
                apkManageFragment?.onStoragePermissionGranted()
            }
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
                apkManageFragment?.onStoragePermissionGranted()
            }
        }
    }

    override fun onFailed(requestCode: Int, deniedPermissions: MutableList<String>) {
        super.onFailed(requestCode, deniedPermissions)
        apkManageFragment?.onStoragePermissionDenied()
        val commonDialog = CommonDialog(getString(R.string.please_open_storage_permission, Utils.getAppName(this)),
            getString(R.string.permission_setting),
            getString(R.string.Cancel),
            CommonDialog.ConfirmListener {
                PermissionUtils.launchAppDetailsSettings()
            },
            CommonDialog.CancleListener {
                // Cancelling jumps back to the app page without animation.
                findViewById<ViewPager>(AppR.id.view_pager)!!.setCurrentItem(0, false)
            })
        // Skips showing the dialog while the activity is finishing.
        if (!isFinishing) {
            commonDialog.show(supportFragmentManager, "")
        }
    }

    @SuppressLint("WrongConstant")
    private inner class MyPagerAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getCount(): Int = fragments.size

    }

    companion object {
        const val TAG_IS_GO_APK = "TAG_IS_GO_APK"
    }

}
