/*
 * Stand-in for FirebaseUI Database (not fitting): the children of the adapter's query in query
 * order, each read as the model class when first asked for.
 */
package com.firebase.ui.database;

import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.List;

public class ObservableSnapshotArray<T> {

    private final Class<T> mModelClass;
    private final List<DataSnapshot> mSnapshots = new ArrayList<>();
    private final List<T> mModels = new ArrayList<>();

    ObservableSnapshotArray(Class<T> modelClass) {
        mModelClass = modelClass;
    }

    /**
     * The list is replaced from one snapshot and no listener is told, unlike the FirebaseUI array,
     * which updates per child event.
     */
    void set(DataSnapshot snapshot) {
        mSnapshots.clear();
        mModels.clear();
        if (snapshot != null) {
            for (DataSnapshot child : snapshot.getChildren()) {
                mSnapshots.add(child);
                mModels.add(null);
            }
        }
    }

    DataSnapshot getSnapshot(int index) {
        return mSnapshots.get(index);
    }

    public T get(int index) {
        T model = mModels.get(index);
        if (model == null) {
            model = mSnapshots.get(index).getValue(mModelClass);
            mModels.set(index, model);
        }
        return model;
    }

    public int size() {
        return mSnapshots.size();
    }
}
