/*
 * Realm record for one ad entry held in a Version's sub_data list and keyed by id; the no-argument
 * constructor fills every lateinit string with empty text.
 */
package com.elrotro.satussaverapp.advertise.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SubDataList : RealmObject {
    @PrimaryKey
    lateinit var id: String

    lateinit var ads_name: String

    lateinit var app_version_Id: String

    lateinit var ads_id: String

    var enable: Int = 0

    lateinit var date: String

    constructor() {
        this.id = ""
        this.ads_id = ""
        this.ads_name = ""
        this.app_version_Id = ""
        this.date = ""
    }
}
