/*
 * Fetches custom ads from the server when the job is added, sending a request whose event_name is
 * "customAds" through restService. When the response succeeds, each element of its "data" array is
 * copied field by field into a MasterCustomAds object and stored with
 * insertDataInToTableMstCustomPlacement1. The request runs through Retrofit's enqueue, so onAdded
 * returns before anything is stored. onRun, the failure handler and onCancel are empty.
 */
package com.elrotro.satussaverapp.advertise.job

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.elrotro.satussaverapp.advertise.datastore.insertDataInToTableMstCustomPlacement1
import com.elrotro.satussaverapp.advertise.datastore.MasterCustomAds
import com.elrotro.satussaverapp.modelads.restService
import io.realm.Realm
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Priority 100; the job needs a network connection and is persisted by the job queue.
 */
class AppCustomAds : Job(Params(100).apply { requireNetwork();persist() }) {
    override fun onAdded() {
        val advObject = JsonObject()
        advObject.addProperty("event_name", "customAds")

        val service = restService
        // With no restService, no request is sent and the job stores nothing.
        if (service != null) {
            Realm.getDefaultInstance().use { realm ->
                service.getAllData(advObject).enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            // The body is converted to its string form and reparsed with org.json.
                            // A missing body, or a "data" that is missing or not an array, stores
                            // nothing.
                            val res = JSONObject(response.body()?.toString() ?: "{}")
                            val resItems: JSONArray = res.optJSONArray("data") ?: JSONArray()

                            if (resItems.length() > 0) {
                                // A new Realm instance is opened inside the callback and closed
                                // once the loop ends, so every insert from one response shares it.
                                Realm.getDefaultInstance().use { realm ->

                                    for (i in 0 until resItems.length()) {
                                        // getJSONObject and each getString or getInt below throw
                                        // JSONException when an element is not an object or a key
                                        // is absent. Nothing here catches it, so one bad element
                                        // stops the loop, and the elements before it stay stored.
                                        val resItemObject: JSONObject = resItems.getJSONObject(i)
                                        val ad = MasterCustomAds()

                                        ad._id = resItemObject.getString("_id")
                                        ad.add_desc = resItemObject.getString("add_desc")
                                        ad.add_title = resItemObject.getString("add_title")
                                        ad.banner =
                                            resItemObject.getString("banner")
                                        ad.color =
                                            resItemObject.getString("color")
                                        ad.date =
                                            resItemObject.getString("date")
                                        ad.download =
                                            resItemObject.getString("download")
                                        // org.json's getInt also accepts a numeric string, so both
                                        // 1 and "1" are stored as 1.
                                        ad.enable =
                                            resItemObject.getInt("enable")
                                        ad.icon = resItemObject.getString("icon")
                                        ad.install =
                                            resItemObject.getString("install")

                                        ad.rating =
                                            resItemObject.getString("rating")

                                        ad.review =
                                            resItemObject.getString("review")

                                        ad.advertisement_custom_multi =
                                            resItemObject.getString("advertisement_custom_multi")

                                        // One call is made per array element, in array order, all
                                        // with the callback's realm.
                                        insertDataInToTableMstCustomPlacement1(realm, ad)
                                    }

                                }
                            }

                        }
                    }

                    // On a network failure nothing is stored and nothing is retried from here.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                    }
                })
            }
        }

    }

    // The fetch already started in onAdded, so running the job does no further work.
    override fun onRun() {
    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
    }
}
