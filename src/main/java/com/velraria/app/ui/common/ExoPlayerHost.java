/*
 * Lets fragments reach the ExoPlayer owned by their hosting activity.
 */
package com.velraria.app.ui.common;

import com.google.android.exoplayer2.ExoPlayer;

public interface ExoPlayerHost {
    ExoPlayer getPlayer();
}
