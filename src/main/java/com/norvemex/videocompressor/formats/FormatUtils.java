package com.norvemex.videocompressor.formats;

import android.util.Log;
import android.util.Size;

public class FormatUtils {
    /**
     * tag for Log
     */
    private static final String TAG = "FormatUtils";

    /**
     * Align with 16 requires input must multiple of 16
     */
    private static final int ALIGN = 16;

    /**
     * Calculate output size. The shortest side should be match that expected value
     * @param width input video width
     * @param height input video height
     * @param standardShort value to scale. Align 16.
     * @return output size. Return input if standardShort can not multiple for 16 or
     * smaller than standardShort
     */
    public static Size calculateOutputSize(int width, int height, int standardShort) {
        // should not scale if not multiply 16
        if ((standardShort % ALIGN) != 0) {
            // A target that is not a multiple of 16 disables scaling.
            Log.w(TAG, "standardShort can not multiply to 16, return input one");
            return new Size(width, height);
        }

        // select shortest and longest size
        int shortest;
        int longest;
        // A square frame treats width as the long side.
        if (width >= height) {
            longest = width;
            shortest = height;
        } else {
            longest = height;
            shortest = width;
        }

        // resolution is never scaled up, keep original quality
        if (shortest <= standardShort) {
            Log.w(TAG, "short than standard no change in resolution");
            return new Size(width, height);
        }

        // scale and align to 16
        float ratio = (float) shortest / standardShort;
        // Example: 1920x1080 to 720 gives ratio 1.5, 1920 / 1.5 = 1280, 1280 / 16 = 80, so
        // 1280x720.
        longest = Math.round(longest / ratio / ALIGN) * ALIGN;

        if (width >= height) {
            return new Size(longest, standardShort);
        } else {
            return new Size(standardShort, longest);
        }
    }
}
