/*
 * Stand-in for ExoPlayer 2.9 (only 2.14+ is served, with another API): media a player can
 * prepare; load gives the file holding its bytes.
 */
package com.google.android.exoplayer2.source;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public interface MediaSource {
    File load(Context context) throws IOException, InterruptedException;
}
