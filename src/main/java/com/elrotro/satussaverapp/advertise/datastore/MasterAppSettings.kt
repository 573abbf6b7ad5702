/*
 * Realm record holding one data string under a unique id.
 */
package com.elrotro.satussaverapp.advertise.datastore

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MasterAppSettings : RealmObject() {
        /**
         * The default id "null" is an ordinary string.
         */
        @PrimaryKey var id: String = "null"
        var data :String="null"
}
