/*
 * Shows the contests returned by a Firebase query as expandable rows, binding each Contest to a
 * ContestViewHolder together with the current profile and any known winner. Tapping a row that has
 * not ended opens its extra section and collapses the previously open one; the row's adapter
 * position and holder are kept as the one expanded row. Each time the query data changes, the
 * adapter reports empty and loading state to its listener, then starts one winner lookup per
 * contest key. When every lookup has answered, it rebinds all rows so the winners appear. A
 * contest key set in advance is opened once, either when its row is bound or when the list scrolls
 * to it.
 */
package com.velraria.app.ui.contests;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.Query;
import com.velraria.app.R;
import com.velraria.app.ui.profilevideos.DBWinnerFinder;
import com.velraria.entities.domains.Contest;
import com.velraria.entities.domains.Profile;
import com.velraria.entities.domains.status.StatusContestWinner;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ContestsAdapter extends FirebaseRecyclerAdapter<Contest, ContestViewHolder> {

    private OnContestSelectListener mContestSelectedListener;
    private OnListEmpty mListEmptyListener;
    private ICountdownListener mCountdownListener;
    /**
     * Holder of the expanded row, used only to hide its extra section directly before a new row
     * opens.
     */
    private ContestViewHolder mExpandedHolder;
    private IRequestUploadVideo mUploadVideoRequestListener;
    /**
     * Adapter position of the expanded row; -1 means no row is open.
     */
    private int mExpandedPosition = -1;
    private List<DBWinnerFinder> mFinders;
    /**
     * Winners by contest key, filled only for contests whose lookup reported a winner; emptied at
     * the start of each new search.
     */
    private SimpleArrayMap<String, StatusContestWinner> mMapWinners;
    private Profile mProfile;
    private int mStatus;
    /**
     * Key of a contest to open on its next bind; cleared after use so it opens only once.
     */
    private String mSelectedContestKey;
    private RecyclerView mRecyclerView;

    public ContestsAdapter(Query query, int status, OnContestSelectListener contestSelectedListener,
                           OnListEmpty listEmptyListener, ICountdownListener countdownListener, IRequestUploadVideo uploadVideoListener) {
        // The query is read as Contest objects; FirebaseUI keeps the snapshot list in step with
        // the database while it is listening.
        super(new FirebaseRecyclerOptions
                .Builder<Contest>()
                .setQuery(query, Contest.class)
                .build());
        mStatus = status;
        mContestSelectedListener = contestSelectedListener;
        mListEmptyListener = listEmptyListener;
        mCountdownListener = countdownListener;
        mUploadVideoRequestListener = uploadVideoListener;
    }

    /**
     * Rebinds every row, because onBindViewHolder passes the profile to each holder.
     */
    public void setProfile(Profile profile) {
        mProfile = profile;
        notifyDataSetChanged();
    }

    /**
     * Only stores the key; it takes effect on the next bind of that row or on
     * focusPreSelectedContest.
     */
    public void setSelectedContest(String selectedContestKey) {
        mSelectedContestKey = selectedContestKey;
    }

    @NonNull
    @Override
    public ContestViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        // The profile and status passed here are the values at creation time; a holder reused
        // later gets a newer profile through onBindViewHolder.
        return new ContestViewHolder(LayoutInflater.from(group.getContext())
                .inflate(R.layout.row_contest, group, false), mContestSelectedListener, mCountdownListener, mUploadVideoRequestListener, mProfile, mStatus);

    }

    @Override
    protected void onBindViewHolder(@NonNull ContestViewHolder viewHolder, int position, @NonNull Contest model) {
        String contestKey = this.getRef(position).getKey();
        // Before the first winner search the map is null and the holder gets null for the winner.
        viewHolder.populate(model, contestKey, mMapWinners != null ? mMapWinners.get(contestKey) : null);
        // The profile may have changed since the holder was created.
        viewHolder.setProfile(mProfile);
        // Only a running contest is opened from the stored key; for other contests the key stays
        // set.
        if (getRef(position).getKey().equals(mSelectedContestKey)) {
            if (getSnapshots().get(position).isRunning()) {
                // Tracked as the expanded row, so the visibility set below keeps it open. The key is
                // used once, so a click can still collapse the row.
                mExpandedPosition = position;
                mExpandedHolder = viewHolder;
                mSelectedContestKey = null;
            }
        }

        setExpandedViewOnClickAnimation(viewHolder, position);
    }

    private void setExpandedViewOnClickAnimation(final ContestViewHolder viewHolder, int position) {

        // Read once at bind time, so the click handler below toggles based on the state the row
        // was bound with.
        final boolean isExpanded = position == mExpandedPosition;
        viewHolder.mExtendedView.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        // Ended contests cannot be expanded; the listener is removed so a recycled holder does not
        // keep the previous row's handler.
        if (getSnapshots().get(position).isEnded()) {
            viewHolder.itemView.setOnClickListener(null);
            return;
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check for an expanded view, collapse if you find one
                if (mExpandedHolder != null) {
                    // Hides the old row at once, then rebinds it so its state agrees with the new
                    // expanded position.
                    mExpandedHolder.mExtendedView.setVisibility(View.GONE);
                    notifyItemChanged(mExpandedPosition);
                }

                // Set the current position to "expanded"
                mExpandedPosition = isExpanded ? -1 : viewHolder.getAdapterPosition();
                mExpandedHolder = isExpanded ? null : viewHolder;
                notifyItemChanged(viewHolder.getAdapterPosition());

            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so openContest can scroll the list; it stays null until the adapter is attached.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDataChanged() {
        Timber.d("onDataChanged");
        // The parent updates the list first, so the item count and refs used below already reflect
        // the new data.
        super.onDataChanged();
        updateEmptyView();
        updateLoadingView();
        findWinners(getContestsIdsList());
    }

    /**
     * Scrolls to the row whose key matches the stored contest; it does nothing if no row matches.
     * The row opens when onBindViewHolder binds it.
     */
    public void focusPreSelectedContest() {
        for (int i = 0; i < getSnapshots().size(); i++) {
            if (getRef(i).getKey().equals(mSelectedContestKey)) {
                openContest(i);
                return;
            }
        }
    }

    private void openContest(int position) {
        // Depends on onAttachedToRecyclerView having run.
        mRecyclerView.scrollToPosition(position);
    }

    @Override
    public void onViewRecycled(@NonNull ContestViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        // Lets the holder release per-row state before it is reused for another contest.
        viewHolder.clean();
    }

    private void updateEmptyView() {
        mListEmptyListener.isListEmpty(getItemCount() == 0);
    }

    private void updateLoadingView() {
        // Loading is turned off once a last row with a ref exists; this method never turns it back
        // on.
        if ((getItemCount() > 0 && getRef(getItemCount() - 1) != null)) {
            mListEmptyListener.setIsLoading(false);
        }
    }

    /**
     * Collects non-blank keys in list order, skipping duplicates, so no contest is looked up
     * twice.
     */
    private List<String> getContestsIdsList() {
        List<String> ids = new ArrayList<>();
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                String id = getRef(i).getKey();
                if (StringUtils.isNotBlank(id) && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }

        return ids;
    }

    /**
     * A new search replaces any search still running: the old finders lose their listener so late
     * answers are ignored, and the winner map starts empty.
     */
    private void findWinners(List<String> ids) {
        Timber.d("start finding winners : %s", ids);
        if (mFinders != null) {
            for (DBWinnerFinder finder : mFinders) {
                finder.setListener(null);
            }
            mFinders.clear();
        }

        if (mMapWinners == null) {
            mMapWinners = new SimpleArrayMap<>();
        }
        mMapWinners.clear();

        if (ids != null && ids.size() > 0) {

            if (mFinders == null) {
                mFinders = new ArrayList<>();
            }

            for (String id : ids) {
                // One finder per contest; each answers through mWinnerListener with the finder
                // itself, which is how its key is recovered.
                DBWinnerFinder finder = new DBWinnerFinder(id);
                finder.setListener(mWinnerListener);
                finder.findWinner();
                mFinders.add(finder);
            }
        }
    }

    /**
     * Collects winners until the last pending finder answers, then rebinds all rows once instead
     * of once per answer.
     */
    private DBWinnerFinder.Listener mWinnerListener = new DBWinnerFinder.Listener() {
        @Override
        public void onComplete(DBWinnerFinder finder, boolean hasWinner, @Nullable StatusContestWinner contestWinner) {
            Timber.d("complete finding a winner: %s - %s", finder.getContestKey(), hasWinner);
            if (hasWinner) {
                if (mMapWinners == null) {
                    mMapWinners = new SimpleArrayMap<>();
                }
                mMapWinners.put(finder.getContestKey(), contestWinner);
            }

            // Example: with three contests, the third answer empties the list and triggers the
            // single rebind, whether or not any contest had a winner.
            mFinders.remove(finder);

            if (mFinders.isEmpty()) {
                Timber.d("All winners were found: %s", mMapWinners);
                ContestsAdapter.this.notifyDataSetChanged();
            }
        }
    };

}
