/*
 * Realm record for an ad placement keyed by placment_nm, with an enable flag and a RealmList of
 * SubDataList entries; selectFromMstAppAds returns only rows whose enable is 1.
 */
package com.elrotro.satussaverapp.advertise.db

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Version : RealmObject {
    @PrimaryKey
    lateinit var placment_nm: String

    lateinit var date: String

    lateinit var app_version_Id: String

    lateinit var count: String

    var enable: Int = 0

    lateinit var sub_data: RealmList<SubDataList>

    constructor() {
        this.placment_nm = ""
        this.app_version_Id = ""
        this.count = ""
        this.date = ""
        this.sub_data = RealmList()
    }
}
