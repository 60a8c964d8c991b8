/*
 * Lists the apps returned by AppInstallReceiver.getNonStoreUserApps under an inflated header, and
 * tapping a row opens the system app-details screen for that app's package. initView creates the
 * lateinit adapter, so it must run before initData fills the adapter, or that access throws.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.security

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.adapter.SecurityRiskAdapter
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.AppInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.receiver.AppInstallReceiver
import com.pelrivik.android.base.common.SystemActionUtil

class SecurityRiskListActivity : BaseActivity() {

    private lateinit var securityRiskAdapter: SecurityRiskAdapter

    override fun getLayoutId(): Int {
        return R.layout.activity_security_risk_list
    }

    override fun beforeInit() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.safety_txt_Authorityrisk7)
        val headerLayout = LayoutInflater.from(this).inflate(R.layout.layout_app_recyclable_header, null)
        securityRiskAdapter = SecurityRiskAdapter()
        // The header sits above the list rows and is not one of the entries in the adapter's data.
        securityRiskAdapter.addHeaderView(headerLayout)
        // The clicked row's data entry is cast to AppInfo so that only its packageName is needed
        // to open the details screen.
        securityRiskAdapter.setOnItemClickListener { adapter, view, position ->
            val appInfo = securityRiskAdapter.data[position] as AppInfo
            SystemActionUtil.openAppDetails(this@SecurityRiskListActivity, appInfo.packageName)
        }
        val rv = findViewById<RecyclerView>(com.master.phone.cleaner.cleanapp.speed.booster.cooler.R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = securityRiskAdapter
    }

    override fun initListeners() {

    }

    override fun initData() {
        // The list is read once when the screen initialises and is not refreshed afterwards.
        val securityRiskList = AppInstallReceiver.getNonStoreUserApps()
        securityRiskAdapter.setNewData(securityRiskList)
    }
}
