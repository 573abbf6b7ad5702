/*
 * A banner view that fills itself from a MasterCustomAds record. builder first looks for the ad's
 * icon under filesDir/app_custom. If the icon is there, setAdsData runs at once. Otherwise, when
 * the network is up, CustomAppAdsDataDownloading fetches it on a small pool, and its callback
 * either calls setAdsData or reports failure. setAdsData inflates the banner layout into this
 * view, fills the title, description, rating and icon, wires the button to a Play Store URL and
 * then reports onLoaded.
 */
package com.elrotro.satussaverapp.advertise.prototype

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.elrotro.satussaverapp.Globle
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.advertise.datastore.MasterCustomAds
import com.elrotro.satussaverapp.advertise.job.CustomAppAdsDataDownloading

import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class BannerInAppAdv(context: Context) : FrameLayout(context) {
    /**
     * Stays null until setOnBannerAdsListener is called, and a null listener silently drops the
     * loaded and failed events.
     */
    private var inAppAdvLoadingListener: InAppAdvLoadingListener? = null
    private fun setAdsData(ads: MasterCustomAds) {
        val layoutInflater = LayoutInflater.from(context)
        val frameLayout = layoutInflater.inflate(R.layout.ads_custom_banner, this)
        val title = frameLayout.findViewById<AppCompatTextView>(R.id.native_ad_title_ads_network)
        val description =
            frameLayout.findViewById<AppCompatTextView>(R.id.native_ad_social_context_ads_network)
        val icon = frameLayout.findViewById<AppCompatImageView>(R.id.native_icon_view_ads_network)
        val ratingBar =
            frameLayout.findViewById<AppCompatRatingBar>(R.id.ratingbar_ads_network)
        val btn =
            frameLayout.findViewById<AppCompatButton>(R.id.native_ad_call_to_action_ads_network)
        title.text = ads.add_title
        description.text = ads.add_desc
        // An empty rating hides the bar. Any other value goes through toFloat, which throws on
        // non-numeric text.
        if (ads.rating != "") ratingBar.rating = ads.rating.toFloat() else ratingBar.visibility =
            View.GONE
        // The icon is cached under app_custom by the last segment of its URL
        Glide.with(Globle.app)
            .load(context.filesDir.toString() + File.separator + "app_custom" + File.separator + ads.icon.substring(
                ads.icon.lastIndexOf('/') + 1
            ))
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)
            )
            .into(icon)
        // For example, an install value of "a.b.c" gives ".../details?id=a.b.c".
        val url = "https://play.google.com/store/apps/details?id=" + ads.install
        btn.setOnClickListener {
            try {
                // The button goes through redirectToPage only when its label is exactly "Play
                // Now". Any other label opens the same URL with a plain ACTION_VIEW intent.
                if ("Play Now" == btn.text) {
                    context.redirectToPage(url)
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    context.startActivity(intent)
                }
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // On the cached-icon path this fires synchronously inside builder.
        inAppAdvLoadingListener?.onLoaded()
    }

    fun builder(ads: MasterCustomAds) {
        // The pool has three threads and a queue of 15. Both callbacks shut it down, so it serves
        // only this one download.
        val threadPoolExecutor = ThreadPoolExecutor(
            3, 3,
            0, TimeUnit.MILLISECONDS, ArrayBlockingQueue(15)
        )
        val datasToDownload = ArrayList<String>()
        val storagePath = context.filesDir.toString()
        val myDir = File(storagePath, "app_custom")
        if (!myDir.exists()) myDir.mkdir()
        val iconPath = ads.icon
        datasToDownload.add(iconPath)
        // The name is the text after the URL's last '/'; for example, ".../img/icon.png" becomes
        // app_custom/icon.png, the same path setAdsData loads. Without a '/', the whole string is
        // used.
        val imgFile = File(myDir, iconPath.substring(iconPath.lastIndexOf('/') + 1))
        if (imgFile.exists()) setAdsData(ads) else {
            // When offline, neither setAdsData nor onFailedAds is called, so the listener hears
            // nothing.
            if (isNetworkConnected(context)) {
                CustomAppAdsDataDownloading(
                    context, datasToDownload,
                    object : InAppAdvDataListener {
                        override fun onLoaded() {
                            threadPoolExecutor.shutdown()
                            setAdsData(ads)
                        }

                        override fun onFailedAssert() {
                            threadPoolExecutor.shutdown()
                            inAppAdvLoadingListener?.onFailedAds()
                        }
                    }
                )
                    .executeOnExecutor(threadPoolExecutor)
            }
        }
    }

    /**
     * Register before calling builder, because a cached icon makes builder report onLoaded
     * immediately.
     */
    fun setOnBannerAdsListener(inAppAdvLoadingListener: InAppAdvLoadingListener) {
        this.inAppAdvLoadingListener = inAppAdvLoadingListener
    }
}
