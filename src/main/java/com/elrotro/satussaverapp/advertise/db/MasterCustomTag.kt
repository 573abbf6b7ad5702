/*
 * Realm record for a custom tag, keyed by its order value, whose id and attr default to "null".
 */
package com.elrotro.satussaverapp.advertise.db

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class MasterCustomTag : RealmObject {
    lateinit var id: String

    @PrimaryKey
    var order: Int = 0

    lateinit var attr: String

    constructor() {
        this.id = "null"
        this.attr = "null"
    }
}
