/*
 * Tests DropRealmProxy against the in-memory Realm: schema creation and validation, JSON object
 * and stream import, copy-or-update, detached copies, and a managed drop's toString, equals and
 * hashCode. Each test opens a Realm on a fresh path through open(). Tables and rows of a path live
 * for the whole run, so reopening a path sees earlier rows. The schema test also builds tables by
 * hand through file() to pin down which message each mismatch gives.
 */
package io.realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.JsonReader;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import startup.com.mytargets.beans.Drop;

@RunWith(RobolectricTestRunner.class)
public class DropRealmProxyTest {

    /**
     * Grows by one per open(), giving test-0.realm, test-1.realm and so on, so no two tests share
     * rows whatever order JUnit runs them in.
     */
    private static int paths;

    /** Each test opens a Realm of its own path, since the stand-in keeps a path's tables. */
    private static Realm open() {
        return Realm.getInstance("test-" + paths++ + ".realm", Drop.class);
    }

    /**
     * Builds an unmanaged Drop with no Realm or row, used as input to copyOrUpdate or as a
     * non-proxy in equality checks.
     */
    private static Drop drop(String what, long added, long when, boolean completed) {
        Drop drop = new Drop();
        drop.setWhat(what);
        drop.setAdded(added);
        drop.setWhen(when);
        drop.setCompleted(completed);
        return drop;
    }

    /**
     * Reads through the getters, so it checks plain drops and proxies alike.
     */
    private static void assertDrop(Drop drop, String what, long added, long when, boolean completed) {
        assertEquals(what, drop.getWhat());
        assertEquals(added, drop.getAdded());
        assertEquals(when, drop.getWhen());
        assertEquals(completed, drop.isCompleted());
    }

    /**
     * Builds a class_Drop table that matches the model except where a switch says otherwise. Each
     * call makes its own ImplicitTransaction, never kept by Realm, so calls never share tables
     * despite the same path name.
     */
    private static ImplicitTransaction file(boolean whatNullable, RealmFieldType whenType, boolean key, boolean index) {
        ImplicitTransaction transaction = new ImplicitTransaction("mismatch.realm");
        Table table = transaction.getTable("class_Drop");
        table.addColumn(RealmFieldType.STRING, "what", whatNullable);
        table.addColumn(RealmFieldType.INTEGER, "added", false);
        table.addColumn(whenType, "when", false);
        table.addColumn(RealmFieldType.BOOLEAN, "completed", false);
        // Column 1 is added, given the order in which the columns were added above.
        if (index) {
            table.addSearchIndex(1);
        }
        if (key) {
            table.setPrimaryKey("added");
        }
        return transaction;
    }

    private static void assertMigration(ImplicitTransaction transaction, String message) {
        // initTable runs first to show that it keeps an existing table as it is: the column count
        // must not change, even when validation then fails.
        Table table = DropRealmProxy.initTable(transaction);
        long columns = table.getColumnCount();
        RealmMigrationNeededException e = assertThrows(RealmMigrationNeededException.class,
                () -> DropRealmProxy.validateTable(transaction));
        assertTrue(e.getMessage(), e.getMessage().contains(message));
        assertEquals("initTable leaves an existing table alone", columns, table.getColumnCount());
    }

    @Test
    public void schemaIsMadeOnceAndEachMismatchNeedsAMigration() {
        Realm realm = open();
        Table table = realm.getTable(Drop.class);
        assertEquals("class_Drop", table.getName());
        assertEquals(1, table.getPrimaryKey());
        assertTrue(table.hasSearchIndex(1));
        assertTrue(table.isColumnNullable(0));
        assertFalse(table.isColumnNullable(3));
        // Reopening the path runs initTable again; the count staying at 4 shows that no columns
        // were added twice.
        Realm again = Realm.getInstance(realm.getPath(), Drop.class);
        assertEquals(4, again.getTable(Drop.class).getColumnCount());

        // Same columns in reverse order. The expected indices show that validateTable looks
        // columns up by name, not by position: what 3, added 2, when 1, completed 0, with the
        // index on 2, which is added.
        ImplicitTransaction moved = new ImplicitTransaction("moved.realm");
        Table movedTable = moved.getTable("class_Drop");
        movedTable.addColumn(RealmFieldType.BOOLEAN, "completed", false);
        movedTable.addColumn(RealmFieldType.INTEGER, "when", false);
        movedTable.addColumn(RealmFieldType.INTEGER, "added", false);
        movedTable.addColumn(RealmFieldType.STRING, "what", true);
        movedTable.addSearchIndex(2);
        movedTable.setPrimaryKey("added");
        DropRealmProxy.DropColumnInfo info = DropRealmProxy.validateTable(moved);
        assertEquals(3, info.whatIndex);
        assertEquals(2, info.addedIndex);
        assertEquals(1, info.whenIndex);
        assertEquals(0, info.completedIndex);

        // A file with no class_Drop table at all also needs a migration.
        assertThrows(RealmMigrationNeededException.class,
                () -> DropRealmProxy.validateTable(new ImplicitTransaction("empty.realm")));
        ImplicitTransaction extra = file(true, RealmFieldType.INTEGER, true, true);
        extra.getTable("class_Drop").addColumn(RealmFieldType.STRING, "note", true);
        // One column too many: the model expects 4 columns and the table has 5.
        assertMigration(extra, "expected 4 but was 5");
        // The message names the model's type, long, not the type found in the table.
        assertMigration(file(true, RealmFieldType.BOOLEAN, true, true), "Invalid type 'long' for field 'when'");
        assertMigration(file(false, RealmFieldType.INTEGER, true, true), "Field 'what' is required");
        assertMigration(file(true, RealmFieldType.INTEGER, false, true), "Primary key not defined");
        assertMigration(file(true, RealmFieldType.INTEGER, true, false), "Index not defined");
    }

    @Test
    public void jsonObjectCreatesAndUpdatesByAdded() throws Exception {
        Realm realm = open();
        // The second object has the same added value of 1, so it rewrites the first row. Both
        // proxies point at that row, which is why first reads when 3, completed true and the null
        // what.
        Drop first = DropRealmProxy.createOrUpdateUsingJsonObject(realm,
                new JSONObject("{\"what\":\"See the sea\",\"added\":1,\"when\":2,\"completed\":false}"), true);
        Drop again = DropRealmProxy.createOrUpdateUsingJsonObject(realm,
                new JSONObject("{\"what\":null,\"added\":1,\"when\":3,\"completed\":true}"), true);
        assertEquals(first, again);
        assertDrop(first, null, 1, 3, true);

        // A null in any of the three non-nullable fields is refused, even with updating off. Key 9
        // keeps these objects clear of row 1.
        for (String field : new String[] {"added", "when", "completed"}) {
            JSONObject json = new JSONObject("{\"added\":9,\"when\":2,\"completed\":false}").put(field, JSONObject.NULL);
            assertThrows(field, IllegalArgumentException.class,
                    () -> DropRealmProxy.createOrUpdateUsingJsonObject(realm, json, false));
        }
    }

    @Test
    public void jsonStreamReadsTheFieldsAndSkipsOthers() throws Exception {
        Realm realm = open();
        // The unknown tags field, holding a nested array and object, is skipped whole, and the
        // fields after it are still read.
        Drop drop = DropRealmProxy.createUsingJsonStream(realm, new JsonReader(new StringReader(
                "{\"what\":\"Climb\",\"tags\":[1,{\"a\":2}],\"added\":4,\"when\":5,\"completed\":true}")));
        assertDrop(drop, "Climb", 4, 5, true);
        assertThrows(IllegalArgumentException.class, () -> DropRealmProxy.createUsingJsonStream(realm,
                new JsonReader(new StringReader("{\"added\":6,\"when\":null}"))));
    }

    @Test
    public void copyOrUpdateCopiesUpdatesOrKeepsManagedDrops() {
        Realm realm = open();
        Map<RealmObject, RealmObjectProxy> cache = new HashMap<RealmObject, RealmObjectProxy>();
        // Updating off: the plain bean is copied into a new row, and a proxy on that row is
        // returned.
        Drop stored = DropRealmProxy.copyOrUpdate(realm, drop("Run", 7, 8, false), false, cache);
        assertTrue(stored instanceof DropRealmProxy);
        assertDrop(stored, "Run", 7, 8, false);

        // Same added value of 7 with updating on: the existing row is rewritten, so the earlier
        // proxy sees Swim, 9 and true.
        Drop updated = DropRealmProxy.copyOrUpdate(realm, drop("Swim", 7, 9, true), true, cache);
        assertEquals(stored, updated);
        assertDrop(stored, "Swim", 7, 9, true);
        // A drop that is already managed comes back as the same object, even when it is passed
        // with another Realm instance on the same path.
        assertSame(stored, DropRealmProxy.copyOrUpdate(Realm.getInstance(realm.getPath(), Drop.class), stored, true, cache));
    }

    @Test
    public void detachedCopyHasTheFieldsUpToMaxDepth() {
        Realm realm = open();
        Drop managed = realm.createObject(Drop.class, 3L);
        managed.setWhat("Fly");
        managed.setWhen(4);
        Map<RealmObject, RealmObjectProxy.CacheData<RealmObject>> cache = new HashMap<>();
        // Depth 0 within max depth 0 gives a plain Drop holding the row's values, including the
        // key 3 and the default completed false.
        Drop copy = DropRealmProxy.createDetachedCopy(managed, 0, 0, cache);
        assertFalse(copy instanceof DropRealmProxy);
        assertDrop(copy, "Fly", 3, 4, false);
        // The cache entry from the call before is reused rather than copied again.
        assertSame(copy, DropRealmProxy.createDetachedCopy(managed, 0, 0, cache));
        // Current depth 1 is past max depth 0, so no copy is made.
        assertNull(DropRealmProxy.createDetachedCopy(managed, 1, 0, new HashMap<>()));
        assertNull(DropRealmProxy.createDetachedCopy(null, 0, 0, cache));
    }

    @Test
    public void managedDropsDescribeAndCompareThemselves() {
        Realm realm = open();
        Drop drop = realm.createObject(Drop.class, 2L);
        drop.setWhen(5);
        assertEquals("Drop = [{what:null},{added:2},{when:5},{completed:false}]", drop.toString());
        // Same key with updating on gives a second proxy on the same row, which is a different
        // object but equal and with the same hash.
        Drop same = DropRealmProxy.copyOrUpdate(realm, drop(null, 2, 5, false), true, new HashMap<>());
        assertNotSame(same, drop);
        assertEquals(drop, same);
        assertEquals(drop.hashCode(), same.hashCode());
        assertNotEquals(drop, realm.createObject(Drop.class, 4L));
        // A plain Drop never equals a proxy; here its text is the string "null", where the row
        // holds null.
        assertNotEquals(drop, drop("null", 2, 5, false));

        // Once the Realm is closed, toString reports an invalid object and reading a field throws.
        realm.close();
        assertEquals("Invalid object", drop.toString());
        assertThrows(IllegalStateException.class, drop::getWhen);
    }
}
