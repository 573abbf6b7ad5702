/*
 * Launch screen that reads two stored remote settings from Realm into NODE and SECRET and then
 * decides how ads start. If NODE already holds "http", splash ads run at once and the next
 * full-screen ad is requested, with RemoteConfigJob queued only when online. Otherwise it queues
 * RemoteConfigJob and polls NODE on the main looper. Once "http" appears, it fetches ad data
 * through getAdsData; if it never appears, the screen moves on through startSplash.
 */
package com.elrotro.satussaverapp.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.elrotro.satussaverapp.Globle
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.advertise.RootMainClass
import com.elrotro.satussaverapp.advertise.datastore.selectFromMstAppSettingsRemote
import com.elrotro.satussaverapp.advertise.job.AppCustomAds
import com.elrotro.satussaverapp.advertise.prototype.AdsResponse
import com.elrotro.satussaverapp.advertise.prototype.NODE
import com.elrotro.satussaverapp.advertise.prototype.RemoteConfigJob
import com.elrotro.satussaverapp.advertise.prototype.SECRET
import com.elrotro.satussaverapp.advertise.prototype.adsBuilder
import com.elrotro.satussaverapp.advertise.prototype.getAdsData
import com.elrotro.satussaverapp.advertise.prototype.isNetworkConnected
import io.realm.Realm

class Splashscreen : RootMainClass() {

    @SuppressLint("MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the splash
        // window hides the status bar from its first frame.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)

        // realm is an inherited field; this screen opens the default instance and leaves it
        // assigned.
        realm =
            Realm.getDefaultInstance()

        NODE = selectFromMstAppSettingsRemote(realm, "0")
        SECRET = selectFromMstAppSettingsRemote(realm, "1")

        if (NODE.contains("http")) {
            splashScreenAds()
            loadingAds(
                adsBuilder(
                    this,
                    "Full_Screen"
                ),
                "Full_Screen"
            )

            // The job is queued only with a connection; offline, this branch still shows ads based
            // on the stored NODE.
            if (isNetworkConnected(this)) {
                Globle.app.mainJobManager.addJobInBackground(RemoteConfigJob())
            }
        } else {

            if (isNetworkConnected(this)) {
                Globle.app.mainJobManager.addJobInBackground(RemoteConfigJob())
            }
            // Poll every 250 ms for the remote node; after 28 misses continue without ads
            var count = 0
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // Ends the loop once the activity is destroyed, so no check runs against a
                    // finished screen and nothing more is posted.
                    if (isDestroyed) return
                    if (NODE.contains("http")) {
                        // Once NODE holds "http", no further check is posted. Polling ends whether
                        // getAdsData succeeds or fails, and onFailed moves on without ads.
                        getAdsData(object : AdsResponse {
                            override fun onLoaded() {
                                splashScreenAds()
                                loadingAds(
                                    adsBuilder(
                                        this@Splashscreen,
                                        "Full_Screen"
                                    ),
                                    "Full_Screen"
                                )
                                // In this branch AppCustomAds is queued only after ad data has
                                // loaded.
                                Globle.app.mainJobManager.addJobInBackground(
                                    AppCustomAds()
                                )
                            }
                            override fun onFailed() {
                                startSplash()
                            }
                        })
                    } else {
                        count = count + 1;
                        // Worked timing: the first check runs at 250 ms and count passes 28 on the
                        // 29th miss, about 7.25 s after onCreate, when startSplash takes over.
                        if (count > 28) {
                            startSplash()
                        } else {
                            handler.postDelayed(this, 250)
                        }
                    }
                }
            }, 250)
        }


    }



}
