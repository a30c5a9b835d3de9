/*
 * Stand-in for the Lanmei video ad SDK's playback callback (com.md.listener.OnPlayListenner).
 */
package com.md.listener;

public interface OnPlayListenner {
    void onPlayFinish();

    void onPlayFail(String errorInfo);

    void onDownloadAction();
}
