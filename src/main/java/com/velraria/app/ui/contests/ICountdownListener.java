/*
 * Callback fired when a contest countdown ends, carrying the contest and its database key.
 */
package com.velraria.app.ui.contests;

import com.velraria.entities.domains.Contest;

public interface ICountdownListener {
    void onCountDownFinished(final Contest contest, final String contestKey);
}
