/*
 * Builds one permission-status card for a permission screen, choosing a layout and its rows from
 * the mode given at construction. All the work happens once during init. Each row checks the
 * current grant state and shows either a checked status icon or an open prompt. Only rows that
 * need action, plus the granted self-start and background rows, get click listeners. A click may
 * log analytics events, set FloatWindow.status, open a system settings screen and, 500 ms later, a
 * guide overlay, then reports to the StatusCallBack with either a mode constant or an action
 * constant from the companion.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.widget

import android.Manifest
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.android.pelrivik.statistics.UpEventUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.R
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.dialog.PermissionUserConfirmDialog
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.CleanPermissionHelper
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getAccessibilityDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getBackgroundPopDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getGrantedPermissions
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getNotificationDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getSelfStartName
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getUsageStatsDescription
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.hasDataMonitorPermission
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.openBackgroundPopSettings
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBaseActivity
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.PermissionsHelper
import com.pelrivik.android.base.utils.SPHelper
import kotlinx.android.synthetic.main.layout_permission_device_accelerate.view.*
import kotlinx.android.synthetic.main.layout_permission_device_self_start.view.*
import kotlinx.android.synthetic.main.layout_permission_device_storage.view.*
import kotlinx.android.synthetic.main.layout_permission_device_storage.view.tvTitle
import kotlinx.android.synthetic.main.layout_permission_wifi_safety.view.*

class PermissionControllView constructor(
    activity: RxBaseActivity,
    mode: Int,
    needDisplayBackgroundPermission: Boolean,
    statusCallBack: StatusCallBack
) : FrameLayout(activity) {

    // The settings launchers, the storage and notification checks, and the confirm dialog's
    // fragment manager all use this nullable activity. If it is cleared later, the dialog is
    // skipped and the settings helpers receive null.
    var activity: RxBaseActivity? = activity
    // Only initView reads mode, during init, so assigning it afterwards changes nothing on screen.
    var mode: Int = mode
    // Listeners read this property when clicked, not the constructor argument, so setting it to
    // null later silences every row's report.
    var statusCallBack: StatusCallBack? = statusCallBack
    // Read only during init; it decides whether the background row exists in self-start mode.
    var needDisplayBackgroundPermission: Boolean = needDisplayBackgroundPermission
    // Assigned only inside showPermissionConfirm when the ROM check passes; reading it before that
    // throws UninitializedPropertyAccessException.
    private lateinit var permissionConfirmDialog: PermissionUserConfirmDialog


    init {
        // Everything is decided here in the constructor, so the card shows the grant state at
        // creation time and does not refresh by itself.
        initView()
    }

    // Dispatches on mode through a plain if/else chain. A value outside the companion's 0 to 5
    // matches no branch and leaves the FrameLayout empty. Each branch inflates its layout into
    // this view before touching the synthetic view properties, because those find views by id
    // among the inflated children.
    private fun initView() {
        if (mode == selfStartMode) {
            FrameLayout.inflate(
                context,
                R.layout.layout_permission_device_self_start,
                this
            )
            tvTitleSelfStart.text =
                context.getString(R.string.Permissionmanagement_Necessarypermissions1Content1)
            tvNameSelfStart.text = getSelfStartName(context)
            tvPermissionAccessibility.text = getAccessibilityDescription(context)
            tvPermissionBackground.text = getBackgroundPopDescription(context)
            // The self-start row appears only when CleanPermissionHelper reports an auto-start
            // setting to offer. Whether it counts as allowed comes from the stored
            // "background_auto_start_is_allowed" preference, false by default, not from a system
            // query.
            if (CleanPermissionHelper.hasAutoStartPermission()) {
                vgRowSelfStart.visibility = View.VISIBLE
                if (SPHelper.getInstance().getBoolean("background_auto_start_is_allowed", false)) {
                    ivLogoSelfStart.setImageResource(R.drawable.permission_controll_view_0215)
                    ivStatusSelfStart.visibility = View.VISIBLE
                    tvStatusOpenSelfStart.visibility = View.GONE
                    ivStatusSelfStart.setImageResource(R.drawable.permission_controll_view_0226)
                    // Even in the allowed state the row stays clickable and reports selfStartMode
                    // (0), but it logs no events and sets no FloatWindow.status.
                    vgRowSelfStart.setOnClickListener {
                        statusCallBack?.onStatusChanged(
                            this@PermissionControllView,
                            selfStartMode
                        )
                    }
                } else {
                    ivLogoSelfStart.setImageResource(R.drawable.permission_controll_view_0214)
                    ivStatusSelfStart.visibility = View.GONE
                    tvStatusOpenSelfStart.visibility = View.VISIBLE
                    vgRowSelfStart.setOnClickListener {
                        UpEventUtil.uploadEvent(
                            "PermissionManagement_Atuo_Open_Click",
                            context
                        )
                        UpEventUtil.uploadEvent(
                            "PermissionManagement_Atuo_PermissionGuide_Show",
                            context
                        )
                        // Unlike the accessibility and background rows, this one opens no settings
                        // screen itself. It only logs, stores the event name in FloatWindow.status
                        // and leaves the rest to the callback.
                        FloatWindow.status = (
                            "PermissionManagement_Atuo_PermissionGuide_Light_Click"
                        )
                        statusCallBack?.onStatusChanged(
                            this@PermissionControllView,
                            selfStartMode
                        )
                    }
                }
            } else {
                vgRowSelfStart.visibility = View.GONE
            }
            // The list to open is read once and shared by the accessibility and background rows
            // below.
            val allowList = getGrantedPermissions(context)
            // When the list holds the accessibility entry, the row shows the open prompt and
            // becomes clickable. When it does not, the row shows the checked icon and gets no
            // listener, so clicking it does nothing.
            if (allowList.contains(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)) {
                ivAccessibility.setImageResource(
                    R.drawable.permission_controll_view_021a
                )
                tvAccessibilityOpen.visibility = View.VISIBLE
                ivStatusAccessibility.visibility = View.GONE
                vgRowAccessibility.setOnClickListener {
                    UpEventUtil.uploadEvent(
                        "PermissionManagement_Permission3_Click",
                        context
                    )
                    UpEventUtil.uploadEvent(
                        "PermissionManagement_Permission3_Guide_Show",
                        context
                    )
                    // The status is set before toOpenSettingsAndShowGuideAccelerate runs, and the
                    // overlay that call posts appears 500 ms later, so the overlay sees this
                    // value.
                    FloatWindow.status = (
                        "PermissionManagement_Permission3_GuideLight_Click"
                    )
                    toOpenSettingsAndShowGuideAccelerate(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
                    // Reports accessibilityAction (21), not a mode, so the handler can tell this
                    // row apart from the selfStartMode (0) row on the same card.
                    statusCallBack?.onStatusChanged(
                        this@PermissionControllView,
                        PermissionControllView.accessibilityAction
                    )
                }
            } else {
                ivAccessibility.setImageResource(
                    R.drawable.permission_controll_view_021b
                )
                tvAccessibilityOpen.visibility = View.GONE
                ivStatusAccessibility.visibility = View.VISIBLE
                ivStatusAccessibility.setImageResource(
                    R.drawable.ic_choose
                )
            }
            // The background row exists only when the caller asked for it. Otherwise it stays
            // hidden whatever the list to open holds.
            if (needDisplayBackgroundPermission) {
                vgRowBackground.visibility = View.VISIBLE
                // "BACKGROUND_POP" is a plain string key, not a Manifest permission.
                // toOpenSettingsAndShowGuideAccelerate matches the same literal to pick the
                // background-pop settings and the back-pop overlay.
                if (allowList.contains("BACKGROUND_POP")) {
                    ivBackground.setImageResource(
                        R.drawable.permission_controll_view_021c
                    )
                    tvBackgroundOpen.visibility = View.VISIBLE
                    ivStatusBackground.visibility = View.GONE
                    vgRowBackground.setOnClickListener {
                        UpEventUtil.uploadEvent(
                            "PermissionManagement_Permission5_Click",
                            context
                        )
                        UpEventUtil.uploadEvent(
                            "PermissionManagement_Permission5_Guide_Show",
                            context
                        )
                        FloatWindow.status = (
                            "PermissionManagement_Permission5_GuideLight_Click"
                        )
                        // The order is: settings and the delayed guide first, then the confirm
                        // dialog (only on some ROMs), then the callback with backgroundAction
                        // (22).
                        toOpenSettingsAndShowGuideAccelerate("BACKGROUND_POP")
                        showPermissionConfirm()
                        statusCallBack?.onStatusChanged(
                            this@PermissionControllView,
                            backgroundAction
                        )
                    }
                } else {
                    ivBackground.setImageResource(
                        R.drawable.permission_controll_view_021d
                    )
                    tvBackgroundOpen.visibility = View.GONE
                    ivStatusBackground.visibility = View.VISIBLE
                    ivStatusBackground.setImageResource(
                        R.drawable.permission_controll_view_0226
                    )
                    // Unlike the other granted rows, this one stays clickable and follows the same
                    // settings, dialog and callback path, without the analytics events and status
                    // string.
                    vgRowBackground.setOnClickListener {
                        toOpenSettingsAndShowGuideAccelerate("BACKGROUND_POP")
                        showPermissionConfirm()
                        statusCallBack?.onStatusChanged(
                            this@PermissionControllView,
                            backgroundAction
                        )
                    }
                }
            } else {
                vgRowBackground.visibility = View.GONE
            }
        } else if (mode == storageMode) {
            // The storage, notification and data-monitor modes share this layout and its tvTitle,
            // tvName, ivLogo, ivStatus, tvStatusOpen and vgRow ids; only the texts, icons, check
            // and reported value differ. The imported synthetic tvTitle resolves by id, so it also
            // works for the wifi layout below.
            FrameLayout.inflate(
                context,
                R.layout.layout_permission_device_storage,
                this
            )
            //permission storage
            tvTitle.text = createHighlightedText(
                R.string.Permissionmanagement_Junkfiles1,
                R.string.Permissionmanagement_Junkfiles2
            )
            tvName.text =
                context.getString(R.string.Selfstarting_StoragePermission1)
            // Both storage permissions must be granted for the checked state. If either is
            // missing, the row shows the open prompt and its click reports storageMode (1),
            // leaving the request to the handler.
            if (PermissionsHelper.hasPermissions(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                ivLogo.setImageResource(R.drawable.permission_controll_view_0217)
                ivStatus.visibility = View.VISIBLE
                tvStatusOpen.visibility = View.GONE
                ivStatus.setImageResource(
                    R.drawable.ic_choose
                )
            } else {
                ivLogo.setImageResource(R.drawable.permission_controll_view_0216)
                ivStatus.visibility = View.GONE
                tvStatusOpen.visibility = View.VISIBLE
                vgRow.setOnClickListener {
                    statusCallBack?.onStatusChanged(
                        this@PermissionControllView,
                        storageMode
                    )
                }
            }
        } else if (mode == accelerateMode) {
            // Here the list is read before inflating, and only the usage-stats entry is consulted.
            val allowList = getGrantedPermissions(context)
            FrameLayout.inflate(
                context,
                R.layout.layout_permission_device_accelerate,
                this
            )
            //permission accelerate
            tvTitleAccelerate.text = createHighlightedText(
                R.string.Permissionmanagement_Boostphone1,
                R.string.Permissionmanagement_Boostphone2
            )
            tvPermissionUsage.text = getUsageStatsDescription(context)
            if (allowList.contains(Manifest.permission.PACKAGE_USAGE_STATS)) {
                ivUsage.setImageResource(
                    R.drawable.permission_controll_view_0218
                )
                tvStatusUsageOpen.visibility = View.VISIBLE
                ivStatusUsage.visibility = View.GONE
                vgRowUsage.setOnClickListener {
                    // The settings screen opens and the callback fires before the events are
                    // logged and the status is set. The guide still sees the status because its
                    // overlay is posted 500 ms later, after this listener returns.
                    toOpenSettingsAndShowGuideAccelerate(Manifest.permission.PACKAGE_USAGE_STATS)
                    statusCallBack?.onStatusChanged(
                        this@PermissionControllView,
                        usageAction
                    )

                    UpEventUtil.uploadEvent(
                        "PermissionManagement_Permission2_Click",
                        context
                    )
                    UpEventUtil.uploadEvent(
                        "PermissionManagement_Permission2_Guide_Show",
                        context
                    )
                    FloatWindow.status = (
                        "PermissionManagement_Permission2_GuideLight_Click"
                    )
                }
            } else {
                ivUsage.setImageResource(
                    R.drawable.permission_controll_view_0219
                )
                tvStatusUsageOpen.visibility = View.GONE
                ivStatusUsage.visibility = View.VISIBLE
                ivStatusUsage.setImageResource(
                    R.drawable.ic_choose
                )
            }
        } else if (mode == notificationMode) {
            FrameLayout.inflate(
                context,
                R.layout.layout_permission_device_storage,
                this
            )
            //permission notification
            tvTitle.text = createHighlightedText(
                R.string.Permissionmanagement_Notificationbarcleanup1,
                R.string.Permissionmanagement_Notificationbarcleanup2
            )
            tvName.text = getNotificationDescription(context)
            // Notification access is checked with PermissionsHelper.hasPermissions, not with the
            // list the accessibility and usage rows use.
            if (PermissionsHelper.hasPermissions(
                    activity,
                    Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE
                )
            ) {
                ivLogo.setImageResource(R.drawable.permission_controll_view_021f)
                ivStatus.visibility = View.VISIBLE
                tvStatusOpen.visibility = View.GONE
                ivStatus.setImageResource(
                    R.drawable.ic_choose
                )
            } else {
                ivLogo.setImageResource(R.drawable.permission_controll_view_021e)
                ivStatus.visibility = View.GONE
                tvStatusOpen.visibility = View.VISIBLE
                vgRow.setOnClickListener {
                    UpEventUtil.uploadEvent(
                        "PermissionManagement_Permission4_Click",
                        context
                    )
                    UpEventUtil.uploadEvent(
                        "PermissionManagement_Permission4_Guide_Show",
                        context
                    )
                    FloatWindow.status = (
                        "PermissionManagement_Permission4_GuideLight_Click"
                    )
                    // Opens notification-listener settings through CleanPermissionHelper and
                    // reports notificationMode (3) itself rather than a separate action value.
                    toOpenSettingsAndShowGuideNotificationControll()
                    statusCallBack?.onStatusChanged(
                        this@PermissionControllView,
                        notificationMode
                    )
                }
            }
        } else if (mode == dataMonitorMode) {
            FrameLayout.inflate(
                context,
                R.layout.layout_permission_device_storage,
                this
            )
            //permission dataMonitorMode
            tvTitle.text = createHighlightedText(
                R.string.Permissionmanagement_DataMonitoring1,
                R.string.Permissionmanagement_DataMonitoring2
            )
            tvName.text =
                context.getString(R.string.Permissionmanagement_DataMonitoring3)
            // hasDataMonitorPermission decides the state. An unchecked row only reports
            // dataMonitorMode (4) and opens nothing here.
            if (hasDataMonitorPermission(context)) {
                ivLogo.setImageResource(R.drawable.permission_controll_view_0221)
                ivStatus.visibility = View.VISIBLE
                tvStatusOpen.visibility = View.GONE
                ivStatus.setImageResource(
                    R.drawable.ic_choose
                )
            } else {
                ivLogo.setImageResource(R.drawable.permission_controll_view_0220)
                ivStatus.visibility = View.GONE
                tvStatusOpen.visibility = View.VISIBLE
                vgRow.setOnClickListener {
                    statusCallBack?.onStatusChanged(
                        this@PermissionControllView,
                        dataMonitorMode
                    )
                }
            }
        } else if (mode == wifiSafetyMode) {
            // The wifi card has two independent rows: location service and location permission.
            // Each is checked separately, so one can show checked while the other prompts.
            FrameLayout.inflate(
                context,
                R.layout.layout_permission_wifi_safety,
                this
            )
            //permission location
            tvTitle.text = createHighlightedText(
                R.string.Permissionmanagement_WiFiSafety1,
                R.string.Permissionmanagement_WiFiSafety2
            )
            // Checks whether the device location service is switched on, which is separate from
            // the app's permission. When it is off, the row's click reports serviceAction (23).
            if (PermissionsHelper.isLocationServiceEnabled(
                    context
                )
            ) {
                ivSerivce.setImageResource(
                    R.drawable.permission_controll_view_0223
                )
                ivStatusSerivce.visibility = View.VISIBLE
                ivStatusSerivce.setImageResource(R.drawable.ic_choose)
                tvSerivceOpen.visibility = View.GONE
            } else {
                ivSerivce.setImageResource(R.drawable.permission_controll_view_0222)
                ivStatusSerivce.visibility = View.GONE
                tvSerivceOpen.visibility = View.VISIBLE
                vgRowService.setOnClickListener {
                    statusCallBack?.onStatusChanged(
                        this@PermissionControllView,
                        serviceAction
                    )
                }
            }
            // Both coarse and fine location must be granted for the checked state; otherwise the
            // click reports locationAction (24).
            if (PermissionsHelper.hasPermissions(
                    context,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                ivLocation.setImageResource(
                    R.drawable.permission_controll_view_0225
                )
                ivStatusLocation.visibility = View.VISIBLE
                ivStatusLocation.setImageResource(R.drawable.ic_choose)
                tvLocationOpen.visibility = View.GONE
            } else {
                ivLocation.setImageResource(R.drawable.permission_controll_view_0224)
                ivStatusLocation.visibility = View.GONE
                tvLocationOpen.visibility = View.VISIBLE
                vgRowLocation.setOnClickListener {
                    statusCallBack?.onStatusChanged(
                        this@PermissionControllView,
                        locationAction
                    )
                }
            }
        }
    }

    // Offers a confirm dialog after the background-pop settings open. Its confirm button dismisses
    // it and stores "open_background_pop_permission" as true in SPHelper. Its not-sure button
    // opens those settings and the guide again.
    private fun showPermissionConfirm() {
        // && binds tighter than ||, so this reads as (pop-permission ROM and SDK below Lollipop)
        // or pop-confirm ROM. A pop-confirm ROM shows the dialog at any SDK level. A
        // pop-permission ROM on SDK 21 shows it only if it is also a pop-confirm ROM.
        if (DeviceUtils.isPopPermissionRom() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || DeviceUtils.isPopConfirmRom()) {
            // Each call replaces the field with a new dialog, so the listeners below act on the
            // instance being shown.
            permissionConfirmDialog = PermissionUserConfirmDialog()
            permissionConfirmDialog.setContent3Desc()
            permissionConfirmDialog.setNotSureClick {
                toOpenSettingsAndShowGuideAccelerate("BACKGROUND_POP")
            }
            permissionConfirmDialog.setConfirmClick {
                permissionConfirmDialog.dismiss()
                SPHelper.getInstance()
                    .putBoolean("open_background_pop_permission", true)
            }
            if (!permissionConfirmDialog.isAdded) {
                // With no activity or a finishing one, the dialog is skipped silently, while the
                // caller's callback still fires afterwards.
                activity?.supportFragmentManager?.let {
                    if (!activity!!.isFinishing) {
                        permissionConfirmDialog.show(it, "123")
                    }
                }
            }
        }
    }

    // Fills the %s in the startRes text with the keywordRes text and colors the inserted keyword
    // with R.color.t3. Example: content "Clean %s now" and keyword "junk" give "Clean junk now",
    // placeholderIndex 6 and a span from 6 to 10 covering "junk". replace substitutes every %s,
    // but only the first one is colored; its offset holds because nothing before the first %s
    // changes.
    private fun createHighlightedText(startRes: Int, keywordRes: Int): SpannableString {
        val content = context.getString(startRes)
        val keyword = context.getString(keywordRes)

        val placeholderIndex = content.indexOf("%s")
        val replaceText = content.replace("%s", keyword)

        val spannableString = SpannableString(replaceText)

        val context = this.context ?: BaseApp.getInstance().getContext()
        val highlightColor = ContextCompat.getColor(context, R.color.t3)
        val colorSpan = ForegroundColorSpan(highlightColor)

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the keyword uncolored.
        spannableString.setSpan(
            colorSpan,
            placeholderIndex,
            placeholderIndex + keyword.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    // Public, so callers outside this view can reuse it. It maps a key to a settings screen:
    // "BACKGROUND_POP" goes through openBackgroundPopSettings, and the two Manifest names go
    // through PermissionsHelper. Any other key opens nothing, but the guide is still posted and
    // shows the general permission overlay.
    fun toOpenSettingsAndShowGuideAccelerate(permission: String) {
        when (permission) {
            "BACKGROUND_POP" -> {
                openBackgroundPopSettings(activity)
            }

            Manifest.permission.PACKAGE_USAGE_STATS -> {
                PermissionsHelper.openUsageAccessSettings(activity, 0)
            }

            Manifest.permission.BIND_ACCESSIBILITY_SERVICE -> {
                PermissionsHelper.openAccessibilitySettings(activity, 0)
            }
        }
        // Show the guide overlay once the settings screen has opened
        BaseApp.postDelayed({
            // Only the background-pop key gets its own overlay; usage, accessibility and unknown
            // keys share showPermissionView. Both overlays get the application context from
            // BaseApp rather than the activity.
            if (permission == "BACKGROUND_POP") {
                FloatWindow.showPermissionViewBackPop(
                    BaseApp.getInstance().getContext()
                )
            } else {
                FloatWindow.showPermissionView(
                    BaseApp.getInstance().getContext()
                )
            }
        }, 500L)
    }

    // Follows the same open-then-guide sequence as toOpenSettingsAndShowGuideAccelerate, fixed to
    // notification-listener settings and the general overlay, with the same 500 ms delay.
    private fun toOpenSettingsAndShowGuideNotificationControll() {
        CleanPermissionHelper.openNotificationListenerSettings(
            activity,
            0
        )
        BaseApp.postDelayed({
            FloatWindow.showPermissionView(BaseApp.getInstance().getContext())
        }, 500L)
    }

    // The view passes itself and one Int that is either a mode constant (0 to 5) or an action
    // constant (20 to 24), so handlers must check it against both sets.
    interface StatusCallBack {
        fun onStatusChanged(view: PermissionControllView, mode: Int)
    }

    // Modes pick the card layout; actions name single rows that have no mode of their own. The two
    // ranges don't overlap, which keeps the callback's Int unambiguous. Only selfStartMode is a
    // val; reassigning any of the vars changes both the matching in initView and the values
    // reported afterwards.
    companion object {
        val selfStartMode = 0
        var storageMode = 1
        var accelerateMode = 2
        var notificationMode = 3
        var dataMonitorMode = 4
        var wifiSafetyMode = 5

        var usageAction = 20
        var accessibilityAction = 21
        var backgroundAction = 22
        var serviceAction = 23
        var locationAction = 24
    }
}
