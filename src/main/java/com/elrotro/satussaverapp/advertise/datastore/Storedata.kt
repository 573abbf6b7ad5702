/*
 * Top-level helpers that write and read Realm records for ad placements, custom ads, custom tags
 * and app settings. Every write runs insertOrUpdate inside executeTransaction, so an object whose
 * primary key already exists replaces the stored row. Exceptions are caught and printed rather
 * than rethrown, so callers cannot tell whether a write happened. Reads return a managed Version,
 * a settings value as text that falls back to "null", or lists detached with copyFromRealm.
 */
package com.elrotro.satussaverapp.advertise.datastore

import com.elrotro.satussaverapp.advertise.db.MasterCustomTag
import com.elrotro.satussaverapp.advertise.db.Version
import io.realm.Realm
import io.realm.RealmResults
import io.realm.Sort

/**
 * Upserts a Version keyed by placment_nm in a blocking transaction.
 */
fun insertDataInToTableMstAppAds(realm: Realm, mstAppAds: Version) {
    try {
        realm?.executeTransaction {
            realm?.insertOrUpdate(mstAppAds)
        }
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun insertDataInToTableMstCustomPlacement1(realm: Realm, mstCustomAds: MasterCustomAds) {
    try {
        realm?.executeTransaction {
            realm?.insertOrUpdate(mstCustomAds)
        }
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Upserts a MasterCustomTag; because order is its primary key, a tag with an existing order value
 * overwrites that row.
 */
fun insertDataInToTableMstCustomTag(realm: Realm, mstCustomTag: MasterCustomTag) {
    try {
        realm?.executeTransaction {
            realm?.insertOrUpdate(mstCustomTag)
        }
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Matches placment_nm and requires enable == 1, returning the first hit or null; the object stays
 * managed by this Realm, unlike the list readers below, which return copies.
 */
fun selectFromMstAppAds(realm: Realm, placementName: String): Version? {
    var mstAppAdsRealm: Version? = null
    mstAppAdsRealm = realm?.where(Version::class.java)?.equalTo("placment_nm", placementName)?.and()?.equalTo("enable", 1)?.findFirst()
    return mstAppAdsRealm
}

// Returns the string "null" when no row is found or its data is null
fun selectFromMstAppSettings(realm: Realm, id: String): String {
    var value = "null"
    try {
        val masterAppSettings: MasterAppSettings? = realm?.where(MasterAppSettings::class.java)?.equalTo("id", id)?.findFirst()
        if (masterAppSettings != null) {
            value = masterAppSettings?.data.toString()
        }
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return value
}

/**
 * Does the same lookup as selectFromMstAppSettings against the remote settings table; a missing
 * row, null data or a caught exception all give "null".
 */
fun selectFromMstAppSettingsRemote(realm: Realm, id: String): String {
    var value = "null"
    try {
        val masterAppSettings: MasterAppSettingsRemotedata? = realm?.where(MasterAppSettingsRemotedata::class.java)?.equalTo("id", id)?.findFirst()
        if (masterAppSettings != null) {
            value = masterAppSettings?.data.toString()
        }
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return value
}

fun selectFromMstCustomAds1(realm: Realm): ArrayList<MasterCustomAds> {
    val result = ArrayList<MasterCustomAds>()
    val results = realm?.where(MasterCustomAds::class.java)?.equalTo("enable", 1)?.findAll()
    if (results != null && results.size > 0)
        // copyFromRealm detaches the rows so the list stays usable after the Realm closes; with no
        // enabled rows the list is returned empty.
        result.addAll(realm!!.copyFromRealm(results))
    return result
}

fun selectFromMstCustomTag(realm: Realm): ArrayList<MasterCustomTag> {
    val result = ArrayList<MasterCustomTag>()
    // Sorted ascending by order, which is the primary key, so each order value appears at most
    // once.
    val results = realm?.where(MasterCustomTag::class.java)?.sort("order", Sort.ASCENDING)?.findAll()
    if (results != null && results.size > 0)
        result.addAll(realm!!.copyFromRealm(results))
    return result
}

fun setAppConfig(realm: Realm, setUp: MasterAppSettings) {
    try {
        // Writes through the transaction's own Realm parameter; a NullPointerException is caught
        // without printing, while other exceptions are printed.
        realm?.executeTransaction {
            it.insertOrUpdate(setUp)
        }
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    } catch (e: NullPointerException) {
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Extension form for remote settings, where the receiver Realm runs the transaction, with the same
 * exception handling as setAppConfig.
 */
fun Realm.setAppConfigRemote(setUp: MasterAppSettingsRemotedata) {
    try {
        executeTransaction {
            it.insertOrUpdate(setUp)
        }
    } catch (e: IllegalStateException) {
        e.printStackTrace()
    } catch (e: NullPointerException) {
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
