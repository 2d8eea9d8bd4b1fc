// Stand-in for Realm's RealmQuery: sorts and limits the stored objects of one class.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E> {
    private final List<E> rows;
    private long limit = Long.MAX_VALUE;

    RealmQuery(List<E> rows) {
        this.rows = new ArrayList<>(rows);
    }

    /** Sorts by the named field (any Comparable, nulls first in ascending order). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        Comparator<E> byField = Comparator.comparing(row -> (Comparable) Realm.fieldValue(row, fieldName),
                Comparator.nullsFirst(Comparator.<Comparable>naturalOrder()));
        rows.sort(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(rows.subList(0, (int) Math.min(limit, rows.size())));
    }
}
