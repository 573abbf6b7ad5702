/*
 * Prepares a custom interstitial ad by downloading its HTML design page and its banner and icon
 * files into the app's files directory, and then launches CustomInterstitialShow with the prepared
 * tag data. mBuilder must run first: it stores the context, registers the receiver for the given
 * action name, works out which files are missing, and chains the page download and the asset
 * download on one executor. When the assets load, onLoaded fills adsDataArray, marks the ad ready
 * and notifies the listener. show then starts the activity and passes it the action name, and a
 * broadcast with that action makes the receiver report the ad as closed.
 */
package com.elrotro.satussaverapp.advertise.prototype

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.elrotro.satussaverapp.advertise.act.CustomInterstitialShow
import com.elrotro.satussaverapp.advertise.datastore.MasterCustomAds
import com.elrotro.satussaverapp.advertise.job.CustomAppAdsDataDownloading
import com.elrotro.satussaverapp.advertise.job.CustomAppAdsHtmlPageDownloading
import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import org.json.JSONArray

class InterstitialAdsPromotion {
    /**
     * Only onLoaded sets this false; mBuilder, show and onDestory set it back to true.
     */
    var isLoadingAds = true
    /**
     * Becomes true when the assets load or through setReadyToShow; mBuilder, show and onDestory
     * clear it.
     */
    private var isReadyToShow = false
    private lateinit var context: Context
    var designPage: String = ""
    var adsDataArray = ArrayList<PromotionTagsValue>()
    var customAdsPage: String = ""
    var appId: String = ""
    private lateinit var adsListener: InterstitialAdsListener
    private var intentFilterName : String = ""
    fun isLoadingAdsNullable(): Boolean? {
        return isLoadingAds
    }

    fun show() {
        adsDataArray.forEach {

        }
        if (::context.isInitialized) {
            context.startActivity(Intent(context, CustomInterstitialShow::class.java)
                .putExtra("adsData", adsDataArray)
                .putExtra("adsUrl", customAdsPage)
                .putExtra("cid", appId)
                .putExtra("name_filter", intentFilterName)
            )
        }
        // After launching, isReadyToShow stays false until another load completes or
        // setReadyToShow is called.
        isLoadingAds = true
        isReadyToShow = false
    }

    fun setReadyToShow(isReadyToShow: Boolean) {
        this.isReadyToShow = isReadyToShow
    }

    fun isReadyToShow(): Boolean {
        return isReadyToShow
    }

    fun isReadyToShowAds(): Boolean {
        return isReadyToShow
    }

    fun setOnInterstitialAdsListener(adsListener: InterstitialAdsListener) {
        this.adsListener = adsListener
    }

    fun onDestory() {
        isLoadingAds = true
        isReadyToShow = false
        // Android throws IllegalArgumentException when the receiver is not registered, for example
        // after it has already unregistered itself on close.
        try {
            if (::context.isInitialized) {
                context.unregisterReceiver(receiver)
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }

    private val receiver = BroadcastListener()

    /**
     * An inner class, so it can read the enclosing instance's context, listener and action name.
     */
    inner class BroadcastListener : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent) {
            if (intent.action == intentFilterName) {
                if (this@InterstitialAdsPromotion::context.isInitialized && this@InterstitialAdsPromotion::adsListener.isInitialized) {
                    adsListener.onInterstitialAdsClose()
                    // Unregisters after the first close, so later broadcasts with the same action
                    // are not delivered here.
                    context.unregisterReceiver(receiver)
                }
            }
        }
    }

    fun mBuilder(context: Context, ads: MasterCustomAds, intentFilterName: String) {
        this.context = context
        this.isLoadingAds = true
        isReadyToShow = false
        this.intentFilterName = intentFilterName
        // Registered before any download starts, so the close broadcast is wired up by the time
        // show can run.
        context.registerReceiver(receiver, IntentFilter(intentFilterName))
        // Three threads with a queue of 15. The page download and the asset download share it, and
        // it is shut down once the asset download ends either way or the page download fails.
        val executor = ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
            ArrayBlockingQueue(15)
        )

        var banner: String
        var icon: String
        val downloadAsserts = ArrayList<String>()
        val banners = ArrayList<String>()
        val icons = ArrayList<String>()


        val destFolder = File(context.filesDir.toString(), "app_custom")
        if (!destFolder.exists()) destFolder.mkdir()

        appId = ""
        icon = ads.icon
        // Keeps only the last path segment, so "x/y/icon.png" becomes "icon.png". A value with no
        // slash gives lastIndexOf -1 and is kept whole.
        icon = icon.substring(icon.lastIndexOf('/') + 1)
        icons.add(icon)
        banner = ads.banner
        banner = banner.substring(banner.lastIndexOf('/') + 1)
        banners.add(banner)
        if(ads.advertisement_custom_multi != null && ads.advertisement_custom_multi != "") {
            // Each entry must have banner, icon and design_page keys, because org.json getString
            // throws JSONException for a missing key.
            val array = JSONArray(ads.advertisement_custom_multi)
            val length = array.length()

            if(length > 0 ) {
                var i = 0
                do {
                    val entry = array.getJSONObject(i)
                    // Entry banners and icons are added unchanged, so the existence checks below
                    // use them as file names directly.
                    banners.add(entry.getString("banner"))
                    icons.add(entry.getString("icon"))
                    if(!entry.getString("design_page").equals(null)) {
                        customAdsPage = entry.getString("design_page")
                    }
                    // This is rebuilt on every pass, so the page named by the last entry decides
                    // which file is checked.
                    designPage = destFolder.toString() + File.separator +
                            customAdsPage.substring(customAdsPage.lastIndexOf('/') + 1)
                    i++
                }while (i < length)
            }
        }

        // Only names with no matching file in destFolder are queued. For example, if "b.png" is
        // already present, it is skipped.
        for (c in banners) {
            if (!File(destFolder, c).exists()) {
                downloadAsserts.add(c)
            }
        }
        for (c in icons) {
            if (!File(destFolder, c).exists()) {
                downloadAsserts.add(c)
            }
        }
        // Without a network connection neither branch downloads anything and the listener is not
        // called, so isLoadingAds stays true.
        if (File(designPage).exists()) {
            if (context.isNetworkConnected()) {
                mDownloadingAsserts(context, downloadAsserts, icons, banners, ads, executor)
            }
        } else {
            if (context.isNetworkConnected()) {
                // The page download runs on the shared executor. Its success callback queues the
                // asset download on the same executor, so the executor is not shut down in that
                // case.
                CustomAppAdsHtmlPageDownloading(context, destFolder.absolutePath, object : InAppAdvHtmlListener {
                    override fun onPageDownloadFailed() {
                        executor.shutdown()
                        if (this@InterstitialAdsPromotion::adsListener.isInitialized) {
                            adsListener.onInterstitialAdsFailedAds()
                        }
                    }

                    override fun onPageDownloaded() {
                        mDownloadingAsserts(context, downloadAsserts, icons, banners, ads, executor)
                    }
                }).executeOnExecutor(executor, customAdsPage)
            }
        }


    }

    /**
     * Runs the asset download on the given executor. Both outcomes shut the executor down, ending
     * the load cycle started by mBuilder.
     */
    private fun mDownloadingAsserts(context: Context, downloadAssets: ArrayList<String>, icons: ArrayList<String>, banners: ArrayList<String> , ads: MasterCustomAds, executor: ExecutorService) {

        CustomAppAdsDataDownloading(context, downloadAssets, object : InAppAdvDataListener {
            override fun onFailedAssert() {
                executor.shutdown()
                if (this@InterstitialAdsPromotion::adsListener.isInitialized) {
                    adsListener.onInterstitialAdsFailedAds()
                }
            }

            override fun onLoaded() {
                executor.shutdown()
                // Starts a new list and fills indexes 0 to 9 in order, so each add(pos) appends at
                // the end of the list.
                adsDataArray = ArrayList<PromotionTagsValue>()
                mStoreAdsDataIntoArray(0, ads.add_title)
                mStoreAdsDataIntoArray(1, ads.add_desc)
                // icons[0] and banners[0] are the trimmed file names taken from ads.icon and
                // ads.banner.
                mStoreAdsDataIntoArray(2, icons[0])
                mStoreAdsDataIntoArray(3, banners[0])
                mStoreAdsDataIntoArray(4, ads.install)
                mStoreAdsDataIntoArray(5, "")
                mStoreAdsDataIntoArray(6, ads.download)
                mStoreAdsDataIntoArray(7, ads.review)
                mStoreAdsDataIntoArray(8, ads.rating)
                // A JavaScript snippet that sets window.location to the store details page for the
                // package in ads.install.
                mStoreAdsDataIntoArray(9, "window.location=\'https://play.google.com/store/apps/details?id=" + ads.install + "\';")
                isLoadingAds = false
                isReadyToShow = true
                if (this@InterstitialAdsPromotion::adsListener.isInitialized) {
                    adsListener.onInterstitialAdsLoaded()
                }

            }
        }).executeOnExecutor(executor)
    }

    /**
     * Copies attr and id from the tags entry at the same index. Any exception leaves that position
     * out of adsDataArray.
     */
    private fun mStoreAdsDataIntoArray (pos: Int, adsData: String) {

        try {
            val tagValue = PromotionTagsValue()
            tagValue.attr = tags[pos].attr
            tagValue.id = tags[pos].id
            tagValue.data = adsData
            this.adsDataArray.add(pos, tagValue)
        }catch (e: Exception) {

        }

    }

}
