// Stand-in for Realm's RealmObject: base of the stored model classes.
package io.realm;

public abstract class RealmObject implements RealmModel {
    // the stored row this object was read from (null when unmanaged or detached)
    transient Object row;

    public RealmObject() {
    }
}
