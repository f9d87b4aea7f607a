package com.velraria.app.customviews.donutprogress;

import android.content.res.Resources;

/**
 * Utility methods related to screen size, dp/sp conversion, etc.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * convert dp to pixel
     *
     * @param resources the resources
     * @param dp        the dp
     * @return pixels
     */
    public static float dp2px(final Resources resources, final float dp) {
        final float scale = resources.getDisplayMetrics().density;
        // The 0.5 makes a later int cast round to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, which casts to 5.
        return dp * scale + 0.5f;
    }

    /**
     * convert sp to pixel
     *
     * @param resources the resources
     * @param sp        the sp
     * @return pixels
     */
    public static float sp2px(final Resources resources, final float sp) {
        // scaledDensity includes the user's font size setting, so text follows it.
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }
}
