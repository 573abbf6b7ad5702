// Stand-in for Realm's DynamicRealm: only the type a migration receives.
package io.realm;

public class DynamicRealm {
}
