/*
 * Single callback reporting that a contest was selected, identified by its key.
 */
package com.velraria.app.ui.contests;

public interface OnContestSelectListener {
    void onContestSelected(final String contestKey);
}
