/*
 * Flattens the direct children of a Firebase Realtime Database snapshot into a collection,
 * converting each child's value to the given class and keeping its key. Both helpers return null,
 * not an empty collection, when the snapshot does not exist or has no children.
 */
package com.velraria.app.util;

import android.support.annotation.NonNull;
import android.support.v4.util.SimpleArrayMap;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

public class FBUtil {

    public static <T> SimpleArrayMap<String, T> getSimpleArrayMap(@NonNull DataSnapshot dataSnapshot, Class<T> tClass) {
        if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
            int size = (int) dataSnapshot.getChildrenCount();

            SimpleArrayMap<String, T> map = new SimpleArrayMap<>(size);
            // Entries follow the snapshot's child order, and getChildrenCount sizes the map ahead
            // of time.
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                T data = snapshot.getValue(tClass);
                String key = snapshot.getKey();
                map.put(key, data);
            }
            return map;
        }

        return null;
    }

    public static <T> List<SimpleSnapshot<T>> getSimpleList(@NonNull DataSnapshot dataSnapshot, Class<T> tClass) {
        if (dataSnapshot.exists() && dataSnapshot.getChildrenCount() > 0) {
            int size = (int) dataSnapshot.getChildrenCount();

            List<SimpleSnapshot<T>> list = new ArrayList<>(size);
            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                T data = snapshot.getValue(tClass);
                String key = snapshot.getKey();
                // Each entry pairs the child key with its converted value, in the snapshot's
                // order.
                SimpleSnapshot<T> simpleSnapshot = new SimpleSnapshot<>(key, data);
                list.add(simpleSnapshot);
            }

            return list;
        }

        return null;
    }

}
