package com.master.phone.cleaner.cleanapp.speed.booster.cooler.util

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import androidx.fragment.app.Fragment
import com.android.vending.billing.utils.Purchase
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.CheckLoginCommand
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.DataManager
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.GameCenterCategoryListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.WifiInfo
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GameCenterCategoryListRequest
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.model.GooglePayVerifyReceiptModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.FeedbackModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.PromotionAppListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.PromotionAppModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.SubscriptionListModel
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.UserLevelModel
import com.pelrivik.android.base.BaseApp
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserHelper
import com.pelrivik.android.base.net.model.ResponseModel
import com.pelrivik.android.base.utils.SPHelper
import com.pelrivik.android.base.utils.TimeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import java.io.File
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.GooglePayVerifyReceiptModel as VerifyReply

// The app server's requests made outside DataManager's screens: start-up data, sign-in,
// promotions, feedback, purchase checks, the game center and the Wi-Fi report. Each runs in the
// background and answers on the main thread; failures are logged and reported to the callback.

private const val TAG = "NetDataUtil"
private const val PENDING_RECEIPT_KEY = "pending_pay_receipt"
private const val WIFI_REPORT_DAY_KEY = "wifi_info_report_day"
private const val GAME_CENTER_KEY = "game_center_category_list"

/** Fetches what the app needs from the server at start. */
fun requestNetData() {
    fetchConfig()
    checkLogin()
    fetchPromotionApps()
    fetchCleanResultPromotions()
}

/**
 * Refreshes the stored user from the server, and VIP from the level the server gives the user
 * (user_level, expire_time in milliseconds): VIP only while the level is above 0 and not expired.
 * Then tells the screens through [CheckLoginCommand].
 */
fun checkLogin() {
    DataManager.getInstance().request<ResponseModel<JsonObject>>("user/info", null, object : TypeToken<ResponseModel<JsonObject>>() {}.type)
        .subscribeOn(Schedulers.io())
        .subscribe({ reply ->
            if (reply.success && reply.data != null) {
                SPHelper.getInstance().putObject(UserHelper.USER_KEY, reply.data)
                val level = JsonUtil.fromJson(UserLevelModel::class.java, reply.data.toString())
                UserHelper.setVip(level.memberlevel > 0 && level.expireTime > System.currentTimeMillis())
                RxBus.getDefault().post(CheckLoginCommand())
            }
        }, { LogUtil.log(TAG, "checkLogin failed: $it") })
}

/** Stores the app promoted on the home screen and the one offered from the floating ball. */
fun fetchPromotionApps() {
    fetchPromotion("home") { apps -> storeFirst("promotionapp", apps) }
    fetchPromotion("float_ball") { apps -> storeFirst("PromotionFloatBallApp", apps) }
}

/** Stores the apps promoted on the clean result screens. */
fun fetchCleanResultPromotions() {
    fetchPromotion("clean_result") { apps -> SPHelper.getInstance().putObject("clean_result_promotions", apps) }
}

private fun fetchPromotion(type: String, store: (PromotionAppListModel) -> Unit) {
    DataManager.getInstance().request<PromotionAppListModel>("promotion/apps", PromotionAppModel(type), null, PromotionAppListModel::class.java)
        .subscribeOn(Schedulers.io())
        .subscribe({ if (it.success) store(it) }, { LogUtil.log(TAG, "promotions $type failed: $it") })
}

private fun storeFirst(key: String, apps: PromotionAppListModel) {
    if (apps.data.isEmpty()) {
        SPHelper.getInstance().remove(key)
    } else {
        SPHelper.getInstance().putObject(key, apps.data[0])
    }
}

/**
 * Sends feedback: the text, the contact address, where it was given ([source]), the answers
 * picked and photos. The listener hears the start, then success or failure.
 */
fun submitFeedback(context: Context?, content: String?, email: String?, source: String?,
                   questions: List<String>?, photos: List<File>?, listener: OnFeedbackListener?) {
    listener?.onFeedbackStart()
    val metrics = (context ?: BaseApp.getInstance().context).resources.displayMetrics
    val feedback = FeedbackModel().apply {
        module = source
        this.content = content
        contactInfo = email
        screen = "${metrics.widthPixels}x${metrics.heightPixels}"
        dpi = metrics.densityDpi
        cpuModel = Build.HARDWARE
        ram = Runtime.getRuntime().maxMemory().toString()
        this.questions = questions
    }
    val body = com.master.phone.cleaner.cleanapp.speed.booster.cooler.data.net.model.RequestModel()
    body.setData(JsonUtil.toJson(feedback))
    DataManager.getInstance().request<ResponseModel<Any>>("feedback", body, photos, object : TypeToken<ResponseModel<Any>>() {}.type)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (it.success) listener?.onFeedbackSuccess() else listener?.onFeedbackFailure()
        }, {
            LogUtil.log(TAG, "feedback failed: $it")
            listener?.onFeedbackFailure()
        })
}

/**
 * Has the server check a purchase (VIP then follows from [checkLogin]); when no answer comes the
 * receipt is kept for [retryGooglePayVerifyReceipt] and the callback gets null.
 */
fun googlePayVerifyReceipt(receipt: Purchase?, resultCall: GooglePayVerifyReceiptCallback? = null, loadingCall: Fragment? = null) {
    if (receipt == null) {
        resultCall?.onVerifyResult(null)
        return
    }
    verifyReceipt(receipt.originalJson, receipt.itemType) { verified ->
        if (loadingCall == null || loadingCall.isAdded) {
            resultCall?.onVerifyResult(verified)
        }
    }
}

/** Checks a purchase kept because its check got no answer. */
fun retryGooglePayVerifyReceipt() {
    val pending = SPHelper.getInstance().getString(PENDING_RECEIPT_KEY, "")
    if (pending.isNullOrEmpty()) {
        return
    }
    val saved = JSONObject(pending)
    verifyReceipt(saved.getString("json"), saved.optString("type")) {}
}

private fun verifyReceipt(purchaseJson: String, itemType: String?, done: (Boolean?) -> Unit) {
    val json = JSONObject(purchaseJson)
    val model = GooglePayVerifyReceiptModel().apply {
        package_name = json.optString("packageName")
        product_id = json.optString("productId")
        purchase_token = json.optString("purchaseToken")
        develop_payload = json.optString("developerPayload")
        auto_renewing = json.optBoolean("autoRenewing")
        purchase_time = json.optLong("purchaseTime")
        purchase_state = json.optInt("purchaseState")
        product_type = if (itemType == "subs") 1 else 0
        order_id = json.optString("orderId")
    }
    DataManager.getInstance().request<VerifyReply>("pay/verify", model, VerifyReply::class.java)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            SPHelper.getInstance().remove(PENDING_RECEIPT_KEY)
            done(it.success)
        }, {
            LogUtil.log(TAG, "receipt check failed: $it")
            SPHelper.getInstance().putString(PENDING_RECEIPT_KEY, JSONObject().put("json", purchaseJson).put("type", itemType).toString())
            done(null)
        })
}

/** Loads the subscription plans; on failure the asking screen is told to close. */
fun subscriptionGetItems(resultCall: SubscriptionGetItemsCallback? = null, loadingCall: Fragment? = null) {
    DataManager.getInstance().request<SubscriptionListModel>("subscription/items", null, SubscriptionListModel::class.java)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (loadingCall != null && !loadingCall.isAdded) return@subscribe
            if (it.success && it.data.isNotEmpty()) resultCall?.onItemsLoaded(it.data) else resultCall?.notifyDismissListener()
        }, {
            LogUtil.log(TAG, "subscription items failed: $it")
            if (loadingCall == null || loadingCall.isAdded) resultCall?.notifyDismissListener()
        })
}

/**
 * Loads the game center's banners and categories and keeps them. When loading fails the kept
 * ones are shown, and the callback learns whether there were any.
 */
fun gameCenterCategoryList(activity: Activity?, fragment: Fragment?, callback: GameCenterCategoryListCallback?) {
    DataManager.getInstance().request<GameCenterCategoryListModel>("game/categories", GameCenterCategoryListRequest(1), GameCenterCategoryListModel::class.java)
        .map { if (!it.success || it.data == null) throw IllegalStateException("no categories") else it }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            SPHelper.getInstance().putObject(GAME_CENTER_KEY, it)
            if (isShowing(activity, fragment)) {
                callback?.onCategoryListLoaded(it.data?.banner_items?.toMutableList(), it.data?.category_items?.toMutableList())
            }
        }, {
            LogUtil.log(TAG, "game center failed: $it")
            if (!isShowing(activity, fragment)) return@subscribe
            val cached = SPHelper.getInstance().getObject(GAME_CENTER_KEY, GameCenterCategoryListModel::class.java)
            if (cached?.data != null) {
                callback?.onCategoryListLoaded(cached.data?.banner_items?.toMutableList(), cached.data?.category_items?.toMutableList())
            }
            callback?.onCategoryListError(cached?.data != null)
        })
}

private fun isShowing(activity: Activity?, fragment: Fragment?): Boolean =
    (activity == null || !activity.isFinishing) && (fragment == null || fragment.isAdded)

/** Reports the Wi-Fi networks in range, once a day unless [force]d. */
fun uploadWifiInfo(force: Boolean = false) {
    val today = TimeUtil.formatDate(System.currentTimeMillis())
    if (!force && today == SPHelper.getInstance().getString(WIFI_REPORT_DAY_KEY, "")) {
        return
    }
    val wifiManager = BaseApp.getInstance().context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    val networks = try {
        wifiManager.scanResults.map { WifiInfo(it.SSID, it.capabilities, it.level) }
    } catch (e: SecurityException) {
        return
    }
    if (networks.isEmpty()) {
        return
    }
    DataManager.getInstance().request<ResponseModel<Any>>("wifi/report", networks, object : TypeToken<ResponseModel<Any>>() {}.type)
        .subscribeOn(Schedulers.io())
        .subscribe({
            if (it.success) SPHelper.getInstance().putString(WIFI_REPORT_DAY_KEY, today)
        }, { LogUtil.log(TAG, "wifi report failed: $it") })
}
