/*
 * Stand-in for Realm 0.8x's Table: named, typed columns and rows of values kept in memory.
 */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Table {
    private final String mName;
    private final List<String> mColumnNames = new ArrayList<>();
    private final List<RealmFieldType> mColumnTypes = new ArrayList<>();
    private final List<Boolean> mColumnNullable = new ArrayList<>();
    private final List<Object[]> mRows = new ArrayList<>();

    Table(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        mColumnNames.add(name);
        mColumnTypes.add(type);
        mColumnNullable.add(isNullable);
        for (int i = 0; i < mRows.size(); i++) {
            mRows.set(i, Arrays.copyOf(mRows.get(i), mColumnNames.size()));
        }
        return mColumnNames.size() - 1;
    }

    /**
     * An empty name means no primary key, the only kind this stand-in keeps.
     */
    public void setPrimaryKey(String columnName) {
        if (!columnName.isEmpty()) {
            throw new UnsupportedOperationException("Primary keys are not supported: " + columnName);
        }
    }

    public long getColumnCount() {
        return mColumnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return mColumnNames.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return mColumnNames.indexOf(columnName);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return mColumnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return mColumnNullable.get((int) columnIndex);
    }

    /**
     * Returns a Row bound to the new values, whereas Realm's Table.addEmptyRow returns the new
     * row's index as a long.
     */
    public Row addEmptyRow() {
        Object[] values = new Object[mColumnNames.size()];
        mRows.add(values);
        return new Row(this, values);
    }

    /**
     * A row view of each stored row, in order.
     */
    public List<Row> getRows() {
        List<Row> rows = new ArrayList<>();
        for (Object[] values : mRows) {
            rows.add(new Row(this, values));
        }
        return rows;
    }

    public void removeRow(Row row) {
        mRows.remove((int) indexOf(row.mValues));
    }

    /** The row's place, or -1 once it is removed; rows are told apart by identity. */
    long indexOf(Object[] values) {
        for (int i = 0; i < mRows.size(); i++) {
            if (mRows.get(i) == values) {
                return i;
            }
        }
        return -1;
    }

    void write(DataOutputStream out) throws IOException {
        out.writeUTF(mName);
        out.writeInt(mColumnNames.size());
        for (int i = 0; i < mColumnNames.size(); i++) {
            out.writeUTF(mColumnNames.get(i));
            out.writeUTF(mColumnTypes.get(i).name());
            out.writeBoolean(mColumnNullable.get(i));
        }
        out.writeInt(mRows.size());
        for (Object[] values : mRows) {
            for (Object value : values) {
                out.writeBoolean(value != null);
                if (value != null) {
                    out.writeUTF((String) value);
                }
            }
        }
    }

    static Table read(DataInputStream in) throws IOException {
        Table table = new Table(in.readUTF());
        for (int columns = in.readInt(); columns > 0; columns--) {
            String name = in.readUTF();
            table.addColumn(RealmFieldType.valueOf(in.readUTF()), name, in.readBoolean());
        }
        for (int rows = in.readInt(); rows > 0; rows--) {
            Object[] values = new Object[table.mColumnNames.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = in.readBoolean() ? in.readUTF() : null;
            }
            table.mRows.add(values);
        }
        return table;
    }
}
