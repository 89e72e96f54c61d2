/* In-memory stand-in for the Realm library: the column types that the Drop proxy uses. */
package io.realm;

/**
 * Only three types exist here, unlike Realm, whose RealmFieldType also has types such as DOUBLE,
 * DATE and BINARY.
 */
public enum RealmFieldType {
    STRING, INTEGER, BOOLEAN
}
