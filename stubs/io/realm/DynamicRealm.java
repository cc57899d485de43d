/*
 * Stand-in for Realm's untyped access used by migrations (Realm's native library can't run here).
 * The in-memory store keeps no file, so a migration sees the schema and rows given to it here.
 */
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    public static DynamicRealm getInstance(RealmConfiguration configuration) {
        return new DynamicRealm();
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public void delete(String className) {
        RealmObjectSchema objectSchema = schema.get(className);
        if (objectSchema != null) {
            objectSchema.rows.clear();
        }
    }

    public DynamicRealmObject createObject(String className, Object primaryKeyValue) {
        RealmObjectSchema objectSchema = schema.get(className);
        DynamicRealmObject row = new DynamicRealmObject();
        row.set(objectSchema.primaryKey, primaryKeyValue);
        objectSchema.rows.add(row);
        return row;
    }
}
