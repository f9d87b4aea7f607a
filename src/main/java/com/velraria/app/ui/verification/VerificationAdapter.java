/*
 * Supplies exactly three verification pages. Positions 0 and 1 are WebVerificationFragment
 * instances created with their position, and position 2 is the phone and age page.
 */
package com.velraria.app.ui.verification;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class VerificationAdapter extends FragmentPagerAdapter {

    VerificationAdapter(final FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
            case 1:
                return WebVerificationFragment.newInstance(position);
            case 2:
            // Since getCount is 3, the pager never asks for a position past 2.
            default:
                return PhoneStateAndAgeVerificationFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }
}
