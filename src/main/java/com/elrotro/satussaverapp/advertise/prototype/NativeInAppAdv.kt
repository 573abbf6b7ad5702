/*
 * Shows one custom in-app ad from a MasterCustomAds record inside this FrameLayout. builder looks
 * for the ad's icon and banner in filesDir/app_custom, each named by the last path segment of its
 * source path. If both files are there it fills the layout at once. Otherwise, when the device is
 * online, it downloads them through CustomAppAdsDataDownloading on a small executor and fills the
 * layout from that download's callback. setAdsData inflates the layout, loads both images with
 * Glide, wires the call-to-action button and reports onLoaded. Register the listener before
 * calling builder, because a cached ad reports onLoaded before builder returns.
 */
package com.elrotro.satussaverapp.advertise.prototype

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.elrotro.satussaverapp.Globle
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.advertise.datastore.MasterCustomAds
import com.elrotro.satussaverapp.advertise.job.CustomAppAdsDataDownloading

import java.io.File
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class NativeInAppAdv(context: Context): FrameLayout(context) {


    /**
     * Receives onLoaded after the layout is filled and onFailedAds when the download fails; while
     * null, no one is told.
     */
    private var inAppAdvLoadingListener : (InAppAdvLoadingListener)? = null

    /**
     * Chooses between cached files and a download. When offline with a file missing, nothing is
     * inflated and no listener callback fires.
     */
    fun builder(ads: MasterCustomAds){

        val asyncThreadPollSize = 3
        // Three fixed threads, no idle keep-alive and room for 15 queued tasks. Only one download
        // task is submitted, and both download callbacks shut the pool down so its threads end.
        val executor = ThreadPoolExecutor(
            asyncThreadPollSize,
            asyncThreadPollSize,
            0,
            TimeUnit.MILLISECONDS,
            ArrayBlockingQueue<Runnable>(15)
        )



        val dataList = ArrayList<String>()
        // The existence checks here and the Glide loads in setAdsData both use this folder, so the
        // file names must match.
        var file: File = File(context.filesDir.toString(),"app_custom")
        if (!file.exists()) {
            file.mkdir()
        }

        val iconPath = ads.icon
        val imagePath = ads.banner
        dataList.add(iconPath)
        dataList.add(imagePath)

        // Keeps the text after the last '/', so x/y/icon.png gives icon.png. A path with no '/'
        // gives lastIndexOf -1, and substring(0) keeps the whole string.
        val appIcon = File(file, iconPath.substring(iconPath.lastIndexOf('/') + 1))
        val appImage = File(file, imagePath.substring(imagePath.lastIndexOf('/') + 1))

        // Both files must be cached; if only one is, both paths are still handed to the
        // downloader.
        if(appIcon.exists() && appImage.exists()){
            setAdsData(ads)
        }else{
            if(context.isNetworkConnected()){

                val inAppAdvDataListener: InAppAdvDataListener =
                    object : InAppAdvDataListener {
                        override fun onLoaded() {
                            executor.shutdown()
                            setAdsData(ads)
                        }
                        override fun onFailedAssert() {
                            executor.shutdown()
                            inAppAdvLoadingListener?.onFailedAds()
                        }
                    }

                // The downloader gets the icon path first and the banner path second, and reports
                // back through inAppAdvDataListener.
                CustomAppAdsDataDownloading(context = context, paths = dataList, inAppAdvListener = inAppAdvDataListener)
                    .executeOnExecutor(executor)
            }

        }

    }

    fun setOnNativeAdsListener(inAppAdvLoadingListener: InAppAdvLoadingListener){
        this.inAppAdvLoadingListener = inAppAdvLoadingListener
    }


    private fun setAdsData(ads: MasterCustomAds){


        // Inflating with this as root attaches the ad views to this FrameLayout, so the lookups
        // below search inside it.
        var nativeLayout: View = LayoutInflater.from(context).inflate(R.layout.ads_custom_native, this)

        nativeLayout.let {

            val headline = it.findViewById<AppCompatTextView>(R.id.adsHeadline)
            val body = it.findViewById<AppCompatTextView>(R.id.adsBody)
            val btnCall = it.findViewById<AppCompatButton>(R.id.adsCallToAction)
            val image = it.findViewById<AppCompatImageView>(R.id.adsImage)
            val imageBlur = it.findViewById<AppCompatImageView>(R.id.adImageBlur)
            val icon = it.findViewById<AppCompatImageView>(R.id.adsAppIcon)

            //ad_headline TITLE
            headline.text = ads.add_title
            body.text = ads.add_desc


            //IMAGE
            Glide.with(Globle.app).load("${context.filesDir}${File.separator}app_custom${File.separator}${ads.banner.substring(ads.banner.lastIndexOf('/')+1)}")
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves failure handling to Glide.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // checkNotNull throws IllegalStateException when blur returns null, and a
                        // drawable that is not a bitmap, such as an animated one, throws
                        // ClassCastException. Both are caught here, so the main image is still set.
                        try {
                            val resImage = (resource as BitmapDrawable).bitmap
                            imageBlur.setImageBitmap(checkNotNull(blur(context, resImage)))
                        } catch (e: IllegalStateException){
                            // the blurred backdrop is optional
                        } catch (e: ClassCastException){
                        }
                        // Returning false lets Glide still put the drawable into image after the
                        // blurred copy is set.
                        return false
                    }


                })
                .into(image)


            //ICON
            Glide.with(Globle.app).load("${context.filesDir}${File.separator}app_custom${File.separator}${ads.icon.substring(ads.icon.lastIndexOf('/')+1)}")
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                .into(icon)


            // ads.install is used as the app id in the store link.
            val playStoreUrl = "https://play.google.com/store/apps/details?id=${ads.install}"
            btnCall.setOnClickListener {
                try{
                    // A button showing exactly Play Now goes through redirectToPage. Any other
                    // text opens the link with an ACTION_VIEW intent. Errors on either path are
                    // only printed.
                    if (btnCall.text == "Play Now") {
                        context.redirectToPage(playStoreUrl)
                    }else{
                        val i = Intent(Intent.ACTION_VIEW)
                        i.data = Uri.parse(playStoreUrl)
                        context.startActivity(i)
                    }
                }catch(anfe: ActivityNotFoundException){
                    anfe.printStackTrace()
                }catch(ex: Exception){
                    ex.printStackTrace()
                }
            }

            // On the cached path this runs before builder returns; on the download path it runs
            // from the downloader's onLoaded callback.
            inAppAdvLoadingListener?.onLoaded()

        }



    }



}
