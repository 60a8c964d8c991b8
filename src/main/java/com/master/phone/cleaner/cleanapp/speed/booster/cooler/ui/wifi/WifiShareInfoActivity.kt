/*
 * Shows the devices on the current Wi-Fi network as a list: the phone itself, the gateway, a
 * spacer row, then one row per entry parsed from /proc/net/arp. Each row takes a nickname saved in
 * SPHelper when one exists. initData sets up the RecyclerView, loads the vendor table and builds
 * the list once. It then rebuilds the list every 5000 ms on the UI thread unless the device dialog
 * is open. Tapping a row opens WifiDeviceInfoDialog; a confirmed nickname is written onto that
 * row, and all device rows are saved as JSON under the key that applySavedNames reads.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.R
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R as AppR
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.OnConfirmListener
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.WifiDeviceInfoDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonAnimator
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.view.recylerview.CommonLinearManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.JsonUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.LogUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.WifiAdmin
import com.pelrivik.android.base.utils.SPHelper
import java.io.BufferedReader
import java.io.FileReader
import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray

class WifiShareInfoActivity : BaseActivity() {
    private var adapter: WifiShareInfoAdapter? = null
    /**
     * The list handed to the adapter in initData; reloadItems clears and refills it in place and
     * then calls notifyDataSetChanged.
     */
    private val items: ArrayList<MultiItemEntity> = ArrayList<MultiItemEntity>()
    /**
     * The most recently opened device dialog; the refresh task checks it so the list is not
     * rebuilt while a nickname is being edited.
     */
    private var dialog: WifiDeviceInfoDialog? = null
    /**
     * Held so onDestroy can cancel the periodic refresh.
     */
    private var refreshTimer: Timer? = null

    /**
     * Maps each mac_prefix from assets/mac.json to its brand; filled once by loadMacVendors.
     */
    private val macVendors: HashMap<String, String> =
        HashMap<String, String>()

    override fun initPresenter() {}

    override fun onDestroy() {
        // Cancelling stops further refresh tasks from posting reloads to an activity that is being
        // destroyed.
        refreshTimer?.cancel()
        refreshTimer = null
        super.onDestroy()
    }

    override fun initListeners() {
        (findViewById<View>(AppR.id.btnSpeedTest) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                reportEvent("WiFiSafety_Result_Device_Speed_Test_Click")
                val intent = Intent(this@WifiShareInfoActivity, WifiSpeedActivity::class.java)
                // A negative request code makes this behave like startActivity, so no result comes
                // back to this activity.
                startActivityForResult(intent, -1)
            }
        })
    }

    override fun initData() {
        adapter = WifiShareInfoAdapter(items)
        (findViewById<View>(AppR.id.rvWifiShareInfo) as RecyclerView).adapter = adapter
        (findViewById<View>(AppR.id.rvWifiShareInfo) as RecyclerView).layoutManager =
            CommonLinearManager(this)
        (findViewById<View>(AppR.id.rvWifiShareInfo) as RecyclerView).itemAnimator =
            CommonAnimator()
        // The vendor table is loaded before the first reload; loadMacVendors catches nothing, so a
        // missing or malformed mac.json throws here.
        loadMacVendors()
        reloadItems()
        val timer = Timer()
        refreshTimer = timer
        // The first run comes after 5000 ms and then every 5000 ms, on the Timer's own thread; the
        // work is posted to the UI thread because items and the adapter are changed there.
        timer.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        // A reload would replace every row with new objects, so a nickname
                        // confirmed in the open dialog would land on an object that is no longer
                        // in items and would never reach persistItems.
                        if (dialog != null && dialog!!.isShowing) {
                            LogUtil.log(TAG,
                                "对话框还在显示，不刷新View")
                        } else {
                            reloadItems()
                        }
                    }
                })
            }
        }, 5000, 5000)
        // Runs only here, after the first reload, so the count in the description comes from that
        // first load and the timer does not update it.
        ensureLoadingDialog()
    }

    /**
     * Writes the device count into tvDescription with the number drawn in colorPrimary; for
     * example, the phone plus four ARP rows gives 5, because the gateway row is not counted.
     */
    private fun ensureLoadingDialog() {
        val count = countOnlineDevices()
        val deviceNum = count.toString()
        val strInfo = getString(R.string.text_device_num, deviceNum)
        val ssb: SpannableString = SpannableString(strInfo)
        if (!TextUtils.isEmpty(deviceNum)) {
            // The span covers the first occurrence of the number in the formatted text: for a
            // count of 12 it starts where "12" first appears and spans two characters.
            val firstIndex = strInfo.indexOf(deviceNum)
            val end = deviceNum.length + firstIndex
            val colorSpan = ForegroundColorSpan(
                ContextCompat.getColor(this,
                    R.color.colorPrimary))
            ssb.setSpan(colorSpan, firstIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        (findViewById<View>(AppR.id.tvDescription) as TextView).text = ssb
    }

    /**
     * Rebuilds in a fixed order: clear, phone and gateway rows plus spacer, ARP rows, then
     * nicknames; names come last so every device row, including the fixed ones, picks up its saved
     * name.
     */
    private fun reloadItems() {
        val now = System.currentTimeMillis()
        items.clear()
        addLocalDevices()
        items.addAll(readArpTable())
        applySavedNames()
        // The ?. skips notification while the adapter is still null.
        adapter?.notifyDataSetChanged()
        val delta = System.currentTimeMillis() - now
        LogUtil.log(TAG,
            "time耗时为:$delta")
    }

    /**
     * Reads the JSON list saved by persistItems and builds a MAC-to-nickname map; if a MAC appears
     * twice, the later entry wins. Rows with no saved entry get an empty nickname, and the adapter
     * then shows defaultName instead.
     */
    private fun applySavedNames() {
        val json = SPHelper
            .getInstance().getString("WIFI_SHARE_INFO", "")
        val nickNames =
            JsonUtil.fromJsonList(WifiShareInfoItem::class.java, json)
        val map: MutableMap<String, String?> = HashMap<String, String?>()
        for (item in nickNames) {
            map[item.macAddress] = item.nickName
        }
        for (item in items) {
            if (item is WifiShareInfoItem) {
                item.nickName = map[item.macAddress] ?: ""
            }
        }
    }

    /**
     * Gives the phone and the gateway the fixed MAC strings "111" and "222", which act as stable
     * keys so their nicknames survive reloads like real MACs do; the spacer then separates them
     * from the ARP rows.
     */
    private fun addLocalDevices() {
        //加上自己当前设备
        val selfItem = WifiShareInfoItem()
        selfItem.kind = WifiShareInfoItem.selfType()
        selfItem.defaultName = getString(R.string.text_my_device)
        selfItem.macAddress = "111"
        selfItem.address = WifiAdmin(this).getIpAddress()
        items.add(selfItem)

        //加上当前的AP
        val apItem = WifiShareInfoItem()
        apItem.kind = WifiShareInfoItem.apType()
        apItem.defaultName = "WIFI AP"
        apItem.macAddress = "222"
        apItem.address = WifiAdmin(this).getGatewayIp()
        items.add(apItem)
        items.add(WifiShareInfoItemSpace())
    }

    /**
     * Parses mac.json as an array of objects with mac_prefix and brand strings; a repeated prefix
     * keeps the last brand.
     */
    private fun loadMacVendors() {
        val static_wifi = assets.open("mac.json")
        //读取文件内容到字节数组
        val static_byte = static_wifi.readBytes()
        val static_json = String(static_byte)
        val apInfo = JSONArray(static_json)
        var i = 0
        val N = apInfo.length()
        while (i < N) {
            val ap = apInfo.getJSONObject(i)
            macVendors[ap.getString("mac_prefix")] = ap.getString("brand")
            i++
        }
    }

    private fun countOnlineDevices(): Int {
        var count = 0
        for (item in items) {
            if (item is WifiShareInfoItem) {
                // The AP kind is left out, so the gateway row is not counted; the spacer fails the
                // type check and is skipped.
                if (item.kind == WifiShareInfoItem.selfType() || item.kind == WifiShareInfoItem.unknownType()) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * Every ARP line with at least six fields becomes an unknown-kind row holding its IP and MAC.
     * Any exception ends parsing and returns the rows read so far, so an unreadable file yields an
     * empty list.
     */
    private fun readArpTable(): List<WifiShareInfoItem> {
        // line format is <IP> <HW type> <Flags> <HW addr> <Mask> <Device>
        // example: "192.168.1.1 0x1 0x2 00:11:22:33 * eth0"
        val items: MutableList<WifiShareInfoItem> = ArrayList()
        try {
            val reader = BufferedReader(FileReader("/proc/net/arp"))
            reader.readLine() // skip header (i.e. first line)
            while (true) {
                val line: String = reader.readLine() ?: break
                // A run of spaces counts as one separator, so columns padded for alignment still
                // split into the expected fields.
                val parts = line.split("[ ]+".toRegex()).toTypedArray()
                // Shorter lines are skipped rather than indexed out of range.
                if (parts.size < 6) continue
                val ip = parts[0]
                val mac = parts[3]
                val type = parts[2]
                val item = WifiShareInfoItem()
                item.address = ip
                item.macAddress = mac
                item.kind = WifiShareInfoItem.unknownType()
                item.defaultName = getString(R.string.text_unknown_device)
                items.add(item)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return items
    }

    /**
     * Saves every device row, not only renamed ones, as one JSON array that replaces the previous
     * value; nicknames of devices missing from the current list are dropped at the next save.
     */
    private fun persistItems() {
        val toSave = ArrayList<WifiShareInfoItem>()
        for (item in items) {
            if (item is WifiShareInfoItem) {
                toSave.add(item)
            }
        }
        SPHelper.getInstance().putString("WIFI_SHARE_INFO", JsonUtil.toJson(toSave))
    }

    /**
     * Two row types: 0 for WifiShareInfoItem with item_wifi_share_info, and 1 for
     * WifiShareInfoItemSpace with item_wifi_share_info_device; these ids must match getItemType in
     * the two item classes.
     */
    private inner class WifiShareInfoAdapter constructor(data: List<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        protected fun bindItem(helper: BaseViewHolder, itemEntity: MultiItemEntity) {
            // Spacer rows carry no data, so only type 0 is bound.
            if (itemEntity.itemType == 0) {
                val item: WifiShareInfoItem = itemEntity as WifiShareInfoItem
                // A non-empty nickname wins; otherwise defaultName is shown.
                val title: String = if (TextUtils.isEmpty(item.nickName)) {
                    item.defaultName
                } else {
                    item.nickName
                }
                val kind = item.kind
                // Each kind picks its icon; the divider is hidden only for the gateway row.
                if (kind == WifiShareInfoItem.selfType()) {
                    helper.setImageResource(
                        AppR.id.ivWifiShare,
                        R.drawable.according_to_wifi_icon_history
                    )
                    helper.setVisible(AppR.id.viewLine, true)
                } else if (kind == WifiShareInfoItem.apType()) {
                    helper.setImageResource(
                        AppR.id.ivWifiShare,
                        R.drawable.according_to_wifi_icon_waylan
                    )
                    helper.setVisible(AppR.id.viewLine, false)
                } else if (kind == WifiShareInfoItem.unknownType()) {
                    helper.setImageResource(
                        AppR.id.ivWifiShare,
                        R.drawable.according_to_wifi_icon_frame
                    )
                    helper.setVisible(AppR.id.viewLine, true)
                }
                helper.setText(AppR.id.tvDevice, title)
                val llWifiInfo: LinearLayout? =
                    helper.getView<View>(AppR.id.ll_wifi_info) as LinearLayout
                // The listener is set again on every bind and captures this binding's item and
                // holder.
                llWifiInfo!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        reportEvent("WiFiSafety_Result_Device_Detail_Show")

                        // Only one dialog is kept: the previous one is dismissed before the field
                        // is replaced.
                        if (dialog != null) {
                            dialog!!.dismissDialog()
                        }
                        dialog = WifiDeviceInfoDialog()
                        dialog?.bind(item, object : OnConfirmListener {
                            override fun onConfirm(nickName: String) {
                                item.nickName = nickName
                                // adapterPosition is read at confirm time, so it gives the
                                // holder's position at that moment.
                                notifyItemChanged(helper.adapterPosition)
                                // Saving right away stores the new nickname under its MAC for the
                                // next applySavedNames.
                                persistItems()
                            }
                        })
                        dialog?.showDialog(supportFragmentManager)
                    }
                })
                helper.setText(AppR.id.tvIP, item.address)
            }
        }

        init {
            addItemType(0, R.layout.item_wifi_share_info)
            addItemType(1, R.layout.item_wifi_share_info_device)
        }

        override fun convert(helper: BaseViewHolder, itemEntity: MultiItemEntity) {
            bindItem(helper, itemEntity)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        initTitleBar()
        this.rootView.setBackgroundColor(
            ContextCompat.getColor(this,
                R.color.colorBackground))
        this.titleBar.setBackgroundColorResource(
            ContextCompat.getColor(this,
                R.color.colorBackground))
        this.titleBar.setSubPageTitle(R.string.text_device_information)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wifi_share_info
    }

    class WifiShareInfoItem : MultiItemEntity {
        var nickName: String = ""
        var defaultName: String = ""
        var address: String = ""
        var macAddress: String = ""
        /**
         * Defaults to the self kind until a caller sets it.
         */
        var kind: Int =
            selfType
        /**
         * Every device row reports type 0 whatever its kind; kind only changes the icon and the
         * divider.
         */
        override fun getItemType(): Int {
            return 0
        }

        /**
         * Kind codes are 0 for self, 1 for the gateway and 2 for an unknown ARP device, read
         * through the functions below.
         */
        companion object {
            private val selfType = 0
            private var apType = 1
            private var unknownType = 2
            fun selfType(): Int {
                return selfType
            }

            fun apType(): Int {
                return apType
            }

            fun unknownType(): Int {
                return unknownType
            }
        }
    }

    /**
     * A spacer row of type 1; it carries no data and is skipped wherever code checks for
     * WifiShareInfoItem.
     */
    class WifiShareInfoItemSpace : MultiItemEntity {
        override fun getItemType(): Int {
            return 1
        }
    }

    companion object
}
