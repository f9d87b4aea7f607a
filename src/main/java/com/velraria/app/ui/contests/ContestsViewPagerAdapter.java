/*
 * Supplies ViewPager pages from a list of fragments passed in by the caller. Each page title comes
 * from that page's ContestsFragment.getTitle. The page count is fixed at three, so the list must
 * hold at least three entries, and each entry must be a ContestsFragment for getPageTitle to work.
 */
package com.velraria.app.ui.contests;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ContestsViewPagerAdapter extends FragmentStatePagerAdapter {

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
    /**
     * This fixed count is returned whatever the list size is.
     */
    private static final int CONTEST_STATUS_PAGER_COUNT = 3;
    private ArrayList<? extends Fragment> mFragments;

    public ContestsViewPagerAdapter(final FragmentManager fragmentManager,
            final ArrayList<? extends Fragment> fragments) {
        super(fragmentManager);

        mFragments = fragments;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The cast throws ClassCastException if an entry is not a ContestsFragment.
        return ((ContestsFragment)mFragments.get(position)).getTitle();
    }

    @Override
    public int getCount() {
        return CONTEST_STATUS_PAGER_COUNT;
    }
}
