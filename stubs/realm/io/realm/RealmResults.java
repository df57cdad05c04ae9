/*
 * Stand-in for Realm 0.8x's RealmResults: the rows a query found, read as model objects.
 */
package io.realm;

import io.realm.internal.Row;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm mRealm;
    private final Class<E> mClazz;
    private final List<Row> mRows;

    RealmResults(Realm realm, Class<E> clazz, List<Row> rows) {
        mRealm = realm;
        mClazz = clazz;
        mRows = rows;
    }

    @Override
    public E get(int location) {
        mRealm.checkIfValid();
        return mRealm.get(mClazz, mRows.get(location));
    }

    @Override
    public int size() {
        return mRows.size();
    }
}
