/*
 * Stand-in for the Lanmei video ad SDK's entry class (com.md.videosdkshell.VideoSdk), whose library the app lacks.
 * Plain: init with an app key makes one video ready, reported to the listener given to inReady; a play starts the
 * stand-in proxy screen (StimulateVideoProxyActivity for the reward video, InterstitialVideoProxyActivity for the
 * interstitial one), which reports when its video has played to the end; the video is then ready again.
 */
package com.md.videosdkshell;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.md.activity.InterstitialVideoProxyActivity;
import com.md.activity.StimulateVideoProxyActivity;
import com.md.listener.OnPlayListenner;
import com.md.listener.OnReadyListenner;

public class VideoSdk {

    private static Activity activity;
    private static boolean inited = false;
    private static boolean canPlay = false;
    private static OnReadyListenner readyListener;
    private static OnPlayListenner playListener;

    public static void init(Activity context, String appKey, String channel) {
        activity = context;
        inited = appKey != null && appKey.length() > 0;
    }

    /** The listener hears once whether a video is ready, and again each time one gets ready after a play. */
    public static void inReady(final OnReadyListenner listener) {
        readyListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!inited) {
                    listener.onNotReady("VideoSdk not inited");
                    return;
                }
                canPlay = true;
                listener.onIsReady();
            }
        });
    }

    public static boolean isCanPlay() {
        return canPlay;
    }

    /** option: the play flag the adapter passes; the stand-in plays no video, so it goes unused. */
    public static void playInterstitialVideo(boolean option, OnPlayListenner listener) {
        play(InterstitialVideoProxyActivity.class, listener);
    }

    public static void playStimulateVideo(boolean option, OnPlayListenner listener) {
        play(StimulateVideoProxyActivity.class, listener);
    }

    private static void play(Class<? extends Activity> screen, OnPlayListenner listener) {
        if (!canPlay) {
            listener.onPlayFail("no video ready");
            return;
        }
        canPlay = false;
        playListener = listener;
        activity.startActivity(new Intent(activity, screen));
    }

    /** Called by the proxy screen when its video has played to the end. */
    public static void ended() {
        OnPlayListenner listener = playListener;
        playListener = null;
        listener.onPlayFinish();
        inReady(readyListener);
    }
}
