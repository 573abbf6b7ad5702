/*
 * Loads and shows ads for activities that extend this base class, drawing on Google Mobile Ads SDK
 * units and in-house promotions. Each loader takes a list whose first entry selects the kind of ad
 * and whose second is used as the ad unit id. When a load fails, the current entries go to
 * adsWaterFallData and the loader calls itself again with the list that comes back. Full-screen
 * ads are preloaded by loadingAds into the top-level mInterstitialAd or the instance's appOpenAd.
 * They are then consumed by showAds or by the polling loop in splashScreenAds, which ends by
 * opening the next screen through startSplash.
 */
package com.elrotro.satussaverapp.advertise

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.activity.MainActivity
import com.elrotro.satussaverapp.activity.SecondSplashScreen
import com.elrotro.satussaverapp.advertise.datastore.MasterCustomAds
import com.elrotro.satussaverapp.advertise.datastore.selectFromMstCustomTag
import com.elrotro.satussaverapp.advertise.prototype.CloseAds
import com.elrotro.satussaverapp.advertise.prototype.InterstitialAdsListener
import com.elrotro.satussaverapp.advertise.prototype.InterstitialAdsPromotion
import com.elrotro.satussaverapp.advertise.prototype.NativeAdsFailed
import com.elrotro.satussaverapp.advertise.prototype.adsBuilder
import com.elrotro.satussaverapp.advertise.prototype.adsWaterFallData
import com.elrotro.satussaverapp.advertise.prototype.deleteRecord
import com.elrotro.satussaverapp.advertise.prototype.isActivid
import com.elrotro.satussaverapp.advertise.prototype.isLoadingInterstitialAd
import com.elrotro.satussaverapp.advertise.prototype.isNetworkConnected
import com.elrotro.satussaverapp.advertise.prototype.mInterstitialAd
import com.elrotro.satussaverapp.advertise.prototype.mLoadingData
import com.elrotro.satussaverapp.advertise.prototype.tags
import com.elrotro.satussaverapp.advertise.prototype.showPromotionBanner
import com.elrotro.satussaverapp.advertise.prototype.showPromotionNative

import io.realm.Realm

/**
 * Subclasses inherit every loader below. appOpenAd and interstitialPromotion belong to one
 * activity instance. mInterstitialAd, isLoadingInterstitialAd and tags are top-level variables, so
 * one value is seen by every subclass and outlives any single activity.
 */
abstract class RootMainClass : AppCompatActivity() {

    /**
     * Filled only by the "google_app_open" branch of loadingAds. The splash poll reads it and sets
     * it back to null once the ad is shown or dismissed, so the same ad object is never shown
     * twice.
     */
    private var appOpenAd: AppOpenAd? = null
    /**
     * Stays null until customAdsInter creates it. loadingAds builds a promotion only while this is
     * null, and showAds resets it to null after a close so that a later CUSTOM load builds a fresh
     * one.
     */
    var interstitialPromotion: InterstitialAdsPromotion? = null
    /**
     * Set to true only when loadingAds receives "NO_DATA_FOUND". Nothing in this class sets it
     * back to false.
     */
    var isNotDataFound:Boolean = false

    /**
     * Opened only by customAdsInter. An activity that never takes the CUSTOM path never opens it,
     * which is why every close first checks isInitialized.
     */
    lateinit var realm: Realm

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, and toInt truncates that to a width of 392.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * Leaves the container as it is until the request finishes. Success replaces the container's
     * contents with the banner, and failure empties the container and calls callBack. An exception
     * thrown while building the request is only printed, so callBack is not called and the
     * waterfall stops there.
     */
    private fun googleAdaptiveBanner(
        id: String,
        ads_container: LinearLayout,
        isLarge: Boolean,
        callBack: NativeAdsFailed
    ) {
        try {
            // No AdView is created for an activity that is finishing. The callback is not called
            // in this case either, so no retry follows.
            if (isFinishing) {
                return
            }
            val adView = AdView(this)
            // With isLarge set, the fixed LARGE_BANNER size is used. Otherwise the width follows
            // the current screen through getAdSize.
            val adSize: AdSize = if (isLarge) {
                AdSize.LARGE_BANNER
            } else {
                getAdSize()
            }
            adView.adSize = adSize
            adView.adUnitId = id
            adView.loadAd(AdRequest.Builder().build())
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(
                    adError: LoadAdError?
                ) {
                    super.onAdFailedToLoad(adError)
                    // Clearing the container on failure means a failed slot shows nothing while
                    // the next waterfall entry loads.
                    ads_container.removeAllViews()
                    callBack.onNativeFailed()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    // Old content is removed first so that a repeated load, or a promotion shown
                    // earlier, does not end up stacked beside the new banner.
                    ads_container.removeAllViews()
                    ads_container.visibility = View.VISIBLE
                    ads_container.addView(adView)
                }
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Works the same way as googleAdaptiveBanner but always requests the fixed MEDIUM_RECTANGLE
     * size. nativeSub uses it for "google_large_banner" entries.
     */
    private fun googleLargeBanner(
        id: String,
        ads_container: LinearLayout,
        callBack: NativeAdsFailed
    ) {
        try {
            if (isFinishing) {
                return
            }
            val adView = AdView(this)
            adView.adSize = AdSize.MEDIUM_RECTANGLE
            adView.adUnitId = id
            adView.loadAd(AdRequest.Builder().build())
            adView.adListener = object : AdListener() {
                override fun onAdFailedToLoad(
                    adError: LoadAdError?
                ) {
                    super.onAdFailedToLoad(adError)
                    ads_container.removeAllViews()
                    callBack.onNativeFailed()
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    ads_container.removeAllViews()
                    ads_container.visibility = View.VISIBLE
                    ads_container.addView(adView)
                }
            }
        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The container is made visible before the request is sent. On failure only callBack runs, and
     * unlike the banner loaders this method does not empty the container.
     */
    private fun googleNativeBanner(
        id: String,
        adsContainer: LinearLayout,
        callBack: NativeAdsFailed
    ) {
        adsContainer.visibility = View.VISIBLE
        val adLoader = AdLoader.Builder(this, id)
            .forNativeAd { nativeAd: NativeAd ->
                val adView = layoutInflater.inflate(R.layout.ads_google_banner, null) as NativeAdView

                populateUnifiedBannerNativeAdView(nativeAd, adView)
                adsContainer.removeAllViews()
                adsContainer.addView(adView)
                // bringToFront raises the ad view to the top of the container's z-order, and
                // invalidate asks for a redraw with the new child.
                adView.bringToFront()
                adsContainer.invalidate()

            }
            .withAdListener(object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(adError: com.google.android.gms.ads.LoadAdError) {
                    callBack.onNativeFailed()
                }
            })
            .build()
        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Chooses a loader from data[0] and passes data[1] as the ad unit id. The Google branches read
     * data[2] when they retry, so their lists need at least three entries. A first entry that
     * matches none of the three branches, such as "NO_DATA_FOUND", ends the waterfall without any
     * output. isExitAds is only passed along unchanged.
     */
    private fun nativeSub(
        data: ArrayList<String>,
        layout: LinearLayout?,
        isExitAds: Boolean,
        placementName: String
    ) {
        when (data[0]) {
            "CUSTOM" -> {
                // With no layout there is nowhere to render, so the entry is skipped and no retry
                // follows.
                if (layout == null) {
                    return
                } else {
                    showPromotionNative(layout)
                    return
                }

            }
            "Google", "open_biding" -> {
                if (layout == null) {
                    return
                } else {
                    // On failure, retry with the next entry of the waterfall
                    googleNativeAds(data[1], layout, object : NativeAdsFailed {
                        override fun onNativeFailed() {
                            // The retry keeps the same placementName, so adsWaterFallData looks up
                            // the same placement, and the same layout is reused.
                            nativeSub(
                                adsWaterFallData(
                                    this@RootMainClass,
                                    placementName,
                                    data[0], data[1], data[2], true
                                ), layout, isExitAds, placementName
                            )
                        }
                    })

                    return
                }
            }
            "google_large_banner" -> {
                if (layout == null) {
                    return
                } else {
                    // A failed medium-rectangle load moves down the same waterfall as a failed
                    // native load.
                    googleLargeBanner(data[1], layout, object : NativeAdsFailed {
                        override fun onNativeFailed() {
                            nativeSub(
                                adsWaterFallData(
                                    this@RootMainClass,
                                    placementName,
                                    data[0], data[1], data[2], true
                                ), layout, isExitAds, placementName
                            )
                        }
                    })

                    return
                }
            }
        }
    }

    /**
     * Populates a [NativeAdView] object with data from a given
     * [NativeAd].
     */
    private fun populateUnifiedBannerNativeAdView(
        nativeAd: NativeAd,
        adView: NativeAdView
    ) {
        // Each asset view is registered with the NativeAdView so the SDK can track it. The casts
        // below assume that ads_google_banner contains these ids with matching view types.
        adView.headlineView = adView.findViewById<AppCompatTextView>(R.id.adHeadline)
        adView.bodyView = adView.findViewById<AppCompatTextView>(R.id.adBody)
        adView.callToActionView = adView.findViewById<AppCompatButton>(R.id.adCallToAction)
        adView.iconView = adView.findViewById<AppCompatImageView>(R.id.adAppIcon)
        adView.priceView = adView.findViewById<AppCompatTextView>(R.id.adPrice)
        adView.starRatingView = adView.findViewById<RatingBar>(R.id.adStars)

        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction
        // A missing icon uses GONE, which collapses its space. Price and rating below use
        // INVISIBLE, which keeps their space so the banner layout does not shift.
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Populates a [NativeAdView] object with data from a given
     * [NativeAd].
     */
    private fun populateUnifiedNativeAdViewLarg(
        nativeAd: NativeAd,
        adView: NativeAdView
    ) {
        // mediaContent can be null for an ad without media, in which case the safe call leaves vc
        // null and no callbacks are attached.
        val vc: VideoController? = nativeAd.mediaContent?.videoController
        if (vc != null) {

            // Create a new VideoLifecycleCallbacks object and pass it to the VideoController.
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {}
        }


        //Media View defined if image and video is added or not
        var mediaView: MediaView = adView.findViewById(R.id.ad_media)

        //Set mediaView Call from NativeAdView
        adView.mediaView = mediaView

        //Native ad component objects creation and set
        var headline: TextView = adView.findViewById(R.id.ad_headline)

        adView.headlineView = headline

        var body: TextView = adView.findViewById(R.id.ad_body)

        adView.bodyView = body

        var callToActionButton: AppCompatButton = adView.findViewById(R.id.ad_call_to_action)

        adView.callToActionView = callToActionButton

        var appIcon: ImageView = adView.findViewById(R.id.ad_app_icon)

        adView.iconView = appIcon

        var price: TextView = adView.findViewById(R.id.ad_price)

        adView.priceView = price;
        // In this larger layout a missing price uses GONE. The banner variant uses INVISIBLE
        // instead.
        if (nativeAd.price == null) {
            price.visibility = View.GONE
        } else {
            price.text = nativeAd.price
            price.visibility = View.VISIBLE
        }

        var rate: RatingBar = adView.findViewById(R.id.ad_stars)

        adView.starRatingView = rate


        (adView.headlineView as TextView).text = nativeAd.headline


        (adView.bodyView as TextView).text = nativeAd.body


        (adView.callToActionView as Button).text = nativeAd.callToAction


        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        // A missing rating also collapses here, where the banner variant keeps its space.
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.GONE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        // Called only after every asset view has been registered and filled, as in the banner
        // variant.
        adView.setNativeAd(nativeAd)
    }

    fun customAdsInter(){
        // The Realm opened here replaces and closes an earlier one; the last stays open for the
        // activity's lifetime and is closed in onDestroy.
        if (this::realm.isInitialized) realm.close()
        realm = Realm.getDefaultInstance()
        // The result is stored in the top-level tags variable, so it replaces the value for every
        // activity.
        tags = selectFromMstCustomTag(realm)
        interstitialPromotion = InterstitialAdsPromotion()
        // If no record comes back, the promotion object is still kept but mBuilder is never
        // called. Because interstitialPromotion is then no longer null, loadingAds will not call
        // customAdsInter again.
        val customAd: MasterCustomAds? = mLoadingData(this, realm)
        if (customAd != null) {
            interstitialPromotion?.mBuilder(this, customAd , RootMainClass::class.java.name)
        }
        // This listener ignores every event. showAds and the splash poll later replace it with a
        // listener that reacts to close.
        interstitialPromotion?.setOnInterstitialAdsListener(object : InterstitialAdsListener{
            override fun onInterstitialAdsLoaded() {

            }
            override fun onInterstitialAdsFailedAds() {

            }
            override fun onInterstitialAdsClose() {

            }
        })
    }

    /**
     * Loads a native ad into [layout], calling [nativeAdsFailed] when loading fails.
     */
    fun googleNativeAds(
        id: String,
        layout: LinearLayout,
        nativeAdsFailed: NativeAdsFailed
    ) {
        // Uses the ads_google_native layout and the larger populate method. Unlike
        // googleNativeBanner, this method does not change the layout's visibility.
        val adLoader = AdLoader.Builder(this, id)
            .forNativeAd { nativeAd: NativeAd ->
                val adView = layoutInflater.inflate(R.layout.ads_google_native, null) as NativeAdView

                populateUnifiedNativeAdViewLarg(nativeAd, adView)
                layout.removeAllViews()
                layout.addView(adView)
                adView.bringToFront()
                layout.invalidate()
            }
            .withAdListener(object : com.google.android.gms.ads.AdListener() {
                override fun onAdFailedToLoad(adError: com.google.android.gms.ads.LoadAdError) {
                    nativeAdsFailed.onNativeFailed()
                }
            })
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Only preloads a full-screen ad; nothing is shown here. Results arrive later through the
     * callbacks into mInterstitialAd or appOpenAd, where showAds and splashScreenAds pick them up.
     * A first entry that matches no branch returns without doing anything.
     */
    fun loadingAds(list: ArrayList<String>, placementName: String) {

        when (list[0]) {
            "NO_DATA_FOUND" ->{
                this.isNotDataFound = true
            }
            "CUSTOM" -> {
                // The promotion is built only once per instance, until showAds clears it after a
                // close.
                if (interstitialPromotion == null) {
                    customAdsInter()
                }
                return
            }
            "Google", "open_biding" -> {
                // Because mInterstitialAd is top-level, an interstitial that is already waiting,
                // loaded by any activity, blocks a new request. No request is made while offline
                // either.
                if (mInterstitialAd != null || !isNetworkConnected(this)) {
                    return
                }
                // The flag is set before the request and cleared in both callbacks, so only one
                // interstitial request is in flight at a time across all activities.
                if (isLoadingInterstitialAd) {
                    return
                }
                isLoadingInterstitialAd = true
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    this,
                    list[1],
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            isLoadingInterstitialAd = false
                            // The flag is cleared before recursing so that the next waterfall
                            // entry can pass the guards above and start its own request.
                            mInterstitialAd = null
                            loadingAds(
                                adsWaterFallData(
                                    this@RootMainClass,
                                    placementName, list[0], list[1], list[2], true
                                ),
                                placementName
                            )
                        }

                        override fun onAdLoaded(interstitialAd: InterstitialAd) {
                            // The loaded ad is kept in the shared variable, and deleteRecord is
                            // then called for this placement. It is called only after a successful
                            // load.
                            isLoadingInterstitialAd = false
                            mInterstitialAd = interstitialAd
                            deleteRecord(placementName)
                        }
                    })
                return
            }
            "google_app_open" -> {
                // Unlike the interstitial branch, this one has no in-progress or network guard.
                // Each call sends a new portrait request, and a later success overwrites
                // appOpenAd.
                val adRequest = AdRequest.Builder().build()
                AppOpenAd.load(
                    this, list[1], adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    object : AppOpenAd.AppOpenAdLoadCallback() {
                        override fun onAdLoaded(ad: AppOpenAd) {
                            super.onAdLoaded(ad)
                            appOpenAd = ad
                            deleteRecord(placementName)
                        }

                        // A failure recurses with the next waterfall entry. A branch that is not
                        // app-open is handled by the other cases of loadingAds.
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            loadingAds(
                                adsWaterFallData(
                                    this@RootMainClass,
                                    placementName, list[0], list[1], list[2], true
                                ),
                                placementName
                            )
                        }
                    }
                )
                return
            }
            else -> return
        }
    }

    /**
     * A CUSTOM entry shows the promotion banner and stops there. Retries look up the fixed
     * placement "Home_Banner" or "Home_Native", chosen by the type of the entry that failed,
     * rather than a placement given by the caller.
     */
    fun loadingBannerAds(
        layout: LinearLayout, isLarge: Boolean,
        list: ArrayList<String>
    ) {
        when (list[0]) {
            "CUSTOM" -> {
                showPromotionBanner(layout)
            }
            "open_biding", "Google" -> {
                // isLarge is kept through every retry, so all waterfall steps request the same
                // banner size.
                googleAdaptiveBanner(list[1], layout, isLarge, object : NativeAdsFailed {
                    override fun onNativeFailed() {
                        loadingBannerAds(
                            layout, isLarge,
                            adsWaterFallData(
                                this@RootMainClass,
                                "Home_Banner", list[0], list[1], list[2], true
                            )
                        )
                    }
                })
                return
            }
            "google_native" -> {
                googleNativeBanner(list[1], layout, object : NativeAdsFailed {
                    override fun onNativeFailed() {
                        loadingBannerAds(
                            layout, isLarge,
                            adsWaterFallData(
                                this@RootMainClass,
                                "Home_Native", list[0], list[1], list[2], true
                            )
                        )
                    }
                })
                return
            }
        }
    }

    fun loadingNativeAds(layout: LinearLayout, isExitAds: Boolean, placementName: String) {
        // deleteRecord for the placement runs before adsBuilder builds the list. nativeSub then
        // walks the waterfall from that list.
        deleteRecord(placementName)
        val mlist = adsBuilder(this, placementName)
        nativeSub(mlist, layout, isExitAds, placementName)
    }

    /**
     * Closes only the Realm most recently opened by customAdsInter, and only if one was opened.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (this::realm.isInitialized) {
            realm.close()
        }
    }

    /**
     * Tries the Google interstitial first, then a promotion that reports it is ready. If neither
     * is available, closeAds runs at once, so the caller's next step is reached in each branch.
     */
    fun showAds(closeAds: CloseAds) {
        if (mInterstitialAd != null) {
            mInterstitialAd?.show(this)
            mInterstitialAd?.fullScreenContentCallback =
                object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent()
                        closeAds.onCloseAds()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        super.onAdFailedToShowFullScreenContent(adError)
                        closeAds.onCloseAds()
                    }

                    override fun onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent()
                        // Clearing the shared ad once it appears means it is not shown a second
                        // time, and the next loadingAds call can fetch a replacement.
                        mInterstitialAd = null
                    }
                }
        } else if (interstitialPromotion != null && (interstitialPromotion?.isReadyToShow() == true)) {
            interstitialPromotion?.show()
            interstitialPromotion?.setOnInterstitialAdsListener(object : InterstitialAdsListener{
                override fun onInterstitialAdsLoaded() {

                }

                override fun onInterstitialAdsFailedAds() {

                }

                override fun onInterstitialAdsClose() {
                    // The promotion is dropped after close so that the next CUSTOM load in
                    // loadingAds builds a new one.
                    interstitialPromotion = null
                    closeAds.onCloseAds()
                }
            })
        } else {
            closeAds.onCloseAds()
        }
    }

    /**
     * count starts at 1 and the poll reposts while count is below countShowTime. The ticks fall at
     * 250, 500 and so on up to 8000 ms. At the 32nd tick count equals 32, so the poll stops
     * waiting and falls back, about 8 seconds after the start.
     */
    var count: Int = 1
    var countShowTime: Int = 32
    /**
     * The poll is scheduled first, and the "Splash" request is sent right after it, so the request
     * is already in flight before the first tick. Every path that stops the poll calls startSplash
     * and starts preloading "Full_Screen".
     */
    fun splashScreenAds() {
        val handler = Handler(Looper.getMainLooper())
        // Polls every 250 ms until an ad is ready or countShowTime ticks have passed
        handler.postDelayed(object : Runnable {
            @SuppressLint("LongLogTag")
            override fun run() {
                // A splash the user has left ends its polling and opens nothing.
                if (isDestroyed) return
                // The app-open ad comes first, then the Google interstitial, and otherwise the
                // poll waits another tick.
                if (appOpenAd != null) {
                    appOpenAd?.show(this@RootMainClass)
                    appOpenAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {

                            // Clearing the field on dismiss as well leaves no stale ad behind once
                            // the next screen opens.
                            appOpenAd = null
                            startSplash()
                            loadingAds(
                                adsBuilder(this@RootMainClass, "Full_Screen"), "Full_Screen"
                            )
                        }

                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                            // A failed show still moves on to the next screen, so the user is not
                            // left on the splash.
                            startSplash()
                            loadingAds(
                                adsBuilder(this@RootMainClass, "Full_Screen"), "Full_Screen"
                            )
                        }

                        override fun onAdShowedFullScreenContent() {
                            // Clearing the field as soon as the ad shows stops any later tick from
                            // showing it again.
                            appOpenAd = null
                        }
                    }
                } else if (mInterstitialAd != null) {
                    // mInterstitialAd is non-null here, so showAds takes its Google branch and
                    // continues through this CloseAds.
                    showAds(object : CloseAds {
                        override fun onCloseAds() {
                            startSplash()
                            loadingAds(
                                adsBuilder(this@RootMainClass, "Full_Screen"), "Full_Screen"
                            )
                        }
                    })
                } else {
                    if (count < countShowTime) {
                        handler.postDelayed(this, 250)
                    } else {
                        // Once the wait runs out, a ready promotion is the last option tried
                        // before moving on without an ad.
                        if (interstitialPromotion != null && (interstitialPromotion?.isReadyToShow() == true)) {
                            interstitialPromotion?.show()
                            interstitialPromotion?.setOnInterstitialAdsListener(object :
                                InterstitialAdsListener {
                                override fun onInterstitialAdsLoaded() {

                                }

                                override fun onInterstitialAdsFailedAds() {


                                }

                                override fun onInterstitialAdsClose() {
                                    startSplash()
                                    loadingAds(
                                        adsBuilder(this@RootMainClass, "Full_Screen"), "Full_Screen"
                                    )
                                }
                            })
                        } else {
                            startSplash()
                            loadingAds(
                                adsBuilder(this@RootMainClass, "Full_Screen"), "Full_Screen"
                            )
                        }
                    }
                }
                // count goes up on every tick, including the final one that shows an ad or leaves
                // the splash and therefore does not repost.
                count++
            }
        }, 250)
        loadingAds(adsBuilder(this, "Splash"), "Splash")
    }

    fun startSplash() {
        // The result of isActivid("second_splash_full") chooses between SecondSplashScreen and
        // MainActivity. Both paths finish this activity, so the splash is removed from the back
        // stack.
        if (isActivid("second_splash_full")){
            startActivity(Intent(this, SecondSplashScreen::class.java))
            finish()
        }else{
            startActivity(
                Intent(
                    this, MainActivity::class.java
                )
            )
            finish()
        }

    }
}
