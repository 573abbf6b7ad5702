// Stand-in for Realm's RealmModel: marks a class the in-memory store keeps.
package io.realm;

public interface RealmModel {
}
