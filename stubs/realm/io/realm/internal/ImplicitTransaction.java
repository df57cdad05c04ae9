/*
 * Stand-in for Realm 0.8x's ImplicitTransaction: the tables of one Realm file, read from the file
 * when it is opened and written back whole on commit.
 */
package io.realm.internal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImplicitTransaction {
    private final String mPath;
    private final Map<String, Table> mTables = new LinkedHashMap<>();

    public ImplicitTransaction(String path) {
        mPath = path;
        File file = new File(path);
        if (file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                for (int count = in.readInt(); count > 0; count--) {
                    Table table = Table.read(in);
                    mTables.put(table.getName(), table);
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Can't read " + path, e);
            }
        }
    }

    public boolean hasTable(String name) {
        return mTables.containsKey(name);
    }

    /**
     * The named table, made empty if the file has none.
     */
    public Table getTable(String name) {
        Table table = mTables.get(name);
        if (table == null) {
            table = new Table(name);
            mTables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Writes every table to a new file that then replaces the old one.
     */
    public void commit() {
        File file = new File(mPath);
        File next = new File(mPath + ".next");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(next))) {
            out.writeInt(mTables.size());
            for (Table table : mTables.values()) {
                table.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Can't write " + mPath, e);
        }
        if (!next.renameTo(file)) {
            throw new UncheckedIOException(new IOException("Can't replace " + mPath));
        }
    }
}
