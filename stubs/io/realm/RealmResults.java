// Stand-in for Realm's RealmResults: a snapshot list of the objects a RealmQuery found.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> rows) {
        super(rows);
    }
}
