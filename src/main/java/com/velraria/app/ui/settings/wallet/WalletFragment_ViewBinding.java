/*
 * Wires the wallet screen by looking up the data layout, the empty layout and the recycler view
 * into the fragment's fields. It then attaches debounced click listeners to the two add buttons,
 * which call onAddClicked and onEmptyAddClicked. Both button views are kept so unbind can remove
 * their listeners. After unbind the fragment's view fields are null, and calling unbind again
 * throws.
 */
package com.velraria.app.ui.settings.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velraria.app.R;

public class WalletFragment_ViewBinding implements Unbinder {
    private WalletFragment target;

    private View view7f0a025d;
    private View view7f0a025e;

    @UiThread
    public WalletFragment_ViewBinding(final WalletFragment target, View source) {
        this.target = target;

        View view;
        // Plain View lookups need no cast, so only the RecyclerView is checked against its type; a
        // missing id throws with the field named.
        target.mLayoutEmpty = Utils.findRequiredView(source, R.id.wallet_layout_empty, "field 'mLayoutEmpty'");
        target.mLayoutData = Utils.findRequiredView(source, R.id.wallet_layout_data, "field 'mLayoutData'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.wallet_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.wallet_button_add, "method 'onAddClicked'");
        view7f0a025d = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onAddClicked(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.wallet_empty_button_add, "method 'onEmptyAddClicked'");
        view7f0a025e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onEmptyAddClicked(view);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WalletFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLayoutEmpty = null;
        target.mLayoutData = null;
        target.mRecyclerView = null;

        // Removing the click listeners drops their hold on the fragment, since each anonymous
        // listener captures target.
        view7f0a025d.setOnClickListener(null);
        view7f0a025d = null;
        view7f0a025e.setOnClickListener(null);
        view7f0a025e = null;
    }
}
