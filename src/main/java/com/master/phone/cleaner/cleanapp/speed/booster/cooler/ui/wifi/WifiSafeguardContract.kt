/*
 * Declares the presenter and view calls that the Wi-Fi safety screens share. The checking screen
 * calls the presenter's checks in turn and receives each result through a View callback. Every
 * View callback, and the presenter's protection calls, has an empty default, so an implementer
 * overrides only the ones it uses.
 */
package com.master.phone.cleaner.cleanapp.speed.booster.cooler.ui.wifi

import com.pelrivik.android.base.IBaseView

/**
 * Pairs the Wi-Fi safety screens with their presenter. The checking screen shows the connection,
 * internet and speed results; the status screen drives the scan view and the protection state.
 * Each screen answers only the callbacks it shows; the others do nothing by default.
 */
class WifiSafeguardContract {
    /**
     * The checking screen calls checkConnection, checkInternetFallback and startSpeedTest in that
     * order, each after the previous result arrives; cancel and stopSpeedTest are how it leaves
     * early.
     */
    interface Presenter {
        /** Resolves the server's name to tell whether name lookups work on this network. */
        fun checkConnection()

        /** Requests the server to tell whether the network reaches it. */
        fun checkInternetFallback()

        /** Stops the checks in progress; their results are dropped. */
        fun cancel()

        /** Measures the download speed of this network. */
        fun startSpeedTest()

        /** Stops the speed measurement. */
        fun stopSpeedTest()

        /** The best speed measured before on this network, 0 when never measured. */
        fun getSpeed(): Long

        fun startProtection() {}

        fun stopProtection() {}

        fun onProtectionEnded() {}
    }

    interface View : IBaseView<Presenter> {
        fun showDnsResult(ok: Boolean) {}

        fun showNetworkResult(ok: Boolean) {}

        fun showAverageSpeed(speed: Long) {}

        fun showFinalSpeed(speed: Long) {}

        fun startProtection() {}

        fun stopProtection() {}

        fun onProtectionEnded() {}

        fun stopScanAnimation() {}

        fun showWifiSafeResult(securityCount: Int) {}

        fun setScanAnimating(animating: Boolean) {}

        fun setScanRunning(running: Boolean) {}

        fun showSpeedUpdate(speed: Long) {}

        fun saveWifiSpeed(speed: Long) {}
    }
}
