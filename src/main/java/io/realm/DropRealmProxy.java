/*
 * Maps the Drop model onto a Realm table named "class_Drop" with four columns: a nullable string
 * "what", integers "added" and "when", and a boolean "completed", where "added" is the
 * search-indexed primary key. Static methods create that table, check an existing file's table
 * against the same schema and resolve column indices, and build or update managed objects from
 * JSON objects, JSON streams or standalone Drop instances, plus detached standalone copies.
 * Instance accessors read and write through the inherited realm and row fields, using indices from
 * the DropColumnInfo given to the constructor. Equality and hashing use the realm path, table name
 * and row index, not field values.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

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

import startup.com.mytargets.beans.Drop;

public class DropRealmProxy extends Drop
        implements RealmObjectProxy {

    /**
     * Resolves each of the four columns by field name in the given table once, keeping the indices
     * as fields for the accessors and also as a name-to-index map passed to setIndicesMap.
     */
    static final class DropColumnInfo extends ColumnInfo {

        public final long whatIndex;
        public final long addedIndex;
        public final long whenIndex;
        public final long completedIndex;

        DropColumnInfo(String path, Table table) {
            // Capacity four matches the four mapped fields.
            Map<String, Long> indicesMap = new HashMap<String, Long>(4);
            this.whatIndex = getValidColumnIndex(path, table, "Drop", "what");
            indicesMap.put("what", this.whatIndex);
            this.addedIndex = getValidColumnIndex(path, table, "Drop", "added");
            indicesMap.put("added", this.addedIndex);
            this.whenIndex = getValidColumnIndex(path, table, "Drop", "when");
            indicesMap.put("when", this.whenIndex);
            this.completedIndex = getValidColumnIndex(path, table, "Drop", "completed");
            indicesMap.put("completed", this.completedIndex);

            setIndicesMap(indicesMap);
        }
    }

    /**
     * Supplies the column indices every accessor uses; it is shared, not per-row, state.
     */
    private final DropColumnInfo columnInfo;

    /**
     * Field names in the same order as the columns added by initTable; wrapped as unmodifiable so
     * callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("what");
        fieldNames.add("added");
        fieldNames.add("when");
        fieldNames.add("completed");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    DropRealmProxy(ColumnInfo columnInfo) {
        // The cast requires the ColumnInfo passed in to be a DropColumnInfo, as returned by
        // validateTable; any other subclass throws ClassCastException here.
        this.columnInfo = (DropColumnInfo) columnInfo;
    }

    @Override
    public String getWhat() {
        // Every accessor calls checkIfValid on the realm before touching the row.
        realm.checkIfValid();
        return row.getString(columnInfo.whatIndex);
    }

    @Override
    public void setWhat(String value) {
        realm.checkIfValid();
        // Null is stored with setNull because "what" is the only nullable column: initTable
        // creates it nullable and validateTable requires that.
        if (value == null) {
            row.setNull(columnInfo.whatIndex);
            return;
        }
        row.setString(columnInfo.whatIndex, value);
    }

    @Override
    public long getAdded() {
        realm.checkIfValid();
        return row.getLong(columnInfo.addedIndex);
    }

    @Override
    public void setAdded(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.addedIndex, value);
    }

    @Override
    public long getWhen() {
        realm.checkIfValid();
        return row.getLong(columnInfo.whenIndex);
    }

    @Override
    public void setWhen(long value) {
        realm.checkIfValid();
        row.setLong(columnInfo.whenIndex, value);
    }

    @Override
    public boolean isCompleted() {
        realm.checkIfValid();
        return row.getBoolean(columnInfo.completedIndex);
    }

    @Override
    public void setCompleted(boolean value) {
        realm.checkIfValid();
        row.setBoolean(columnInfo.completedIndex, value);
    }

    /**
     * Creates the table and its columns only when it does not exist yet; an existing table is
     * returned as it is, and checking its shape is left to validateTable.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Drop")) {
            Table table = transaction.getTable("class_Drop");
            // The third argument marks the column nullable: true only for "what", false for the
            // primitive long and boolean fields.
            table.addColumn(RealmFieldType.STRING, "what", true);
            table.addColumn(RealmFieldType.INTEGER, "added", false);
            table.addColumn(RealmFieldType.INTEGER, "when", false);
            table.addColumn(RealmFieldType.BOOLEAN, "completed", false);
            // "added" gets a search index and becomes the primary key, both of which validateTable
            // later demands.
            table.addSearchIndex(table.getColumnIndex("added"));
            table.setPrimaryKey("added");
            return table;
        }
        return transaction.getTable("class_Drop");
    }

    /**
     * Rejects the file with RealmMigrationNeededException unless the table exists with exactly the
     * expected columns, types, nullability, primary key and index; on success returns the resolved
     * column indices for constructing proxies.
     */
    public static DropColumnInfo validateTable(ImplicitTransaction transaction) {
        if (!transaction.hasTable("class_Drop")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Drop class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Drop");
        // Exactly four columns are required, so extra columns fail here just as missing ones do.
        if (table.getColumnCount() != 4) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 4 but was " + table.getColumnCount());
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a name-to-type map over columns 0 to 3, which covers all columns once the count
        // check above has passed.
        for (long i = 0; i < 4; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The indices resolved here are used by the nullability checks below and are the result
        // returned on success.
        final DropColumnInfo columnInfo = new DropColumnInfo(transaction.getPath(), table);

        // Each field is checked in turn for presence, type and nullability; "what" must allow
        // null, while "added", "when" and "completed" must not.
        if (!columnTypes.containsKey("what")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'what' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("what") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'what' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.whatIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'what' is required. Either set @Required to field 'what' or migrate using io.realm.internal.Table.convertColumnToNullable().");
        }
        if (!columnTypes.containsKey("added")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'added' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("added") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'added' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.addedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'added' does support null values in the existing Realm file. Use corresponding boxed type for field 'added' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        // The table's primary key must be the "added" column; a key on any other column, or none,
        // fails this check.
        if (table.getPrimaryKey() != table.getColumnIndex("added")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'added' in existing Realm file. Add @PrimaryKey.");
        }
        if (!table.hasSearchIndex(table.getColumnIndex("added"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'added' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("when")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'when' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("when") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'when' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.whenIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'when' does support null values in the existing Realm file. Use corresponding boxed type for field 'when' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        if (!columnTypes.containsKey("completed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'completed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("completed") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'completed' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.completedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'completed' does support null values in the existing Realm file. Use corresponding boxed type for field 'completed' or migrate using io.realm.internal.Table.convertColumnToNotNullable().");
        }
        return columnInfo;
    }

    public static String getTableName() {
        return "class_Drop";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update set, looks for an existing row whose "added" equals the JSON value and wraps it
     * in a proxy; otherwise creates a new object keyed by "added". Then every field present in the
     * JSON is written, and absent keys leave the field unchanged. JSON null for "added", "when" or
     * "completed" throws IllegalArgumentException.
     */
    public static Drop createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Drop obj = null;
        if (update) {
            Table table = realm.getTable(Drop.class);
            long pkColumnIndex = table.getPrimaryKey();
            // Stays -1 when "added" is null or missing, so no lookup happens and a new object is
            // created below.
            long rowIndex = -1L;
            if (!json.isNull("added")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("added"));
            }
            // findFirstLong yields -1 when no row has that key, which also leads to creating a new
            // object.
            if (rowIndex != -1L) {
                obj = new DropRealmProxy(realm.schema.getColumnInfo(Drop.class));
                obj.realm = realm;
                obj.row = table.getUncheckedRow(rowIndex);
            }
        }
        if (obj == null) {
            // The new object gets the JSON "added" value as its primary key, or is created without
            // a key when "added" is absent.
            if (json.has("added")) {
                if (json.isNull("added")) {
                    obj = realm.createObject(Drop.class, null);
                } else {
                    obj = realm.createObject(Drop.class, json.getLong("added"));
                }
            } else {
                obj = realm.createObject(Drop.class);
            }
        }
        if (json.has("what")) {
            if (json.isNull("what")) {
                obj.setWhat(null);
            } else {
                obj.setWhat(json.getString("what"));
            }
        }
        // On a matched row this writes back the same value that was used to find it.
        if (json.has("added")) {
            if (json.isNull("added")) {
                throw new IllegalArgumentException("Trying to set non-nullable field added to null.");
            } else {
                obj.setAdded(json.getLong("added"));
            }
        }
        if (json.has("when")) {
            if (json.isNull("when")) {
                throw new IllegalArgumentException("Trying to set non-nullable field when to null.");
            } else {
                obj.setWhen(json.getLong("when"));
            }
        }
        if (json.has("completed")) {
            if (json.isNull("completed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field completed to null.");
            } else {
                obj.setCompleted(json.getBoolean("completed"));
            }
        }
        return obj;
    }

    /**
     * Always creates a new object without a key lookup, then sets fields in the order they appear
     * in the stream. Unknown names are skipped, so extra JSON properties are ignored.
     */
    public static Drop createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        Drop obj = realm.createObject(Drop.class);
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("what")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    obj.setWhat(null);
                } else {
                    obj.setWhat(reader.nextString());
                }
            } else if (name.equals("added")) {
                // skipValue consumes the null token before the exception is thrown.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field added to null.");
                } else {
                    obj.setAdded(reader.nextLong());
                }
            } else if (name.equals("when")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field when to null.");
                } else {
                    obj.setWhen(reader.nextLong());
                }
            } else if (name.equals("completed")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field completed to null.");
                } else {
                    obj.setCompleted(reader.nextBoolean());
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return obj;
    }

    /**
     * Returns the object unchanged when it already belongs to a realm at the same path. Otherwise,
     * with update set and a row whose "added" matches, overwrites that row via update; in every
     * other case creates a new row via copy. The cache records each source object against its
     * managed counterpart.
     */
    public static Drop copyOrUpdate(Realm realm, Drop object, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        if (object.realm != null && object.realm.getPath().equals(realm.getPath())) {
            return object;
        }
        Drop realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Drop.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = table.findFirstLong(pkColumnIndex, object.getAdded());
            if (rowIndex != -1L) {
                realmObject = new DropRealmProxy(realm.schema.getColumnInfo(Drop.class));
                realmObject.realm = realm;
                realmObject.row = table.getUncheckedRow(rowIndex);
                // The cache entry is added before the fields are updated.
                cache.put(object, (RealmObjectProxy) realmObject);
            } else {
                // No matching key means nothing to update, so control falls through to copy; the
                // original update flag is still passed on.
                canUpdate = false;
            }
        }

        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates the row with newObject's "added" as primary key, registers it in the cache before
     * setting fields, then copies all four values.
     */
    public static Drop copy(Realm realm, Drop newObject, boolean update, Map<RealmObject, RealmObjectProxy> cache) {
        Drop realmObject = realm.createObject(Drop.class, newObject.getAdded());
        cache.put(newObject, (RealmObjectProxy) realmObject);
        realmObject.setWhat(newObject.getWhat());
        realmObject.setAdded(newObject.getAdded());
        realmObject.setWhen(newObject.getWhen());
        realmObject.setCompleted(newObject.isCompleted());
        return realmObject;
    }

    /**
     * Builds a standalone Drop holding the managed object's values. Returns null past maxDepth or
     * for a null input. The cache is keyed by the managed object and stores the shallowest depth
     * seen: first met at depth 3 and then at depth 1, the same instance is reused, minDepth drops
     * to 1 and fields are refilled; met again at depth 2, since 2 >= 1 the cached instance is
     * returned as is.
     */
    public static Drop createDetachedCopy(Drop realmObject, int currentDepth, int maxDepth, Map<RealmObject, CacheData<RealmObject>> cache) {
        Drop standaloneObject;
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<Drop> cachedObject = (CacheData) cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return cachedObject.object;
            }
            standaloneObject = cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            standaloneObject = new Drop();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmObject>(currentDepth, standaloneObject));
        }
        standaloneObject.setWhat(realmObject.getWhat());
        standaloneObject.setAdded(realmObject.getAdded());
        standaloneObject.setWhen(realmObject.getWhen());
        standaloneObject.setCompleted(realmObject.isCompleted());
        return standaloneObject;
    }

    /**
     * Copies "what", "when" and "completed" only; "added" is left alone because the row was found
     * by that key and already holds the same value.
     */
    static Drop update(Realm realm, Drop realmObject, Drop newObject, Map<RealmObject, RealmObjectProxy> cache) {
        realmObject.setWhat(newObject.getWhat());
        realmObject.setWhen(newObject.getWhen());
        realmObject.setCompleted(newObject.isCompleted());
        return realmObject;
    }

    @Override
    public String toString() {
        // An invalid object yields a fixed string instead of reading from its row.
        if (!isValid()) {
            return "Invalid object";
        }
        // For example what "x", added 5, when 7, completed false gives "Drop =
        // [{what:x},{added:5},{when:7},{completed:false}]".
        StringBuilder stringBuilder = new StringBuilder("Drop = [");
        stringBuilder.append("{what:");
        stringBuilder.append(getWhat() != null ? getWhat() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{added:");
        stringBuilder.append(getAdded());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{when:");
        stringBuilder.append(getWhen());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{completed:");
        stringBuilder.append(isCompleted());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, so equal proxies share a hash code.
        String realmName = realm.getPath();
        String tableName = row.getTable().getName();
        long rowIndex = row.getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high and low halves; for index 5
        // the high half is zero and the term is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class comparison means only another DropRealmProxy can be equal; a standalone Drop
        // never equals a proxy.
        if (o == null || getClass() != o.getClass()) return false;
        DropRealmProxy aDrop = (DropRealmProxy)o;

        String path = realm.getPath();
        String otherPath = aDrop.realm.getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = row.getTable().getName();
        String otherTableName = aDrop.row.getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With path and table name already equal, the row index alone decides identity.
        if (row.getIndex() != aDrop.row.getIndex()) return false;

        return true;
    }

}
