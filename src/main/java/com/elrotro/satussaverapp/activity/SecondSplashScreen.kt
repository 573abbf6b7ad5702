/*
 * Splash activity shown after the first one: it starts loading a full-screen ad, reads app
 * settings and custom ads from Realm, fills a native ad slot and a three-column grid of promoted
 * apps. Tapping the animated logo shows an ad and, once it closes, opens MainActivity and ends
 * this screen.
 */
package com.elrotro.satussaverapp.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.adpter.CustomAdsAdapter
import com.elrotro.satussaverapp.advertise.RootMainClass
import com.elrotro.satussaverapp.advertise.datastore.MasterCustomAds
import com.elrotro.satussaverapp.advertise.datastore.selectFromMstAppSettings
import com.elrotro.satussaverapp.advertise.datastore.selectFromMstCustomAds1
import com.elrotro.satussaverapp.advertise.prototype.CloseAds
import com.elrotro.satussaverapp.advertise.prototype.adsBuilder
import com.elrotro.satussaverapp.advertise.prototype.mLoadingData
import com.elrotro.satussaverapp.advertise.prototype.DOMAIN_NAME

import io.realm.Realm

class SecondSplashScreen() : RootMainClass() {
    var adapter: CustomAdsAdapter? = null
    var customAdsList: RecyclerView? = null
    private lateinit var customDataResult: ArrayList<MasterCustomAds>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_second_splash)
        // Loading starts right away; the ad is only shown when the logo is tapped, through
        // showAds.
        loadingAds(this.adsBuilder("second_splash_full" ), "second_splash_full")
        // realm is a property of RootMainClass, opened here before any of the Realm reads below.
        realm = Realm.getDefaultInstance()
        // Sets the shared DOMAIN_NAME from app setting "5" read from Realm.
        DOMAIN_NAME = selectFromMstAppSettings(realm, "5")
        // Loads the list only once per instance; the adapter below needs it filled.
        if (!::customDataResult.isInitialized) customDataResult = selectFromMstCustomAds1(realm)
        mLoadingData(this, realm)
        val adsLayout : LinearLayout = findViewById(R.id.adsContainer)
        this.loadingNativeAds(adsLayout,false,"second_splash_native")
        customAdsList = findViewById(R.id.customAdsList)
        customAdsList!!.setLayoutManager(GridLayoutManager(this,3))
        adapter = CustomAdsAdapter(customDataResult, this, object : CustomAdsAdapter.OnVideoClick{
            // path is a package id: the Play Store app is tried first, and the web store page when
            // no app handles market: links.
            override fun getVideoClick(position: Int, path: String) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$path")))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$path")))
                }
            }

        })
        customAdsList!!.setAdapter(adapter)
        findViewById<LottieAnimationView>(R.id.lottieLogo).apply {
            setAnimation(R.raw.next_animation)
            // Loops forward and back without end until the screen closes.
            repeatMode = LottieDrawable.REVERSE
            playAnimation()
            repeatCount = LottieDrawable.INFINITE
            setOnClickListener {
                showAds(object : CloseAds {
                    override fun onCloseAds() {
                        // Order on close: open MainActivity, finish this screen, then start
                        // loading the "Full_Screen" ad.
                        startActivity(Intent(this@SecondSplashScreen, MainActivity::class.java))
                        finish()
                        loadingAds(this@SecondSplashScreen.adsBuilder("Full_Screen"),"Full_Screen")
                    }

                })
            }
        }

    }
}
