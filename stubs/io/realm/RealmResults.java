/* Stand-in for Realm's query results (Realm's native library can't run here): the stored objects a query found. */
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> found) {
        super(found);
    }

    public boolean deleteAllFromRealm() {
        for (E object : this) {
            Realm.getDefaultInstance().remove((RealmObject) object);
        }
        boolean any = !isEmpty();
        clear();
        return any;
    }
}
