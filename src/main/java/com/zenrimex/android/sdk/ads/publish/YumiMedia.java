/*
 * Keeps at most one prepared rewarded-video ad and turns the full-screen screen's broadcasts into
 * listener calls. The ad request runs on its own thread. Its result is posted through the
 * main-looper handler, so media and loading are written only on the main thread, where showMedia
 * and the receiver read them. The constructor registers the screen receiver on the application
 * context, so it outlives the activity until onDestory is called. Each show clears media and
 * started before asking for the next ad.
 */
package com.zenrimex.android.sdk.ads.publish;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.zenrimex.android.sdk.ads.publish.listener.IYumiMediaListener;
import com.zenrimex.android.sdk.ads.selfmedia.activity.YumiFullScreenActivity;
import com.zenrimex.android.sdk.ads.selfmedia.model.MediaInfo;
import com.zenrimex.android.sdk.ads.selfmedia.util.LogUtil;
import com.zenrimex.android.sdk.ads.selfmedia.util.param.AppParamUtil;
import com.zenrimex.android.sdk.ads.selfmedia.view.ResourceHelper;

import java.io.File;

/**
 * The network's rewarded video. requestYumiMedia fetches an ad and caches its video; showMedia plays it
 * in YumiFullScreenActivity and fetches the next one. The screen's broadcasts (number 1 play start,
 * 2 close, 3 click) become the listener's calls; a close after the video started earns the reward.
 */
public class YumiMedia {

    /**
     * Only broadcasts carrying this action reach screenReceiver.
     */
    private static final String ACTION_LISTENER = "com.zplay.android.action.LISTENER";

    private final Activity activity;
    private final String appId;
    /**
     * Hands the request thread's result back to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ResourceHelper resourceHelper = new ResourceHelper();
    private IYumiMediaListener listener;
    /** The prepared ad, null while none is. */
    private MediaInfo media;
    /**
     * Sent to the full-screen activity as last_request_time with each show.
     */
    private long lastRequestTime;
    /**
     * True from the start of a request until its result is posted. A second requestYumiMedia in
     * that window returns without starting another thread.
     */
    private boolean loading;
    /** The shown video has started playing. */
    private boolean started;

    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0 and falls to the default branch, so it is ignored.
            int number = intent.getIntExtra("number", 0);
            LogUtil.d("YumiMedia", "screen event " + number);
            // Events that arrive before a listener is set are dropped entirely, and started is not
            // updated for them.
            if (listener == null) {
                return;
            }
            switch (number) {
                case 1:
                    // A replay starts the video again; the exposure counts once.
                    if (!started) {
                        started = true;
                        listener.onMediaExposure();
                    }
                    break;
                case 2:
                    // A close with no play start before it, for example a screen closed before
                    // playback, calls onMediaClosed only.
                    if (started) {
                        listener.onMediaIncentived();
                    }
                    listener.onMediaClosed();
                    break;
                case 3:
                    listener.onMediaClicked();
                    break;
                default:
                    break;
            }
        }
    };

    public YumiMedia(Activity activity, String appId) {
        this.activity = activity;
        this.appId = appId;
        MediaRequest.storeParams(activity, appId);
        IntentFilter filter = new IntentFilter(ACTION_LISTENER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The screen's broadcasts come from this app only.
            activity.getApplicationContext().registerReceiver(screenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.getApplicationContext().registerReceiver(screenReceiver, filter);
        }
        resourceHelper.registerReceiver(activity, new AppParamUtil());
    }

    public void setMediaEventListner(IYumiMediaListener listener) {
        this.listener = listener;
    }

    /**
     * The result replaces media even when it is null, so a failed request also drops an ad that
     * was prepared earlier.
     */
    public void requestYumiMedia() {
        if (loading) {
            return;
        }
        loading = true;
        lastRequestTime = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MediaRequest request = new MediaRequest();
                final MediaInfo info = request.request(activity, appId, "video");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        media = info;
                        LogUtil.d("YumiMedia", info != null ? "media prepared" : "media request failed: " + request.error.getMsg());
                    }
                });
            }
        }).start();
    }

    /**
     * Also checks the video file on disk, so an ad whose cached file was removed counts as not
     * prepared.
     */
    public boolean isMediaPrepared() {
        return media != null && media.getVideoPath() != null && new File(media.getVideoPath()).exists();
    }

    public void showMedia() {
        if (!isMediaPrepared()) {
            return;
        }
        Intent intent = new Intent(activity, YumiFullScreenActivity.class);
        intent.putExtra("adResponse", media);
        intent.putExtra("last_request_time", lastRequestTime);
        activity.startActivity(intent);
        // Cleared so the same ad cannot be shown twice. started is reset so the new screen's play
        // start counts as a fresh exposure.
        media = null;
        started = false;
        // Returns at once if a request is already running.
        requestYumiMedia();
    }

    public void onDestory() {
        // Must follow the constructor and run only once, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        activity.getApplicationContext().unregisterReceiver(screenReceiver);
        resourceHelper.unregisterReceiver(activity);
    }
}
