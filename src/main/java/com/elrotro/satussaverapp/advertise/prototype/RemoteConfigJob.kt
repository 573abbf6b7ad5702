/*
 * Runs as a persisted background job that needs the network. It fetches the appdata_l Remote
 * Config string and reads node, secret and custom from its live object. Those values go into
 * shared variables and into Realm rows 0, 1 and 2, and then AppAdsTask is queued. onRun only
 * starts the fetch and returns; parsing and storing happen later in the completion listener.
 */
package com.elrotro.satussaverapp.advertise.prototype

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.elrotro.satussaverapp.Globle
import com.elrotro.satussaverapp.advertise.datastore.MasterAppSettingsRemotedata
import com.elrotro.satussaverapp.advertise.datastore.setAppConfigRemote
import com.elrotro.satussaverapp.advertise.job.AppAdsTask

import io.realm.Realm

import org.json.JSONObject

/**
 * Params(100) sets the job priority, and persist() keeps the job queued across process restarts.
 */
class RemoteConfigJob : Job(Params(100).requireNetwork().persist()) {

    override fun onAdded() {

    }

    override fun onRun() {

        val mFirebaseRemoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // Within 3600 seconds, one hour, of the last fetch, values may come from the cache instead
        // of a new request.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()

        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings)

        // cache the fetched values
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener {
            // The listener fires on success and on failure, so this reads whatever value is
            // already active. If there is none, the empty string fails to parse and the exception
            // is caught below.
            val paramResult = mFirebaseRemoteConfig.getString("appdata_l")
            storeDataIntoTable(paramResult)
        }

    }


    override fun onCancel(cancelReason: Int, throwable: Throwable?) {

    }

    override fun shouldReRunOnThrowable(
        throwable: Throwable,
        runCount: Int,
        maxRunCount: Int
    ): RetryConstraint? {

       return null

    }

    private fun storeData(id: String, data: String): MasterAppSettingsRemotedata{
        val appSettingsRemotedata: MasterAppSettingsRemotedata = MasterAppSettingsRemotedata()
        appSettingsRemotedata.id = id
        appSettingsRemotedata.data = data
        return appSettingsRemotedata
    }


    private fun storeDataIntoTable(response : String) {


        val mInstance = Realm.getDefaultInstance()
        try {
            try {
                val jsonRootObject = JSONObject(response)
                // A missing key throws JSONException. Keys read before it have already updated the
                // shared variables, but no row is written.
                val liveObj = jsonRootObject.getJSONObject("live")

                NODE = liveObj.getString("node")
                SECRET = liveObj.getString("secret")
                CUSTOM_REMOTE = liveObj.getString("custom")


                mInstance.setAppConfigRemote(storeData("0", NODE))
                mInstance.setAppConfigRemote(storeData("1", SECRET))
                mInstance.setAppConfigRemote(storeData("2", CUSTOM_REMOTE))

            }catch (e: Exception){
                e.printStackTrace()
            }
        } finally {
            mInstance?.close()
            // This is in finally, so AppAdsTask is queued whether or not parsing and storing
            // succeeded.
            Globle.app.mainJobManager.addJobInBackground(AppAdsTask())
        }

    }
}
