/*
 * Hosts three ContestsFragment tabs, for contests not yet opened, running and ended, in a
 * ViewPager tied to a TabLayout, and opens on the running tab. On each resume it takes a contest
 * key from its arguments or from setSelectedContest, reads that contest's status once from the
 * database, switches to the matching tab and asks that tab's fragment to select and focus the
 * contest. The views must be created first, because setupFragments builds the tab fragments that
 * navigateToPosition later uses.
 */
package com.velraria.app.ui.contests;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.velraria.app.R;
import com.velraria.app.core.base.AbstractFragment;
import com.velraria.app.models.db.ContestDBHelper;
import com.velraria.app.ui.main.MainActivity;
import com.velraria.entities.domains.ContestUtil;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class ContestsContainerFragment extends AbstractFragment {

    /**
     * These positions match the order in which setupFragments adds the fragments to the pager
     * list.
     */
    private static final int SOON_CONTESTS_POSITION = 0;
    private static final int RUNNING_CONTESTS_POSITION = 1;
    private static final int ENDED_CONTESTS_POSITION = 2;

    /**
     * Bundle key under which newInstanceWithContest stores the contest to open.
     */
    public static final String KEY_CONTEST_ID_ARG = "kcida";

    @BindView(R.id.main_contests_viewpager)
    ViewPager mContestsViewPager;
    @BindView(R.id.main_contests_tab_layout)
    TabLayout mTabLayout;

    private ContestsViewPagerAdapter mAdapter;

    //associate each fragment with a view position
    private ArrayList<ContestsFragment> mContestFragments;
    private ContestsFragment mSoonContestsFrag;
    private ContestsFragment mRunningContestsFrag;
    private ContestsFragment mEndedContestsFrag;

    private ImageView mToolbarExplore;
    private String mSelectedContestKey;

    public static ContestsContainerFragment newInstance() {
        return new ContestsContainerFragment();
    }

    public static ContestsContainerFragment newInstanceWithContest(String contestKey) {

        Bundle args = new Bundle();
        args.putString(KEY_CONTEST_ID_ARG, contestKey);

        ContestsContainerFragment fragment = new ContestsContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the key only; it is used on the next onResume.
     */
    public void setSelectedContest(String key) {
        mSelectedContestKey = key;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_contests_container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fragments must exist before the pager adapter is built from their list.
        setupFragments();
        setupViewPager();
        ((MainActivity) getActivity()).showMenuInconAndHideBackNav();
        ((MainActivity) getActivity()).setToolbarTitle(R.string.contests_title);
        ((MainActivity) getActivity()).setToolbarSubtitle("");
        ((MainActivity) getActivity()).showExploreIcon(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a stored key opens its contest again each time the screen comes
        // back.
        checkForExtras();
    }

    private void checkForExtras() {

        // A key in the arguments replaces one set by setSelectedContest.
        if (getArguments() != null && getArguments().getString(KEY_CONTEST_ID_ARG) != null) {
            setSelectedContest(getArguments().getString(KEY_CONTEST_ID_ARG));
        }

        if (StringUtils.isBlank(mSelectedContestKey)) {
            return;
        }

        // Reads the status once, not as a continuing listener; when the contest has no status
        // entry, nothing changes.
        ContestDBHelper.getContestStatus(mSelectedContestKey).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // The stored status is turned into an int through its string form so it can be
                    // matched against the ContestUtil status values.
                    int contestStatus = Integer.valueOf(snapshot.getValue().toString());
                    navigateToPosition(contestStatus, mSelectedContestKey);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

    }

    private void setupFragments() {
        mContestFragments = new ArrayList<>();

        mSoonContestsFrag = ContestsFragment.newInstance(ContestUtil.VAL_STATUS_NOT_OPENED);
        mRunningContestsFrag = ContestsFragment.newInstance(ContestUtil.VAL_STATUS_RUNNING_BEGIN);
        mEndedContestsFrag = ContestsFragment.newInstance(ContestUtil.VAL_STATUS_ENDED);

        mContestFragments.add(mSoonContestsFrag);
        mContestFragments.add(mRunningContestsFrag);
        mContestFragments.add(mEndedContestsFrag);
    }

    private void setupViewPager() {
        mAdapter = new ContestsViewPagerAdapter(getChildFragmentManager(), mContestFragments);
        mContestsViewPager.setAdapter(mAdapter);
        // A limit of 3 keeps the pages on both sides of the current one alive, so none of the
        // three tab fragments is destroyed while switching tabs.
        mContestsViewPager.setOffscreenPageLimit(3);
        mTabLayout.setupWithViewPager(mContestsViewPager);
        // The running tab is the default shown.
        mContestsViewPager.setCurrentItem(RUNNING_CONTESTS_POSITION);
    }

    private void navigateToPosition(int contestStatus, String contestKey) {
        // An unknown status leaves position 0, the upcoming tab, and selects no contest in any
        // fragment.
        int position = 0;
        switch (contestStatus) {
            case ContestUtil.VAL_STATUS_NOT_OPENED:
                position = SOON_CONTESTS_POSITION;
                setSelectedContest(mSoonContestsFrag, contestKey);
                break;
            case ContestUtil.VAL_STATUS_RUNNING_BEGIN:
                position = RUNNING_CONTESTS_POSITION;
                setSelectedContest(mRunningContestsFrag, contestKey);
                break;
            case ContestUtil.VAL_STATUS_ENDED:
                position = ENDED_CONTESTS_POSITION;
                setSelectedContest(mEndedContestsFrag, contestKey);
                break;
        }

        // Guards against the reply arriving when the pager is not bound.
        if (mContestsViewPager != null) {
            mContestsViewPager.setCurrentItem(position);
        }
    }

    private void setSelectedContest(ContestsFragment fragment, String contestKey) {
        // Called with a single key, isNoneBlank is true only when that key is not null, empty or
        // whitespace.
        if (StringUtils.isNoneBlank(contestKey)) {
            fragment.setSelectedContest(contestKey);
            fragment.focusOnSelectedContest();
        }
    }

}
