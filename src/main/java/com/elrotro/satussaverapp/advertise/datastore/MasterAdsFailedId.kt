/*
 * Realm record of placement details, keyed by id.
 */
package com.elrotro.satussaverapp.advertise.datastore

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MasterAdsFailedId : RealmObject() {
    /**
     * Unlike the sibling records, these strings default to empty text rather than "null".
     */
    @PrimaryKey var id: String = ""
    var placement: String = ""
    var placementId: String = ""
    var placementName: String = ""
}
