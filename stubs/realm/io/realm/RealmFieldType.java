/*
 * Stand-in for Realm 0.8x's RealmFieldType: the column types that the app's models use.
 */
package io.realm;

public enum RealmFieldType {
    STRING
}
