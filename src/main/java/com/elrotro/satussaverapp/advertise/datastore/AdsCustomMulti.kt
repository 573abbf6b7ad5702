/*
 * Realm record for one placement, keyed by id; its string defaults are the text "null", not a
 * Kotlin null.
 */
package com.elrotro.satussaverapp.advertise.datastore

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class AdsCustomMulti : RealmObject() {
    var enable: Int = 0
    @PrimaryKey var id: String = "null"
    var placementId: String = "null"
    var placementName: String = "null"
}
