/*
 * Stateless Android helpers that convert between dp and pixels through the display density, hide
 * the soft keyboard, measure how much of a view lies inside its parent, and name ExoPlayer
 * playback states.
 */
package com.velraria.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.exoplayer2.ExoPlayer;

public class DroidUtil {

    public static float convertDpToPixel(Context context, float dp) {
        // A null context gives 0 instead of a conversion. With a density of 2.0, 16 dp gives 32
        // px, and convertPixelToDp turns 32 px back into 16 dp.
        if (context != null) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            return dp * metrics.density;
        }
        return 0;
    }

    public static float convertPixelToDp(Context context, float px) {
        if (context != null) {
            Resources resources = context.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            return px / metrics.density;
        }
        return 0;
    }

    public static void hideKeyboard(@NonNull Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // The window token comes from the focused view, so if nothing has focus the keyboard
            // is left as it is.
            View focusedView = activity.getCurrentFocus();
            if (focusedView != null) {
                inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public static int computeVisibleHeight(@NonNull View view) {
        int top = view.getTop();
        int bottom = view.getBottom();
        int displayHeight = view.getHeight();

        int parentDisplayHeight = 0;
        if (view.getParent() instanceof View) {
            parentDisplayHeight = ((View) view.getParent()).getHeight();
        }

        // Both overhangs are cut from the view height. With top -20, bottom 80, height 100 and
        // parent height 60, each side removes 20, giving 60. Without a View parent the parent
        // height counts as 0, so any positive bottom is subtracted whole.
        if (top < 0) {
            displayHeight -= Math.abs(top);
        }

        if (bottom > parentDisplayHeight) {
            displayHeight -= Math.abs(bottom - parentDisplayHeight);
        }

        return displayHeight;
    }

    public static String formatPlaybackState(int state) {
        if (state == ExoPlayer.STATE_IDLE) {
            return "STATE_IDLE";
        }

        if (state == ExoPlayer.STATE_BUFFERING) {
            return "STATE_BUFFERING";
        }

        if (state == ExoPlayer.STATE_READY) {
            return "STATE_READY";
        }

        if (state == ExoPlayer.STATE_ENDED) {
            return "STATE_ENDED";
        }

        // Any state other than the four listed gives an empty string.
        return "";
    }

}
