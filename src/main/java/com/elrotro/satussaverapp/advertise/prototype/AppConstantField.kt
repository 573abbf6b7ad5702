/*
 * Chooses which ad network and unit to show for each named placement. It works from placement
 * tables that getAdsData fetches from the rest service and stores in Realm. adsBuilder reads one
 * placement, applies a per-placement frequency counter and an optional rotation kept in
 * SharedPreferences, and returns a three-item list: network name, unit id and row id. When no unit
 * applies, that list is filled with the CUSTOM or NO_DATA_FOUND sentinel instead. adsWaterFallData
 * picks the next fallback unit after a failure and records failed units in MasterAdsFailedId until
 * deleteRecord clears them. The remaining helpers serve in-house promotions from a shuffled cached
 * list, open links in a custom tab and build bitmaps, and initRealm must run before any
 * Realm.getDefaultInstance call here.
 */
package com.elrotro.satussaverapp.advertise.prototype

import android.annotation.TargetApi
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.VectorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.gson.JsonObject
import com.elrotro.satussaverapp.R
import com.elrotro.satussaverapp.advertise.datastore.MasterAdsFailedId
import com.elrotro.satussaverapp.advertise.datastore.MasterCustomAds
import com.elrotro.satussaverapp.advertise.datastore.insertDataInToTableMstAppAds
import com.elrotro.satussaverapp.advertise.datastore.selectFromMstAppAds
import com.elrotro.satussaverapp.advertise.datastore.selectFromMstCustomAds1
import com.elrotro.satussaverapp.advertise.db.MasterCustomTag
import com.elrotro.satussaverapp.advertise.db.SubDataList
import com.elrotro.satussaverapp.advertise.db.Version
import com.elrotro.satussaverapp.modelads.getRestService

import io.realm.Realm
import io.realm.RealmConfiguration

import kotlin.math.roundToInt

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Mutable at runtime; the link getter reads it on every access, so a value assigned later is what
 * link returns.
 */
var DOMAIN_NAME: String = ""

var CUSTOM_ASSET_LOCATION: String = ""


var NODE: String = ""
var SECRET: String = ""
var CUSTOM_REMOTE: String = ""


const val ID_NODE = "0"

const val ID_SECRET = "1"

const val ID_CUSTOM_REMOTE = "2"


/**
 * Sentinel that setNoDataFound puts in all three slots when a placement is missing, disabled, held
 * back by its frequency counter, or has no enabled unit.
 */
const val NO_DATA_FOUND = "NO_DATA_FOUND"

/**
 * Used both as a sub entry ads_name and as the sentinel of setDefaultData; an enabled CUSTOM
 * entry, or having no network, makes adsBuilder return the all-CUSTOM list.
 */
const val CUSTOM = "CUSTOM"

/**
 * An enabled sub entry with this ads_name makes adsBuilder rotate through the other entries
 * instead of returning the first enabled one; such entries are never picked as a waterfall
 * fallback.
 */
const val ALTERNATIVE = "ALTERNATIVE"




const val GOOGLE_APP_OPEN   = "google_app_open"


const val GOOGLE_LARGE_BANNER   = "google_large_banner"
const val GOOGLE_NATIVE         = "google_native"

const val DEFAULT   = "DEFAULT"
const val OPEN_BIDING   = "open_biding"
const val GOOGLE    = "Google"


/**
 * Placement names used as Realm lookup keys and as SharedPreferences keys; Splash also resets the
 * Full_Screen counter in adsBuilder.
 */
const val Splash            = "Splash"
const val Exit_Full         = "Exit_Full"
const val Home_Banner       = "Home_Banner"
const val Inside_Banner     = "Inside_Banner"
const val Exit_Native       = "Exit_Native"
const val Home_Native       = "Home_Native"
const val Inside_Native     = "Inside_Native"
const val Full_Screen       = "Full_Screen"
const val App_Open          = "App_Open"

const val SECOND_SPLASH_NATIVE= "second_splash_native"
const val SECOND_SPLASH_FULL=   "second_splash_full"
//Promotion


const val PlayNow = "Play Now"
const val DARK_MODE = "DARK"
const val LIGHT_MODE = "LIGHT"

/**
 * Name of the SharedPreferences file holding the rotation slot under the placement name and the
 * frequency counter under name + "_count".
 */
const val ALTERNATIVE_MODE          = "ALTERNATIVE_MODE"
const val PROMOTION_BRODCAST_RECIVER  = "name_filter"
const val PROMOTION_PATH              = "app_custom"
const val PROMOTION_PLACEMENT_ID      = "cid"
const val PROMOTION_DATA_EXTRA        = "adsData"
const val PROMOTION_URL_EXTRA         = "adsUrl"
val link get() = DOMAIN_NAME

var isLoadingInterstitialAd = false
var mInterstitialAd: InterstitialAd? = null
var tags = ArrayList<MasterCustomTag>()


/**
 * Returns true only when a row with this placement name exists and its enable is exactly 1; a
 * missing row or any other value gives false, and returning inside use still closes the Realm.
 */
fun isActivid(name: String): Boolean {
    var result = false
    Realm.getDefaultInstance().use { realm ->
        val appAds = selectFromMstAppAds(realm, name)
        appAds?.let {
            if (it.enable == 1) {
                result = true
            }
        }
        return result
    }
}

/**
 * Requests the version table (event "version", code "3") and stores each placement with its sub
 * entries. onLoaded fires even when version_data is empty or missing.
 */
fun getAdsData(adsResponse: AdsResponse) {

    // Request body for the version call; the same two fields are sent on every call.
    val requestobject =JsonObject()
    requestobject.addProperty("event_name","version")
    requestobject.addProperty("code","3")

    val restService= getRestService()
    val data= restService?.getAllData(requestobject)
    data?.enqueue(object: Callback<JsonObject> {
        override fun onFailure(call: Call<JsonObject>, t: Throwable) {
            adsResponse.onFailed()
        }
        override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
            if(response.isSuccessful) {
                // A null body is read as an empty object, so the loop below is skipped and
                // onLoaded still fires.
                val res=response.body()?.toString() ?: "{}"
                val realm = Realm.getDefaultInstance()
                val jsonObj= JSONObject(res)
                val jsonArray=jsonObj.optJSONObject("data")?.optJSONArray("version_data") ?: JSONArray()
              if (jsonArray.length() > 0) {
                  for (i in 0 until jsonArray.length()) {
                      // getString and getInt throw when a key is missing, so every version entry
                      // must carry all these keys and a sub_data array.
                      val jsonObject = jsonArray.getJSONObject(i)
                      val version = Version()
                      version.placment_nm = jsonObject.getString("placment_nm")
                      version.app_version_Id = jsonObject.getString("app_version_Id")
                      version.count = jsonObject.getString("count")
                      version.enable = jsonObject.getInt("enable")
                      version.date = jsonObject.getString("date")
                      val subdata = jsonObject.getJSONArray("sub_data")
                      if (subdata.length() > 0) {
                          for (j in 0 until subdata.length()) {
                              val subdataobj = subdata.getJSONObject(j)
                              val subDataList = SubDataList()
                              // Row id is the placement name plus the sub entry index, e.g.
                              // Splash_0 and Splash_1; checkAdsIsFailed matches on these ids, so
                              // they point at the same unit only while the server keeps the order.
                              subDataList.id =
                                  jsonObject.getString("placment_nm") + "_" + j
                              subDataList.ads_id = subdataobj.getString("placment_key")
                              subDataList.ads_name = subdataobj.getString("placment_kw")
                              subDataList.app_version_Id =
                                  subdataobj.getString("app_version_Id")
                              subDataList.enable = subdataobj.getInt("enable")
                              subDataList.date = subdataobj.getString("date")
                              version.sub_data.add(subDataList)
                          }
                      }
                      insertDataInToTableMstAppAds(realm, version)
                  }
              }
                realm.close()

                adsResponse.onLoaded()
            }else{
                adsResponse.onFailed()
            }
        }

    })

}
/**
 * Returns the unit to load for a placement as [network name, unit id, row id]. Without a validated
 * network it returns the CUSTOM list. A missing or disabled placement, or one held back by its
 * counter, gives NO_DATA_FOUND. Otherwise the first enabled sub entry decides the result: a plain
 * unit is returned directly, CUSTOM gives the default list and ALTERNATIVE rotates.
 */
fun Context.adsBuilder(name: String): ArrayList<String> {
    if (!isNetworkConnected()) {
        return setDefaultData()
    }
    var cnt = 0
    val appSharedPrefs  : SharedPreferences= getSharedPreferences(ALTERNATIVE_MODE, Context.MODE_PRIVATE)
    var placmentData = ArrayList<PlacementLiveData>()
    var placmentSubData = ArrayList<String>()
    Realm.getDefaultInstance().use { realm ->
        val appAds = selectFromMstAppAds(realm, name)
        appAds?.let {
            if (it.enable == 1) {
                //Count funtion
                if (name == Splash) {
                    val prefsEditor = appSharedPrefs.edit()
                    prefsEditor.putInt(Full_Screen + "_count", 1)
                    prefsEditor.apply()
                } else {
                    // A count of 0 turns counting off. With count 3 and a stored 1, the stored
                    // value becomes 2 and the call returns NO_DATA_FOUND; at 2 it becomes 3 and
                    // again returns NO_DATA_FOUND; at 3 it resets to 1 and the call goes on, so a
                    // unit is chosen on every third call. count must parse as an Int.
                    if (it.count.toInt() != 0) {
                        cnt = appSharedPrefs.getInt(name + "_count", 1)
                        val Editor = appSharedPrefs.edit()
                        if (it.count.toInt() > cnt) {
                            Editor.putInt(name + "_count", cnt + 1)
                            Editor.apply()
                            return setNoDataFound()
                        } else {
                            Editor.putInt(name + "_count", 1)
                            Editor.apply()
                        }
                    }
                }
            // Collects, in sub_data order, every entry that is neither CUSTOM nor ALTERNATIVE and
            // whose enable is not -1. Entries with enable 0 are included, so rotation can serve a
            // unit that is not itself enabled.
            for (subDataList in it.sub_data) {
                if (subDataList.ads_name != CUSTOM && subDataList.ads_name != ALTERNATIVE) {
                    if (subDataList.enable != -1) {
                        val placementLiveData = PlacementLiveData()
                        placementLiveData.idData = subDataList.id
                        placementLiveData.id = subDataList.ads_id
                        placementLiveData.placement = subDataList.ads_name
                        placementLiveData.enable = subDataList.enable
                        placmentData.add(placementLiveData)
                    }
                }

            }
            // Requires at least one collected entry; with none, no branch matches and the call
            // falls through to NO_DATA_FOUND.
            loop@ for (subDataList in it.sub_data) {
                if (subDataList.enable == 1 && placmentData.size > 0) {
                    if (subDataList.ads_name == CUSTOM) {
                        return setDefaultData()
                    } else if (subDataList.ads_name == ALTERNATIVE) {
                        // rotate through the available placements, remembering the next slot per name
                        val Edit = appSharedPrefs.edit()
                        // The stored slot (1 to 5, default 1) says which entry of placmentData to
                        // serve next. It wraps to 1 when the list size is reached, so with two
                        // entries the slots go 1, 2, 1, 2. A slot past a list that has since
                        // shrunk starts again at 1.
                        val slot = appSharedPrefs.getInt(name, 1).let { if (it > placmentData.size) 1 else it }

                        // Each branch stores the next slot, or 1 when this slot equals the list
                        // size. Slot 5 always stores 1, so entries past the fifth are never
                        // served. Any other slot value skips to the next enabled sub entry.
                        when (slot) {
                            1 -> {
                                if ( placmentData.size == 1) Edit.putInt(
                                    name,
                                    1
                                ) else Edit.putInt(name, 2)
                                Edit.apply()
                                val data = placmentData[0]
                                placmentSubData.add(0, data.placement)
                                placmentSubData.add(1, data.id)
                                placmentSubData.add(2, data.idData)
                                return placmentSubData
                            }
                            2 -> {
                                if ( placmentData.size == 2) Edit.putInt(
                                    name,
                                    1
                                ) else Edit.putInt(name, 3)
                                Edit.apply()
                                val data = placmentData[1]
                                placmentSubData.add(0, data.placement)
                                placmentSubData.add(1, data.id)
                                placmentSubData.add(2, data.idData)
                                return placmentSubData
                            }
                            3 -> {
                                if (placmentData.size == 3) Edit.putInt(
                                    name,
                                    1
                                ) else Edit.putInt(name, 4)
                                Edit.apply()
                                val data = placmentData[2]
                                placmentSubData.add(0, data.placement)
                                placmentSubData.add(1, data.id)
                                placmentSubData.add(2, data.idData)
                                return placmentSubData
                            }
                            4 -> {
                                if (placmentData.size == 4) Edit.putInt(
                                    name,
                                    1
                                ) else Edit.putInt(name, 5)
                                Edit.apply()
                                val data = placmentData[3]
                                placmentSubData.add(0, data.placement)
                                placmentSubData.add(1, data.id)
                                placmentSubData.add(2, data.idData)
                                return placmentSubData
                            }
                            5 -> {
                                Edit.putInt(name, 1)
                                Edit.apply()
                                val data = placmentData[4]
                                placmentSubData.add(0, data.placement)
                                placmentSubData.add(1, data.id)
                                placmentSubData.add(2, data.idData)
                                return placmentSubData
                            }
                            else -> continue@loop
                        }
                    } else {
                        // A plain enabled unit is returned as it stands, ahead of any later CUSTOM
                        // or ALTERNATIVE entry.
                        placmentSubData.add(0, subDataList.ads_name)
                        placmentSubData.add(1, subDataList.ads_id)
                        placmentSubData.add(2, subDataList.id)
                        return placmentSubData
                    }
                }
            }
        }}
        // Reached when the placement row is missing, disabled, or has no enabled sub entry that
        // returned earlier.
        return setNoDataFound()
    }
}
/**
 * JvmName keeps this from clashing with the extension, which compiles to the same JVM signature
 * adsBuilder(Context, String); the same applies to isNetworkConnectedPlain.
 */
@JvmName("adsBuilderPlain") fun adsBuilder(context: Context, name: String) = context.adsBuilder(name)
/**
 * Picks the next fallback unit for a placement after a load failure, returning the same three-item
 * shape as adsBuilder. When isStore is set, the failed unit is recorded first. The first sub entry
 * with enable 0 that is not ALTERNATIVE and has no failure record is chosen; if none is left, the
 * CUSTOM list is returned.
 */
fun adsWaterFallData(context: Context, placement : String, adsName : String, adsId: String, id:String, isStore :Boolean) : ArrayList<String> {
    val placmentSubData = ArrayList<String>()
    if (!context.isNetworkConnected()) {
        return setDefaultData()
    }
    Realm.getDefaultInstance().use{ realm ->
        var failedAd   = MasterAdsFailedId()
    //selest Data
        val selectedVersion = realm.where(Version::class.java).equalTo("placment_nm",placement ).and().equalTo("enable",1).findFirst()
    //  InserData
     if (isStore)
     {
         failedAd.placementName = adsName
         failedAd.placementId = adsId
         failedAd.id  = id
         failedAd.placement = placement
        // The insert commits before the search below, so the unit that just failed is already
        // excluded by checkAdsIsFailed in this same call.
        insertDataIntoTabeLiveAdsLoadedId(failedAd)
     }
        selectedVersion?.let {
            val DataSelected =  it.sub_data.where().equalTo("enable",0).and().notEqualTo("ads_name",ALTERNATIVE).findAll()
            if (DataSelected!=null && DataSelected.size>0){
                var selected : SubDataList? = null
                for (subDataList in DataSelected) {
                    // With fallbacks Home_Banner_1 and Home_Banner_2 and a failure recorded for
                    // Home_Banner_1, the loop skips it and returns Home_Banner_2; once both are
                    // recorded, the CUSTOM list is returned until deleteRecord clears the
                    // placement.
                    if (!checkAdsIsFailed(placement,subDataList.id)){
                        selected = subDataList
                        break
                    }
                 }
         if (selected != null){
             placmentSubData.add(0, selected.ads_name)
             placmentSubData.add(1, selected.ads_id)
             placmentSubData.add(2, selected.id)
             return placmentSubData
         }
         return setDefaultData()
     }
   }
       return setDefaultData()
    }
}
/**
 * Returns true when a failure row exists for this exact placement and row id pair; it opens and
 * closes its own Realm instance.
 */
fun checkAdsIsFailed(placement : String ,id:String) : Boolean{
    var isFailed = false
    Realm.getDefaultInstance().use{
        val failedRecord = it.where(MasterAdsFailedId::class.java).equalTo("placement", placement).and().equalTo("id", id).findFirst()
        failedRecord?.let {
            isFailed =true
        }
    }
    return isFailed
}
    /**
     * Writes in a synchronous transaction on its own instance and closes that instance in finally;
     * any exception is printed and not rethrown, so the caller cannot tell whether the write
     * happened.
     */
    fun insertDataIntoTabeLiveAdsLoadedId(adsLoadedId: MasterAdsFailedId) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction { realm.insertOrUpdate(adsLoadedId) }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            realm.close()
        }
    }
/**
 * Deletes every failure record for one placement, making all of its fallback units eligible again
 * in adsWaterFallData.
 */
fun deleteRecord(placementName: String) {
        val realm = Realm.getDefaultInstance()
        try {
            realm.executeTransaction {
                val result =
                    realm.where(MasterAdsFailedId::class.java)
                        .equalTo("placement", placementName)
                        .findAll()
                result.deleteAllFromRealm()
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }finally {
            realm.close()
        }
    }


 /**
  * Always three items, matching the shape of a real result so callers can read indexes 0 to 2
  * without a size check.
  */
 fun setDefaultData(): ArrayList<String> {
    val placmentSubData = ArrayList<String>()
    placmentSubData.add(0, CUSTOM)
    placmentSubData.add(1, CUSTOM)
    placmentSubData.add(2, CUSTOM)
    return placmentSubData
}

fun setNoDataFound(): ArrayList<String> {
    val placmentSubData = ArrayList<String>()
    placmentSubData.add(0, NO_DATA_FOUND)
    placmentSubData.add(1, NO_DATA_FOUND)
    placmentSubData.add(2, NO_DATA_FOUND)
    return placmentSubData
}
 /**
  * On API 23 and above, the active network must have the VALIDATED capability, meaning internet
  * access was confirmed. Below that, a network that is still connecting also counts.
  */
 fun Context.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    var isNetworkConnect = false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val activeNetwork = cm.getNetworkCapabilities(cm.activeNetwork)
        if (activeNetwork != null && activeNetwork.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            isNetworkConnect = true
        }
    } else {
        val networkInfo = cm.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnectedOrConnecting) {
            isNetworkConnect = true
        }
    }
    return isNetworkConnect
}
@JvmName("isNetworkConnectedPlain") fun isNetworkConnected(context: Context) = context.isNetworkConnected()


/**
 * getApkCount counts ads skipped in the current search. mAdsMax is the cursor into indices and
 * carries over between calls, so each call continues from where the last one stopped.
 */
var getApkCount: Int = 0
var mAdsMax: Int = 0

// Walks the shuffled ads in turn and returns the next one whose app is not installed, or -1
private fun mGetApk(context: Context):Int
        {
    // Returns a position in indices, which the caller maps to customDataResult, not an index into
    // customDataResult itself.
    if (!::customDataResult.isInitialized) return -1
    val arrayList = customDataResult
    if (arrayList.size==0)
    {
        return -1
    }
    // Wraps the cursor to the start once it passes the last ad.
    if (mAdsMax==arrayList.size)
    {
        mAdsMax=0
    }
    val slectitem = mAdsMax

    mAdsMax++

    val pakgName = arrayList[indices[slectitem]].install
    // An ad qualifies when its install value has no launch intent on this device; the app's own
    // package is always skipped. With three ads where the second is installed, successive calls
    // return 0, then 2 after skipping 1, then 0 again. If every ad is skipped, the count reaches
    // the list size and -1 is returned.
    if (pakgName != "com.elrotro.satussaverapp" && getLaunchIntent(context, pakgName) == null) {
        getApkCount = 0
        return slectitem
    }
    getApkCount++

    return  if(getApkCount == arrayList.size)
    {

        getApkCount = 0
        -1
    }else{
        mGetApk(context)
    }
}

/**
 * Returns true when the ad's app cannot be launched on this device. The package is the text after
 * the first "=", so key=pkg gives pkg, and a value with no "=" is used whole because indexOf
 * returns -1. The app's own package gives false.
 */
fun mGetApkcust(context: Context, customAd:MasterCustomAds): Boolean {
    val pakgName =
        customAd.install.substring(customAd.install.indexOf("=") + 1)

    if (pakgName != "com.elrotro.satussaverapp") {
        return getLaunchIntent(context, pakgName) == null
    }
    return false
}

/**
 * indices is a shuffled list of positions into customDataResult. Both lists are built on first use
 * and kept for the life of the process, so later changes to the custom ads table are not seen
 * here.
 */
lateinit var indices :ArrayList<Int>
private lateinit var customDataResult :ArrayList<MasterCustomAds>
/**
 * Returns the next in-house ad whose app is not installed, or null when the list is empty or every
 * ad's app is present.
 */
fun mLoadingData(context: Context, realm: Realm): MasterCustomAds? {
    if (!::customDataResult.isInitialized) {
         customDataResult =
            selectFromMstCustomAds1(realm)
        customDataResult.shuffle()
    }
    if (!::indices.isInitialized) {

         // Sized to the list as first loaded; it stays in step because customDataResult is never
         // reloaded.
         indices = ArrayList(customDataResult.size)
        for (i in 0 until customDataResult.size) {
            indices.add(i)
        }
        indices.shuffle()
    }
        val mSelectItem = mGetApk(context)
        if (mSelectItem != -1) {
            return customDataResult[indices[mSelectItem]]
        }
    return null
}

/**
 * The !! throws when packageName is null, so callers must pass a package string.
 */
fun getLaunchIntent(context: Context, packageName: String?): Intent? {
    return context.packageManager.getLaunchIntentForPackage(packageName!!)
}

/**
 * Must run before any getDefaultInstance call in this file. allowWritesOnUiThread lets the
 * synchronous transactions above run when they are called on the main thread. Any exception is
 * printed and swallowed.
 */
fun Context.initRealm() {
    try {
        Realm.init(this)
        val builder = RealmConfiguration.Builder()
        builder.schemaVersion(1L)
        builder.name("whatsappstatus.realm")
        builder.allowWritesOnUiThread(true)
        builder.migration(RealmMigration())
        builder.deleteRealmIfMigrationNeeded()
        Realm.setDefaultConfiguration(builder.build())
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * The custom tab is bound to one browser package; if that browser is absent, launchUrl throws
 * ActivityNotFoundException, which is shown to the user as a toast.
 */
fun Context.redirectToPage(url: String) {
    try {
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.purple_700))
        builder.setCloseButtonIcon(bitmapFromDrawable(this, R.drawable.ic_back))
        val customTabsIntent = builder.build()
        customTabsIntent.intent.setPackage("com.android.chrome")
        customTabsIntent.launchUrl(this, Uri.parse(url))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, "Link not found", Toast.LENGTH_LONG).show()
    }
}

/**
 * Clears the container and always adds the banner view, even when no ad was chosen and builder was
 * never called. The Realm is closed in finally whether or not an exception is caught.
 */
fun showPromotionBanner(layout_banner_view: LinearLayout) {
    var realm: Realm? = null
    try {
        realm = Realm.getDefaultInstance()
        layout_banner_view.visibility = View.VISIBLE
        if (layout_banner_view.childCount > 0) {
            layout_banner_view.removeAllViews()
        }
        val bannerAdvBuild = BannerInAppAdv(layout_banner_view.context)
        val data: MasterCustomAds? = mLoadingData(layout_banner_view.context, realm)
        if (data != null)
            bannerAdvBuild.builder(data)

        layout_banner_view.addView(bannerAdvBuild)

        bannerAdvBuild.setOnBannerAdsListener(object : InAppAdvLoadingListener {
            override fun onLoaded() {
            }

            override fun onFailedAds() {
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        realm?.close()
    }
}

fun showPromotionNative(layoutAdsContainer: LinearLayout) {
    Realm.getDefaultInstance().use {
        val nativeAds = NativeInAppAdv(layoutAdsContainer.context)
        // The listener is set before builder runs so that a load finishing during builder still
        // adds the view; the native view is added only on onLoaded.
        nativeAds.setOnNativeAdsListener(object : InAppAdvLoadingListener {
            override fun onLoaded() {
                layoutAdsContainer.addView(nativeAds)
            }
            override fun onFailedAds() {
            }
        })
        val data: MasterCustomAds? = mLoadingData(layoutAdsContainer.context, it)
        if (data != null)
            nativeAds.builder(data)
    }
}
/**
 * Vector drawables are drawn to a bitmap; any other drawable must be a BitmapDrawable, or the cast
 * or a !! throws.
 */
fun bitmapFromDrawable(context: Context, drawableId: Int): Bitmap {
    val drawable = ContextCompat.getDrawable(context, drawableId)
    return when (drawable) {
        is VectorDrawable -> {
            bitmapFromVectorDrawable(drawable)!!
        }
        else -> {
            (drawable as BitmapDrawable?)!!.bitmap!!
        }
    }
}

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
fun bitmapFromVectorDrawable(vectorDrawable: VectorDrawable): Bitmap? {
    // Drawn at the drawable's intrinsic size, which must be positive for createBitmap to succeed.
    val bitmap = Bitmap.createBitmap(
        vectorDrawable.intrinsicWidth,
        vectorDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
    )
    val canvas = Canvas(bitmap)
    vectorDrawable.setBounds(0, 0, canvas.width, canvas.height)
    vectorDrawable.draw(canvas)
    return bitmap
}

private val BITMAP_SCALE = 0.2f
private val BLUR_RADIUS = 25f
/**
 * Shrinks the image to a fifth of its size before blurring, so 1000x500 becomes 200x100, and the
 * result keeps that reduced size. Only a NullPointerException is caught and turned into null.
 */
fun blur(context: Context?, image: Bitmap): Bitmap? {
    return try {
        val width = (image.width * BITMAP_SCALE).roundToInt()
        val height = (image.height * BITMAP_SCALE).roundToInt()
        val inputBitmap = Bitmap.createScaledBitmap(image, width, height, false)
        val outputBitmap = Bitmap.createBitmap(inputBitmap)
        val rs = RenderScript.create(context)
        val tmpOut = Allocation.createFromBitmap(rs, outputBitmap)
        val theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
        val radii = floatArrayOf(5f, 3f, 2f, 1f, 0.8f, 0.5f, 0.1f)
        theIntrinsic.setInput(tmpOut)
        // blur in place over several passes with decreasing radius
        for (radius in radii) {
            theIntrinsic.setRadius(radius)
            theIntrinsic.forEach(tmpOut)
        }
        tmpOut.copyTo(outputBitmap)
        theIntrinsic.destroy()
        tmpOut.destroy()
        rs.destroy()
        val canvas = Canvas(outputBitmap)
        // Lays white at alpha 20 of 255 over the result to lighten it slightly.
        canvas.drawColor(Color.argb(20, 255, 255, 255), PorterDuff.Mode.SRC_OVER)
        val paint = Paint()
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OVER)
        canvas.drawBitmap(outputBitmap, 0f, 0f, paint)
        outputBitmap
    } catch (e: NullPointerException) {
        e.printStackTrace()
        null
    }
}
