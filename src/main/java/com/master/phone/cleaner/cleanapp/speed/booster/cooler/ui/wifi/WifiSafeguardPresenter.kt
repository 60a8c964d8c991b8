/*
 * Runs network checks for a Wi-Fi screen and sends each result to the bound view on the main
 * thread. checkConnection looks up the configured server's host by DNS. checkInternetFallback
 * makes up to four HTTP status requests, one after another, on an IO thread. It stores each Call
 * in a field so that cancel can abort it from another thread, and cancel also sets the shared
 * cancelled flag, which stops later stages and view updates. The speed test helper is created
 * lazily and reports back through the callback methods implemented here.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import android.content.Context

import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.OkHttpUtil
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.getServerUrl
import com.master.phone.cleaner.cleanapp.speed.booster.cooler.util.SpeedTestUtil
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.utils.L
import com.pelrivik.android.base.utils.ObjectUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.net.InetAddress

import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class WifiSafeguardPresenter(context: Context?, view: WifiSafeguardContract.View?) : BasePresenter<WifiSafeguardContract.View>(context, view), WifiSafeguardContract.Presenter, SpeedTestUtil.OnSpeedCallBack {
    private var speedTestUtil: SpeedTestUtil? = null
    /**
     * Each field holds the latest Call of its stage so cancel can abort a request still in flight,
     * and each new check run replaces it.
     */
    private var googleCall: Call? = null
    private var baiduCall: Call? = null
    private var facebookCall: Call? = null
    private var taobaoCall: Call? = null
    /**
     * Set by cancel and cleared at the start of each fallback check; while true, remaining stages
     * are skipped and results are not shown.
     */
    private var cancelled: Boolean = false

    override fun checkConnection() {
        Observable.create(object : ObservableOnSubscribe<Boolean?> {
            @Throws(Exception::class)
            override fun subscribe(subscriber: ObservableEmitter<Boolean?>) {
                // Any failure, including a URL that toHttpUrl cannot parse, leaves isOK false
                // instead of erroring the stream.
                var isOK = false
                try {
                    isOK = ObjectUtils.isNotEmpty(InetAddress.getAllByName(getServerUrl().toHttpUrl().host))
                } catch (e: Exception) {
                }
                // One retry of the same lookup; a host that resolves to at least one address
                // counts as success.
                if (!isOK) {
                    try {
                        isOK = ObjectUtils.isNotEmpty(InetAddress.getAllByName(getServerUrl().toHttpUrl().host))
                    } catch (e: Exception) {
                    }
                }
                // Exactly one value is emitted and onComplete is never called, so the view gets
                // one result per check.
                subscriber.onNext(isOK)
            }
        }).compose(viewRef?.get()?.bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { o -> viewRef?.get()?.showDnsResult(o!!) }, Consumer { throwable ->
                    viewRef?.get()?.showDnsResult(false)
                    // Reached only if the chain itself fails, since lookup errors are caught
                    // above; the view still receives false.
                    L.error(throwable.message)
                })
    }

    override fun checkInternetFallback() {
        // Cleared here because cancel leaves it true, so an earlier cancel would otherwise hide
        // this run's result.
        cancelled = false
        // Requests each host in turn until one succeeds or the check is cancelled.
        Observable.create(object : ObservableOnSubscribe<Boolean?> {
            @Throws(Exception::class)
            override fun subscribe(subscriber: ObservableEmitter<Boolean?>) {
                val client: OkHttpClient = OkHttpUtil.getClient()
                val googleReq: Request = Request.Builder().url(getServerUrl().trimEnd('/') + "/status").get().build()
                googleCall = client.newCall(googleReq)
                var googleResp: Response? = null
                try {
                    // execute blocks this IO thread; the isCanceled check skips the request only
                    // if cancel ran after newCall.
                    if (googleCall?.isCanceled() == false) googleResp = googleCall?.execute()
                } catch (e: Exception) {
                }
                // Non-2xx responses and failed calls both count as not connected, and closing the
                // response releases its connection.
                var isConnected: Boolean = googleResp?.isSuccessful ?: false
                googleResp?.close()
                // After cancel, the current result is emitted at once and no further stage starts.
                if (cancelled) {
                    subscriber.onNext(isConnected)
                    return
                }
                // Runs only when the previous stage failed, so a success ends the sequence early.
                if (!isConnected) {
                    val baiduReq: Request = Request.Builder().url(getServerUrl().trimEnd('/') + "/status").get().build()
                    baiduCall = client.newCall(baiduReq)
                    var baiduResp: Response? = null
                    try {
                        if (baiduCall?.isCanceled() == false) baiduResp = baiduCall?.execute()
                    } catch (e: Exception) {
                    }
                    isConnected = baiduResp?.isSuccessful ?: false
                    baiduResp?.close()
                    if (cancelled) {
                        subscriber.onNext(isConnected)
                        return
                    }
                }
                if (!isConnected) {
                    val facebookReq = Request.Builder().url(getServerUrl().trimEnd('/') + "/status").get().build()
                    facebookCall = client.newCall(facebookReq)
                    var facebookResp: Response? = null
                    try {
                        if (facebookCall?.isCanceled() == false) facebookResp = facebookCall?.execute()
                    } catch (e: Exception) {
                    }
                    isConnected = facebookResp?.isSuccessful ?: false
                    facebookResp?.close()
                    if (cancelled) {
                        subscriber.onNext(isConnected)
                        return
                    }
                }
                if (!isConnected) {
                    val taobaoReq = Request.Builder().url(getServerUrl().trimEnd('/') + "/status").get().build()
                    taobaoCall = client.newCall(taobaoReq)
                    var taobaoResp: Response? = null
                    try {
                        if (taobaoCall?.isCanceled() == false) taobaoResp = taobaoCall?.execute()
                    } catch (e: Exception) {
                    }
                    isConnected = taobaoResp?.isSuccessful ?: false
                    taobaoResp?.close()
                }
                // Emits the last stage's outcome, which is true as soon as any stage succeeded.
                subscriber.onNext(isConnected)
            }
        }).compose(viewRef?.get()?.bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { o ->
                    if (!cancelled) {
                        // Results arriving after cancel are dropped so the view is not updated
                        // once the check was abandoned.
                        viewRef?.get()?.showNetworkResult(o!!)
                    }
                }, Consumer { throwable ->
                    if (!cancelled) {
                        viewRef?.get()?.showNetworkResult(false)
                    }
                    L.error(throwable.message)
                })
    }

    override fun cancel() {
        // The flag is set first so the IO thread stops before its next stage, even if no call is
        // in flight yet.
        cancelled = true
        // Cancelling an executing call makes execute throw, and the catch turns that into a false
        // result for that stage.
        if (googleCall?.isCanceled() == false) {
            googleCall?.cancel()
        }
        if (baiduCall?.isCanceled() == false) {
            baiduCall?.cancel()
        }
        if (facebookCall?.isCanceled() == false) {
            facebookCall?.cancel()
        }
        if (taobaoCall?.isCanceled() == false) {
            taobaoCall?.cancel()
        }
    }

    override fun startSpeedTest() {
        // The helper is created once and then reused by later start, stop and getSpeed calls.
        initSpeedTest()
        speedTestUtil?.startDownload()
    }

    private fun initSpeedTest() {
        if (speedTestUtil == null)
            speedTestUtil = SpeedTestUtil(context, this)
    }

    override fun stopSpeedTest() {
        // Does nothing if no test has been set up, because speedTestUtil stays null until
        // initSpeedTest.
        speedTestUtil?.cancelDownload()
    }

    override fun getSpeed(): Long {
        initSpeedTest()
        // Falls back to 0 only if the helper is still null after initSpeedTest.
        return speedTestUtil?.savedMaxSpeed ?: 0
    }

    override fun onAverageSpeed(averageSpeed: Long) {
        // Speed callbacks reach the view only while viewRef still holds one.
        viewRef?.get()?.showAverageSpeed(averageSpeed)
    }

    override fun onPeakSpeed(peakSpeed: Long) {

    }

    override fun onFinalSpeed(finalSpeed: Long) {
        viewRef?.get()?.showFinalSpeed(finalSpeed)
    }

    override fun onCurrentSpeed(speed: Long) {

    }
}
