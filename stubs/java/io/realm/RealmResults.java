// Small stand-in for Realm's RealmResults, written for this app: a fixed list of copies.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> items;

    RealmResults(Realm realm, Class<E> clazz, List<E> items) {
        this.realm = realm;
        this.clazz = clazz;
        // A snapshot copy; Realm's results are live and auto-updating.
        this.items = new ArrayList<E>(items);
    }

    @Override
    public E get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    /** Removes these objects from the Realm (saved on commitTransaction); true when any were removed. */
    public boolean deleteAllFromRealm() {
        realm.delete(clazz, items);
        boolean removed = !items.isEmpty();
        items.clear();
        return removed;
    }
}
