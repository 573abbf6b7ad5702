/*
 * Sets up the app process: static init of the companion loads the native media libraries, and
 * onCreate publishes the instance as Globle.app, starts Firebase, the ad networks, Facebook app
 * events and Realm, then applies the saved theme. A single background job queue is built lazily on
 * first use of mainJobManager. The companion also holds three shared Details lists that other code
 * must assign before reading them.
 */
package com.elrotro.satussaverapp

import android.app.Application

import androidx.appcompat.app.AppCompatDelegate

import com.birbit.android.jobqueue.JobManager
import com.birbit.android.jobqueue.config.Configuration
import com.facebook.FacebookSdk
import com.facebook.ads.AdSettings
import com.facebook.ads.AudienceNetworkAds
import com.facebook.appevents.AppEventsLogger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.FirebaseApp
import com.elrotro.satussaverapp.activity.applyTheme
import com.elrotro.satussaverapp.activity.isNightMode
import com.elrotro.satussaverapp.advertise.prototype.AppOpenAdsManager
import com.elrotro.satussaverapp.advertise.prototype.initRealm
import com.elrotro.satussaverapp.model.Details

class Globle : Application() {
    /**
     * Assigned only by configureJobManager; read it through mainJobManager so it exists first.
     */
    lateinit var jobManager: JobManager

    public companion object {

        lateinit var app : Globle

        /**
         * Runs when the companion is first touched, loading avutil first and ffmpeg last; a
         * missing library throws UnsatisfiedLinkError and the companion fails to initialize.
         */
        init {
            System.loadLibrary("avutil");
            System.loadLibrary("avcodec");
            System.loadLibrary("swresample");
            System.loadLibrary("avformat");
            System.loadLibrary("swscale");
            System.loadLibrary("avfilter");
            System.loadLibrary("avdevice");
            System.loadLibrary("ffmpeg");
        }

        /**
         * Reading any of these lists before assignment throws
         * UninitializedPropertyAccessException.
         */
        lateinit var trimList: ArrayList<Details>

        lateinit var trimFoldList: ArrayList<Details>

        lateinit var savelist: ArrayList<Details>
    }

    /**
     * One consumer at most, so jobs run one at a time, and none when idle; if build throws, the
     * error is only printed and jobManager stays unset.
     */
    private fun configureJobManager() {
        try {
            val builder = Configuration.Builder(this)
            builder.consumerKeepAlive(120) // consumerKeepAlive
            builder.id("0")
            builder.minConsumerCount(0)
            builder.maxConsumerCount(1)
            jobManager = JobManager(builder.build())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val mainJobManager: JobManager
    /**
     * Synchronized so two threads calling first cannot each build a queue; if configuration
     * failed, the return throws instead.
     */
    @Synchronized get() {
        if (!this::jobManager.isInitialized) {
            configureJobManager()
        }
        return jobManager
    }

    override fun onCreate() {
        super.onCreate()
        // Set first, because applyTheme at the end reads Globle.app.
        app=this
        RequestConfiguration.Builder().setTestDeviceIds(listOf("9BE5FF945332A8DC0CE9F6B33B5787D0"))
        AdSettings.addTestDevice("93885a60-fb66-4ee4-94d8-d67855b7a4f1")
        FirebaseApp.initializeApp(this)
        AudienceNetworkAds.initialize(this)
        MobileAds.initialize(this) {}
        AppOpenAdsManager(this)
        // Light mode is the starting point: applyTheme below only changes it for a saved "DARK" or
        // "LIGHT", so "DEFAULT" keeps light.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        FacebookSdk.sdkInitialize(this)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()
        FacebookSdk.setAdvertiserIDCollectionEnabled(true)
        AppEventsLogger.activateApp(this)
        FacebookSdk.setAutoLogAppEventsEnabled(true)
        MobileAds.initialize(this) {}
        initRealm()
        AppOpenAdsManager(app)
        applyTheme(isNightMode())
    }

}
