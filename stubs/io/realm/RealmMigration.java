/* Stand-in for Realm's migration callback (Realm's native library can't run here). */
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
