package com.norvemex.videocompressor.provider;

/**
 * Receives progress updates while a compression runs.
 */
public interface CompressorCallback {
    /**
     * Callback when progress changed
     */
    void onProgressChanged(double progress);
}
