/*
 * A job that asks the rest service for the "privacyPolicy" event and stores the returned entries
 * with setAppConfig. The request is sent from onAdded with Retrofit's enqueue. The rows are
 * written in the response callback, and onRun does nothing.
 */
package com.elrotro.satussaverapp.advertise.job

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.elrotro.satussaverapp.advertise.datastore.MasterAppSettings
import com.elrotro.satussaverapp.advertise.datastore.setAppConfig
import com.elrotro.satussaverapp.modelads.restService
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Same flow as AppCustomAdsTag, with the "privacyPolicy" event. Each "data" entry is stored as a
 * MasterAppSettings row by its "id": "0" is the privacy policy HTML, "5" the domain.
 */
class PrivacyPolicyTask : Job(Params(100).requireNetwork().persist()) {
    /**
     * The request is queued as soon as the job is added. When restService is null, nothing is
     * sent.
     */
    override fun onAdded() {
        val advObject = JsonObject()
        advObject.addProperty("event_name", "privacyPolicy")

        val service = restService
        if (service != null) {
            service.getAllData(advObject).enqueue(object : Callback<JsonObject> {
                override fun onResponse(
                    call: Call<JsonObject?>,
                    response: Response<JsonObject?>
                ) {
                    if (response.isSuccessful) {
                        // A missing body parses as an empty object, and a missing "data" array
                        // becomes an empty array. Either way, nothing is stored.
                        val res = JSONObject(response.body()?.toString() ?: "{}")
                        val resItems: JSONArray = res.optJSONArray("data") ?: JSONArray()

                        if (resItems.length() > 0) {
                            // use closes the Realm instance after the loop, even when getString
                            // throws on an entry without "id" or "data".
                            Realm.getDefaultInstance().use { realm ->

                                for (i in 0 until resItems.length()) {
                                    val resItemObject: JSONObject = resItems.getJSONObject(i)
                                    val setting = MasterAppSettings()

                                    setting.id = resItemObject.getString("id")
                                    setting.data = resItemObject.getString("data")

                                    // Each entry is written in its own setAppConfig call on the
                                    // same Realm instance.
                                    setAppConfig(realm, setting)
                                }

                            }
                        }

                    }
                }

                // A failed request is dropped and nothing is stored.
                override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                }
            })
        }

    }

    override fun onRun() {
    }

    /**
     * Returns null for every throwable.
     */
    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
    }
}
