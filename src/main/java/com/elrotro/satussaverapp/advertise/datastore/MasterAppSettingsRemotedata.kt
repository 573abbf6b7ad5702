/*
 * Realm record holding one data string under a unique id, in its own table.
 */
package com.elrotro.satussaverapp.advertise.datastore

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MasterAppSettingsRemotedata : RealmObject() {
    @PrimaryKey var id: String = "null"
    var data :String="null"
}
