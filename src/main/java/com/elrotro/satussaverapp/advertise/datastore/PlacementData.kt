/*
 * Realm record of one placement keyed by id; it has the same fields as AdsCustomMulti but is
 * stored in a separate table.
 */
package com.elrotro.satussaverapp.advertise.datastore

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class PlacementData : RealmObject() {
    var enable: Int = 0
    @PrimaryKey var id: String = "null"
    var placementId: String = "null"
    var placementName: String = "null"
}
