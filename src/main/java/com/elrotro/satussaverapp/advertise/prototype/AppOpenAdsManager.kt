/*
 * Shows one Google app open ad each time the whole process comes back to the foreground, over the
 * activity that was last started or resumed. Process events drive it: ON_START tries to show, and
 * ON_STOP loads when nothing is held. The activity callbacks only track the current activity.
 * Loading asks adsBuilder for the App_Open entry, then asks adsWaterFallData for the next entry
 * after each failure, and stops once the offered kind is no longer GOOGLE_APP_OPEN.
 */
package com.elrotro.satussaverapp.advertise.prototype

import android.app.Activity
import android.app.Application
import android.os.Bundle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.elrotro.satussaverapp.activity.SecondSplashScreen
import com.elrotro.satussaverapp.activity.Splashscreen
import com.elrotro.satussaverapp.advertise.act.CustomInterstitialShow

/**
 * Shows the App_Open placement's app open ad when the app comes back to the foreground. It
 * registers itself on construction. Never shown over the splash screens or an ad screen; the
 * splash shows its own app open ad.
 */
class AppOpenAdsManager(private val application: Application) : LifecycleEventObserver,
    Application.ActivityLifecycleCallbacks {

    /**
     * Held from a successful load until it reaches the screen, then cleared, so a later ON_START
     * cannot show the same ad twice.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Set before AppOpenAd.load and cleared in both load callbacks, so quick start/stop cycles
     * issue only one request at a time.
     */
    private var isLoadingAd = false
    /**
     * Cleared only when that same activity is destroyed, so null means there is no screen to show
     * over.
     */
    private var currentActivity: Activity? = null

    init {
        application.registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) {
            showAdIfAvailable()
        } else if (event == Lifecycle.Event.ON_STOP && appOpenAd == null) {
            // Load while in the background, so the ad is ready on return.
            loadAd(application.adsBuilder(App_Open))
        }
    }

    private fun showAdIfAvailable() {
        val activity = currentActivity ?: return
        if (activity is Splashscreen || activity is SecondSplashScreen || activity is CustomInterstitialShow) {
            return
        }
        if (isShowingAd) {
            return
        }
        val ad = appOpenAd
        // With nothing loaded, this return to the foreground shows nothing; the load started here
        // serves the next ON_START instead.
        if (ad == null) {
            loadAd(application.adsBuilder(App_Open))
            return
        }
        ad.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                appOpenAd = null
                isShowingAd = false
                loadAd(application.adsBuilder(App_Open))
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                appOpenAd = null
                isShowingAd = false
                loadAd(application.adsBuilder(App_Open))
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                // The showing flag stays set until dismissal, so no other app open ad starts while
                // this one is up.
                appOpenAd = null
            }
        }
        isShowingAd = true
        ad.show(activity)
    }

    // Same waterfall as RootMainClass.loadingAds for google_app_open; other types show nothing here.
    private fun loadAd(list: ArrayList<String>) {
        // list[0] is the kind, list[1] the unit id and list[2] the entry id. A CUSTOM or
        // NO_DATA_FOUND answer ends the chain here, as does a load already in flight.
        if (list[0] != GOOGLE_APP_OPEN || isLoadingAd) {
            return
        }
        isLoadingAd = true
        AppOpenAd.load(
            application, list[1], AdRequest.Builder().build(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    super.onAdLoaded(ad)
                    isLoadingAd = false
                    appOpenAd = ad
                    // deleteRecord drops the placement's failure records, so entries that failed
                    // earlier are offered again later.
                    deleteRecord(App_Open)
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    isLoadingAd = false
                    // The flag is cleared first, or the recursive call would return at once. With
                    // store true, the failed entry is recorded and the next untried entry comes
                    // back; once that is CUSTOM, the recursion stops at the kind check.
                    loadAd(adsWaterFallData(application, App_Open, list[0], list[1], list[2], true))
                }
            }
        )
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // Compared by identity because a newer activity has often become current before an older
        // one is destroyed.
        if (currentActivity === activity) {
            currentActivity = null
        }
    }

    companion object {
        // Shared, as Globle builds more than one manager: one ad on screen at a time.
        private var isShowingAd = false
    }
}
