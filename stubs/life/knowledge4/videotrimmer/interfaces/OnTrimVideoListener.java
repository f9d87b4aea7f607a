/*
 * Stand-in for K4LVideoTrimmer (not served): hears the trim start, its result, errors and
 * cancel.
 */
package life.knowledge4.videotrimmer.interfaces;

import android.net.Uri;

public interface OnTrimVideoListener {
    void onTrimStarted();

    void getResult(Uri uri);

    void cancelAction();

    void onError(String message);
}
