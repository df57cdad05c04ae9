/*
 * Realm-backed implementation of RealmImageUrl that reads and writes its single string column,
 * imageUrl, directly on the underlying row. Static helpers create the table, check that an
 * existing file matches the expected one-column nullable-string schema, and produce the column
 * indices the accessors use. Other helpers build managed objects from JSON objects or streams,
 * copy unmanaged objects into a Realm, and make detached standalone copies. Equality and hashing
 * go by Realm path, table name and row index, never by the stored URL.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import in.apic.apic.db.RealmImageUrl;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealmImageUrlRealmProxy extends RealmImageUrl
        implements RealmObjectProxy {

    /**
     * Looks up where imageUrl sits in the given table and records that position under the field
     * name in the indices map.
     */
    static final class RealmImageUrlColumnInfo extends ColumnInfo {

        public final long imageUrlIndex;

        RealmImageUrlColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(1);
            this.imageUrlIndex = getValidColumnIndex(path, table, "RealmImageUrl", "imageUrl");
            indicesMap.put("imageUrl", this.imageUrlIndex);

            setIndicesMap(indicesMap);
        }
    }

    private final RealmImageUrlColumnInfo columnInfo;

    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("imageUrl");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The ColumnInfo passed in must be a RealmImageUrlColumnInfo, or the cast throws.
     */
    RealmImageUrlRealmProxy(ColumnInfo columnInfo) {
        this.columnInfo = (RealmImageUrlColumnInfo) columnInfo;
    }

    @Override
    public String getImageUrl() {
        realm.checkIfValid();
        return row.getString(columnInfo.imageUrlIndex);
    }

    @Override
    public void setImageUrl(String value) {
        realm.checkIfValid();
        // Null is stored as a real null. The column is created nullable and validateTable insists
        // on that.
        if (value == null) {
            row.setNull(columnInfo.imageUrlIndex);
            return;
        }
        row.setString(columnInfo.imageUrlIndex, value);
    }

    /**
     * Builds the table with one nullable string column only when it is absent. An existing table
     * is returned without any checks, which are left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmImageUrl")) {
            Table table = transaction.getTable("class_RealmImageUrl");
            table.addColumn(RealmFieldType.STRING, "imageUrl", true);
            table.setPrimaryKey("");
            return table;
        }
        return transaction.getTable("class_RealmImageUrl");
    }

    /**
     * Checks run in a fixed order: table present, exactly one column, imageUrl present, STRING
     * type, then nullable. The first failure throws RealmMigrationNeededException. For example, a
     * table with imageUrl plus one extra column fails on the count of 2 before any name is
     * checked.
     */
    public static RealmImageUrlColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_RealmImageUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The RealmImageUrl class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_RealmImageUrl");
        final long columnCount = table.getColumnCount();
        if (columnCount != 1) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 1 but was " + columnCount);
        }
        // The name-to-type map lets the later checks find imageUrl by name, whatever its column
        // position.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        final RealmImageUrlColumnInfo columnInfo = new RealmImageUrlColumnInfo(transaction.getPath(), table);


        if (!columnTypes.containsKey("imageUrl")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'imageUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("imageUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'imageUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.imageUrlIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'imageUrl' is required. Either set @Required to field 'imageUrl' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }

        return columnInfo;
    }

    public static String getTableName() {
        return "class_RealmImageUrl";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new row. imageUrl is set only when the key is present, and a JSON null
     * becomes a stored null. An absent key leaves the new row's column untouched.
     */
    public static RealmImageUrl createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        RealmImageUrl obj = realm.createObject(RealmImageUrl.class);
        if (json.has("imageUrl")) {
            if (json.isNull("imageUrl")) {
                obj.setImageUrl(null);
            } else {
                obj.setImageUrl(json.getString("imageUrl"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object. Keys other than imageUrl are skipped, and a null token is consumed
     * with skipValue so the reader moves on to the next name.
     */
    public static RealmImageUrl createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        RealmImageUrl obj = realm.createObject(RealmImageUrl.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("imageUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setImageUrl(null);
                } else {
                    obj.setImageUrl(reader.nextString());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    public static RealmImageUrl copyOrUpdate(Realm realm, RealmImageUrl object, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        // An object already managed by a Realm with the same path is returned unchanged. Anything
        // else, including an unmanaged object with a null realm, is copied into a new row.
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        return copy(realm, object, update, cache);
    }

    public static RealmImageUrl copy(Realm realm, RealmImageUrl newObject, boolean update, Map<RealmObject,RealmObjectProxy> cache) {
        RealmImageUrl realmObject = realm.createObject(RealmImageUrl.class);
        // The source is recorded in the cache, mapped to its new managed copy, before its field is
        // copied.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setImageUrl(newObject.getImageUrl());
        return realmObject;
    }

    /**
     * Builds an unmanaged RealmImageUrl, returning null past maxDepth or for null input. The cache
     * keeps the shallowest depth each source was copied at. A hit at the same or greater depth
     * returns the cached copy. A hit at a shallower depth lowers minDepth and refills the copy.
     * For example, cached at depth 2 and reached at 1, it is refilled with minDepth 1; reached at
     * 3, it is returned as is.
     */
    public static RealmImageUrl createDetachedCopy(RealmImageUrl realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        RealmImageUrl standaloneObject;
        if (currentDepth <= maxDepth && realmObject != null) {
            CacheData<RealmImageUrl> cachedObject = (CacheData<RealmImageUrl>) (CacheData) cache.get(realmObject);
            if (cachedObject != null) {
                if (currentDepth >= cachedObject.minDepth)
                    return cachedObject.object;
                standaloneObject = cachedObject.object;
                cachedObject.minDepth = currentDepth;
            } else {
                standaloneObject = new RealmImageUrl();
                cache.put(realmObject, new CacheData<RealmObject>(currentDepth, standaloneObject));
            }
        } else {
            return null;
        }

        standaloneObject.setImageUrl(realmObject.getImageUrl());
        return standaloneObject;
    }

    @Override
    public String toString() {
        if (!isValid()) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmImageUrl = [");
        stringBuilder.append("{");
        stringBuilder.append("imageUrl:");
        stringBuilder.append(getImageUrl() != null ? getImageUrl() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Combines path, table name and row index with the 17/31 scheme, matching what equals
     * compares. The 64-bit index is folded into 32 bits by xoring its halves, so index 5
     * contributes 5.
     */
    @Override
    public int hashCode() {
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means an unmanaged RealmImageUrl is never equal to a proxy, even
        // with the same URL.
        if (o == null || getClass() != o.getClass()) return false;

        RealmImageUrlRealmProxy aRealmImageUrl = (RealmImageUrlRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aRealmImageUrl.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aRealmImageUrl.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (row.getIndex() != aRealmImageUrl.row.getIndex()) return false;

        return true;
    }

}
