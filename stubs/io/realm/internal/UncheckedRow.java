/* In-memory stand-in for the Realm library: one row of a table, read and written by column index. */
package io.realm.internal;

/**
 * Each getter and setter passes its column and this row's index to the in-memory Table's get or
 * set, unlike Realm, whose rows read and write native storage.
 */
public class UncheckedRow {

    private final Table table;
    private final long index;

    UncheckedRow(Table table, long index) {
        this.table = table;
        this.index = index;
    }

    public Table getTable() {
        return table;
    }

    public long getIndex() {
        return index;
    }

    public String getString(long column) {
        return (String) table.get(column, index);
    }

    public long getLong(long column) {
        return (Long) table.get(column, index);
    }

    public boolean getBoolean(long column) {
        return (Boolean) table.get(column, index);
    }

    public void setString(long column, String value) {
        table.set(column, index, value);
    }

    public void setLong(long column, long value) {
        table.set(column, index, value);
    }

    public void setBoolean(long column, boolean value) {
        table.set(column, index, value);
    }

    public void setNull(long column) {
        table.set(column, index, null);
    }
}
