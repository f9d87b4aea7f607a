/*
 * Lists contests in a cancelable dialog so the user can pick one, with the row of the currently
 * chosen contest marked. The current uid comes from the arguments in onCreate, the host activity
 * becomes the selection listener in onAttach, and the list is built in onCreateDialog. The
 * presenter shows loading and supplies contests through toggleLoadingIndicator and updateContests;
 * a tap dismisses the dialog and passes the tapped contest's key to the listener.
 */
package com.velraria.app.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpDialogFragment;
import com.velraria.app.presenters.main.ContestSelectionContract;
import com.velraria.app.presenters.main.ContestSelectionPresenter;
import com.velraria.app.ui.util.ItemClickSupport;
import com.velraria.app.ui.util.StandardRecyclerAdapter;
import com.velraria.app.util.SimpleSnapshot;
import com.velraria.entities.domains.Contest;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ContestSelectionDialogFragment extends AbstractMvpDialogFragment implements ContestSelectionContract.View {

    private static final String KEY_CONTEST_UID = "kContestUid";

    private final ContestSelectionContract.Presenter mPresenter = new ContestSelectionPresenter();

    /**
     * Uid of the row to mark; when it is null, no row with a non-null key is marked.
     */
    private String mContestUid;

    @BindView(R.id.dialog_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.dialog_progress_bar)
    ProgressBar progressBar;

    /**
     * Set only when the host implements OnContestSelectListener, otherwise a selection goes
     * nowhere; cleared in onDetach.
     */
    private OnContestSelectListener mListener;

    /**
     * Built in setupRecyclerView; updateContests replaces all of its items at once.
     */
    private StandardRecyclerAdapter<SimpleSnapshot<Contest>, ContestSelectionViewHolder> mAdapter;

    public interface OnContestSelectListener {
        void onContestSelected(String uid);
    }


    public static ContestSelectionDialogFragment newInstance(String uid) {
        final Bundle args = new Bundle();
        args.putString(KEY_CONTEST_UID, uid);
        final ContestSelectionDialogFragment fragment = new ContestSelectionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            mContestUid = args.getString(KEY_CONTEST_UID);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the attaching context is checked, not a parent fragment.
        if (context instanceof OnContestSelectListener) {
            mListener = (OnContestSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final View layout = inflater.inflate(R.layout.dialog_contest_selection, null);
        // Fields must be bound before setupRecyclerView uses mRecyclerView.
        ButterKnife.bind(this, layout);
        setupRecyclerView();
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_choose_contest_title)
                .setCancelable(true)
                .setView(layout)
                .create();
    }


    private void setupRecyclerView() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        final DividerItemDecoration decoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(decoration);

        // Dismisses first, allowing state loss so a tap after the host saved its state does not
        // throw, then sends the key at the tapped position; tapping row 2, for example, sends the
        // third snapshot's key.
        ItemClickSupport.addTo(mRecyclerView).setOnItemClickListener((recyclerView, position, v) -> {
            dismissAllowingStateLoss();
            if (mListener != null) {
                mListener.onContestSelected(mAdapter.getItems().get(position).getKey());
            }
        });

        mAdapter = new StandardRecyclerAdapter<SimpleSnapshot<Contest>, ContestSelectionViewHolder>(R.layout.row_dialog_contest) {
            @Override
            protected ContestSelectionViewHolder createViewHolderFromView(View view) {
                return new ContestSelectionViewHolder(view);
            }

            @Override
            protected void onBindViewHolder(@NonNull ContestSelectionViewHolder holder, @NonNull SimpleSnapshot<Contest> snapshot, int position) {
                // Each row is told whether its key equals mContestUid; StringUtils.equals compares
                // nulls without throwing.
                holder.bind(snapshot, StringUtils.equals(snapshot.getKey(), mContestUid));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseRecyclerView();
    }

    /**
     * Detaching the adapter lets the list drop its view holders when the view is destroyed.
     */
    private void releaseRecyclerView() {
        mRecyclerView.setAdapter(null);
    }

    @Nullable
    @Override
    public MvpPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void toggleLoadingIndicator(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    public void updateContests(List<SimpleSnapshot<Contest>> contestList) {
        mAdapter.setItems(contestList);
    }
}
