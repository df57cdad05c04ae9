/*
 * Stand-in for Realm 0.8x's Row: one stored row of a Table, read and written by column index.
 */
package io.realm.internal;

public class Row {
    private final Table mTable;
    final Object[] mValues;

    Row(Table table, Object[] values) {
        mTable = table;
        mValues = values;
    }

    public Table getTable() {
        return mTable;
    }

    public long getIndex() {
        return mTable.indexOf(mValues);
    }

    public String getString(long columnIndex) {
        return (String) mValues[(int) columnIndex];
    }

    public void setString(long columnIndex, String value) {
        mValues[(int) columnIndex] = value;
    }

    public void setNull(long columnIndex) {
        mValues[(int) columnIndex] = null;
    }
}
