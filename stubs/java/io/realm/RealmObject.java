// Small stand-in for Realm's RealmObject, written for this app: a plain base class.
package io.realm;

/**
 * Empty here; Realm's RealmObject adds methods such as isValid and deleteFromRealm.
 */
public abstract class RealmObject {
}
