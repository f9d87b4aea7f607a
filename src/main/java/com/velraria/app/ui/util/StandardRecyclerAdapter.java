/*
 * Generic RecyclerView adapter over a replaceable list. Every row is inflated from one layout id
 * given to the constructor. Subclasses supply holder creation and per-item binding through the two
 * abstract methods. A null list counts as zero items.
 */
package com.velraria.app.ui.util;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class StandardRecyclerAdapter<M, VH extends StandardViewHolder<M>>
        extends RecyclerView.Adapter<VH> {

    private List<M> mItems;
    @LayoutRes
    private int mRowLayoutId;

    public StandardRecyclerAdapter(@LayoutRes int rowLayoutId) {
        mRowLayoutId = rowLayoutId;
    }

    @Nullable
    public List<M> getItems() {
        return mItems;
    }

    /**
     * Keeps the caller's list reference as is and redraws all rows. Later changes to that same
     * list need another notify call.
     */
    public void setItems(@Nullable List<M> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return createViewHolderFromView(LayoutInflater.from(parent.getContext())
                .inflate(mRowLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // With a null list, getItemCount is 0, so this branch is not expected to be skipped in
        // practice.
        if (getItems() != null) {
            onBindViewHolder(holder, getItems().get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return getItems() != null ? getItems().size() : 0;
    }

    protected abstract VH createViewHolderFromView(View view);

    protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull M item, int position);

    /**
     * Returns null when there is no list. A position outside the list throws from List.get.
     */
    public M getItemAt(int position) {
        return getItems() != null ? getItems().get(position) : null;
    }
}
