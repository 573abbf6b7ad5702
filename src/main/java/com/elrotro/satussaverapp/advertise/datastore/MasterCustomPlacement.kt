/*
 * Realm record describing one app listing, keyed by its package name.
 */
package com.elrotro.satussaverapp.advertise.datastore

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MasterCustomPlacement : RealmObject() {
    var appBanner: String = "null"
    var appCategory: String = "null"
    var appContent: String = "null"
    var appName: String = "null"
    /**
     * As the primary key, appPackage must be unique: createObject with an existing value throws,
     * while copyToRealmOrUpdate replaces that row.
     */
    @PrimaryKey var appPackage: String = "null"
    var appimage: String = "null"
    var designPage: String = "null"
    var downloads: String = "null"
    var enable: Int = 0
    var rating: String = "null"
    var reviews: String = "null"
    /**
     * Size is kept as text, not as a number.
     */
    var size: String ="null"
}
