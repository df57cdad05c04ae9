/*
 * Stand-in for Realm 0.8x's RealmObject: a managed object is a proxy bound to a row of its Realm.
 */
package io.realm;

import io.realm.internal.Row;

public abstract class RealmObject {
    protected Realm realm;
    protected Row row;

    public void removeFromRealm() {
        realm.checkIfValid();
        row.getTable().removeRow(row);
    }

    public boolean isValid() {
        return row != null && row.getIndex() >= 0;
    }
}
