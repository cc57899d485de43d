/* Stand-in for Realm's base class of stored models: an object is managed while the in-memory store holds it. */
package io.realm;

public abstract class RealmObject {

    transient boolean managed;

    public final void deleteFromRealm() {
        Realm.getDefaultInstance().remove(this);
    }
}
