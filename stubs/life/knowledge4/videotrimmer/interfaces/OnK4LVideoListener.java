/*
 * Stand-in for K4LVideoTrimmer (not served): hears that the video is ready.
 */
package life.knowledge4.videotrimmer.interfaces;

public interface OnK4LVideoListener {
    void onVideoPrepared();
}
