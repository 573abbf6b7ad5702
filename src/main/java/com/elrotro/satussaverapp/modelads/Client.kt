/*
 * Builds a Retrofit client that converts JSON with Gson and adds an app_secret header to every
 * request, then creates the Model service on the NODE base URL. Each call or read of restService
 * builds new clients.
 */
package com.elrotro.satussaverapp.modelads

import com.ihsanbal.logging.LoggingInterceptor
import com.elrotro.satussaverapp.advertise.prototype.NODE
import com.elrotro.satussaverapp.advertise.prototype.SECRET
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

fun getRestClient(baseUrl: String): Retrofit? {
    // A URL without "http" gives null, which getRestService passes on as no service.
    if (!baseUrl.contains("http")) return null
    // Adds the app secret header to every request
    val secretHeader = Interceptor { chain ->
        val req = chain.request()
        val builder = req.newBuilder()
        builder.header("app_secret", SECRET)
        // Reuses the original method and body, so only the header changes.
        builder.method(req.method, req.body)
        chain.proceed(builder.build())
    }
    val builder = OkHttpClient.Builder()
    val loggingInterceptor = LoggingInterceptor.Builder()
        .loggable(false)
        .log(4)
        .log(1)
        .request("Request")
        .response("ResponseCategory")
        .build()
    return Retrofit.Builder()
        .addConverterFactory(GsonConverterFactory.create())
        .baseUrl(baseUrl)
        .client(builder.addInterceptor(loggingInterceptor).addInterceptor(secretHeader).build())
        .build()
}

fun getRestService(): Model? {
    // The check and the create call each build their own Retrofit instance.
    if (getRestClient(NODE) != null) {
        try {
            return getRestClient(NODE)?.create(Model::class.java)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }
    return null
}
@get:JvmName("restServiceOrNull") val restService: Model? get() = getRestService()
