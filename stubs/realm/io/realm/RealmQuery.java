/*
 * Stand-in for Realm 0.8x's RealmQuery: filters the rows of a model's table.
 */
package io.realm;

import io.realm.internal.Row;
import io.realm.internal.Table;

import java.util.Iterator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm mRealm;
    private final Class<E> mClazz;
    private final Table mTable;
    private final List<Row> mRows;

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClazz = clazz;
        mTable = realm.getTable(clazz);
        // The rows are taken here and equalTo filters them at once, whereas Realm runs the query
        // only at count or findAll.
        mRows = mTable.getRows();
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        long column = mTable.getColumnIndex(fieldName);
        if (column < 0) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        for (Iterator<Row> rows = mRows.iterator(); rows.hasNext(); ) {
            String stored = rows.next().getString(column);
            if (stored == null ? value != null : !stored.equals(value)) {
                rows.remove();
            }
        }
        return this;
    }

    public long count() {
        return mRows.size();
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, mClazz, mRows);
    }
}
