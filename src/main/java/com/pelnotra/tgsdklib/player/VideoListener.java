/*
 * Playback callbacks: position and duration while playing, then completion or an error message.
 */
package com.pelnotra.tgsdklib.player;

/**
 * Callbacks from AdVideoView, which also sends (1, 1) and (10, 10) to mark the end.
 */
public interface VideoListener {
    void onCompleted();

    void onProgress(int position, int duration);

    void onError(String message);
}
