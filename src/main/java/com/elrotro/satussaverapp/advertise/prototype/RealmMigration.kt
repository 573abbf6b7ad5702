/*
 * Realm migration that changes no data between schema versions; any two migrations compare equal
 * and share hash code 37.
 */
package com.elrotro.satussaverapp.advertise.prototype

import io.realm.DynamicRealm

class RealmMigration : io.realm.RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
    }

    override fun equals(other: Any?): Boolean {
        return other is io.realm.RealmMigration
    }

    override fun hashCode(): Int {
        return 37
    }
}
