package com.fentelor.mds.util;

/**
 * Callback that receives an integer progress value through onProgress.
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
