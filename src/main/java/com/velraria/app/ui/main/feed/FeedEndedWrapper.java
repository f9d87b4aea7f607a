/*
 * Shows the ended-contest screen, which has exactly one of three states: no winner, a winner card,
 * or winner still being processed. When there is a winner, it also shows the winner's videos. Each
 * update method shows its own view and hides the other two. The video list is fed by a
 * VideosFeedAdapter built from a database Query and the shared ExoPlayer. That adapter is started
 * again in onStart. onStateClear stops it, detaches it and drops it.
 */
package com.velraria.app.ui.main.feed;

import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.firebase.database.Query;
import com.velraria.app.R;
import com.velraria.app.presenters.main.feed.FeedContract;
import com.velraria.app.ui.profilevideos.VideosFeedAdapter;
import com.velraria.app.util.ImageUtil;

import de.hdodenhof.circleimageview.CircleImageView;

class FeedEndedWrapper extends FeedStateLayoutWrapper {

    @BindView(R.id.feed_ended_tv_no_winner)
    TextView tvEndedContestNoWinner;

    @BindView(R.id.feed_ended_layout_winner)
    ViewGroup layoutEndedContestWinner;

    @BindView(R.id.feed_ended_winner_image)
    CircleImageView imageEndedContestWinner;

    @BindView(R.id.feed_ended_winner_tv_name)
    TextView tvEndedContestWinnerName;

    @BindView(R.id.feed_ended_winner_tv_prize)
    TextView tvEndedContestWinnerPrize;

    @BindView(R.id.feed_ended_tv_process_winner)
    TextView tvEndedContestProcessWinner;

    @BindView(R.id.feed_ended_winner_recycler_videos)
    RecyclerView recyclerViewWinnerVideos;

    /**
     * ExoPlayer passed in by the owner. It is handed to every winner-videos adapter this wrapper
     * builds.
     */
    private ExoPlayer mPlayer;

    /**
     * Null until the first query arrives, and null again after onStateClear. The null checks in
     * onStart and onStateClear depend on this.
     */
    private VideosFeedAdapter mWinnerAdapter;

    FeedEndedWrapper(ExoPlayer player, ViewGroup parent, FeedContract.Presenter presenter) {
        super(parent, presenter);
        // The bound views must already be set when super returns, because the RecyclerView is
        // configured right after this call.
        this.mPlayer = player;

        // reverseLayout is true, so adapter position 0 is placed at the bottom edge of the list.
        // stackFromEnd is also set on this manager.
        LinearLayoutManager lm = new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL,
                true);
        lm.setStackFromEnd(true);
        recyclerViewWinnerVideos.setLayoutManager(lm);
        recyclerViewWinnerVideos.addItemDecoration(new DividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only an adapter that already exists. Before the first query, or after a clear,
        // there is nothing to listen to.
        if (mWinnerAdapter != null) mWinnerAdapter.startListening();
    }

    /**
     * Each call stops the previous adapter, then builds a new one for the query and starts
     * listening at once, so rows arrive without waiting for the next onStart. Play-when-ready is
     * set before the new adapter so a bound video can start as soon as it is ready.
     */
    public void updateWinnerVideosQuery(Query query) {
        if (mWinnerAdapter != null) mWinnerAdapter.stopListening();
        getPlayer().setPlayWhenReady(true);
        mWinnerAdapter = new VideosFeedAdapter(getPlayer(), query, null);
        // Swapping the adapter discards the previous query's rows from the list.
        recyclerViewWinnerVideos.setAdapter(mWinnerAdapter);
        mWinnerAdapter.startListening();
    }

    @Override
    public void onStateClear() {
        super.onStateClear();
        // Stopping, detaching and nulling all happen together. This way a later onStart does not
        // restart a stale query, and the next updateWinnerVideosQuery builds a fresh adapter.
        if (mWinnerAdapter != null) {
            mWinnerAdapter.stopListening();
            recyclerViewWinnerVideos.setAdapter(null);
            mWinnerAdapter = null;
        }
    }

    public ExoPlayer getPlayer() {
        return mPlayer;
    }

    public void updateEndedContestNoWinner() {
        // The no-winner message is the only one of the three state views left visible.
        tvEndedContestNoWinner.setVisibility(View.VISIBLE);
        layoutEndedContestWinner.setVisibility(View.GONE);
        tvEndedContestProcessWinner.setVisibility(View.GONE);
    }

    public void updateEndedContestWinner(String name, String picUrl, String prize) {
        // The winner layout becomes visible, and both message views are hidden before the card is
        // filled in.
        layoutEndedContestWinner.setVisibility(View.VISIBLE);
        tvEndedContestNoWinner.setVisibility(View.GONE);
        tvEndedContestProcessWinner.setVisibility(View.GONE);

        tvEndedContestWinnerName.setText(name);
        // The prize string is inserted into a format resource, not shown as raw text.
        String prizeText = getContext().getString(R.string.feed_ended_winner_prize_fmt, prize);
        tvEndedContestWinnerPrize.setText(prizeText);
        ImageUtil.loadImageUrl(picUrl, imageEndedContestWinner);
    }

    public void updateEndedContestProcessWinner() {
        // The "processing winner" message is the only one of the three state views left visible.
        tvEndedContestProcessWinner.setVisibility(View.VISIBLE);
        tvEndedContestNoWinner.setVisibility(View.GONE);
        layoutEndedContestWinner.setVisibility(View.GONE);
    }

}
