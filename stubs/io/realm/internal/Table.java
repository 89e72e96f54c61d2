/* In-memory stand-in for the Realm library: a table of typed columns and rows of cells. */
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Table {

    private final String name;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> nullables = new ArrayList<Boolean>();
    private final Set<Long> searchIndices = new HashSet<Long>();
    private final List<Object[]> rows = new ArrayList<Object[]>();
    private long primaryKey = -1;

    Table(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Adds a column; rows already in the table take its empty value. */
    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        nullables.add(isNullable);
        int column = columnNames.size() - 1;
        rows.replaceAll(row -> {
            Object[] cells = Arrays.copyOf(row, column + 1);
            cells[column] = emptyValue(column);
            return cells;
        });
        return column;
    }

    public long getColumnIndex(String name) {
        return columnNames.indexOf(name);
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long column) {
        return columnNames.get((int) column);
    }

    public RealmFieldType getColumnType(long column) {
        return columnTypes.get((int) column);
    }

    public boolean isColumnNullable(long column) {
        return nullables.get((int) column);
    }

    public void addSearchIndex(long column) {
        searchIndices.add(column);
    }

    public boolean hasSearchIndex(long column) {
        return searchIndices.contains(column);
    }

    public void setPrimaryKey(String columnName) {
        primaryKey = getColumnIndex(columnName);
    }

    /** The primary key's column index, or -1 when the table has none. */
    public long getPrimaryKey() {
        return primaryKey;
    }

    /** The index of the first row whose cell in the column holds the value, or -1. */
    public long findFirstLong(long column, long value) {
        for (int i = 0; i < rows.size(); i++) {
            if (Long.valueOf(value).equals(rows.get(i)[(int) column])) {
                return i;
            }
        }
        return -1;
    }

    public UncheckedRow getUncheckedRow(long index) {
        return new UncheckedRow(this, index);
    }

    /** Adds a row of empty values, with the key in the primary key column, and returns its index. */
    public long addEmptyRowWithPrimaryKey(Object key) {
        Object[] cells = new Object[columnNames.size()];
        for (int column = 0; column < cells.length; column++) {
            cells[column] = emptyValue(column);
        }
        if (primaryKey != -1) {
            check(primaryKey, -1, key);
            cells[(int) primaryKey] = key;
        }
        rows.add(cells);
        return rows.size() - 1;
    }

    Object get(long column, long row) {
        return rows.get((int) row)[(int) column];
    }

    void set(long column, long row, Object value) {
        check(column, row, value);
        rows.get((int) row)[(int) column] = value;
    }

    /** Refuses a null in a non-nullable column, and a key that another row already holds. */
    private void check(long column, long row, Object value) {
        if (value == null && !isColumnNullable(column)) {
            throw new IllegalArgumentException("Column '" + getColumnName(column) + "' is not nullable.");
        }
        if (column == primaryKey) {
            // A key is always cast to Long here, so a String key fails, unlike Realm, which allows
            // String primary keys.
            long holder = findFirstLong(column, (Long) value);
            if (holder != -1 && holder != row) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
        }
    }

    private Object emptyValue(int column) {
        if (nullables.get(column)) {
            return null;
        }
        switch (columnTypes.get(column)) {
            case STRING:
                return "";
            case INTEGER:
                return 0L;
            default:
                return false;
        }
    }
}
