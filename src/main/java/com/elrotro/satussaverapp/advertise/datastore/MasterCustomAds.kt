/*
 * Realm record of one custom ad's display fields, all stored as text except the integer enable.
 */
package com.elrotro.satussaverapp.advertise.datastore

import io.realm.RealmObject

open class MasterCustomAds : RealmObject() {
    var _id: String = "null"
    var add_desc: String = "null"
    var add_title: String = "null"
    var advertisement_custom_multi: String = "null"
    var banner: String = "null"
    var color: String = "null"
    var date: String = "null"
    var download: String = "null"
    var enable: Int = 0
    var icon: String = "null"
    var install: String = "null"
    var rating: String = "null"
    var review: String = "null"
}
