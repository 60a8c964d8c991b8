/*
 * Lists, adds and removes the keywords used by notification cleanup, stored through
 * NotificationCleanKeyDaoHelper. The activity's keywords list is the adapter's data, so each
 * change to it is followed by notifyDataSetChanged. The first time a preference flag allows it,
 * initData seeds five default keywords before loading all stored keys. Adding appends the inserted
 * key locally, while removing deletes it from storage and reloads the whole list.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.notificationmanage

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.android.pelrivik.statistics.UpEventUtil
import com.android.pelrivik.statistics.event.NotificationbarKeywordAddEvent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayoutManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R as AppR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.local.helper.NotificationCleanKeyDaoHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.NotificationCleanKey
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.ToastUtils
import com.pelrivik.android.base.utils.SPHelper

class NotificationCleanKeyHintActivity : BaseActivity() {

    val keywords = mutableListOf<NotificationCleanKey>()

    private lateinit var appsAdapter: AppsAdapter

    private val keyDaoHelper = NotificationCleanKeyDaoHelper()

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        titleBar.setSubPageTitle(R.string.Notificationbar_Cleanup_Keyword_pageTitle)
        val flexboxLayoutManager = FlexboxLayoutManager(this@NotificationCleanKeyHintActivity)
        flexboxLayoutManager.setFlexDirection(0)
        flexboxLayoutManager.setJustifyContent(2)
        findViewById<RecyclerView>(AppR.id.recyclerView).layoutManager = flexboxLayoutManager
        // The adapter shares the same keywords list that refreshKeys and the add button modify, so
        // neither has to hand it new data.
        appsAdapter = AppsAdapter(keywords)
        findViewById<RecyclerView>(AppR.id.recyclerView).adapter = appsAdapter
    }

    override fun initListeners() {
        findViewById<Button>(AppR.id.btnAdd).setOnClickListener {
            // Only zero-length input is rejected, so text made of spaces is accepted as a keyword.
            val content = findViewById<EditText>(AppR.id.etKeyContent).text.toString()
            if(TextUtils.isEmpty(content)) {
                ToastUtils.showText("不能为空")
                return@setOnClickListener
            }
            // insert returns the new row id, and a negative value counts as failure. On success
            // the key is appended with that id instead of reloading everything from storage.
            val result = keyDaoHelper.insert(NotificationCleanKey(content))
            if(result < 0) {
                ToastUtils.showText("添加失败")
                return@setOnClickListener
            }
            keywords.add(NotificationCleanKey(result, content))
            appsAdapter.notifyDataSetChanged()
            findViewById<EditText>(AppR.id.etKeyContent).setText(null)
            reportEvent("Notificationbarcleanup_Keyword_Add_Click")
            UpEventUtil.sendEvent(NotificationbarKeywordAddEvent(content))
        }
    }

    override fun initData() {
        // The flag defaults to true and is cleared before the defaults are inserted, so seeding
        // runs only while the stored flag is still true, even if an insert fails. The insert
        // results are ignored here.
        val addDefault =
            SPHelper.getInstance().getBoolean("notification_clean_add_default_key", true)
        if (addDefault) {
            SPHelper.getInstance().putBoolean("notification_clean_add_default_key", false)
            //添加默认的key
            arrayOf(
                getString(R.string.Notificationbar_Cleanup_Keywords_Payments),
                getString(R.string.Notificationbar_Cleanup_Keywords_receipt),
                getString(R.string.Notificationbar_Cleanup_Keywords_Code),
                getString(R.string.Notificationbar_Cleanup_Keywords_Credit),
                getString(R.string.Notificationbar_Cleanup_Keywords_Flight)
            ).forEach {
                keyDaoHelper.insert(NotificationCleanKey(it))
            }
        }
        // refreshKeys uses the lateinit appsAdapter, so initView must already have assigned it or
        // this call throws.
        refreshKeys()
    }

    override fun initOther() {
    }

    override fun getLayoutId(): Int = R.layout.activity_notification_clean_key_hint

    private inner class AppsAdapter(data: List<NotificationCleanKey>) :
        BaseQuickAdapter<NotificationCleanKey, BaseViewHolder>(
            R.layout.item_notification_clean_key,
            data
        ) {

        override fun convert(holder: BaseViewHolder?, item: NotificationCleanKey?) {
            bindKey(holder, item)
        }

        /**
         * A fresh click listener is set on each bind, so the remove button acts on the key
         * currently shown in that recycled row.
         */
        protected fun bindKey(holder: BaseViewHolder?, key: NotificationCleanKey?) {
            if (holder == null || key == null) {
                return
            }
            holder.setText(AppR.id.tvKeyContent, key.key)
            holder.getView<View>(AppR.id.cancel)
                .setOnClickListener {
                    // Removal reloads the full list from storage rather than dropping one entry
                    // locally, which keeps the list in the stored order.
                    keyDaoHelper.delete(key)
                    refreshKeys()
                    reportEvent("Notificationbarcleanup_Keyword_Remove_Click")
                }
        }
    }

    /**
     * The list is cleared first. If loadAll returns null, the list stays empty and the adapter is
     * not notified of the clear.
     */
    private fun refreshKeys() {
        keywords.clear()
        val loadAll = keyDaoHelper.loadAll()
        loadAll?.let {
            keywords.addAll(it)
            appsAdapter.notifyDataSetChanged()
        }
    }
}
