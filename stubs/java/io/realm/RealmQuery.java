// Small stand-in for Realm's RealmQuery, written for this app: equality filters on String fields.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmQuery<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Map<String, String> filters = new LinkedHashMap<String, String>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        // Unknown field names are not rejected; Realm throws.
        filters.put(fieldName, value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(realm, clazz, realm.find(clazz, filters));
    }
}
