/*
 * Shows the videos from a Firebase query as rows, and keeps one row active for playback with a
 * shared ExoPlayer. Each data change clears the loading state, reports empty or not, sends video
 * and distinct-contest counts to a weakly held host, and starts one winner lookup per contest. It
 * also scrolls once to a preselected video. Winner results collect in a map, and when the last
 * lookup reports, the whole list is rebound so rows of contest winners are marked. While attached,
 * every scroll makes the row with the most visible height the active one, and binding re-marks
 * that row if it is redrawn. The player is stopped when the adapter stops listening.
 */
package com.velraria.app.ui.profilevideos;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SimpleArrayMap;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.firebase.database.Query;
import com.velraria.app.R;
import com.velraria.app.ui.contests.OnListEmpty;
import com.velraria.app.util.DroidUtil;
import com.velraria.entities.domains.Video;
import com.velraria.entities.domains.status.StatusContestWinner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class VideosFeedAdapter extends FirebaseRecyclerAdapter<Video, InstantVideoViewHolder> {

    /**
     * The host is held weakly so the adapter does not keep it alive. Once it is collected, the
     * count callbacks are skipped.
     */
    private WeakReference<VideosFeedListener> mHostWeak;

    /**
     * Rechecks the active row on every scroll event, not only when scrolling settles.
     */
    private RecyclerView.OnScrollListener mScrollChangeListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            Timber.d("onScrolled: %d - %d", dx, dy);
            refreshActiveVH(recyclerView);
        }
    };

    private ExoPlayer mExoPlayer;

    /**
     * Adapter position of the row that currently has the player. NO_POSITION (-1) until a scroll
     * first picks a row.
     */
    private int mActivePos = RecyclerView.NO_POSITION;
    /**
     * Key of a video to scroll to once it shows up in the data. It is consumed by
     * focusPreSelectedVideo.
     */
    private String mSelectedVideoKey;

    /**
     * Winner lookups still waiting for a result. When it empties, the list is rebound.
     */
    private List<DBWinnerFinder> mWinnerFinders;
    /**
     * Winner records by contest id. Only contests whose lookup reported a real winner have an
     * entry.
     */
    private SimpleArrayMap<String, StatusContestWinner> mMapWinners;

    /**
     * Set only while attached, because scrollToVideo needs it. Detaching clears it.
     */
    private RecyclerView mRecyclerView;

    private OnListEmpty mListEmptyListener;

    public VideosFeedAdapter(ExoPlayer player, Query contestVideosQuery,
                             @Nullable OnListEmpty listEmptyListener) {
        // The query's children are read as Video objects, and FirebaseRecyclerAdapter keeps the
        // snapshot list in sync with them.
        super(new FirebaseRecyclerOptions.Builder<Video>()
                .setQuery(contestVideosQuery, Video.class)
                .build());
        this.mExoPlayer = player;
        this.mListEmptyListener = listEmptyListener;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        Timber.d("onDetachedFromRecyclerView");
        // The scroll listener is removed before the reference is cleared, so a detached list stops
        // driving the player.
        recyclerView.removeOnScrollListener(mScrollChangeListener);
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    private void refreshActiveVH(RecyclerView recyclerView) {
        Timber.i("start refreshActiveVH");
        // Assumes the list uses a LinearLayoutManager, or a subclass. Any other layout manager
        // fails this cast.
        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePos = llm.findFirstVisibleItemPosition();
        int lastVisiblePos = llm.findLastVisibleItemPosition();

        int newActivePos = RecyclerView.NO_POSITION;
        int maxVisibleHeight = -1;

        // Only rows the layout manager reports as visible are compared. A position with no bound
        // holder is skipped.
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
            if (holder != null) {

                int vhHeight = DroidUtil.computeVisibleHeight(holder.itemView);

                // Strict comparison means a tie keeps the earlier row. For example, rows 3 and 4
                // visible at 200px and 600px make row 4 active. At 400px and 400px, row 3 stays
                // active.
                if (vhHeight > maxVisibleHeight) {
                    //this is the best position
                    maxVisibleHeight = vhHeight;
                    newActivePos = holder.getAdapterPosition();
                }

            }

        }

        // If no visible holder had an adapter position, nothing changes and the old active row
        // keeps the player.
        if (newActivePos >= 0) {
            switchActiveVHAt(recyclerView, newActivePos);
        }
    }

    @Override
    public void startListening() {
        super.startListening();
        Timber.d("startListening");
    }


    @NonNull
    @Override
    public InstantVideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_video_insta, parent, false);
        return new InstantVideoViewHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        Timber.d("onAttachedToRecyclerView");

        recyclerView.addOnScrollListener(mScrollChangeListener);

        // A divider is added only when the list has no decorations, so attaching again does not
        // stack dividers.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL));
        }

        mRecyclerView = recyclerView;

    }

    @Override
    public void stopListening() {
        super.stopListening();
        Timber.d("stopListening");

        if (mExoPlayer != null) {
            // Halts playback when the data stream stops, for example when the host screen stops.
            mExoPlayer.stop();
        }

    }


    @Override
    public void onDataChanged() {
        Timber.d("onDataChanged");
        super.onDataChanged();

        // These steps run in order: loading and empty state, the host counts, a fresh winner
        // round, then the one-time scroll.
        updateLoadingState();
        updateContest();

        findWinners(getContestsIdsList());

        // The selected key is cleared once its row is scrolled to, so later data changes keep the
        // user's place.
        if (StringUtils.isNoneBlank(mSelectedVideoKey)) {
            focusPreSelectedVideo();
        }

    }

    private void focusPreSelectedVideo() {

        String videoKey;

        // Compares the database key of each snapshot with the selected key, and scrolls to the
        // first match.
        for (int i = 0; i < getSnapshots().size(); i++) {
            videoKey = getRef(i).getKey();

            if (videoKey.equals(mSelectedVideoKey)) {
                //scroll here
                scrollToVideo(i);
                mSelectedVideoKey = null;
                break;
            }

        }

    }

    private void scrollToVideo(int i) {
        // Needs an attached list, because mRecyclerView is null after detaching.
        mRecyclerView.scrollToPosition(i);

    }

    public void setSelectedVideoKey(String videoKey) {
        mSelectedVideoKey = videoKey;
    }

    private void updateLoadingState() {

        // Loading ends with the first data change, also for an empty list.
        if (mListEmptyListener != null) {
            mListEmptyListener.setIsLoading(false);
            // Reports empty from the current item count, which is only known once data has
            // arrived.
            mListEmptyListener.isListEmpty(getItemCount() == 0);
        }
    }

    private void updateContest() {
        List<String> contestsIdsList = getContestsIdsList();

        VideosFeedListener host = getProfileVideosHost();
        if (host != null) {
            host.onVideoChanged(getItemCount());
            // The contest count is the number of distinct non-blank contest ids. Five videos
            // spread over two contests report 5 and 2.
            host.onContestCountChanged(contestsIdsList.size());
        }
    }

    private List<String> getContestsIdsList() {
        List<String> list = new ArrayList<>();

        if (getItemCount() > 0) {
            String id;
            for (int i = 0; i < getItemCount(); i++) {
                id = getItem(i).getContestId();
                // Duplicates and blank ids are skipped, so each contest appears once.
                if (StringUtils.isNotBlank(id) && !list.contains(id)) {
                    list.add(id);
                }

            }
        }

        return list;
    }

    private SimpleArrayMap<String, String> getContestsVideoIdsMap() {

        SimpleArrayMap<String, String> map = new SimpleArrayMap<>();

        if (getItemCount() > 0) {
            String videoId;
            for (int i = 0; i < getItemCount(); i++) {
                videoId = getRef(i).getKey();

            }
        }

        return map;
    }


    private void findWinners(List<String> contestIds) {
        Timber.d("start finding winners : %s", contestIds);
        if (mWinnerFinders != null) {
            for (DBWinnerFinder finder : mWinnerFinders) {
                // Old finders are detached before the new round starts, so a result from an
                // earlier data change cannot land in this round's map or count.
                finder.setListener(null);
            }
            mWinnerFinders.clear();
        }

        if (mMapWinners == null) {
            mMapWinners = new SimpleArrayMap<>();
        }
        // The map is cleared at the start of each round, so rows bound before the round ends show
        // no winner marks.
        mMapWinners.clear();

        if (contestIds != null && contestIds.size() > 0) {

            if (mWinnerFinders == null) {
                mWinnerFinders = new ArrayList<>();
            }

            DBWinnerFinder finder;
            for (String contestId : contestIds) {

                // One finder per distinct contest id, all sharing the same listener.
                finder = new DBWinnerFinder(contestId);
                finder.setListener(mWinnerListener);
                finder.findWinner();

                mWinnerFinders.add(finder);

            }
        }
    }

    /**
     * Collects winner results. It stores a record only when hasWinner is true, and it removes each
     * finder whether or not it found a winner.
     */
    private DBWinnerFinder.Listener mWinnerListener = new DBWinnerFinder.Listener() {
        @Override
        public void onComplete(DBWinnerFinder finder, boolean hasWinner,
                               @Nullable StatusContestWinner winner) {

            Timber.d("complete finding a winner: %s - %s", finder.getContestKey(), hasWinner);
            if (hasWinner) {

                if (mMapWinners == null) {
                    mMapWinners = new SimpleArrayMap<>();
                }

                mMapWinners.put(finder.getContestKey(), winner);

            }

            // Removing the finder that reported lets the empty check below tell when every contest
            // in this round has answered.
            mWinnerFinders.remove(finder);

            if (mWinnerFinders.isEmpty()) {
                Timber.d("All winners were found: %s", mMapWinners);
                // A full rebind applies the collected winners to every visible row at once.
                notifyDataSetChanged();
            }

        }
    };

    @Override
    protected void onBindViewHolder(@NonNull InstantVideoViewHolder holder, int position, @NonNull Video model) {

        // Winner state is computed at bind time from the map, so rows rebound after the round
        // finishes pick up their mark.
        boolean isWinner = checkIsWinner(model);
        holder.populate(model, getRef(position).getKey(), isWinner);

        Timber.d("onBindViewHolder: %s", holder.getTag());

        // A row scrolled back into view at the active position gets the player again, because
        // switchActiveVHAt may have found no holder to mark.
        if (position == getActivePos()) {
            markActiveVH(holder);
        }
    }

    private boolean checkIsWinner(Video model) {

        // A contest with no entry in the map has no recorded winner, so no video in it is a
        // winner.
        if (mMapWinners == null || !mMapWinners.containsKey(model.getContestId())) {
            return false;
        }

        StatusContestWinner winner = mMapWinners.get(model.getContestId());
        // A video counts as the winner when its owner uid equals the winner's profile uid. For
        // example, contest c1 with winner u7 marks u7's video in c1, but not u8's.
        return winner != null && StringUtils.equals(winner.getProfile().getUid(), model.getProfile().getUid());

    }

    @Override
    public void onViewRecycled(@NonNull InstantVideoViewHolder holder) {
        super.onViewRecycled(holder);
        Timber.d("onViewRecycled: %s", holder.getTag());

        // Lets the holder undo its bound state before it is reused for another position.
        holder.cleanup();


    }

    private VideosFeedListener getProfileVideosHost() {
        return mHostWeak != null ? mHostWeak.get() : null;
    }

    void setListener(VideosFeedListener listener) {
        // Replaces any earlier host. Only a weak reference is kept.
        mHostWeak = new WeakReference<>(listener);
    }

    private int getActivePos() {
        return mActivePos;
    }


    private void switchActiveVHAt(RecyclerView recyclerView, int newActivePos) {

        // Re-picking the same row does nothing, so continuous scroll events do not restart the
        // player.
        if (getActivePos() == newActivePos) {
            return;
        }

        Timber.d("Change Active: %d -> %d", getActivePos(), newActivePos);

        if (mActivePos >= 0) {
            InstantVideoViewHolder holder = (InstantVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(mActivePos);
            if (holder != null) {
                clearActiveVH(holder);
            }

        }

        // The position updates even if the new row's holder is not found. onBindViewHolder then
        // marks it when the row is bound.
        mActivePos = newActivePos;

        if (mActivePos >= 0) {
            // Marks the new active row only if its holder is currently bound. Otherwise binding
            // does it later.
            InstantVideoViewHolder holder = (InstantVideoViewHolder) recyclerView.findViewHolderForAdapterPosition(mActivePos);
            if (holder != null) {
                markActiveVH(holder);
            }

        }

    }

    private void markActiveVH(@NonNull InstantVideoViewHolder holder) {
        Timber.d("mark active VH: %s", holder.getTag());
        holder.markActive(mExoPlayer);
    }

    private void clearActiveVH(@NonNull InstantVideoViewHolder holder) {
        Timber.d("Clear active VH: %s", holder.getTag());
        holder.clearActive();
    }


}
