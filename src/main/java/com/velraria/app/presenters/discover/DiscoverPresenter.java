/*
 * Builds a new Firebase Realtime Database query on each call, over the videos node and sorted by
 * each child's created_at value.
 */
package com.velraria.app.presenters.discover;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.velraria.app.core.impl.AbstractMvpPresenter;

public class DiscoverPresenter extends AbstractMvpPresenter<DiscoverContract.View> implements DiscoverContract.Presenter {

    @Override
    public Query getVideoQuery() {
        // Nothing is subscribed here, so the caller must attach and later remove its own listeners
        // on the returned query.
        return FirebaseDatabase.getInstance()
                .getReference()
                .child("videos")
                .orderByChild("created_at");
    }
}
