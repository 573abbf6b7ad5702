/*
 * One endpoint: it POSTs a JSON object to the base URL itself and returns JSON.
 */
package com.elrotro.satussaverapp.modelads

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface Model {
    @POST(".")
    fun getAllData(@Body jsonObject: JsonObject): Call<JsonObject>
}
