/*
 * Fetches the custom ad tag list when the job is added, sending a request whose event_name is
 * "customAdsTaglist" through restService. Each element of the successful response's "data" array
 * becomes a MasterCustomTag and is stored with insertDataInToTableMstCustomTag. The call is
 * asynchronous, so onAdded returns before storing, and onRun does nothing.
 */
package com.elrotro.satussaverapp.advertise.job

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import com.google.gson.JsonObject
import com.elrotro.satussaverapp.advertise.datastore.insertDataInToTableMstCustomTag
import com.elrotro.satussaverapp.advertise.db.MasterCustomTag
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
class AppCustomAdsTag : Job(Params(100).apply { requireNetwork();persist() }) {
    override fun onAdded() {
        val advObject = JsonObject()
        advObject.addProperty("event_name", "customAdsTaglist")

        val service = restService
        // With no restService, nothing is requested or stored.
        if (service != null) {
            Realm.getDefaultInstance().use { realm ->
                service.getAllData(advObject).enqueue(object : Callback<JsonObject> {
                    override fun onResponse(
                        call: Call<JsonObject?>,
                        response: Response<JsonObject?>
                    ) {
                        if (response.isSuccessful) {
                            val res = JSONObject(response.body()?.toString() ?: "{}")
                            // A missing body, or a "data" that is missing or not an array, leaves
                            // resItems empty and skips storing.
                            val resItems: JSONArray = res.optJSONArray("data") ?: JSONArray()

                            if (resItems.length() > 0) {
                                // A new Realm instance is opened in the callback and closed after
                                // all tags in this response are inserted.
                                Realm.getDefaultInstance().use { realm ->

                                    for (i in 0 until resItems.length()) {
                                        val resItemObject: JSONObject = resItems.getJSONObject(i)
                                        val tag = MasterCustomTag()

                                        // A missing key throws JSONException here and ends the
                                        // loop, which keeps the tags already inserted.
                                        tag.order = resItemObject.getInt("order")
                                        tag.attr = resItemObject.getString("attr")
                                        // The server's "ids" key fills the tag's id field.
                                        tag.id = resItemObject.getString("ids")


                                        insertDataInToTableMstCustomTag(realm, tag)
                                    }

                                }
                            }

                        }
                    }

                    // A network failure stores nothing and starts no retry.
                    override fun onFailure(call: Call<JsonObject?>, t: Throwable) {

                    }
                })
            }
        }

    }

    override fun onRun() {
    }

    override fun shouldReRunOnThrowable(throwable: Throwable, runCount: Int, maxRunCount: Int): RetryConstraint? {
        return null
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
    }
}
