/*
 * A VideoView that plays an ad video and reports progress and completion to a VideoListener by
 * polling from a Handler. Message 0 polls the position every progressInterval ms. The first poll
 * with a known duration also schedules message 2 for when the remaining time runs out, as a
 * backstop. Completion is delivered either when less than one interval remains or when message 2
 * fires. pausePlayback cancels both messages and saves the position; resumePlayback queues message
 * 0 again and reschedules message 2 from the saved position. MediaPlayer errors become onError
 * strings for the listener.
 */
package com.pelnotra.tgsdklib.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.VideoView;

public class AdVideoView extends VideoView implements MediaPlayer.OnErrorListener {
    /**
     * Poll period in ms; it is also the threshold for being at the end, since less than 50 ms left
     * counts as finished.
     */
    private int progressInterval = 50;
    private VideoListener listener;
    /**
     * Set once completion has been delivered; it stops the polling path from completing twice and
     * tells resumePlayback to restart playback without seeking.
     */
    private boolean completed = false;
    /**
     * Position in ms used both as the resume point and to compute the delay of the fallback
     * message 2.
     */
    private int lastPosition = 0;
    private String videoPath;
    /**
     * Last duration seen while polling; it lets resumePlayback schedule message 2 without a
     * prepared duration.
     */
    private int knownDuration = 0;
    /**
     * Set when the fallback message 2 is first scheduled from a poll.
     */
    private boolean completionScheduled = false;
    // Message 0 polls the playback progress, message 2 signals completion.
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // Keeps polling until a listener is set and the duration is known, since
                        // getDuration is not positive before the video is prepared.
                        if (listener == null || getDuration() <= 0) {
                            sendEmptyMessageDelayed(0, progressInterval);
                            return;
                        }
                        if (!completionScheduled && getDuration() > 0) {
                            completionScheduled = true;
                            if (progressHandler != null) {
                                // Example: duration 30000 and lastPosition 5000 schedule message 2
                                // in 25000 ms.
                                progressHandler.sendEmptyMessageDelayed(2, getDuration() - lastPosition);
                            }
                        }
                        int currentPosition = getCurrentPosition();
                        // Positions past the duration produce no update and no re-queued poll.
                        if (getDuration() != 0 && getDuration() >= currentPosition && listener != null) {
                            knownDuration = getDuration();
                            // Example: duration 30000 and position 29970 leave 30 ms, which is
                            // under 50, so progress is reported as 1 of 1, completion is sent at
                            // once and polling stops.
                            if (getDuration() - currentPosition < progressInterval) {
                                listener.onProgress(1, 1);
                                lastPosition = getDuration();
                                if (!completed) {
                                    completed = true;
                                    removeMessages(0);
                                    removeMessages(2);
                                    sendEmptyMessage(2);
                                }
                            } else {
                                lastPosition = currentPosition;
                                // The next poll is queued before the listener runs, so an
                                // exception from the listener, swallowed below, does not stop
                                // polling.
                                sendEmptyMessageDelayed(0, progressInterval);
                                listener.onProgress(currentPosition, getDuration());
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 2:
                    if (listener != null) {
                        // Reports full progress as 10 of 10 before onCompleted.
                        listener.onProgress(10, 10);
                        listener.onCompleted();
                        completed = true;
                        removeMessages(0);
                    }
            }

            super.handleMessage(msg);
        }
    };

    public AdVideoView(Context context) {
        super(context, null);
        setOnErrorListener(this);
    }

    /**
     * Cancels both messages so neither polling nor the fallback completion fires while paused,
     * then saves the position for resumePlayback.
     */
    public void pausePlayback() {
        try {
            if (this.progressHandler != null) {
                this.progressHandler.removeMessages(0);
                this.progressHandler.removeMessages(2);
            }

            this.lastPosition = this.getCurrentPosition();
            this.pause();
        } catch (Exception e) {
        }

    }

    /**
     * A nonzero position overrides the saved lastPosition and 0 keeps it. After completion,
     * playback restarts without seeking and without a fallback message 2.
     */
    public void resumePlayback(int position) {
        boolean wasCompleted = false;

        try {
            this.resume();
            wasCompleted = completed;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (wasCompleted) {
            try {
                if (!this.isPlaying()) {
                    this.start();
                    // completed is cleared only when start is actually called here.
                    this.completed = false;
                }

                if (this.progressHandler == null) {
                    return;
                }

                this.progressHandler.sendEmptyMessageDelayed(0, this.progressInterval);
            } catch (Exception e) {
            }

        } else {
            try {
                if (!this.isPlaying()) {
                    this.start();
                }

                if (position != 0) {
                    this.lastPosition = position;
                }

                if (this.lastPosition != 0) {
                    this.seekTo(this.lastPosition);
                }

                if (this.progressHandler != null) {
                    this.progressHandler.sendEmptyMessageDelayed(0, this.progressInterval);
                    // Example: knownDuration 30000 and lastPosition 12000 schedule message 2 in
                    // 18000 ms.
                    if (this.knownDuration != 0 && this.knownDuration > this.lastPosition) {
                        this.progressHandler.sendEmptyMessageDelayed(2, this.knownDuration - this.lastPosition);
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * A null or empty path reports "Resource is null" instead of playing; the path is stored in
     * either case.
     */
    public void playVideo(String path) {
        this.videoPath = path;
        if (TextUtils.isEmpty(path)) {
            if (this.listener != null) {
                this.listener.onError("Resource is null");
            }

        } else {
            this.setVideoPath(path);
            this.start();
            this.requestFocus();
        }
    }

    public void setVideoplayerListener(VideoListener listener) {
        this.listener = listener;
    }

    /**
     * An extra of MEDIA_ERROR_IO maps to "Ad resource is null" and every other code to "Unknown
     * error"; with no listener, the exception is swallowed. Returning false leaves the error
     * unhandled, so MediaPlayer goes on to call its completion listener.
     */
    public boolean onError(MediaPlayer player, int what, int extra) {
        try {
            if (extra == MediaPlayer.MEDIA_ERROR_IO) {
                this.listener.onError("Ad resource is null");
            } else {
                this.listener.onError("Unknown error");
            }
        } catch (Exception e) {
        }

        return false;
    }
}
