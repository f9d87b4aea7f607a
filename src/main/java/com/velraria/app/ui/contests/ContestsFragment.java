/*
 * Shows the contests that have one status, which newInstance stores in the fragment arguments, in
 * a RecyclerView fed by a ContestsAdapter built on a Firebase query for that status. On each
 * start, a one-shot read of all contests checks every child with refreshStatus and has the
 * presenter write back only the contests whose status changed. The adapter reports back through
 * the OnListEmpty and countdown callbacks. Those callbacks toggle the progress bar and empty text,
 * and they run the same refresh-and-write step for a single contest. The adapter is built in
 * onViewCreated, before onStart starts it listening.
 */
package com.velraria.app.ui.contests;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.R;
import com.velraria.app.core.MvpPresenter;
import com.velraria.app.core.impl.AbstractMvpFragment;
import com.velraria.app.models.db.ContestDBHelper;
import com.velraria.app.presenters.contests.ContestsContract;
import com.velraria.app.presenters.contests.ContestsPresenter;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.ContestUtil;
import com.velraria.entities.domains.Profile;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ContestsFragment
        extends AbstractMvpFragment
        implements OnListEmpty, ContestsContract.View, ICountdownListener {

    @BindView(R.id.fragment_contests_empty_view)
    TextView mEmptyListTv;

    @BindView(R.id.fragment_contests_recyclerview)
    RecyclerView mContestsRecyclerView;

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    /**
     * The same presenter instance is returned by getPresenter and receives write-backs from both
     * the snapshot listener and the countdown callback.
     */
    private final ContestsContract.Presenter mContestPresenter = new ContestsPresenter();

    /**
     * Used for the one-shot read of all contests. Each child is turned into a Contest, and only
     * children whose refreshStatus returns true are written back under their own database key.
     */
    private final ValueEventListener mContestsListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // A missing node means there are no contests, so there is nothing to refresh.
            if (!dataSnapshot.exists()) {
                return;
            }

            Timber.e("ContestFragment onDataChanged");

            for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                Contest contest = snapshot.getValue(Contest.class);
                if (contest.refreshStatus()) {
                    mContestPresenter.updateContestBackToDatabase(snapshot.getKey(), contest);
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * The status is only ever read back from the arguments bundle, so the fragment must be created
     * through newInstance.
     */
    private static final String ARGS_CONTESTS_STATUS = "acs";

    private ContestsAdapter mAdapter;
    private DatabaseReference mContestsRef;
    private DatabaseReference mContestStatusRef;

    private String mSelectedContestKey;
    private int mContestStatus;
    private Profile mUserProfile;
    private IRequestUploadVideo mUploadVideoRequestListener;

    /**
     * Must be called before onViewCreated, because setupContestsAdapter hands the current value to
     * the adapter and a later call does not reach an adapter that already exists.
     */
    public void setRequestUploadVideoListener(final IRequestUploadVideo listener) {
        mUploadVideoRequestListener = listener;
    }

    public static ContestsFragment newInstance(int contestStatus) {
        ContestsFragment fragmentContests = new ContestsFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_CONTESTS_STATUS, contestStatus);
        fragmentContests.setArguments(args);
        return fragmentContests;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).setRequestUploadVideoListener();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        Timber.d("OnAttach");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout manager is set before the adapter is attached, so the list can lay out its
        // first rows.
        setUpRecyclerView();
        setupContestsAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        mContestsRef = ContestDBHelper.getAllContestsRef();
        // A single-value listener fires once, so the status refresh runs once per start rather
        // than on every later change.
        mContestsRef.addListenerForSingleValueEvent(mContestsListener);
        mContestStatus = getArguments().getInt(ARGS_CONTESTS_STATUS);
        // The adapter exists after onViewCreated, which normally runs before onStart.
        if (mAdapter != null) {
            mAdapter.startListening();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mContestsListener != null) {
            // mContestsRef is assigned in onStart, so it is set here.
            mContestsRef.removeEventListener(mContestsListener);
        }
        mAdapter.stopListening();
    }

    public String getTitle() {
        // Maps the status to a tab title; for example, VAL_STATUS_ENDED gives "Ended", and an
        // unknown status gives an empty string.
        switch (getArguments().getInt(ARGS_CONTESTS_STATUS)) {
            case ContestUtil.VAL_STATUS_NOT_OPENED:
                return "Soon";
            case ContestUtil.VAL_STATUS_RUNNING_BEGIN:
                return "Running";
            case ContestUtil.VAL_STATUS_ENDED:
                return "Ended";
            default:
                return "";
        }
    }

    public void setSelectedContest(String key) {
        // Only stores the key; nothing scrolls until focusOnSelectedContest runs.
        mSelectedContestKey = key;
    }

    /**
     * Acts only when a non-blank key was set and the adapter exists.
     */
    public void focusOnSelectedContest() {
        // A null, empty or whitespace-only key fails this check.
        if (StringUtils.isNoneBlank(mSelectedContestKey)) {
            if (mAdapter != null) {
                mAdapter.setSelectedContest(mSelectedContestKey);
                mAdapter.focusPreSelectedContest();
            }
        }
    }

    private void setupContestsAdapter() {
        // The adapter gets the status query, the raw status, the activity, this fragment twice and
        // the upload listener held at this moment.
        mAdapter = new ContestsAdapter(getContestsByStatus(),
                getArguments().getInt(ARGS_CONTESTS_STATUS),
                (MainActivity) getActivity(),
                this,
                this,
                mUploadVideoRequestListener);

        // The progress bar stays visible until isListEmpty hides it.
        showProgressbar(true);

        //Refresh the whole list once after the first items are inserted
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // After the first insert, the whole list is rebound. The observer then removes
                // itself, so later inserts use only the normal notifications.
                mAdapter.notifyDataSetChanged();
                mAdapter.unregisterAdapterDataObserver(this);
            }
        });

        mContestsRecyclerView.setAdapter(mAdapter);
    }

    private void setUpRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mContestsRecyclerView.setLayoutManager(layoutManager);
    }

    private Query getContestsByStatus() {
        return ContestDBHelper.getContestsByStatus(getArguments().getInt(ARGS_CONTESTS_STATUS));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_contests;
    }

    @Override
    public void isListEmpty(boolean isEmpty) {
        // Any empty-or-not report ends loading, so the progress bar is hidden whatever the result.
        showProgressbar(false);
        mEmptyListTv.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setIsLoading(boolean isLoading) {
        showProgressbar(isLoading);
    }

    private void showProgressbar(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public MvpPresenter getPresenter() {
        return mContestPresenter;
    }

    @Override
    public void updateContests() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCurrentProfile(Profile userProfile) {
        // The profile is kept in the field, and it is pushed to the adapter only if the adapter
        // already exists.
        mUserProfile = userProfile;
        if (mAdapter != null) {
            mAdapter.setProfile(mUserProfile);
        }
    }

    @Override
    public void onCountDownFinished(Contest contest, String contestKey) {
        // This is the same refresh-and-write step as the snapshot listener, applied to one contest
        // whose countdown ended.
        if (contest.refreshStatus()) {
            mContestPresenter.updateContestBackToDatabase(contestKey, contest);
            Timber.e("ContestFragment CountdownCallback refresh contest");
        }
    }
}
