/*
 * Stand-in for FirebaseUI Database (not fitting): the query an adapter shows and the model class
 * its children are read as.
 */
package com.firebase.ui.database;

import com.google.firebase.database.Query;

public class FirebaseRecyclerOptions<T> {

    final Query mQuery;
    final Class<T> mModelClass;

    private FirebaseRecyclerOptions(Query query, Class<T> modelClass) {
        mQuery = query;
        mModelClass = modelClass;
    }

    public static class Builder<T> {
        private Query mQuery;
        private Class<T> mModelClass;

        public Builder<T> setQuery(Query query, Class<T> modelClass) {
            mQuery = query;
            mModelClass = modelClass;
            return this;
        }

        /**
         * Builds even with no query set, where FirebaseUI throws IllegalStateException.
         */
        public FirebaseRecyclerOptions<T> build() {
            return new FirebaseRecyclerOptions<>(mQuery, mModelClass);
        }
    }
}
