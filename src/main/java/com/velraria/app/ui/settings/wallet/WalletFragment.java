/*
 * Lists the coupon transactions returned by the presenter's query in a RecyclerView fed by a
 * FirebaseRecyclerAdapter. Whenever the adapter's data changes, the screen switches between a data
 * layout and an empty layout. The adapter is built when the view is created, listens to the query
 * only between onStart and onStop, and is detached from the list when the view is destroyed. Both
 * add buttons open one coupon-code dialog, which is dismissed when the fragment pauses.
 */
package com.velraria.app.ui.settings.wallet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.Query;
import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.presenters.settings.wallet.WalletContract;
import com.velraria.app.presenters.settings.wallet.WalletPresenter;
import com.velraria.app.ui.settings.AbstractSettingsMvpFragment;
import com.velraria.entities.domains.CouponTransaction;

public class WalletFragment extends AbstractSettingsMvpFragment implements WalletContract.View {
    @BindView(R.id.wallet_layout_data)
    View mLayoutData;

    @BindView(R.id.wallet_layout_empty)
    View mLayoutEmpty;

    @BindView(R.id.wallet_recycler_view)
    RecyclerView mRecyclerView;

    private final WalletContract.Presenter mPresenter = new WalletPresenter();
    private FirebaseRecyclerAdapter<CouponTransaction, CouponTransactionViewHolder> mAdapter;
    private AddCouponCodeDialogFragment mCodeDialogFragment;

    public static WalletFragment newInstance() {
        return new WalletFragment();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_wallet_manager;
    }

    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Comes after super.onViewCreated because setupRecyclerView dereferences mRecyclerView,
        // which must already be bound.
        setupRecyclerView();
        setToolbarTitle(R.string.wallet_manager);
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        Query query = mPresenter.getCouponsByProfileQuery();
        FirebaseRecyclerOptions<CouponTransaction> options = new FirebaseRecyclerOptions.Builder<CouponTransaction>()
                .setQuery(query, CouponTransaction.class)
                .build();
        mAdapter = new FirebaseRecyclerAdapter<CouponTransaction, CouponTransactionViewHolder>(options) {
            @NonNull
            @Override
            public CouponTransactionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                View view = inflater.inflate(R.layout.row_wallet_coupon, viewGroup, false);
                return new CouponTransactionViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull CouponTransactionViewHolder holder, int position, @NonNull CouponTransaction model) {
                // Each bind starts a fresh coupon read in the holder, so a row scrolled back into
                // view reads its coupon again.
                holder.populate(model);
            }

            @Override
            public void onDataChanged() {
                super.onDataChanged();
                // Runs after each batch of query results, including an empty first one; for
                // example, a count of 0 shows mLayoutEmpty and hides mLayoutData.
                boolean isEmptyData = getItemCount() == 0;
                toggleEmptyView(isEmptyData);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Relies on mAdapter having been built in onViewCreated, which the fragment lifecycle
        // calls before onStart; listening stops again in onStop.
        mAdapter.startListening();
    }

    @Override
    public void onPause() {
        // Dismissing here keeps the dialog from staying open across a pause; the next attemptAdd
        // then sees no showing dialog and creates a new one.
        if (mCodeDialogFragment != null) {
            mCodeDialogFragment.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mAdapter.stopListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseRecyclerView();
    }

    private void releaseRecyclerView() {
        // Detaching the adapter lets the RecyclerView let go of its view holders as the view is
        // torn down; the adapter stays in mAdapter until the next onViewCreated replaces it.
        mRecyclerView.setAdapter(null);
    }

    private void toggleEmptyView(boolean emptyData) {
        mLayoutEmpty.setVisibility(emptyData ? View.VISIBLE : View.GONE);
        mLayoutData.setVisibility(emptyData ? View.GONE : View.VISIBLE);
    }

    private void attemptAdd() {
        // A new dialog is created only when none exists, when it has no dialog yet, or when its
        // dialog is not showing, so a tap while the dialog is open does nothing.
        if (mCodeDialogFragment == null || mCodeDialogFragment.getDialog() == null || !mCodeDialogFragment.getDialog().isShowing()) {
            mCodeDialogFragment = new AddCouponCodeDialogFragment();
            mCodeDialogFragment.show(getFragmentManager(), AddCouponCodeDialogFragment.class.getSimpleName());
        }
    }

    // region Navigation
    @OnClick(R.id.wallet_button_add)
    void onAddClicked(View view) {
        attemptAdd();
    }

    @OnClick(R.id.wallet_empty_button_add)
    void onEmptyAddClicked(View view) {
        attemptAdd();
    }
    // endregion
}
