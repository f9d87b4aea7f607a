/*
 * Base row holder that binds its ButterKnife-annotated fields against the row view during
 * construction. Its bind method does nothing unless a subclass overrides it.
 */
package com.velraria.app.ui.util;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

public abstract class StandardViewHolder<M> extends RecyclerView.ViewHolder {

    public StandardViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    // isSelected: the row shows as the selected item.
    public void bind(M item, boolean isSelected) {
    }
}
