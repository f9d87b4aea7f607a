/*
 * Stand-in for FirebaseUI Database (not fitting): between startListening and stopListening it
 * listens to its query, keeps the children, notifies the RecyclerView and calls onDataChanged.
 */
package com.firebase.ui.database;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final FirebaseRecyclerOptions<T> mOptions;
    private final ObservableSnapshotArray<T> mSnapshots;
    private boolean mListening;

    private final ValueEventListener mListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // Replaces all children and redraws the whole list on every change, where FirebaseUI
            // reports single inserts, moves and removals.
            mSnapshots.set(snapshot);
            notifyDataSetChanged();
            onDataChanged();
        }

        // Errors are dropped here, whereas FirebaseUI passes them to the adapter's onError.
        @Override
        public void onCancelled(DatabaseError error) {
        }
    };

    public FirebaseRecyclerAdapter(@NonNull FirebaseRecyclerOptions<T> options) {
        mOptions = options;
        mSnapshots = new ObservableSnapshotArray<>(options.mModelClass);
    }

    public void startListening() {
        if (!mListening) {
            mListening = true;
            mOptions.mQuery.addValueEventListener(mListener);
        }
    }

    public void stopListening() {
        if (mListening) {
            mListening = false;
            mOptions.mQuery.removeEventListener(mListener);
            mSnapshots.set(null);
            notifyDataSetChanged();
        }
    }

    public void onDataChanged() {
    }

    public ObservableSnapshotArray<T> getSnapshots() {
        return mSnapshots;
    }

    public T getItem(int position) {
        return mSnapshots.get(position);
    }

    public DatabaseReference getRef(int position) {
        return mSnapshots.getSnapshot(position).getRef();
    }

    @Override
    public int getItemCount() {
        return mSnapshots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBindViewHolder(holder, position, getItem(position));
    }

    protected abstract void onBindViewHolder(@NonNull VH holder, int position, @NonNull T model);
}
